/*
 * Starts WeChat OAuth authorization and relays its outcome to a stored listener. The single
 * instance loads the saved WeChat token and the API handle when it is created. sendAuthRequest
 * stores the listener and sends the auth request. refreshAndLogin later re-reads the saved token
 * and fetches user info with that listener, and onAuthResult reports failures to it.
 * sendAuthRequest must therefore run first so the listener is set.
 */
package com.jallazo.busniess.login.flow;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.bean.Oauth2AccessToken;
import com.jallazo.business.thirdparty.wechat.WeChatEngineer;
import com.jallazo.busniess.login.callback.LoginResultListener;
import com.jallazo.busniess.login.helper.AccessTokenKeeper;
import com.jallazo.busniess.login.request.WeChatLoginHelper;

/**
 * 功能描述：微信登陆相关入口
 *
 */
public class WechatLoginHelper {
    private static WechatLoginHelper instance;

    private Context context;
    private Oauth2AccessToken token;
    private IWXAPI wxApi;
    private LoginResultListener callback;


    private WechatLoginHelper() {
        context = AppContext.getContext();
        token = AccessTokenKeeper.readAccessToken(context, 2);
        wxApi = WeChatEngineer.getInstance(context).getApi();
    }

    public static WechatLoginHelper getInstance() {
        if (instance == null) {
            synchronized (WechatLoginHelper.class) {
                if (instance == null) {
                    instance = new WechatLoginHelper();
                }
            }
        }

        return instance;
    }

    /**
     * 微信执行OAuth授权
     */
    public void sendAuthRequest(LoginResultListener listener) {
        this.callback = listener;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_walk";
        wxApi.sendReq(req);
    }

    /**
     * 重新读取微信token，然后获取用户数据并登陆
     */
    public void refreshAndLogin() {
        // Reads the token again instead of using the copy loaded at construction.
        token = AccessTokenKeeper.readAccessToken(context, 2);
        new WeChatLoginHelper().fetchWeChatUserInfo(token, callback);
    }

    public void onAuthResult(int code, String codeStr, String message) {
        // Only codes 1 and 2 report a failure, and they differ in the second argument (-3 versus
        // -2). Any other code leaves the listener uncalled.
        switch (code) {
            case 1:
                if (callback != null) {
                    callback.onFailure(2, -3, "", codeStr, message);
                }
                break;
            case 2:
                if (callback != null) {
                    callback.onFailure(2, -2, "", codeStr, message);
                }
                break;
        }
    }

}
