/*
 * Holds two app-scoped permission names as constants in the nested Permissions class.
 */
package com.fenbevex.android;

public final class MessagingConstants
{
	public static final class Permissions
	{
		public static final String c2dMessagePermission = "com.fenbevex.android.permission.C2D_MESSAGE";
        public static final String miPushReceivePermission = "com.fenbevex.android.permission.MIPUSH_RECEIVE";
	}
}
