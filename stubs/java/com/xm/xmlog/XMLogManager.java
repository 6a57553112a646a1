// Stand-in for the unserved xm log SDK: records whether it was started and may read the phone state.
package com.xm.xmlog;

public class XMLogManager {
    private static final XMLogManager instance = new XMLogManager();

    private boolean initialized;
    private boolean phoneStateGranted;

    public static XMLogManager getInstance() {
        return instance;
    }

    public void init() {
        initialized = true;
    }

    public void onReadPhoneStatePermissionGranted() {
        phoneStateGranted = initialized;
    }
}
