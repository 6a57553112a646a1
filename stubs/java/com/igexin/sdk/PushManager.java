// Stand-in for the unserved Getui push SDK: registers this install under a client id; no push is delivered.
package com.igexin.sdk;

import android.content.Context;

import java.util.UUID;

public class PushManager {
    private static final PushManager instance = new PushManager();

    private String clientId;
    private Class<?> pushActivity;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return instance;
    }

    /** Gives this install its client id; later calls keep it. */
    public synchronized void initialize(Context context) {
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    /** Null until initialize has run. */
    public synchronized String getClientid(Context context) {
        return clientId;
    }

    /** The activity that would open for a vendor-channel push. */
    private void registerPushActivity(Context context, Class<?> activityClass) {
        pushActivity = activityClass;
    }

    /** Click feedback goes to the push server, which this stand-in does not have. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }
}
