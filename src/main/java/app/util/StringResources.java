/*
 * Supplies the user-facing texts for video, dialog, pull-to-refresh, download and web-reload
 * messages, looking each one up by its resource name at call time. Every getter takes the context
 * it should resolve against and follows the same pattern: resolve the name to an id, then read the
 * string.
 */
package app.util;

import android.content.Context;

/**
 * Each getter looks up a string by resource name through getResourceId. The names must
 * match the resources exactly, because a rename breaks at runtime, not at compile time. If the id
 * is not a string resource, getString throws Resources.NotFoundException.
 */
public class StringResources {

	/**
	 * getIdentifier returns 0 when the package has no string resource of that name. That 0 is
	 * passed straight to getString, so a missing name fails only when the getter is called.
	 */
	private static int getResourceId(Context context, String name){
		// The lookup uses the context's own package name, so the names are resolved against the
		// running app's resources.
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}

	/**
	 * Nothing is cached; each getter call repeats the name-to-id lookup, and the text follows the
	 * current configuration's locale.
	 */
	public static String getVideoCloseMsg(Context context){
		return context.getResources().getString(getResourceId(context, 
				"pc_video_close_msg"));
	}
	
	public static String getVideoDetailsMsg(Context context){
		return context.getResources().getString(getResourceId(context, 
				"pc_video_details_msg"));
	}
	
	public static String getVideoDownTimeMsg(Context context){
		return context.getResources().getString(getResourceId(context, 
				"pc_video_down_time_msg"));
	}
	
	/**
	 * DialogHelper uses this text as the label of the optional negative button.
	 */
	public static String getDialogCancelMsg(Context context){
		return context.getResources().getString(getResourceId(context, 
				"pc_dialog_cancel_msg"));
	}
	
	/**
	 * DialogHelper uses this text as the label of the positive button on every dialog it builds.
	 */
	public static String getDialogOkMsg(Context context){
		return context.getResources().getString(getResourceId(context, 
				"pc_dialog_ok_msg"));
	}
	
	public static String getDialogVideoCloseMsg(Context context){
		return context.getResources().getString(getResourceId(context, 
				"pc_dialog_video_close_msg"));
	}
	
	public static String getDialogVideoCompleteCloseMsg(Context context){
		return context.getResources().getString(getResourceId(context, 
				"pc_dialog_video_complete_close_msg"));
	}
	
	public static String getDialogNetworkErrorMsg(Context context){
		return context.getResources().getString(getResourceId(context, 
				"pc_dialog_network_error_msg"));
	}
	
	public static String getDialogNoVideoMsg(Context context){
		return context.getResources().getString(getResourceId(context, 
				"pc_dialog_no_video_msg"));
	}
	
	/**
	 * Unlike the "pc_" message keys, this key has no prefix; the name must appear in the resources
	 * exactly as written here.
	 */
	public static String getPullNoDataMsg(Context context){
		return context.getResources().getString(getResourceId(context, 
				"pull_no_data"));
	}
	
	public static String getPullDataFinishedMsg(Context context){
		return context.getResources().getString(getResourceId(context, 
				"pull_data_finished"));
	}
	
	public static String getBadNetworkMsg(Context context){
		return context.getResources().getString(getResourceId(context, 
				"pc_bad_network"));
	}
	
	public static String getNoSupportVideoPlayMsg(Context context){
		return context.getResources().getString(getResourceId(context, 
				"pc_no_support_video_play"));
	}
	
	/**
	 * The footer labels use keys with "footer" in them, kept apart from the header pull, release
	 * and refreshing labels below.
	 */
	public static String getFooterReleaseLabel(Context context){
		return context.getResources().getString(getResourceId(context, 
				"pull_to_refresh_footer_release_label"));
	}
	
	public static String getFooterPullLabel(Context context){
		return context.getResources().getString(getResourceId(context, 
				"pull_to_refresh_footer_pull_label"));
	}
	
	public static String getFooterRefreshingLabel(Context context){
		return context.getResources().getString(getResourceId(context, 
				"pull_to_refresh_footer_refreshing_label"));
	}
	
	/**
	 * Keys without "footer" hold the labels for the header pull, release and refreshing states.
	 */
	public static String getPullLabel(Context context){
		return context.getResources().getString(getResourceId(context, 
				"pull_to_refresh_pull_label"));
	}
	
	public static String getPullReleaseLabel(Context context){
		return context.getResources().getString(getResourceId(context, 
				"pull_to_refresh_release_label"));
	}
	
	public static String getPullRefreshingLabel(Context context){
		return context.getResources().getString(getResourceId(context, 
				"pull_to_refresh_refreshing_label"));
	}
	
	/**
	 * The download texts all share the "down_" key prefix, and each key must match the resource
	 * name character for character.
	 */
	public static String getDownAppToastMsg(Context context){
		return context.getResources().getString(getResourceId(context, 
				"down_app_toast_msg"));
	}
	
	public static String getDownLoadingMsg(Context context){
		return context.getResources().getString(getResourceId(context, 
				"down_londing_msg"));
	}
	
	public static String getDownFinishedMsg(Context context){
		return context.getResources().getString(getResourceId(context, 
				"down_finished_msg"));
	}
	
	public static String getDownFailedMsg(Context context){
		return context.getResources().getString(getResourceId(context, 
				"down_failed_msg"));
	}
	
	public static String getDownProgressMsg(Context context){
		return context.getResources().getString(getResourceId(context, 
				"down_pregress_msg"));
	}
	
	public static String getWebReloadMsg(Context context){
		return context.getResources().getString(getResourceId(context, 
				"web_reload_msg"));
	}
}
