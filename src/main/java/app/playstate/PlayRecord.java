/*
 * Holds one static map of playback parameters, keyed by the integers 1 to 8, that recordParams
 * fills with decimal strings and clearParams discards. hasParams, isFlaggedFor and getType read
 * that map. The three public flags are plain shared switches that are not read here.
 */
package app.playstate;

import android.content.Context;

import app.util.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

public class PlayRecord {
	/**
	 * Null until the first recordParams call and again after clearParams; hasParams and getType
	 * treat null as empty.
	 */
	private static Map<Integer, String> params = null;
	public static boolean enabled = true;
	public static boolean paused = false;
	public static boolean reported = false;

	/**
	 * Each call overwrites all eight keys, so only the latest values survive; key 8 gets the call
	 * time in epoch milliseconds.
	 */
	public static void recordParams(int videoDuration, int cpuCount, int ramSize, int speedKbps, int width, int height, long downloadSize) {
		if (params == null) {
			params = new HashMap<Integer, String>();
		}

		params.put(1, new StringBuilder(String.valueOf(cpuCount)).toString());
		params.put(2, new StringBuilder(String.valueOf(ramSize)).toString());
		params.put(3, new StringBuilder(String.valueOf(speedKbps)).toString());
		params.put(4, new StringBuilder(String.valueOf(width)).toString());
		params.put(5, new StringBuilder(String.valueOf(height)).toString());
		params.put(6, new StringBuilder(String.valueOf(videoDuration)).toString());
		params.put(7, new StringBuilder(String.valueOf(downloadSize)).toString());
		params.put(8, new StringBuilder(String.valueOf(System.currentTimeMillis())).toString());
	}

	public static boolean hasParams() {
		return params != null && params.size() > 0;
	}

	// True only when the entry for the current network type is "1".
	public static boolean isFlaggedFor(Context mContext) {
		boolean flag = false;

		// Requires params to be non-null, so callers should check hasParams first.
		if (params.size() != 0) {
			int platformId = NetworkUtil.getNetworkType(mContext).getCode();
			if (params.containsKey(platformId)) {
				flag = params.get(platformId).toString().equals("1");
			}
		}

		return flag;
	}

	public static int getType() {
		// Returns -1 when nothing is recorded; otherwise it parses back the videoDuration stored
		// under key 6, so recordParams(2, ...) makes this return 2.
		return params != null && params.containsKey(6) ? Integer.parseInt(params.get(6)) : -1;
	}

	public static void clearParams() {
		if (params != null) {
			params.clear();
			params = null;
		}

	}

}
