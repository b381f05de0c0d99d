/*
 * Background thread that makes sure the bundled share image exists as a file in the app cache,
 * then hands that file's path to the adapter's shareToWeibo for the given friend. The asset is
 * copied only when the file is missing, so later shares reuse the copy. In both branches,
 * shareToWeibo is called from this thread.
 */
package com.fenbevex.android.friends;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.fenbevex.android.storage.Friend;
import com.fenbevex.android.util.FileUtils;

class ShareImageCopyThread extends Thread {
    final AddSNSFriendsActivity.FriendsAdapter adapter;
    final Friend friend;

    ShareImageCopyThread(AddSNSFriendsActivity.FriendsAdapter friendsAdapter, Friend friend) {
        super();
        this.adapter = friendsAdapter;
        this.friend = friend;
    }

    @Override
    public void run() {
        InputStream in = null;
        FileOutputStream out = null;
        // Cache subfolder "Fenbevex/Temp". mkdirs leaves an existing directory as it is.
        String dirPath = FileUtils.getCachePath(adapter.activity, "Fenbevex" + File.separatorChar + "Temp");
        (new File(dirPath)).mkdirs();
        String filePath = dirPath + File.separatorChar + "shareImageCn.jpg";
        // copy the bundled share image once before sharing it
        if (!new File(filePath).exists()) {
            try {
                in = adapter.activity.getAssets().open("shareImageCn.jpg");
                out = new FileOutputStream(filePath);
                // Copies in 1 KB chunks; read returns -1 at the end of the stream, which ends the
                // loop.
                byte[] buf = new byte[1024];
                int index = 0;
                while ((index = in.read(buf)) > 0) {
                    out.write(buf, 0, index);
                }
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
                // A failed copy deletes the partial file, so the next run copies again instead of
                // reusing a truncated image; the share below still runs with this path.
                new File(filePath).delete();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            adapter.shareToWeibo(friend, filePath);
        } else {
            adapter.shareToWeibo(friend, filePath);
        }
    }
}
