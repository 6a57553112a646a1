// Stand-in for the unserved Tencent IM SDK: a sound element; "downloading" copies the sender's file.
package com.tencent.imsdk.v2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class V2TIMSoundElem extends V2TIMElem {
    private final String path;
    private final String uuid = UUID.randomUUID().toString();
    private final int duration;

    V2TIMSoundElem(String path, int duration) {
        this.path = path;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public String getUUID() {
        return uuid;
    }

    /** Length in seconds. */
    public int getDuration() {
        return duration;
    }

    /** Copies the sound file on a worker thread; the callback runs on the main thread. */
    public void downloadSound(final String targetPath, final V2TIMDownloadCallback callback) {
        new Thread(() -> {
            try {
                copyFile(path, targetPath);
                V2TIMManager.runOnMain(callback::onSuccess);
            } catch (Exception e) {
                V2TIMManager.runOnMain(() -> callback.onError(6013, "download failed: " + e.getMessage()));
            }
        }).start();
    }

    private static void copyFile(String from, String to) throws Exception {
        File target = new File(to);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
