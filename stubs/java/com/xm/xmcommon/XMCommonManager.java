// Stand-in for the unserved xm common SDK: keeps its config and the install attribution (the ShareInstall data, with the inviter's code) and tells the attribution listener.
package com.xm.xmcommon;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.xm.xmcommon.interfaces.IAttributionInfoListener;

import org.json.JSONObject;

public class XMCommonManager {
    private static final XMCommonManager instance = new XMCommonManager();

    private XMCommonConfig config;
    private boolean initialized;
    private String channel = "";
    private String attribution = "";

    public static XMCommonManager getInstance() {
        return instance;
    }

    public void preInit(Application application, XMCommonConfig config) {
        this.config = config;
        this.channel = config.appQid == null ? "" : config.appQid;
    }

    public void init() {
        initialized = config != null;
    }

    /**
     * Attribution data of this install (JSON); a "channel" in it replaces the build's channel.
     */
    public void handleShareInstallData(Context context, String data) {
        attribution = data == null ? "" : data;
        try {
            if (!TextUtils.isEmpty(attribution)) {
                String fromLink = new JSONObject(attribution).optString("channel");
                if (!TextUtils.isEmpty(fromLink)) {
                    channel = fromLink;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        fetchAttributionInfo(null);
    }

    /**
     * The inviter is used up once the user signed in as invited.
     */
    public void clearInviteInfoAfterLogin() {
        attribution = "";
    }

    /**
     * Tells the given listener, else the configured one, the current attribution.
     */
    public void fetchAttributionInfo(IAttributionInfoListener listener) {
        IAttributionInfoListener target = listener != null ? listener : config == null ? null : config.attributionInfoListener;
        if (target != null && initialized) {
            target.callback(channel, attribution);
        }
    }
}
