/*
 * Turns a WeChat OAuth token into a LoginInfo by sending a GET request, without common params, to
 * the WeChat user-info URL and returning the profile through a LoginResultListener. Token and
 * listener are kept in fields, so a second call made before the first reply replaces the listener
 * that the first reply reports to.
 */
package com.jallazo.busniess.login.request;

import android.text.TextUtils;

import com.jallazo.business.UrlConfig;
import com.jallazo.business.app.account.bean.LoginInfo;
import com.jallazo.business.app.account.bean.Oauth2AccessToken;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.net.RequestBuilder;
import com.jallazo.busniess.login.bean.WeChatInfo;
import com.jallazo.busniess.login.callback.LoginResultListener;
import com.jallazo.lib.common.utils.JsonUtils;
import com.jallazo.lib.common.utils.TextFilter;

import java.util.HashMap;
import java.util.Map;

public class WeChatLoginHelper {
    /**
     * Set on each call. The response handler reads the listener from this instance, not from the
     * method argument.
     */
    private Oauth2AccessToken token;
    private LoginResultListener listener;

    public void fetchWeChatUserInfo(final Oauth2AccessToken token, LoginResultListener listener) {
        this.token = token;
        this.listener = listener;

        Map<String, String> params = new HashMap<String, String>();
        // The token's getToken and getUid values are sent as access_token and openid.
        params.put("access_token", this.token.getToken());
        params.put("openid", this.token.getUid());

        HttpClient.execute(new RequestBuilder()
                .setUrl(UrlConfig.weixinUserInfoUrl)
                .setNeedCommonParams(false)
                .setParams(params).useGet().build(), new HttpCallback() {
            @Override
            public void onResponse(String json) {
                // An empty or unparseable reply yields a null WeChatInfo and goes to the failure
                // branch.
                final WeChatInfo wechatInfo = JsonUtils.fromJson(json, WeChatInfo.class);
                if (wechatInfo != null) {
                    // The nickname passes through TextFilter before it is stored, while the other
                    // fields are copied as received.
                    String nickName = TextFilter.filter(wechatInfo.getNickname());
                    String figureurl = wechatInfo.getHeadimgurl();
                    String unionid = wechatInfo.getUnionid();
                    int sex = wechatInfo.getSex();

                    LoginInfo loginInfo = new LoginInfo();
                    // The platform is fixed at 2, and the token set on the LoginInfo is the method
                    // argument captured by the callback.
                    loginInfo.setPlatform(2);
                    loginInfo.setOauthToken(token);
                    loginInfo.setSex(sex);
                    loginInfo.setNickname(nickName);
                    loginInfo.setFigureurl(figureurl);
                    loginInfo.setUnionid(unionid);

                    // A profile with no unionid is reported as a failure with platform 2 and code
                    // -1, even if the other fields parsed, and the LoginInfo built above is
                    // discarded.
                    if (TextUtils.isEmpty(unionid)) {
                        if (WeChatLoginHelper.this.listener != null) {
                            WeChatLoginHelper.this.listener.onFailure(2, -1, "", "", "");
                        }
                    } else {
                        if (WeChatLoginHelper.this.listener != null) {
                            WeChatLoginHelper.this.listener.onSuccess(loginInfo);
                        }
                    }
                } else if (WeChatLoginHelper.this.listener != null) {
                    WeChatLoginHelper.this.listener.onFailure(2, -1, "", "", "");
                }
            }
        });
    }
}
