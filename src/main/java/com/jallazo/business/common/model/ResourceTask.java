/*
 * Holds the description of one resource download as values fixed in the constructor, plus a
 * downloading flag that is the only field able to change after construction.
 */
package com.jallazo.business.common.model;

/**
 * One versioned resource to download: where it comes from, where it goes, its checksum and the
 * preference keys that hold its downloaded version and ready flag.
 */
public class ResourceTask {
    private String url;
    private String fileName;
    private String versionName;
    private String checksum;
    private int version;
    /**
     * These are preference key names, not the stored values themselves; this class never reads or
     * writes the preferences.
     */
    private String versionKey;
    private String readyKey;
    /**
     * Volatile, so a value set on one thread is seen at once by a check on another thread; only
     * setDownloading changes it, and it starts false.
     */
    private volatile boolean downloading;

    public ResourceTask(String url, String fileName, String versionName, String checksum, int version,
                        String versionKey, String readyKey) {
        this.url = url;
        this.fileName = fileName;
        this.versionName = versionName;
        this.checksum = checksum;
        this.version = version;
        this.versionKey = versionKey;
        this.readyKey = readyKey;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getChecksum() {
        return checksum;
    }

    public int getVersion() {
        return version;
    }

    public String getVersionKey() {
        return versionKey;
    }

    public String getReadyKey() {
        return readyKey;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }
}
