// Stand-in for the unserved Getui push SDK: the helper activity has no push service to wake here, so it closes at once.
package com.igexin.sdk;

import android.app.Activity;

public class GTServiceManager {
    private static final GTServiceManager instance = new GTServiceManager();

    public static GTServiceManager getInstance() {
        return instance;
    }

    public void onActivityCreate(Activity activity) {
        activity.finish();
    }
}
