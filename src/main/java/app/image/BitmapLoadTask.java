/*
 * Loads one image in the background. It finds the image's file in the disk cache by a hash of its
 * URL, downloading and storing it first on a miss, and decodes it. Then, on the UI thread, it puts
 * the bitmap in the memory cache and hands it to the callback through the ImageLoader. The loader
 * is told the task finished even when no bitmap was produced.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

import com.jakewharton.disklrucache.DiskLruCache.Editor;
import com.jakewharton.disklrucache.DiskLruCache.Snapshot;
import app.util.StorageHelper;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.OutputStream;

class BitmapLoadTask extends AsyncTask<String, Integer, Bitmap> {

    final ImageLoader manager;

    /**
     * Memory-cache key from the caller; the disk file name is derived separately from the URL.
     */
    private String key;

    private BitmapCallback<?> callback;

    private View view;

    /**
     * @param manager 图片加载器
     * @param view 需要绑定图片的控件
     * @param key 内存缓存的key
     * @param callback 图片加载完成的回调
     */
    public BitmapLoadTask(ImageLoader manager, View view, String key, BitmapCallback callback) {
        this.manager = manager;
        this.key = key;
        this.callback = callback;
        this.view = view;
    }

    /**
     * 在子线程中执行
     * @param params 参数为图片的网络路径
     * @return 返回执行结果
     */
    @SuppressWarnings("deprecation")
    protected Bitmap decodeBitmap(String... params) {
        Bitmap bitmap = null;
        Snapshot snapshot = null;
        try {
            final String imageUrl = params[0];
            String fileName = StorageHelper.getHashedName(imageUrl);
            // Disk entries are named by the URL's hash, so the same URL always maps to the same
            // file.
            snapshot = manager.diskCache.get(fileName);
            FileDescriptor fd = null;
            // 如果缓存的磁盘已经有了，就不再去网络获取数据，否则就去网络获取
            if (snapshot == null) {
                Editor editor = manager.diskCache.edit(fileName);
                // DiskLruCache gives a null editor while another edit of this entry is open;
                // nothing is written then, and the second lookup decides.
                if (editor != null) {
                    OutputStream outputStream = editor.newOutputStream(0);
                    Bitmap webBitmap = manager.download(this, imageUrl);
                    if (webBitmap == null) {
                        // Aborting discards the entry being written, so a failed download leaves
                        // no empty file.
                        editor.abort();
                    } else {
                        boolean writeSucc = manager.writeToStream(outputStream, fileName, imageUrl, webBitmap);
                        if (writeSucc) {
                            editor.commit();
                        } else {
                            editor.abort();
                        }
                    }
                }
                // Reads back what was just committed; after an abort or a null editor this can be
                // null, and then nothing is decoded.
                snapshot = manager.diskCache.get(fileName);
            }

            if (snapshot != null) {
                // Value index 0 is the one written through newOutputStream(0); it is decoded
                // through its file descriptor.
                FileInputStream fileInputStream = (FileInputStream) snapshot.getInputStream(0);
                fd = fileInputStream.getFD();
            }

            if (fd != null) {
                bitmap = BitmapFactory.decodeFileDescriptor(fd);
            }

        } catch (Exception e) {
            // Any failure here is printed and becomes a null bitmap, which deliverResult skips.
            e.printStackTrace();
        } finally {
            if (snapshot != null) {
                snapshot.close();
            }
        }
        return bitmap;
    }

    /**
     * 在UI线程中执行
     * @param result 加载得到的图片
     */
    protected void deliverResult(Bitmap result) {
        if (result != null) {
            // 把返回的图片放到内存缓存
            manager.memoryCache.put(key, result);
            manager.notifyCallback(view, key, result, callback);
        }

        // Runs for null results too.
        manager.onTaskFinished(this);

    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return decodeBitmap(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        deliverResult(result);
    }
}
