/*
 * Returns the current Unix time in whole seconds as an int, dropping the milliseconds.
 */
package app.util;

public class TimeUtil {

	public static int currentTimeSeconds(){
		return (int)(System.currentTimeMillis() / 1000);
	}
	
}
