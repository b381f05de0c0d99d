/*
 * Static helpers for files, cache locations, hashing, byte reading and bitmap handling, each
 * usable on its own with no setup call. The cache-path helpers chain: getCacheFile builds on
 * getCachePath, which picks between getDiskCacheDir and the internal cache dir, and saveScreenshot
 * writes through that path. The only shared state is the lazily created MD5 digest, guarded by a
 * class lock in hashString. Methods that read or decode report failure by returning null or false
 * after logging, rather than by throwing.
 */
package com.fenbevex.android.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import app.util.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import junit.framework.Assert;

public class FileUtils {
    private FileUtils() {}

    public static final String LOG_TAG = "FileUtils.java";
    public static final String THUMBS_DIR = "thumbs";
    public static final String IMAGES_DIR = "images";
    public static final String HTTP_SCHEME = "http";

    static MessageDigest digest;

    /** 读取文件的内容写到输出流，结束后会关闭输出流 */
    public static boolean copyFileToStream(String fileName, OutputStream os) {
        boolean res = false;
        if (fileName != null) {
            BufferedInputStream bis = null;
            BufferedOutputStream bos = null;
            try {
                File f = new File(fileName);
                if (f.exists()) {
                    int c;
                    bis = new BufferedInputStream(new FileInputStream(f));
                    bos = new BufferedOutputStream(os);
                    // Copies one byte per call, relying on the buffered wrappers to batch the
                    // underlying reads and writes.
                    while((c = bis.read()) != -1) {
                        bos.write(c);
                    }
                    res = true;
                }
            } catch (IOException e) {
                Log.e("copyFileToStream", "Error in copyFileToStream - " + e);
            } finally {
                try {
                    if (bos != null) {
                        bos.close();
                    }
                    if (bis != null) {
                        bis.close();
                    }
                } catch (IOException e) {
                }
            }
        }
        return res;
    }

    public static void disableHttpKeepAlive() {
        // Only below FROYO is keep-alive turned off, and it is turned off process-wide through a
        // system property.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    /**
     * The returned File is not created on disk here; it only names the path from getCachePath.
     */
    public static File getCacheFile(Context context, String uniqueName) {
        final String cachePath = getCachePath(context, uniqueName);
        return new File(cachePath);
    }

    public static String getCachePath(Context context, String uniqueName) {
        // External storage is chosen when it is mounted, or when it cannot be removed; only a
        // removable, unmounted card falls back to the app's internal cache.
        final String cachePath =
                Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !isExternalStorageRemovable() ?
                        getDiskCacheDir(context) : context.getCacheDir().getPath();

        // For example, a uniqueName of "thumbs" yields a "thumbs" entry under the chosen cache
        // directory.
        final String path = cachePath + File.separator + uniqueName;
        return path;
    }

    /**
     * Returns the MD5 digest as 32 lowercase hex characters, or the decimal String.hashCode if MD5
     * is unavailable.
     */
    public static String hashString(String string) {
        String hash;

        try {
            // The single digest is shared across threads, so the update and digest pair must run
            // under the class lock; digest() also resets it for the next caller.
            synchronized (FileUtils.class) {
                if (digest == null) {
                    digest = MessageDigest.getInstance("MD5");
                }
                digest.update(string.getBytes());
                hash = toHexString(digest.digest());
            }
        } catch (NoSuchAlgorithmException e) {
            hash = String.valueOf(string.hashCode());
        }
        return hash;
    }

    private static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();

        for (byte b : bytes) {
            // Masking with 0xFF turns a negative byte into 0 to 255, so -1 becomes "ff" instead of
            // a sign-extended value.
            String hex = Integer.toHexString(0xFF & b);
            // Pads single-digit values so every byte takes two characters, so 0x0A becomes "0a".
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /** 获得Bitmap的大小 */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static int getBitmapSize(Bitmap bitmap) {
        if (supportsHoneycombMr1()) {
            return bitmap.getByteCount();
        } else {
            // Below HONEYCOMB_MR1 the byte count is computed as row stride times height.
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
    }

    /** 检查外部存储空间是否可移除 */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static boolean isExternalStorageRemovable() {
        if (supportsUsableSpace()) {
            return Environment.isExternalStorageRemovable();
        }
        // Before GINGERBREAD the removability cannot be queried, so storage is assumed removable.
        return true;
    }

    /**
     * 获取缓存路径
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public static String getDiskCacheDir(Context context) {
        String cachePath;
        if (supportsExternalCacheDir()) {
            File cacheDir = context.getExternalCacheDir();
            if (cacheDir != null) {
                return cacheDir.getAbsolutePath();
            }
        }
        // Fallback when the external cache dir is unavailable: a path built by hand in the same
        // layout under the external storage root, which may not exist yet.
        cachePath = "/Android/data/" + context.getPackageName() + "/cache";
        return Environment.getExternalStorageDirectory().getPath() + cachePath;
    }

    /** 获取应用储存路径 */
    public static String getAppStorageDir(final Context context) {
        // When storage is mounted, app files go in a "Fenbevex" folder at the external storage root
        // rather than in the cache.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().getPath()
                    + File.separatorChar + "Fenbevex";
        }
        return getDiskCacheDir(context);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static long getUsableSpace(File path) {
        if (supportsUsableSpace()) {
            // Below GINGERBREAD StatFs is used instead.
            return path.getUsableSpace();
        }
        final StatFs stats = new StatFs(path.getPath());
        // Casting to long before multiplying keeps the product of block size and block count from
        // overflowing int on large volumes.
        return (long) stats.getBlockSize() * stats.getAvailableBlocks();
    }

    public static boolean supportsExternalCacheDir() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }
    public static boolean supportsUsableSpace() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }
    public static boolean supportsHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
    public static boolean supportsHoneycombMr1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }
    public static boolean supportsJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * Returns null if compression throws; with autoRelease the bitmap is recycled once its PNG
     * data is already in the stream.
     */
    public static byte[] bitmapToPngBytes(Bitmap bm, boolean autoRelease) {
        byte[] bytes = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
            if (autoRelease)
                bm.recycle();
            bytes = bos.toByteArray();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                bos.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return bytes;
    }

