/*
 * Creates one shared object on first request that holds the application's TelephonyManager and
 * DisplayMetrics, and reports screen size, build model, OS release and SIM or device identifiers
 * from them. The first context passed fixes both; contexts passed later are ignored. Model and OS
 * release come from Build, not from the stored objects.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

public class DeviceInfo {
	private static DeviceInfo deviceInfo;
	private TelephonyManager telephonyManager;
	private DisplayMetrics displayMetrics;
	
	private DeviceInfo(Context c){
		super();
		// Using the application context keeps the cached service from holding a reference to an
		// activity.
		telephonyManager = (TelephonyManager)c.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		displayMetrics = new DisplayMetrics();
		// This replaces the DisplayMetrics created on the line above with the resources' own
		// object, so screen sizes are read from that object.
		displayMetrics = c.getApplicationContext().getResources().getDisplayMetrics();
	}
	
	public static DeviceInfo getInstance(Context c){
		if(deviceInfo == null){
			deviceInfo = new DeviceInfo(c);
		}
		return deviceInfo;
	}
	
	public int getScreenWidth(){
		return displayMetrics.widthPixels;
	}
	
	public int getScreenHeight(){
		return displayMetrics.heightPixels;
	}
	
	public String getModel(){
		return Build.MODEL;
	}
	
	public String getOsVersion(){
		return Build.VERSION.RELEASE;
	}
	
	public String getSimSerialNumber(){
		return telephonyManager.getSimSerialNumber();
	}
	
	public String getDeviceId(){
		return telephonyManager.getDeviceId();
	}
	
	public String getSubscriberId(){
		return telephonyManager.getSubscriberId();
	}
}
