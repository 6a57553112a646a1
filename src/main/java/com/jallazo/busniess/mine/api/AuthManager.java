/*
 * Caches the user's real-name authentication status and submits new authentication data.
 * fetchAuthStatus stores the status string from a "200" reply in a shared ContentBean and raises
 * event 20. getAuthenticationStatus reads that cache. submitAuthentication posts the name, ID card
 * and image, and on a "0" reply sets the cached status to "1". The two calls use different
 * HttpClient methods and different success codes.
 */
package com.jallazo.busniess.mine.api;

import android.text.TextUtils;

import com.jallazo.business.UrlConfig;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.mine.bean.ContentBean;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 实名认证管理类
 */
public class AuthManager {

    private static AuthManager instance;
    private CopyOnWriteArrayList<ResultCallback<Boolean>> callbacks;
    /**
     * Null until a fetch succeeds, then replaced on each successful fetch and never reset to null.
     */
    private ContentBean authInfo;

    private AuthManager() {
        callbacks = new CopyOnWriteArrayList<>();
    }

    public static AuthManager getInstance() {
        if (instance == null) {
            synchronized (AuthManager.class) {
                if (instance == null) {
                    instance = new AuthManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取实名认证状态
     */
    public void fetchAuthStatus(final StatusCallback callback) {
        // When logged out the method returns without calling the callback at all, so callers must
        // not wait on it.
        if (!UserSession.isLoggedIn()) {
            return;
        }
        HashMap<String, String> paramsMap = new HashMap<>();
        HttpClient.request(UrlConfig.authStatusUrl, paramsMap, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.optString("code");
                        if ("200".equals(code)) {
                            JSONObject dataObj = jsonObject.optJSONObject("data");
                            authInfo = new ContentBean();
                            authInfo.setContent(dataObj.optString("authenticationStatus"));
                            AppEventCenter.getInstance().notifyEvent(20);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The branch checks the cached field, not this reply. A failed reply after an
                // earlier success still calls onLoaded with the old status, and onEmpty only comes
                // if no fetch has ever succeeded.
                if (callback != null) {
                    if (authInfo != null) {
                        callback.onLoaded(authInfo);
                    } else {
                        callback.onEmpty();
                    }
                }
            }
        });
    }

    public String getAuthenticationStatus() {
        // Returns an empty string before the first successful fetch.
        return authInfo != null ? authInfo.getContent() : "";
    }

    /**
     * 提交实名认证
     */
    public void submitAuthentication(String username, String cardNum, String img, final SubmitCallback callback) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("name", username);
        paramsMap.put("idcard", cardNum);
        paramsMap.put("img", img);
        HttpClient.requestMessageApi(UrlConfig.putRealNameUrl, paramsMap, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                String msg = "";
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.optString("code");
                        // Success here is code "0", unlike the "200" used by fetchAuthStatus.
                        if ("0".equals(code)) {
                            // The cache is only updated if a status was fetched earlier, and no
                            // event is raised here.
                            if (authInfo!=null) {
                                authInfo.setContent("1");
                            }
                            if (callback!=null) {
                                callback.onSuccess();
                            }
                            return;
                        }
                        // An empty response or a parse error leaves msg empty, so onFailure then
                        // receives an empty string.
                        msg = jsonObject.optString("message");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback!=null) {
                    callback.onFailure(msg);
                }
            }
        });
    }

    /**
     * When a callback is given, each response to fetchAuthStatus calls exactly one of these two
     * methods.
     */
    public interface StatusCallback {
        void onEmpty();

        void onLoaded(ContentBean status);
    }

    public interface SubmitCallback {
        void onSuccess();

        void onFailure(String msg);
    }
}
