/*
 * Checks whether a service class is running by scanning the system's running-service list for a
 * matching class name.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;

public class ServiceUtil {

	public static boolean isServiceRunning(Context context, Class<?> service) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for the whole list, so no running service is cut off.
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			if (info.service.getClassName().equals(service.getName())) {
				return true;
			}
		}
		return false;
	}
}
