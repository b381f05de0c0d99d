// Stand-in for the libGDX Android backend's AndroidFiles and AndroidFileHandle: internal files are read from the
// app's AssetManager (src/main/assets), local files sit in the app's files dir, the other kinds are plain files.
package com.badlogic.gdx.backends.android;

import android.content.res.AssetManager;
import android.os.Environment;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AndroidFiles implements Files {
    final AssetManager assets;
    final String localPath;

    public AndroidFiles(AssetManager assets, String localPath) {
        this.assets = assets;
        this.localPath = localPath.endsWith("/") ? localPath : localPath + "/";
    }

    @Override public FileHandle getFileHandle(String path, FileType type) { return new AndroidFileHandle(assets, path, type); }
    @Override public FileHandle classpath(String path) { return getFileHandle(path, FileType.Classpath); }
    @Override public FileHandle internal(String path) { return getFileHandle(path, FileType.Internal); }
    @Override public FileHandle external(String path) { return getFileHandle(path, FileType.External); }
    @Override public FileHandle absolute(String path) { return getFileHandle(path, FileType.Absolute); }
    @Override public FileHandle local(String path) { return getFileHandle(path, FileType.Local); }
    @Override public String getExternalStoragePath() { return Environment.getExternalStorageDirectory().getAbsolutePath() + "/"; }
    @Override public boolean isExternalStorageAvailable() { return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()); }
    @Override public String getLocalStoragePath() { return localPath; }
    @Override public boolean isLocalStorageAvailable() { return true; }

    static class AndroidFileHandle extends FileHandle {
        final AssetManager assets;

        AndroidFileHandle(AssetManager assets, String path, FileType type) {
            super(path.replace('\\', '/'), type);
            this.assets = assets;
        }

        @Override
        public FileHandle child(String name) {
            return new AndroidFileHandle(assets, path().isEmpty() ? name : new File(file, name).getPath(), type);
        }

        @Override
        public FileHandle sibling(String name) {
            // The sibling of a root handle comes out here as a bare name, unlike libGDX, which
            // throws GdxRuntimeException for the sibling of the root.
            return parent().child(name);
        }

        @Override
        public FileHandle parent() {
            File parent = file.getParentFile();
            // An absolute path with no parent gives an empty path in this stub, unlike libGDX,
            // which gives the root "/".
            return new AndroidFileHandle(assets, parent == null ? "" : parent.getPath(), type);
        }

        @Override
        public InputStream read() {
            if (type != FileType.Internal) return super.read();
            try {
                return assets.open(path());
            } catch (IOException e) {
                throw new GdxRuntimeException("Error reading file: " + path() + " (Internal)", e);
            }
        }

        @Override
        public boolean exists() {
            if (type != FileType.Internal) return super.exists();
            try {
                assets.open(path()).close();
                return true;
            } catch (IOException e) {
                try {
                    return assets.list(path()).length > 0;
                } catch (IOException e2) {
                    return false;
                }
            }
        }
    }
}
