/*
 * Fetches popup videos with a GET and turns the "data" array into VideoData objects holding id,
 * url, duration, link and download type. On code -1 the list goes to the callback; other codes go
 * to onError unchanged, and parse failures go to onError with 20302001.
 */
package app.video.task;

import android.content.Context;

import com.pc.android.video.bean.VideoData;

import app.api.ApiUrls;
import app.callback.Callback;
import app.http.HttpMethod2;
import app.request.BaseRequest;
import app.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPopTask extends BaseRequest {
	public VideoPopTask(final Context mContext, final Callback next) {
		super(mContext, next);
	}

	@Override
	protected void onSuccess(Object result) {
		List<VideoData> videos = new ArrayList<VideoData>();
		try{
			JSONObject jData = new JSONObject(result.toString());
			int code = jData.getInt("code");
			if(code == -1){
				// Here "data" is itself the array, unlike the list endpoints, which wrap their
				// items in data.list.
				JSONArray dataObject = jData.getJSONArray("data");
				// One item missing a field throws, so none of the items reach the callback; an
				// empty array still passes an empty list.
				for (int i = 0; i < dataObject.length(); i++) {
					JSONObject ob = dataObject.getJSONObject(i);
						int id = ob.getInt("w_video_id");
						String url = ob.getString("w_video_url");
						int duration = ob.getInt("w_video_duration");
						String linkUrl = ob.getString("w_video_link");
						int downType = ob.getInt("w_video_link_download_type");
						videos.add(new VideoData(id, url, duration, linkUrl, downType));
				}
				  // The log line is written only after every item has parsed.
				  Logger.log(VideoPopTask.class, "pop");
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
		return ApiUrls.getPopUrl();
	}
	
	@Override
	protected String getApiName() {
		return "video_pop";
	}

	@Override
	protected HttpMethod2 getMethod() {
		return HttpMethod2.GET;
	}

}
