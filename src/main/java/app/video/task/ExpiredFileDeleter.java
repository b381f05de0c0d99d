/*
 * Runs on a background thread started by VideoInitTask and deletes the cached video file named by
 * each value of the expire-list object; the keys are not used. A JSONException ends the loop,
 * leaving later entries undeleted.
 */
package app.video.task;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class ExpiredFileDeleter implements Runnable {
	final VideoInitTask owner;
	private final JSONObject json;
	private final Context context;
	ExpiredFileDeleter(VideoInitTask owner, JSONObject json, Context context){
		this.owner = owner;
		this.json = json;
		this.context = context;
	}
	@Override
	public void run() {
		try{
			Iterator<String> keys = json.keys();
			Map<Integer, Integer> insertCount = new HashMap<Integer, Integer>();
			while(keys.hasNext()){
				String key = keys.next();
				String name = json.getString(key);
				// A name with no cached file is skipped without error.
				VideoInitTask.deleteCachedFile(context, name);
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}
	
}
