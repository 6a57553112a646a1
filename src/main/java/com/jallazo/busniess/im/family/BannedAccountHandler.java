/*
 * Checks incoming IM messages from the admin and assistant accounts for a ban notice carried as
 * JSON in a custom element. When the notice arrives, it runs the kick-out handler, logs the local
 * account out and opens the login screen with the banned-account text. parseJsonOrNull is the
 * helper that turns the element bytes, decoded as text, into a JSONObject or null.
 */
package com.jallazo.busniess.im.family;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.im.convert.facade.ImKickOutHandler;
import com.jallazo.busniess.im.log.AdminAccounts;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.lib.common.utils.StringUtils;

import org.json.JSONObject;

public class BannedAccountHandler {


    public static void handleBannedMessage(V2TIMMessage message){
        if(message == null)
            return;

        boolean isAdministrator = AdminAccounts.isAdministrator(message.getSender());
        boolean isWocAssistant = AdminAccounts.isWocAssistant(message.getSender());
        boolean isWocAssistant01 = AdminAccounts.isWocAssistant01(message.getSender());
        // Only messages from one of the three admin accounts are inspected; any other sender
        // returns without effect.
        if (isAdministrator || isWocAssistant || isWocAssistant01) {
            V2TIMElem customElem = ChatMessage.findCustomElem(message);
            if(customElem instanceof V2TIMCustomElem) {
                // Content stays empty when the element has no bytes, and parseJsonOrNull then
                // returns null, so nothing happens.
                String content = "";
                byte[] data = ((V2TIMCustomElem) customElem).getData();
                if (data != null && data.length > 0)
                    content = new String(data);
                JSONObject json = parseJsonOrNull(content);
                // msgType 8: the account has been banned
                if (json != null && json.optInt("msgType") == 8) {
                    ImKickOutHandler.handleKickOut();
                    AccountManager.getInstance(AppContext.getContext()).logout();
                    LoginActivity.startWithError(AppContext.getContext(), ResourceUtils.getString(R.string.live_str_banned_account));
                }
            }
        }
    }

    /**
     * Returns null for empty input and for text that is not valid JSON, printing the parse error
     * instead of throwing.
     */
    public static JSONObject parseJsonOrNull(String json){
        try {
            return StringUtils.isEmpty(json)?null:new JSONObject(json);
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

}
