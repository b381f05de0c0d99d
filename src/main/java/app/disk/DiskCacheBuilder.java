/*
 * Mutable holder for the four settings DiskCache opens with. Each setter returns the builder so
 * calls chain, and build passes the builder itself to the DiskCache constructor, which reads it
 * through the getters.
 */
package app.disk;

import java.io.File;

public class DiskCacheBuilder {
    private File directory;

    private String appVersion;

    private int valueCount;

    private long maxSize;

    public DiskCacheBuilder setValueCount(int valueCount) {
        this.valueCount = valueCount;
        return this;
    }

    public DiskCacheBuilder setMaxSize(long maxSize) {
        this.maxSize = maxSize;
        return this;
    }

    public DiskCacheBuilder setDirectory(File directory) {
        this.directory = directory;
        return this;
    }

    public DiskCacheBuilder setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public File getDirectory() {
        return directory;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public int getValueCount() {
        return valueCount;
    }

    public long getMaxSize() {
        return maxSize;
    }

    /**
     * Settings are read when build runs, so every setter must be called before it.
     */
    public DiskCache build() {
        return new DiskCache(this);
    }
}
