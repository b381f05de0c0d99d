/*
 * Picks and creates cache directories, checks whether external storage is mounted, and derives
 * hashed file names. getCacheDirectory prefers a "videowall" folder on mounted external storage
 * and falls back to the app's internal files directory.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageHelper {

	public static File getCacheDirectory(Context context){
		File dirFile = getExternalCacheDir(context);
		// A null result means external storage is not mounted, so the internal files directory is
		// used instead.
		if(dirFile == null){
			dirFile = context.getApplicationContext().getFilesDir();
		}
		if(!dirFile.exists()){
			dirFile.mkdirs();
		}
		return dirFile;
	}
	
	public static String getHashedName(String fileName){
		// VideoInitTask uses this name to find a cached video file from the name the server sends.
		return Digest.hash("MD5", fileName);
	}
	
	public static boolean isExternalStorageMounted(){
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			return true;
		}
		return false;
	}
	
	private static File getExternalCacheDir(Context context) {
        File appCacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File externalStorageDir = Environment.getExternalStorageDirectory();
            if (externalStorageDir != null) {
                // The result is the external storage root followed by a "videowall" folder; this
                // code does not create it.
                appCacheDir = new File(externalStorageDir.getAbsolutePath() +
                        File.separator + "videowall");
            }
        }
        return appCacheDir;
    }
	
	public static File ensureDirectory(String directory){
		File f = new File(directory);
		// The directory and any missing parents are created only when the path does not already
		// exist.
		if(!f.exists()){
			f.mkdirs();
		}
		return f;
	}
	
}
