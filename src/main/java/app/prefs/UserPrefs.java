/*
 * Static helpers that read settings for the current user. Each call looks up the user id, then
 * asks the settings store for the key, either directly or through a callback.
 */
package app.prefs;

import account.UserIdProvider;
import android.content.Context;
import settings.SettingsStore;

public class UserPrefs
{
	public static String getUserId(Context context)
	{
		return UserIdProvider.getUserId(context);
	}

	public static String getValue(String key, String defaultValue, Context context)
	{
		return SettingsStore.getInstance(context).getValue(key, defaultValue, UserPrefs.getUserId(context));
	}

	public static void getValue(String key, String defaultValue, Context context, ResultCallback callback)
	{
		SettingsStore.getInstance(context).getValue(key, defaultValue, UserPrefs.getUserId(context), callback);
	}
}
