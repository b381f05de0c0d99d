/*
 * Answers questions about the device's current network: whether it is connected, whether it is
 * Wi-Fi or mobile, which mobile generation it uses, and the Wi-Fi MAC address. Every check except
 * the MAC lookup goes through activeNetwork, which treats a network that exists but is not
 * connected as no network.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class NetworkUtil {

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Returning null for a disconnected network lets each caller below test one null instead
		// of checking isConnected again.
		return info != null && info.isConnected() ? info : null;
	}

	public static boolean isConnected(Context context) {
		return activeNetwork(context) != null;
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isMobile(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/**
	 * With no connection, or with a type other than Wi-Fi or mobile (for example Ethernet), the
	 * result is NET_UNKNOWN.
	 */
	public static NetworkType getNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null) {
			return NetworkType.NET_UNKNOWN;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NetworkType.NET_WIFI;
		}
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return NetworkType.NET_UNKNOWN;
		}
		// Only mobile connections get this far. Subtypes not listed here, such as UMTS or HSPA,
		// fall to the default and count as 3G.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			return NetworkType.NET_UNKNOWN;
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return NetworkType.NET_2G;
		case TelephonyManager.NETWORK_TYPE_LTE:
		case TelephonyManager.NETWORK_TYPE_NR:
			return NetworkType.NET_4G;
		default:
			return NetworkType.NET_3G;
		}
	}

	public static String getMacAddress(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// Either the Wi-Fi service or its connection info may be missing; either case gives a null
		// result instead of an exception.
		WifiInfo info = wm != null ? wm.getConnectionInfo() : null;
		return info != null ? info.getMacAddress() : null;
	}
}
