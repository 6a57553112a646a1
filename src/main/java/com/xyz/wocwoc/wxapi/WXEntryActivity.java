/*
 * Hands WeChat's callback intent to the shared WeChat API and finishes at once. Non-auth answers
 * go to an open CommonH5Activity; auth answers branch on errCode, where success exchanges the code
 * for a token over a GET, stores it through AccessTokenKeeper and calls refreshAndLogin. Failures
 * reach WechatLoginHelper.onAuthResult with 1 for a cancel and 2 for every other failure.
 */
package com.xyz.wocwoc.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.jallazo.business.UrlConfig;
import com.jallazo.business.app.account.bean.Oauth2AccessToken;
import com.jallazo.business.app.manager.ActivityStack;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.net.RequestBuilder;
import com.jallazo.business.thirdparty.wechat.WeChatEngineer;
import com.jallazo.busniess.login.flow.WechatLoginHelper;
import com.jallazo.busniess.login.helper.AccessTokenKeeper;
import com.jallazo.busniess.nativeh5.view.activity.CommonH5Activity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.xyz.wocwoc.R;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信回调页：微信把授权结果交给 <包名>.wxapi.WXEntryActivity。
 * 授权成功时用 code 换取 access_token，保存后继续微信登录；取消或拒绝时通知登录失败。
 * 分享结果交给打开着的网页（CommonH5Activity）。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatEngineer.getInstance(this).getApi().handleIntent(getIntent(), this);
        // The page closes right after dispatch, whatever the answer was.
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (!(baseResp instanceof SendAuth.Resp)) {
            // Share answers go to the web page that asked for the share, when it is still open.
            Activity page = ActivityStack.findActivity(CommonH5Activity.class.getCanonicalName());
            if (page != null) {
                ((CommonH5Activity) page).onShareResult(baseResp);
            }
            return;
        }
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // The token request takes the application context, not this finishing activity.
                requestAccessToken(getApplicationContext(), ((SendAuth.Resp) baseResp).code);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                WechatLoginHelper.getInstance().onAuthResult(1, baseResp.errCode + "", baseResp.errStr);
                break;
            default:
                // Any other code, such as a denied auth, is reported with 2 and WeChat's own code
                // and message.
                WechatLoginHelper.getInstance().onAuthResult(2, baseResp.errCode + "", baseResp.errStr);
                break;
        }
    }

    /* 用授权 code 换取 access_token 和 openid */
    private void requestAccessToken(final Context context, String code) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", context.getString(R.string.wechat_app_id));
        params.put("code", code);
        params.put("grant_type", "authorization_code");

        // Sent as a GET to UrlConfig.weixinAccessTokenUrl with only these three params;
        // setNeedCommonParams(false) leaves the app's common params out.
        HttpClient.execute(new RequestBuilder()
                .setUrl(UrlConfig.weixinAccessTokenUrl)
                .setNeedCommonParams(false)
                .setParams(params).useGet().build(), new HttpCallback() {
            @Override
            public void onResponse(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String accessToken = jsonObject.optString("access_token");
                    // optString gives "" when access_token is missing, so an error body such as
                    // {"errcode":40029,"errmsg":"invalid code"} reports 2 with "40029" and
                    // "invalid code".
                    if (accessToken.isEmpty()) {
                        WechatLoginHelper.getInstance().onAuthResult(2, jsonObject.optString("errcode"), jsonObject.optString("errmsg"));
                        return;
                    }
                    Oauth2AccessToken token = new Oauth2AccessToken();
                    token.setToken(accessToken);
                    token.setUid(jsonObject.optString("openid"));
                    // A missing expires_in becomes "0" because optLong defaults to 0.
                    token.setExpiresIn(jsonObject.optLong("expires_in") + "");
                    // The token is saved, with 2 passed as it stands, before refreshAndLogin runs.
                    AccessTokenKeeper.writeAccessToken(context, 2, token);

                    WechatLoginHelper.getInstance().refreshAndLogin();
                } catch (Exception e) {
                    // A body that is not JSON ends here and reports 2 with an empty code and
                    // message.
                    e.printStackTrace();
                    WechatLoginHelper.getInstance().onAuthResult(2, "", "");
                }
            }
        });
    }
}
