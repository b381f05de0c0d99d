/*
 * Writes debug messages to the Android log under the fixed tag "videowall", prefixing each with
 * the calling class's simple name, and only when debugEnabled is true.
 */
package app.util;

import android.util.Log;

public class Logger {
	public static boolean debugEnabled = true;
	public static boolean infoEnabled = true;
	public static boolean warnEnabled = true;
	public static boolean errorEnabled = true;
	public static boolean verboseEnabled = true;
	
	private static final String APP_NAME = "videowall";
	
	private static String getTagName(Class<?> clazz){
		return clazz.getSimpleName();
	}
	
	public static void log(Class<?> clazz, String msg){
		if (debugEnabled){
			// For example, log(VideoInitTask.class, "init") writes "VideoInitTask--->init".
			Log.d(APP_NAME, getTagName(clazz)+"--->"+msg);
		}
	}
}
