/*
 * Registers the saved vendor push token with the IM SDK's offline push manager: uploadPushToken
 * reads the token and type code that GeTuiIntentService stores and maps each type to a fixed id
 * for V2TIMOfflinePushConfig. Both the lazy singleton and the upload are synchronized, so
 * concurrent calls run one at a time.
 */
package com.jallazo.busniess.push;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;
import com.jallazo.business.common.storage.prefs.PreferenceHelper;

public class OfflinePushTokenManager
{
    private static OfflinePushTokenManager instance;

    private OfflinePushTokenManager()
    {
    }

    public static synchronized OfflinePushTokenManager getInstance()
    {
        if (null == instance)
        {
            instance = new OfflinePushTokenManager();
        }
        return instance;
    }

    /**
     * 按厂商类型上传已保存的离线推送 token
     */
    public synchronized void uploadPushToken()
    {
        int pushTokenType = PreferenceHelper.getInt("push_thirdTypeTokenType", 0);
        String pushToken = PreferenceHelper.getString("push_thirdTypeToken", "0");
        // Type 0, meaning nothing stored, or any code outside 100–104 uploads nothing.
        if (pushTokenType == 100)
        {
            // Each type code passes its own fixed long as the config's first constructor argument.
            setOfflineToken(11248L, pushToken);
        }
        else if (pushTokenType == 101)
        {
            setOfflineToken(11249L, pushToken);
        }
        else if (pushTokenType == 102)
        {
            setOfflineToken(11275L, pushToken);
        }
        else if (pushTokenType == 104)
        {
            setOfflineToken(11250L, pushToken);
        }
        else if (pushTokenType == 103)
        {
            setOfflineToken(11856L, pushToken);
        }
    }

    /**
     * 把厂商 token 设置到腾讯 IM 离线推送
     */
    private void setOfflineToken(long token_business_id, String tokenId)
    {
        try
        {
            // An empty token is logged and not sent.
            if (TextUtils.isEmpty(tokenId))
            {
                logMessage("token isEmpty");
                return;
            }
            V2TIMOfflinePushConfig config = new V2TIMOfflinePushConfig(token_business_id, tokenId);
            // The call returns at once; success or the error code arrives later through the
            // callback and is only passed to logMessage.
            V2TIMManager.getOfflinePushManager().setOfflinePushConfig(config, new V2TIMCallback()
            {
                @Override
                public void onSuccess()
                {
                    logMessage("setOfflinePushToken success");
                }

                @Override
                public void onError(int code, String desc)
                {
                    logMessage("setOfflinePushToken err code = " + code);
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void logMessage(String msg)
    {
    }
}
