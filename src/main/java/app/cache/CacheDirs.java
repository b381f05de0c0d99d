package app.cache;

import android.content.Context;

import app.util.StorageHelper;

import java.io.File;

/**
 * The SDK's cache folders: videos (and thumbnails) in the "videowall" folder, downloaded apps in
 * its "download" subfolder.
 */
public class CacheDirs {

	public static File getVideoCacheDir(Context context) {
		return StorageHelper.getCacheDirectory(context);
	}

	public static File getDownloadDir(Context context) {
		return StorageHelper.ensureDirectory(getVideoCacheDir(context) + File.separator + "download");
	}
}
