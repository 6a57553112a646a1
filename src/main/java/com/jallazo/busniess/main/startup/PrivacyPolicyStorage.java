/*
 * Keeps whether the user accepted the privacy policy as a one-character text file in the app's
 * private storage. The file holds "1" for accepted and "0" otherwise. Each write replaces the
 * whole file. A read returns the file's text, or null when the file is missing or unreadable, so
 * isPolicyAccepted is false until a "1" has been written.
 */
package com.jallazo.busniess.main.startup;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class PrivacyPolicyStorage {

    private static String readFile(Context context, String fileName) {
        FileInputStream inputStream = null;
        try {
            inputStream = context.openFileInput(fileName);
            if (inputStream == null) {
                return null;
            }
            // If readStream returns null, the String constructor throws, and the catch below turns
            // that into a null result.
            return new String(readStream(inputStream));
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private static void writeFile(Context context, String fileName, String text) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            if (fileOutputStream == null) {
                return;
            }
            fileOutputStream.write(text.getBytes());
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static byte[] readStream(InputStream inputStream) {
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int l;
            // Copies chunks of up to 4096 bytes until read returns -1 at the end of the stream; a
            // one-byte file takes one pass.
            while ((l = inputStream.read(buf)) > 0) {
                bout.write(buf, 0, l);
            }
            return bout.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void setPolicyAccepted(Context context, boolean enable) {
        writeFile(context, "user_privacy_policy_status.txt", enable ? "1" : "0");
    }

    public static boolean isPolicyAccepted(Context context) {
        // Calling equals on the literal keeps this false, rather than throwing, when readFile
        // returns null.
        return "1".equals(readFile(context, "user_privacy_policy_status.txt"));
    }

    /**
     * Returns the raw text: "1", "0", or null if nothing has been written or reading failed.
     */
    public static String getPolicyStatus(Context context) {
        return readFile(context, "user_privacy_policy_status.txt");
    }
}
