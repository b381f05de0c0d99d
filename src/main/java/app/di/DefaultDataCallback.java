/*
 * Turns a parsed default-data plist into first-run database rows. onParseDone indexes the root
 * container's children by key, then reads each section (Config, World, Other, Current, NewStatus)
 * with paths such as "->[0]->version", meaning the first element of that section's array, then its
 * version child. Three groups sit in their own try blocks, so a failure in one does not stop the
 * later ones: config, world plus user status, and current stats plus player settings. The location
 * row is written last, outside any try.
 */
package app.di;

import android.annotation.SuppressLint;
import android.util.Log;

import com.fenbevex.android.FenbevexApplicationContext;
import com.fenbevex.android.storage.ConfigJson;
import com.fenbevex.android.storage.CurrentStats;
import com.fenbevex.android.storage.DaoSession;
import com.fenbevex.android.storage.LocationRecord;
import com.fenbevex.android.storage.PlayerSettings;
import com.fenbevex.android.storage.StatsRecord;
import com.fenbevex.android.storage.UserStatus;
import com.fenbevex.android.storage.WorldRecord;
import com.fenbevex.android.view.util.UITool;

import app.di.GameDataFactory.ProgressKind;
import app.di.PListXmlHandler.ParseCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Seeds the database with default rows from Fenbevex-defaultData.plist. Every record uses id 1, so
 * each insertOrReplace targets that one row.
 */
class DefaultDataCallback implements ParseCallback {

	final GameDataFactory data;
	final DaoSession database;

	DefaultDataCallback(GameDataFactory d, DaoSession ses) {
		super();
		data = d;
		database = ses;
	}

	@Override
	public void onParseStart() {
		Log.i("GameDataFactory", "plist parse start -> Fenbevex-defaultData.plist");
	}