    public static byte[] downloadBytes(final String urlString) {
        InputStream in = null;
        HttpURLConnection cnn = null;
        try {
            URL url = new URL(urlString);
            cnn = (HttpURLConnection)url.openConnection();
            // Any status other than 200 leaves the stream null, so the read below yields null.
            if (cnn.getResponseCode() == HttpURLConnection.HTTP_OK)
                in = cnn.getInputStream();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] bytes = readStreamBytes(in);
        IoUtils.closeQuietly(in);
        if (cnn != null) {
            cnn.disconnect();
        }
        return bytes;
    }

    /**
     * A null or failing stream makes the read throw, which is caught, so the result is null; the
     * stream itself is left open for the caller.
     */
    public static byte[] readStreamBytes(final InputStream in) {
        byte[] bytes = null;
        try {
            ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            int c;
            while((c = in.read()) != -1)
                dataStream.write(c);
            bytes = dataStream.toByteArray();
            dataStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bytes;
    }

    /**
     * A len of -1 means the whole file; any failed check returns null. For example, with a
     * 100-byte file, offset 90 and len 20 give 110 > 100, so null.
     */
    public static byte[] readFileRange(final String fileName, int offset, int len) {
        byte[] data = null;
        if (fileName != null) {
            File f = new File(fileName);
            if (!f.exists()) {
                Log.i(LOG_TAG, "readFromFile: file not found");
            } else {
                if (len == -1)
                    len = (int) f.length();
                Log.d(LOG_TAG, "readFromFile : offset = " + offset
                        + " len = " + len + " offset + len = " + (offset + len));
                if (offset < 0 ) {
                    Log.e(LOG_TAG, "readFromFile invalid offset:" + offset);
                } else if (len <= 0 ) {
                    Log.e(LOG_TAG, "readFromFile invalid len:" + len);
                } else if ((offset + len) > (int) f.length()) {
                    Log.e(LOG_TAG, "readFromFile invalid file len:" + f.length());
                } else {
                    try {
                        RandomAccessFile rfile = new RandomAccessFile(fileName, "r");
                        data = new byte[len];
                        rfile.seek(offset);
                        rfile.readFully(data);
                        rfile.close();
                    } catch (Exception e) {
                        Log.e(LOG_TAG, "readFromFile : errMsg = " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }
        return data;
    }

    /**
     * A decode cap of 480 by 640 pixels times nine, 2,764,800 pixels.
     */
    private static final int MAX_DECODE_PIXELS = 480 * 640 * 9;

    public static Bitmap extractThumbnail(
            String filePath, int height, int width, boolean crop) {
        Assert.assertTrue(filePath != null && !filePath.equals("")
                && height > 0 && width > 0);

        Bitmap bmp = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only outWidth and outHeight are filled in; the recycle
            // guards the case where a bitmap still comes back.
            bmp = BitmapFactory.decodeFile(filePath, options);
            if (bmp != null) {
                bmp.recycle();
                bmp = null;
            }

            Log.d(LOG_TAG, "extractThumbNail: round=" + width + "x" + height
                    + ", crop=" + crop);
            // Scale ratios of source to target per axis; for a 4000x3000 image and a 200x200
            // target, beX is 20 and beY is 15.
            final double beY = options.outHeight * 1.0 / height;
            final double beX = options.outWidth * 1.0 / width;
            Log.d(LOG_TAG, "extractThumbNail: extract beX = " + beX
                    + ", beY = " + beY);
            // 缩放到相等或更大的(缩略图尺寸)
            options.inSampleSize = (int)(crop
                    ? (beY > beX ? beX : beY)
                    : (beY < beX ? beX : beY));
            if (options.inSampleSize <= 1) {
                options.inSampleSize = 1;
            }

            // 防止OOM发生
            while (options.outHeight * options.outWidth
                    / (options.inSampleSize * options.inSampleSize)
                    > MAX_DECODE_PIXELS) {
                options.inSampleSize++;
            }

            int newHeight = height;
            int newWidth = width;
            // Cropping scales so the tighter axis matches the target exactly; in the example beY
            // is not above beX, so the height becomes 200 and the width becomes 200 * 4000 / 3000
            // = 266.
            if (crop) {
                // 按width裁剪
                if (beY > beX) {
                    newWidth = width;
                    newHeight =
                            (int) (newWidth * 1.0 * options.outHeight /
                                    options.outWidth);
                } else { // 按height裁剪
                    newHeight = height;
                    newWidth = (int) (newHeight * 1.0 * options.outWidth /
                            options.outHeight);
                }
            } else {
                // image is relatively wider than the target
                if (beY < beX) {
                    newWidth = width;
                    newHeight =
                            (int) (newWidth * 1.0 * options.outHeight /
                                    options.outWidth);
                } else {// image is relatively taller than or as wide as the target
                    newHeight = height;
                    newWidth = (int) (newHeight * 1.0 * options.outWidth /
                            options.outHeight);
                }
            }

            // Must be cleared so the second decode returns pixels while keeping the sample size.
            options.inJustDecodeBounds = false;

            Log.i(LOG_TAG, "bitmap required size=" + newWidth + "x" + newHeight
                    + ", orig=" + options.outWidth + "x" + options.outHeight
                    + ", sample=" + options.inSampleSize);
            bmp = BitmapFactory.decodeFile(filePath, options);
            if (bmp == null) {
                Log.e(LOG_TAG,  "bitmap decode failed");
                return null;
            }

            Log.i(LOG_TAG, "bitmap decoded size=" + bmp.getWidth() + "x"
                    + bmp.getHeight());
            final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp,
                    newWidth, newHeight, true);
            // The source is recycled only once a new scaled bitmap replaces it.
            if (scaledBitmap != null) {
                bmp.recycle();
                bmp = scaledBitmap;
            }

            if (crop) {
                // Centers the crop by halving the overflow on each axis; in the example the x
                // offset is (266 - 200) >> 1 = 33 and the y offset is 0.
                final Bitmap croppedBitmap = Bitmap.createBitmap(bmp,
                        (bmp.getWidth() - width) >> 1,
                        (bmp.getHeight() - height) >> 1, width, height);
                if (croppedBitmap != null) {
                    bmp.recycle();
                    bmp = croppedBitmap;
                    Log.i(LOG_TAG, "bitmap croped size=" + bmp.getWidth() + "x"
                            + bmp.getHeight());
                }
            }
        } catch (OutOfMemoryError e) {
            bmp = null;
            Log.e(LOG_TAG, "decode bitmap failed: " + e.getMessage());
        }

        return bmp;
    }

    /**
     * Always returns the cache path, even when writing failed, so callers cannot use the result to
     * confirm the file exists.
     */
    public static String saveScreenshot(Context context, Bitmap bitmap) {
        String cachePath = getCachePath(context, "share_screenshot.png");
        File imageFile = new File(cachePath);
        // Deletes any earlier screenshot so the shared name always holds only the latest one.
        if (imageFile.exists()) {
            imageFile.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(imageFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception ex) {
                ex.printStackTrace();
                try {
                    // A second attempt at quality 60 follows if the first compression throws,
                    // writing to the same stream.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 60, out);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            out.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                    // The bitmap is recycled here once the stream has been opened and closed, so
                    // the caller must not use it after this call.
                    bitmap.recycle();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return cachePath;
    }

}
