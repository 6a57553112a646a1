/*
 * Tests the WeChat login path in two parts, against the backend started once for the class. The
 * first test confirms that the page stops with a not-installed toast. It then calls
 * LoginManager.login with type 2 and a callback like the page's own, and fetches a one-time code
 * from the backend's authorize route for this app id and NICKNAME. answerAsWeChat delivers the
 * resulting SendAuth.Resp to WXEntryActivity as if sent from WeChat's package, and the test waits
 * for sign-in, bind info 2, the nickname and LoginUserDataActivity. The second test points
 * app_host at a closed port and expects fetchWeChatUserInfo to report exactly one failure with
 * code -1.
 */
package com.jallazo.busniess.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.jallazo.business.app.account.bean.LoginInfo;
import com.jallazo.business.app.account.bean.Oauth2AccessToken;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.login.callback.LoginCallback;
import com.jallazo.busniess.login.callback.LoginResultListener;
import com.jallazo.busniess.login.flow.LoginNavigator;
import com.jallazo.busniess.login.manager.LoginManager;
import com.jallazo.busniess.login.request.WeChatLoginHelper;
import com.jallazo.busniess.login.view.activity.LoginActivity;
import com.jallazo.busniess.userdata.activity.LoginUserDataActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.xyz.wocwoc.Await;
import com.xyz.wocwoc.Backend;
import com.xyz.wocwoc.R;
import com.xyz.wocwoc.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {
    /**
     * The authorize route receives this name, and the signed-in account's nickname must come back
     * equal to it.
     */
    private static final String NICKNAME = "微信小明";

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /**
     * WeChat login from the login page: WeChat (played here) answers with the code its user authorised,
     * the app trades it for the WeChat token and user, the server signs the account in, next page.
     */
    @Test
    public void weChatLoginSignsInTheAuthorisingWeChatAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Logging out first makes the isLoggedIn wait depend only on this login.
        AccountManager.getInstance(app).logout();
        // Not made visible: see WelcomeStartTest (emptied colour literals of the agreement text).
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).create().start().resume().get();
        Await.click(login.findViewById(R.id.im_select_icon));
        Await.click(login.findViewById(R.id.ll_weixin));
        // No WeChat app signed by WeChat on this device: the SDK's isWXAppInstalled says no, the page stops.
        assertEquals(app.getString(R.string.no_install_weixin), ShadowToast.getTextOfLatestToast());

        // What the page's button does next where WeChat is installed (LoginActivity.login and its callback).
        LoginManager.getInstance().login(login, 2, new LoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfo loginInfo) {
                LoginNavigator helper = LoginNavigator.getInstance(login);
                helper.onLoginSucceeded();
                // The navigator's start of the next page, using the login page's extras, is what
                // the peek wait below sees.
                helper.goNext(login, login.getIntent().getExtras());
            }

            @Override
            public void onLoginFailed(int loginType, int errorCode, String errorMsg, String token, String openId) {
                // Any failure callback throws, naming the error code.
                throw new AssertionError("login failed: " + errorCode);
            }
        });
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // The code is minted for the app's own wechat_app_id, the same id that answerAsWeChat puts
        // in the message content.
        resp.code = authorise(app.getString(R.string.wechat_app_id));
        resp.state = "wechat_sdk_walk";
        // The response has to be sent after the login call, so the request started there is
        // waiting for it.
        answerAsWeChat(app, resp);

        Await.until(UserSession::isLoggedIn);
        assertNotNull(AccountManager.getInstance(app).getBindInfo(2));
        assertEquals(NICKNAME, AccountManager.getInstance(app).getNickName());
        Await.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(LoginUserDataActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** WeChat's user-info answer does not come (no connection): the login is told it failed. */
    @Test
    public void weChatUserInfoWithNoAnswerFailsTheLogin() throws Exception {
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setToken("token");
        token.setUid("openid");
        List<Integer> failures = new ArrayList<>();
        // The current host is kept here so the finally block can put it back.
        String host = Backend.start();
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            // Port 0 picks a free port, and closing the socket when the try ends leaves that port
            // with nothing listening.
            closedPort = socket.getLocalPort();
        }
        // While app_host names the closed port, the user-info request cannot connect and must end
        // in onFailure.
        System.setProperty("app_host", "http://127.0.0.1:" + closedPort);
        try {
            new WeChatLoginHelper().fetchWeChatUserInfo(token, new LoginResultListener() {
                @Override
                public void onFailure(int platform, int errorCode, String message, String platformCode, String platformMessage) {
                    failures.add(errorCode);
                }

                @Override
                public void onSuccess(LoginInfo loginInfo) {
                    throw new AssertionError("login succeeded");
                }
            });
            Await.until(() -> !failures.isEmpty());
        } finally {
            // The finally block restores app_host even when the wait fails, so later tests still
            // reach the backend.
            System.setProperty("app_host", host);
        }
        // The list's text is "[-1]" only for exactly one failure with code -1; a repeated callback
        // would give "[-1, -1]".
        assertEquals("[-1]", failures.toString());
    }

    /** The WeChat user authorises the app: the sign-in service stand-in mints the one-time code. */
    private static String authorise(String appId) throws Exception {
        // Both values are URL-encoded because the nickname is not ASCII.
        String url = Backend.start() + "/stub/wechat/authorize?sex=1&appid=" + URLEncoder.encode(appId, "UTF-8") + "&nickname=" + URLEncoder.encode(NICKNAME, "UTF-8");
        try (InputStream in = new URL(url).openStream()) {
            // With the \A delimiter the Scanner returns the whole body as one token, whose JSON
            // "code" field is the one-time code.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getString("code");
        }
    }

    /** Sends resp from the WeChat package to the app's WXEntryActivity through the SDK's channel. */
    public static void answerAsWeChat(Application app, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // Besides the response fields, the bundle carries the SDK's token key and message value.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=" + app.getString(R.string.wechat_app_id);
        args.bundle = bundle;
        // The wrapper reports WeChat's package name, so MMessageActV2 sends the message with
        // WeChat as its sender.
        Context weChat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return ConstantsAPI.WXApp.WXAPP_PACKAGE_NAME;
            }
        };
        MMessageActV2.send(weChat, args);
        // send starts an activity on the application, and its shadow captures the intent, which
        // must target WXEntryActivity.
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Running WXEntryActivity with that intent hands the response to the app.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
    }
}
