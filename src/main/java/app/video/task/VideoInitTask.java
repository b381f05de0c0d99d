/*
 * Fetches the wall's startup settings with a GET. On code -1 it stores play limits and flags in
 * PlayRecord, starts a background deletion of expired cached files, logs, and then runs the next
 * callback. Any other code, or an exception while parsing, goes to onError (20302001 for
 * exceptions), and next does not run.
 */
package app.video.task;

import android.content.Context;

import app.api.ApiUrls;
import app.callback.Callback;
import app.cache.CacheDirs;
import app.http.HttpMethod2;
import app.playstate.PlayRecord;
import app.request.BaseRequest;
import app.util.Logger;
import app.util.StorageHelper;

import java.io.File;

import org.json.JSONObject;

public class VideoInitTask extends BaseRequest {
	public VideoInitTask(final Context mContext, final Callback next) {
		super(mContext, next);
	}

	@Override
	protected void onSuccess(Object result) {
		try {
			JSONObject jData = new JSONObject(result.toString());
			int code = jData.getInt("code");
			if(code == -1){
	            JSONObject dataJson = jData.getJSONObject("data");
	            JSONObject playNetJson = dataJson.getJSONObject("wall_video_allow_play_network");
	            // Keys "1" to "4" are read as wifi, 2G, 3G and 4G, the same order as the
	            // NetworkType codes 1 to 4.
	            int wifi = playNetJson.getInt("1");
	            int _2g = playNetJson.getInt("2");
	            int _3g = playNetJson.getInt("3");
	            int _4g = playNetJson.getInt("4");
	            PlayRecord.recordParams(dataJson.getInt("wall_video_log_syn_num"), 
	            		wifi, _2g, _3g, _4g, 0, dataJson.getLong("time"));
	            // Each flag is true only when the server sends exactly 1; any other number gives
	            // false.
	            PlayRecord.enabled = dataJson.getInt("close_button_show") == 1;
	            PlayRecord.paused = dataJson.getInt("unfinish_loading_page") == 1;
	            PlayRecord.reported = dataJson.getInt("click_video_landing_page") == 1;
	            //删除过期文件
	            try{
	            	// This has its own try block, so a missing or bad expire list is only printed
	            	// and the callback still runs.
	            	JSONObject delList = dataJson.getJSONObject("wall_video_expire_list");
	            	cleanExpiredFiles(context, delList);
	            }catch(Exception e){
	            	e.printStackTrace();
	            }
	          Logger.log(VideoInitTask.class, "init");
	          if(next != null){
	        	  next.execute();
	          }
			}else{
				onError(code, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			onError(20302001, e);
		}
	}
	
	private void cleanExpiredFiles(Context context, JSONObject json){
		// Each call starts a new thread, so the deletions run at the same time as next.execute()
		// and are not waited for.
		new Thread(new ExpiredFileDeleter(this, json, context)).start();
	}
	
	static void deleteCachedFile(Context context, String name){
		// The path is the video cache directory joined with the hashed form of the server's file
		// name.
		String path = CacheDirs.getVideoCacheDir(context).getAbsolutePath()
				+File.separator+StorageHelper.getHashedName(name);
		File f = new File(path);
		// Files that are already gone are skipped; the result of delete() is not checked.
		if(f.exists()){
			f.delete();
		}
	}

	@Override
	protected String getUrl() {
		return ApiUrls.getInitUrl();
	}
	
	@Override
	protected String getApiName() {
		return "wall_init";
	}

	@Override
	protected HttpMethod2 getMethod() {
		return HttpMethod2.GET;
	}
}