	@Override
	public void onParseDone(float version, HashMap<String, PListNode> rootDict) {
		Log.i("GameDataFactory", "plist parse done -> Fenbevex-defaultData.plist, version=" + version);
		// Keyed by each child's key, so for duplicate keys the later child wins; stays empty when
		// there is no root container.
		HashMap<String, PListNode> defaultDatas = new HashMap<String, PListNode>();
		if (rootDict != null && rootDict.containsKey("root")) {
			ArrayList<PListNode> n = (ArrayList<PListNode>) rootDict.get("root").value;
			for (PListNode node : n) {
				defaultDatas.put(node.key, node);
			}
		}
		
		try {
			PListNode ss = defaultDatas.get(ProgressKind.Config.name());
			// [0] keeps the array element as a dict node, and the name step returns the
			// configuration children wrapped in an array-typed node, so config.value is the child
			// list.
			PListNode config = ss.query("->[0]->configuration");
			ArrayList<PListNode> values = (ArrayList<PListNode>)config.value;
			JSONObject obj = new JSONObject();
			if (values != null) {
				for (PListNode node : values) {
					// Leaf text is converted by its plist type; boolean and date leaves reach the
					// last branch and stay strings such as "true".
					if (PListKeys.INTEGER.equals(node.type)) {
						obj.put(node.key, Integer.parseInt((String)node.value));
					} else if (PListKeys.REAL.equals(node.type)) {
						obj.put(node.key, Double.parseDouble((String)node.value));
					} else if (PListKeys.ARRAY.equals(node.type)) {
						obj.put(node.key, (ArrayList)node.value);
					} else
						obj.put(node.key, (String) node.value);
				}
			}
			ConfigJson json = new ConfigJson(1l, Integer.parseInt(getString(defaultDatas, ProgressKind.Config, "->[0]->version")), obj);
			database.getConfigDao().insertOrReplace(json.getValue());
		} catch (JSONException e) {
			e.printStackTrace();
			// Only JSONException leads here. It writes a row of fixed literal values, with the
			// version still read from the plist, in place of the parsed configuration. A
			// NumberFormatException from the parsing above is not caught and leaves onParseDone.
			database.getConfigDao().insertOrReplace(new StatsRecord(1l, 
				Integer.parseInt(getString(defaultDatas, ProgressKind.Config, "->[0]->version")),
				"20", 25, 25, 25, 25, 60, 25, 10, 5, "1", 10, 1.0, 850, 200, 600, 50, 201, 5, 10, 5, 30, 500, 1, 600, 1, 1, 600, 3, 5, 400, 3, 2000, 18));
		}
		
		try {
			// If this insert throws, the user status row below is skipped too.
			database.getWorldDao().insertOrReplace(new WorldRecord(
				Long.parseLong(getString(defaultDatas, ProgressKind.World, "->[0]->id")),
				1, 1
			));
			// The device details collected into props end up as their Properties.toString text in
			// the last UserStatus column.
			Properties props = new Properties();
			UITool.collectCrashDeviceInfo(FenbevexApplicationContext.getInstance(), props);
			// A missing date or flag gives null instead of an exception; only the fifth date is
			// set to the current time.
			database.getOtherDao().insertOrReplace(new UserStatus(1l,
					getDate(defaultDatas, ProgressKind.Other, "->[0]->dailyGiftCollected"), 
					getDate(defaultDatas, ProgressKind.Other, "->[0]->dateForAddonLocalPush"), 
					getDate(defaultDatas, ProgressKind.Other, "->[0]->dateForPowerupLocalPush"), 
					getDate(defaultDatas, ProgressKind.Other, "->[0]->dateForWorldLocalPush"), 
					new Date(), 
					getBoolean(defaultDatas, ProgressKind.Other, "->[0]->moviePlayed"), "1.0", 
					false, false,
					false, getString(defaultDatas, ProgressKind.Other, "->[0]->totalExpGained"), 
					null, null, 
					props.toString()));
		} catch (Exception e){
			e.printStackTrace();
		}
		
		try {
			// Counters start at fixed literals, and only statsType, syncId and worldId come from
			// the plist. The two System.currentTimeMillis() calls may differ by a millisecond. A
			// failure here also skips PlayerSettings.
			database.getCurrentDao().insertOrReplace(
				new CurrentStats(1l, null, null, null, null, "0", "0", "150", "0", "0", "0",
								getString(defaultDatas, ProgressKind.Current, "->[0]->statsType"),
								getString(defaultDatas, ProgressKind.Current, "->[0]->syncId"),
								getString(defaultDatas, ProgressKind.Current, "->[0]->worldId"),
								0l, 0l, 0d, System.currentTimeMillis(), System.currentTimeMillis(), 0l, 0l,
								1, 1, null, new Date(), null, 0,0, 0,0,0,
								true));
			// A missing flag path gives null through getBoolean. A missing version makes
			// Integer.parseInt throw, and the catch below then drops this row.
			database.getNewStatusDao().insertOrReplace(new PlayerSettings(1l,				
				getBoolean(defaultDatas, ProgressKind.NewStatus, "->[0]->hasNewItemsInAchievement"),	
				getBoolean(defaultDatas, ProgressKind.NewStatus, "->[0]->hasNewItemsInCollection"),
				getBoolean(defaultDatas, ProgressKind.NewStatus, "->[0]->hasNewItemsInGift"),
				getBoolean(defaultDatas, ProgressKind.NewStatus, "->[0]->hasNewItemsInPowerUp"),
				getBoolean(defaultDatas, ProgressKind.NewStatus, "->[0]->hasNewItemsInSetting"),
				getBoolean(defaultDatas, ProgressKind.NewStatus, "->[0]->hasNewItemsInShop"),
				getBoolean(defaultDatas, ProgressKind.NewStatus, "->[0]->hasNewItemsInWorld"),
				Integer.parseInt(getString(defaultDatas, ProgressKind.NewStatus, "->[0]->version"))));
		} catch(Exception e){
			e.printStackTrace();
		}
		
		// Written unconditionally with the fixed units "cm" and "kg"; an exception here is not
		// caught.
		database.getSettingDao().insertOrReplace(new LocationRecord(1l, null, null, null, "cm", null, "kg"));
		Log.i("GameDataFactory", "insert Fenbevex-defaultData.plist to DB Done!");
		
	}

	/**
	 * Returns the trimmed text the handler stored, because getChild wraps leaf values in
	 * string-typed nodes; gives null when a name step finds no child.
	 */
	private String getString(HashMap<String, PListNode> data, ProgressKind part, String q){
		PListNode v = data.get(part.name()).query(q);
		return v != null ? (String) v.value : null;
	}

	/**
	 * The handler stores boolean leaves as "true" or "false", so parseBoolean maps them directly;
	 * null stays a null Boolean instead of becoming false.
	 */
	private Boolean getBoolean(HashMap<String, PListNode> data, ProgressKind part, String q){
		String ret = getString(data, part, q);
		return ret != null ? Boolean.parseBoolean(ret) : null;
	}
	
	@SuppressLint("SimpleDateFormat")
	private Date getDate(HashMap<String, PListNode> data, ProgressKind part, String q){
		try {
			String ret = getString(data, part, q);
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
			fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
			return ret != null ?
					fmt.parse(ret) : null;
		} catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}

}
