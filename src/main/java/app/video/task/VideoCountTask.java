/*
 * Sends batched play statistics to the count endpoint as a POST and applies the server's reply to
 * PlayRecordStore. setStats must run before the request is sent, because getParams returns the
 * same map that it fills. Code -1 counts as success; any other code goes to onError unchanged, and
 * unparsable JSON goes to onError with 20302001.
 */
package app.video.task;

import android.content.Context;

import app.api.ApiUrls;
import app.callback.Callback;
import app.http.HttpMethod2;
import app.request.BaseRequest;
import video.database.PlayRecordStore;

import com.pc.android.video.bean.VideoStat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoCountTask extends BaseRequest {
	
	/**
	 * Holds the request parameters; after buildParams it holds a single "infos" entry with the
	 * whole batch as text.
	 */
	private Map<String, Object> params;
	
	public VideoCountTask(final Context mContext, final Callback next) {
		super(mContext, next);
		params = new HashMap<String, Object>();
	}
	
	/**
	 * A JSONException here is printed and swallowed, so the request can go out without an "infos"
	 * entry.
	 */
	public VideoCountTask setStats(List<VideoStat> stats){
		try {
			buildParams(stats);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	@Override
	protected void onSuccess(Object result) {
		try{
			JSONObject jData = new JSONObject(result.toString());
			int code = jData.getInt("code");
			// Only -1 leads to the store update; the record store is left unchanged for every
			// other code.
			if(code == -1){
				JSONObject ob = jData.getJSONObject("data");
				Iterator<String> keys = ob.keys();
				Map<Long, Integer> insertCount = new HashMap<Long, Integer>();
				while(keys.hasNext()){
					String key = keys.next();
					// Each key is parsed as a long and its value read as an int. For example,
					// {"1700":3} becomes the entry 1700L → 3, and a non-numeric key throws
					// NumberFormatException, which the JSONException catch does not handle.
					int vId = ob.getInt(key);
					insertCount.put(Long.parseLong(key), vId);
				}
				PlayRecordStore.getInstance(context).applyChanges(insertCount);
			}else{
				this.onError(code, null);
			}
		}catch(JSONException e){
			e.printStackTrace();
			onError(20302001, e);
		}
		
	}
	
	/**
	 * Writes the stats into the "infos" parameter as a JSON-like text, one entry per stat keyed by its timestamp.
	 * @throws JSONException 
	 */
	public void buildParams(List<VideoStat> stats) throws JSONException{
		// Because the map is keyed by timestamp, a later stat with the same timestamp replaces an
		// earlier one. HashMap also leaves the order of entries unspecified.
		Map<String, String> infos = new HashMap<String, String>();
		for(VideoStat stat : stats){
			Map<String, Object> info = new HashMap<String, Object>();
			info.put("\"w_video_id\"", stat.getVi());
			// Map.toString does not quote values, so the string fields are wrapped in quotes here
			// while numeric fields stay bare.
			info.put("\"uid\"", "\""+stat.getU()+"\"");
			info.put("\"network\"", stat.getN());
			info.put("\"timestamp\"", stat.getTs());
			info.put("\"prepare_play_timestamp\"", stat.getPpts());
			info.put("\"play_run_duration\"", stat.getPrd());
			info.put("\"buffer_video_rate\"",stat.getBvr());
			info.put("\"buffer_video_timestamp\"",stat.getBvts());
			info.put("\"quit_play_timestamp\"", stat.getQpts());
			info.put("\"full_play_timestamp\"", stat.getFpts());
			info.put("\"h5_load_timestamp\"", stat.getHlts());
			info.put("\"h5_load_frequency\"", stat.getHlf());
			info.put("\"close_button_h5_load_frequency\"", stat.getCbhlf());
			info.put("\"click_video_h5_load_frequency\"", stat.getCvhlf());
			info.put("\"replay_frequency\"", stat.getRf());
			info.put("\"download_start_timestamp\"",stat.getDsts());
			info.put("\"download_start_frequency\"",stat.getDsf());
			info.put("\"log_type\"",  "\""+stat.getLt()+"\"");
			// The "=" to ":" replacement turns Map.toString output such as {"uid"="a"} into
			// {"uid":"a"}; an "=" inside any value is replaced too.
			infos.put("\""+String.valueOf(stat.getTs())+"\"", info.toString().replace("=", ":"));
			// The parameter is rewritten on each pass with the map so far, so after the loop it
			// holds every stat. With an empty list the loop never runs and no "infos" is set.
			params.put("infos", infos.toString().replace("=", ":"));

		}
	}

	@Override
	protected String getUrl() {
		return ApiUrls.getCountUrl();
	}

	@Override
	protected String getApiName() {
		return "video_count";
	}

	@Override
	protected HttpMethod2 getMethod() {
		return HttpMethod2.POST;
	}
	
	@Override
	protected Map<String, Object> getParams() {
		return params;
	}

}
