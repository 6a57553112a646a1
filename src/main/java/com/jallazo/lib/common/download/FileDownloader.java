/*
 * Downloads a url into a file. download reports the start, runs fetch on the shared background
 * pool, and posts the boolean outcome back through MainThreadUtils as onSuccess or onFailed. fetch
 * works in a fixed order: it checks the url, creates the parent directory, executes the request
 * through HttpClient, streams the body into a sibling file named target plus ".tmp", then renames
 * that file over the target. Each failure it checks for ends in false rather than a thrown
 * exception.
 */
package com.jallazo.lib.common.download;

import com.jallazo.business.http.HttpClient;
import com.jallazo.lib.common.utils.BackgroundExecutor;
import com.jallazo.lib.common.utils.MainThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a url into a file in the background. The file is written under a temporary name and
 * renamed when complete, so a broken download never leaves a partial file at the target. The
 * listener is called on the main thread.
 */
public class FileDownloader {

    public static void download(final String url, final File target, final DownloadListener listener) {
        // onStart runs synchronously on the calling thread, before the task is queued, so it
        // always comes before the result callback.
        listener.onStart();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // fetch blocks on network and disk, so it runs here; ok is captured final so the
                // main-thread runnable can read it.
                final boolean ok = fetch(url, target);
                MainThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            listener.onSuccess();
                        } else {
                            listener.onFailed();
                        }
                    }
                });
            }
        });
    }

    private static boolean fetch(String url, File target) {
        File parent = target.getParentFile();
        // A target with no parent directory skips the mkdirs check; a missing parent that cannot
        // be created fails before any request is made.
        if (url == null || url.isEmpty() || (parent != null && !parent.exists() && !parent.mkdirs())) {
            return false;
        }
        File temp = new File(target.getAbsolutePath() + ".tmp");
        Response response;
        try {
            // Request.Builder.url throws IllegalArgumentException for a url OkHttp cannot parse,
            // so a malformed url ends here as a failure.
            response = HttpClient.execute(new Request.Builder().url(url).build());
        } catch (IllegalArgumentException e) {
            return false;
        }
        if (response == null) {
            return false;
        }
        // Rebinding the response to answer lets try-with-resources close it, and its body, on
        // every return path below.
        try (Response answer = response) {
            if (!answer.isSuccessful() || answer.body() == null) {
                return false;
            }
            try (InputStream in = answer.body().byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            // Only a successful rename counts as success; the temp file is fully written and
            // closed before this line runs.
            return temp.renameTo(target);
        } catch (Exception e) {
            e.printStackTrace();
            // Removes the partial temp file left by a failed read or write.
            temp.delete();
            return false;
        }
    }
}
