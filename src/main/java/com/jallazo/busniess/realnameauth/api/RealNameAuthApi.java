/*
 * Wraps the two network steps of real-name auth behind a lazily created singleton: fetching an
 * order number with a sign, and obtaining a faceId. requestOrderNo posts through
 * HttpClient.request and fills a new RealNameAuthInfo. requestFaceSign runs on a background
 * executor: it first posts encrypted name and ID params for an order number and sign, then posts
 * JSON to the faceId URL and writes the results back into the caller's info. Outcomes go out
 * through the callbacks, with a generic network-error message when the server sends none or a step
 * throws. The static appId, nonce and encryptedConfig are also read by the activity's SDK setup.
 */
package com.jallazo.busniess.realnameauth.api;

import android.text.TextUtils;

import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.UrlConfig;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.crypto.CryptoUtil;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.http.HttpClientProvider;
import com.jallazo.business.http.HttpRequest;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.realnameauth.model.RealNameAuthInfo;
import com.jallazo.lib.common.utils.BackgroundExecutor;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 实名认证API服务
 * 负责：订单号获取、人脸识别签名等认证流程接口调用
 */
public class RealNameAuthApi {

    // ==================== 回调接口 ====================

    /**
     * 订单号获取回调
     */
    public interface OrderCallback {
        /**
         * onOrderSuccess gets an info whose name holds the order number and whose faceImage holds
         * the sign; onOrderError gets the server message or the generic fallback.
         */
        void onOrderSuccess(RealNameAuthInfo info);
        void onOrderError(String errorMsg);
    }

    /**
     * 人脸签名回调
     */
    public interface FaceSignCallback {
        /**
         * Both methods are called from the background executor thread, not the UI thread.
         */
        void onSignSuccess();
        void onSignError(String errorMsg);
    }

    // ==================== 单例 ====================

    private RealNameAuthApi() {
        // Overwrites the static encryptedConfig with a string resource, so the field keeps its
        // initializer value until getInstance is first called.
        encryptedConfig = ResourceUtils.getString(R.string.tx_auth_listen);
    }

    private static RealNameAuthApi instance;

    /**
     * Synchronized, so concurrent first calls build only one instance.
     */
    public synchronized static RealNameAuthApi getInstance() {
        if (instance == null) {
            instance = new RealNameAuthApi();
        }
        return instance;
    }

    // ==================== 配置项 ====================

    public static String appId = "YOUR_WEBANK_APP_ID";
    public static String nonce = "wc9a1e0a3c83cbb9wc7764e641b5acwc";
    public static String encryptedConfig = "YOUR_WEBANK_LICENCE";

    // ==================== 接口一：拉取订单号 ====================

