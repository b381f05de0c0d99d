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

/**
 * Fetches one page of videos for a tag with a GET and passes the parsed VideoData list to the
 * callback. Call setPage and setTag before the request is built, because getUrl reads both fields.
 * The response is parsed field for field like the plain list endpoint.
 */
public class VideoTagListTask extends BaseRequest{
	/**
	 * Unlike VideoListTask, the page starts at 0 when setPage is never called.
	 */
	private int page;
	/**
	 * If setTag is never called, string concatenation puts the text "null" into the URL as the
	 * last segment.
	 */
	private String tag;
	
	public VideoTagListTask(final Context mContext, final Callback next) {
		super(mContext, next);
	}
	
	public VideoTagListTask setPage(int page){
		this.page = page;
		return this;
	}
	
	/**
	 * The argument becomes the tag segment of the URL as given; it is not checked.
	 */
	public VideoTagListTask setTag(String id){
		this.tag = id;
		return this;
	}


	/**
	 * Same parsing as VideoListTask. One bad item fails the whole page with 20302001, an empty
	 * list still reaches the callback, and other codes go to onError unchanged.
	 */
	@Override
	protected void onSuccess(Object result) {
		List<VideoData> videos = new ArrayList<VideoData>();
		try{
			JSONObject jData = new JSONObject(result.toString());
			int code = jData.getInt("code");
			// Only -1 is treated as success.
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
						videos.add(new VideoData(id, name, screenshot, url, duration, linkUrl, downType,limit, count));
				}
				// Callers that pass a null callback still have their parsing done, but the result
				// is dropped.
				if(callback != null){
					callback.onSuccess(videos);
				}
				
			}else{
				this.onError(code, null);
			}
		}catch(JSONException e){
			e.printStackTrace();
			onError(20302001, e);
		}
		
	}

	@Override
	protected String getUrl() {
		// For example, page 2 with tag "7" gives baseUrl + "video/list/2/json/" + token + "/2/7".
		return ApiUrls.getListUrlPaged(page, tag);
	}

	@Override
	protected String getApiName() {
		// This name differs from VideoListTask's and identifies this request to BaseRequest.
		return "video_list";
	}

	@Override
	protected HttpMethod2 getMethod() {
		return HttpMethod2.GET;
	}
}
