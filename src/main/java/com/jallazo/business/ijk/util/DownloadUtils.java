/*
 * Fetches a url through HttpClient.execute and streams the body into a file under the app's files
 * directory. The file goes in resource/<versionName>/<fileName>. An optional MD5 is checked, and
 * the result goes to DownloadCallback on the calling thread. deleteDir removes such a directory
 * through FileVerifier.deleteFile.
 */
package com.jallazo.business.ijk.util;

import android.content.Context;
import android.text.TextUtils;

import com.jallazo.business.http.HttpClient;
import com.jallazo.lib.common.util.FileVerifier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a resource file into a directory named after its version, on the calling thread.
 */
public class DownloadUtils {

    public interface DownloadCallback {
        /** Gets the downloaded file's path. */
        void onSuccess(String path);

        void onFailure();
    }

    public static String getDirPath(Context context, String versionName) {
        // For example, version "1.2" gives <filesDir>/resource/1.2.
        return new File(context.getFilesDir(), "resource" + File.separator + versionName).getAbsolutePath();
    }

    public static boolean deleteDir(File dir) {
        return FileVerifier.deleteFile(dir);
    }

    /**
     * A non-empty checksum is the file's MD5 in hex; a file that does not match is deleted and
     * reported as a failure.
     */
    public static void download(Context context, String url, String fileName, String versionName, String checksum,
                                DownloadCallback callback) {
        File dir = new File(getDirPath(context, versionName));
        File file = new File(dir, fileName);
        boolean ok = false;
        // An empty or null url sends no request and ends in onFailure.
        Response response = TextUtils.isEmpty(url) ? null : HttpClient.execute(new Request.Builder().url(url).build());
        // The version directory is made on demand. If it can't be made, the download counts as
        // failed.
        if (response != null && response.isSuccessful() && response.body() != null && (dir.exists() || dir.mkdirs())) {
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                // ok becomes true only after every chunk has been written without an exception.
                ok = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (response != null) {
            // The response is closed on every path where one was returned, so its connection is
            // freed before the callback runs.
            response.close();
        }
        // equalsIgnoreCase accepts upper- or lower-case hex. md5 returns "" when the file can't be
        // read, and "" never equals a non-empty checksum.
        if (ok && !TextUtils.isEmpty(checksum) && !checksum.equalsIgnoreCase(md5(file))) {
            file.delete();
            ok = false;
        }
        if (ok) {
            callback.onSuccess(file.getAbsolutePath());
        } else {
            callback.onFailure();
        }
    }

    private static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte becomes two lower-case hex digits, so the 16-byte digest gives 32
                // characters; byte 0x0a becomes "0a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
