package app.video.task;

import android.content.Context;

import com.pc.android.video.bean.VideoData;

import app.api.ApiUrls;
import app.callback.Callback;
import app.http.HttpMethod2;
import app.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListTask extends BaseRequest {
	
	/**
	 * Stays at 1 unless setPage is called.
	 */
	private int page = 1;
	
	public VideoListTask(final Context mContext, final Callback next) {
		super(mContext, next);
	}
	
	public VideoListTask setPage(int page){
		this.page = page;
		return this;
	}

	/**
	 * The list is all-or-nothing. One item missing a field throws JSONException, so nothing
	 * reaches the callback and onError gets 20302001. An empty "list" still calls the callback with an empty
	 * list.
	 */
	@Override
	protected void onSuccess(Object result) {
		List<VideoData> videos = new ArrayList<VideoData>();
		try{
			JSONObject jData = new JSONObject(result.toString());
			int code = jData.getInt("code");
			// -1 marks a successful response
			if(code == -1){
				JSONObject dataObject = jData.getJSONObject("data");
				JSONArray list = dataObject.getJSONArray("list");
				for (int i = 0; i < list.length(); i++) {
					JSONObject ob = list.getJSONObject(i);
						int id = ob.getInt("w_video_id");
						String name = ob.getString("w_video_name");
						String screenshot = ob.getString("w_video_screenshot");
						String url = ob.getString("w_video_url");
						int duration = ob.getInt("w_video_duration");
						String linkUrl = ob.getString("w_video_link");
						int downType = ob.getInt("w_video_link_download_type");
						int limit = ob.getInt("w_video_day_budget");
						int count = ob.getInt("w_video_day_budget_current");
						videos.add(new VideoData(id, name, screenshot, url, duration, linkUrl, downType, limit, count));
				}
				if(callback != null){
					callback.onSuccess(videos);
				}
				
			}else{
				// Any code other than -1 is passed to onError as-is, with no exception.
				this.onError(code, null);
			}
		}catch(JSONException e){
			e.printStackTrace();
			onError(20302001, e);
		}
		
	}

	@Override
	protected String getUrl() {
		return ApiUrls.getListUrl(page);
	}

	@Override
	protected String getApiName() {
		return "video_list_2_developer";
	}

	@Override
	protected HttpMethod2 getMethod() {
		return HttpMethod2.GET;
	}

}