    /**
     * 请求人脸识别订单号
     * @param callback 回调
     */
    public void requestOrderNo(final OrderCallback callback) {
        // Only pic=1 is sent; no name or ID is part of this request.
        Map<String, String> params = new HashMap<String, String>();
        params.put("pic", "1");
        HttpClient.request(UrlConfig.authSignUrl, params, new HttpCallback() {
            @Override
            public void onResult(String responseStr) {
                String msg = "";
                try {
                    // A response that is not JSON throws here and ends in onOrderError with the
                    // fallback text, since msg is still empty.
                    JSONObject json = new JSONObject(responseStr);
                    msg = json.optString("message");
                    String code = json.optString("code");
                    if ("0".equals(code)) {
                        // A code-0 response without a data object throws on optString, is caught,
                        // and reaches onOrderError carrying the server message read above.
                        JSONObject data = json.optJSONObject("data");
                        RealNameAuthInfo info = new RealNameAuthInfo();
                        info.setName(data.optString("orderNo"));
                        info.setFaceImage(data.optString("sign"));
                        if (callback != null) {
                            callback.onOrderSuccess(info);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    if (TextUtils.isEmpty(msg)) {
                        msg = "网络异常";
                    }
                    callback.onOrderError(msg);
                }
            }
        });
    }

    // ==================== 接口二：人脸识别签名 ====================

    /**
     * 请求签名并获取faceId，订单号与faceId回填到 info
     * @param info     认证信息（需包含姓名、身份证号）
     * @param callback 回调
     */
    public void requestFaceSign(final RealNameAuthInfo info, final FaceSignCallback callback) {

        // Runs both requests synchronously, one after the other, on the same background thread,
        // and reports through the callback from that thread.
        class NetTask implements Runnable {
            @Override
            public void run() {
                String sign = "";
                JSONObject respData;
                try {
                    // Step 1: 请求后台获取签名
                    Map<String, String> params = UserSession.getCommonParams();
                    // Reads the name from the idNumber field and the ID from the mobile field,
                    // matching how the activity filled the info.
                    params.put("name", info.getIdNumber());
                    params.put("idcard", info.getMobile());

                    // The whole map, common params included, is encrypted into one string and sent
                    // as the single "params" entry; clear() drops the plain name and ID so they
                    // are not sent alongside it.
                    String encrypted = CryptoUtil.encrypt(params);
                    params.clear();
                    params.put("params", encrypted);
                    Response response = HttpClient.execute(new HttpRequest.Builder().url(UrlConfig.authSignUrl).setEncrypt(false).setParams(params).build().toRequest());
                    if (response != null && response.body() != null) {
                        // The body is decrypted before parsing; a non-zero code ends here with the
                        // server message or the fallback.
                        String decrypted = CryptoUtil.decrypt(response.body().string());
                        JSONObject json = new JSONObject(decrypted);
                        String msg = json.optString("message");
                        String ret = json.optString("code");
                        if (!"0".equals(ret)) {
                            if (callback != null) {
                                if (TextUtils.isEmpty(msg)) {
                                    msg = "网络异常";
                                }
                                callback.onSignError(msg);
                            }
                            return;
                        }
                        respData = json.optJSONObject("data");

                        // The order number is stored in the info's name field. An empty sign,
                        // whether from a missing data object, a null response or an exception,
                        // triggers the generic error below.
                        info.setName(respData.optString("orderNo"));
                        sign = respData.optString("sign");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(sign)) {
                    if (callback != null) {
                        callback.onSignError("网络异常");
                    }
                    return;
                }
                try {
                    // Step 2: 构建请求参数
                    Map<String, String> map = new HashMap<String, String>();
                    // The faceId request carries the order number from step one, the name and ID,
                    // the user id, the static appId and nonce, and the sign; the SDK later
                    // receives the same appId, nonce and version string.
                    map.put("webankAppId", appId);
                    map.put("orderNo", info.getName());
                    map.put("name", info.getIdNumber());
                    map.put("idNo", info.getMobile());
                    map.put("userId", AccountManager.getInstance(AppContext.getContext()).getUserId());
                    map.put("sourcePhotoType", "1");
                    map.put("version", "1.0.0");
                    map.put("sign", sign);
                    map.put("nonce", nonce);

                    JSONObject jsonObject = new JSONObject(map);
                    RequestBody body = RequestBody.create(MediaType.get("application/json"), jsonObject.toString());
                    Request request = new Request.Builder().url(UrlConfig.faceIdUrl).post(body).build();
                    // Uses the shared OkHttp client directly with a plain JSON body, unlike the
                    // encrypted step-one request.
                    Response response = HttpClientProvider.getInstance().newCall(request).execute();
                    if(response.body() != null) {
                        try {
                            String responseStr = response.body().string();
                            JSONObject json = new JSONObject(responseStr);
                            String code = json.optString("code");
                            if("0".equals(code)) {
                                // On code 0 the order number is written to name again and the
                                // faceId to authState, and startFaceSdk reads both from those
                                // fields.
                                JSONObject result = json.optJSONObject("result");
                                // 回填订单号与faceId
                                info.setName(result.optString("orderNo"));
                                info.setAuthState(result.optString("faceId"));

                                if(callback != null) {
                                    callback.onSignSuccess();
                                }
                                return;
                            }
                            else if("66660015".equals(json.optString("code"))){
                                if (callback != null) {
                                    callback.onSignError("姓名或身份证不合法");
                                }
                                return;
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onSignError("网络异常");
                }
            }
        }

        // Returns at once; results arrive later through the callback on the executor thread.
        BackgroundExecutor.execute(new NetTask());
    }
}
