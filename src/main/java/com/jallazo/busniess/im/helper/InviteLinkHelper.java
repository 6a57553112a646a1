/*
 * Builds a share query string from the live room and the signed-in account, Base64-encodes it as
 * the "longattr" parameter, and asks the server for an invite link. The link is the first entry of
 * "invitation_hosts" followed by "secret_query_str". Every other outcome reports onFail(-1, "").
 */
package com.jallazo.busniess.im.helper;

import android.text.TextUtils;

import com.tencent.qcloud.core.util.Base64Utils;
import com.jallazo.business.AppContext;
import com.jallazo.business.UrlConfig;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.chatroom.bean.LiveInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class InviteLinkHelper {

    /**
     * fromType picks a channel code: "weChat" gives "80", "weChatZone" gives "81" and "qq" gives
     * "82". Anything else, including null, keeps "83".
     */
    public static void requestInviteLink(String fromType, LiveInfo liveInfo, final ResultCallback<String> callback) {
        String from = "83";
        if (TextUtils.equals("weChat", fromType)) {
            from = "80";
        } else if (TextUtils.equals("weChatZone", fromType)) {
            from = "81";
        } else if (TextUtils.equals("qq", fromType)) {
            from = "82";
        }

        String inviteCode = liveInfo.getInviteCode();
        String anchorName = liveInfo.getName();
        String anchorAvatar = liveInfo.getCover();
        // When the account's sex reads "1", the boy room name replaces the room name as the shown
        // username.
        if (TextUtils.equals("1", AccountManager.getInstance(AppContext.getContext()).getSex())) {
            anchorName = liveInfo.getBoyRoomName();
        }
        // invite_code carries the current account's accid, while anchorInviteCode carries the
        // room's own invite code. Values are joined as they stand, in this fixed key order.
        String origin = "from=" + from + "&qid=" + UserSession.getQid()
                + "&accid=" + liveInfo.getAccid()
                + "&invite_code=" + AccountManager.getInstance(AppContext.getContext()).getAccid()
                + "&isTestServer=0"
                + "&anchorInviteCode=" + inviteCode + "&useravater=" + anchorAvatar
                + "&username=" + anchorName + "&qqid=android-shareinstall&shareKey=" + UserSession.getShareKey(false);
        Map<String, String> params = new HashMap<>();
        // On Android, getBytes without an argument uses UTF-8, so non-ASCII names are encoded as
        // UTF-8 before Base64.
        params.put("longattr", Base64Utils.encode(origin.getBytes()));
        HttpClient.request(UrlConfig.randomHostUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    String code = result.optString("code");
                    JSONObject data = result.optJSONObject("data");
                    // A missing "data" object makes this line throw, and the catch turns that into
                    // the failure callback.
                    JSONArray hosts = data.optJSONArray("invitation_hosts");
                    if (hosts != null && hosts.length() > 0) {
                        String link = hosts.optString(0) + data.optString("secret_query_str");
                        // The code is checked only after the link is built, so a non-"0" code
                        // still fails even when hosts are present.
                        if (callback != null && TextUtils.equals("0", code)) {
                            callback.onSuccess(link);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onFail(-1, "");
                }
            }
        });
    }
}
