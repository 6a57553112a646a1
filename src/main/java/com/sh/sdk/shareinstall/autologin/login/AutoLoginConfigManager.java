/*
 * Loads the carrier login configuration from the server once and shares it with every registered
 * callback. addListener stores the callback in a map keyed by keyOf, then does one of three
 * things: delivers an already loaded config, waits on a load in progress, or starts fetchConfig.
 * configReady marks a successful load and configLoading marks a request in flight. Success fills
 * config and sends it to every callback still in the map. Failure clears both flags and sends
 * onError to them all, so the next addListener fetches again.
 */
package com.sh.sdk.shareinstall.autologin.login;

import android.text.TextUtils;

import com.sh.sdk.shareinstall.autologin.bean.AutoLoginConfig;
import com.sh.sdk.shareinstall.autologin.cacheaccess.CacheHelper;
import com.sh.sdk.shareinstall.autologin.callback.AutoLoginCallback;
import com.sh.sdk.shareinstall.autologin.http.HttpHelper;
import com.sh.sdk.shareinstall.autologin.util.CommonUtil;
import com.sh.sdk.shareinstall.autologin.util.SignUtil;
import com.sh.sdk.shareinstall.support.net.api.SupportHttpResultListener;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class AutoLoginConfigManager {
    /**
     * Reports the outcome of a fetchConfig call to the code that started it.
     */
    public interface ConfigCallback<T> {
        /**
         * 成功
         */
        void onSuccess(T result);

        /**
         * 错误
         */
        void onError();
    }

    private static AutoLoginConfigManager instance = null;

    /**
     * Pending and served callbacks, keyed by keyOf. Callbacks are not removed here; callers remove
     * their own. ConcurrentHashMap lets a callback remove itself while dispatchConfig or
     * notifyAllErrors is iterating over the map.
     */
    private ConcurrentHashMap<String, AutoLoginCallback> listeners = new ConcurrentHashMap<>();

    /**
     * Replaced by the parsed result on success. Until then it holds an empty AutoLoginConfig,
     * which is not dispatched because configReady is still false.
     */
    private AutoLoginConfig config = new AutoLoginConfig();

    private final AtomicBoolean configReady = new AtomicBoolean(false);
    /**
     * Stays true after a successful load; addListener checks configReady first, so this does not
     * block later deliveries.
     */
    private final AtomicBoolean configLoading = new AtomicBoolean(false);

    private AutoLoginConfigManager() {
    }

    /**
     * Reads the app key from CacheHelper and fails at once, without sending a request, when the
     * key is empty.
     */
    private void fetchConfig(final ConfigCallback<AutoLoginConfig> callback) {
        String appKey = CacheHelper.getAppKey(null);
        if (TextUtils.isEmpty(appKey)) {
            notifyFailure(callback);
            return;
        }
        // TreeMap keeps the parameters sorted by key, so md5OfParams sees app_key before
        // plant_from. sign is added after hashing and so is not part of its own input.
        TreeMap<String, String> stringStringTreeMap = new TreeMap<>();
        stringStringTreeMap.put("app_key", appKey);
        stringStringTreeMap.put("plant_from", "1");
        String sign = SignUtil.md5OfParams(stringStringTreeMap);
        stringStringTreeMap.put("sign", sign);

        HttpHelper.post("https://api.example/unifiedlogin/appinfo", stringStringTreeMap, new SupportHttpResultListener() {
            @Override
            public void onCallBackJsonData(Object obj) {
                parseResponse((String) obj);
            }

            @Override
            public void onError(int i, String s) {
                notifyFailure(callback);
            }

            public void parseResponse(String response) {
                try {
                    JSONObject apiResponse = new JSONObject(response);
                    // Any code other than 0 fails. optInt gives 0 when code is missing, so a
                    // response without code passes this check.
                    if (apiResponse.optInt("code") != 0) {
                        notifyFailure(callback);
                        return;
                    }

                    JSONObject data = apiResponse.optJSONObject("data");
                    if (data == null) {
                        notifyFailure(callback);
                        return;
                    }

                    AutoLoginConfig config = new AutoLoginConfig();

                    // 移动
                    JSONObject move = data.optJSONObject("move");
                    // Each carrier block is optional; a missing block leaves that carrier's fields
                    // at their defaults and still counts as success. Expire values go through
                    // CommonUtil.minutesToMillis.
                    if (move != null) {
                        config.setCmicAppId(move.optString("app_id"));
                        config.setCmicAppSecert(move.optString("app_secret"));
                        config.setCmicAppKey(move.optString("other_app_key"));
                        config.setMobileExpiredTime(CommonUtil.minutesToMillis(move.optString("expire")));
                    }

                    // 联通
                    JSONObject unicom = data.optJSONObject("unicom");
                    if (unicom != null) {
                        config.setUnicomAppId(unicom.optString("app_id"));
                        config.setUnicomAppSecret(unicom.optString("app_secret"));
                        config.setUnicomExpiredTime(CommonUtil.minutesToMillis(unicom.optString("expire")));
                    }
                    // 电信
                    JSONObject telecom = data.optJSONObject("telecom");
                    if (telecom != null) {
                        config.setCtAppId(telecom.optString("app_id"));
                        config.setCtAppSecret(telecom.optString("app_secret"));
                        config.setTelecomExpiredTime(CommonUtil.minutesToMillis(telecom.optString("expire")));
                    }

                    notifySuccess(callback, config);
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyFailure(callback);
                }
            }
        }, true);
    }

    /**
     * 移除监听
     */
    public void removeListener(AutoLoginCallback callback) {
        // Looks the callback up by the same key addListener built from its class name and hash
        // code.
        if (listeners != null && !listeners.isEmpty() && callback != null) {
            String token = keyOf(callback);
            if (TextUtils.isEmpty(token)) {
                return;
            }
            listeners.remove(token);
        }
    }

    /**
     * 单例实例
     */
    public static AutoLoginConfigManager getInstance() {
        if (instance == null) {
            synchronized (AutoLoginConfigManager.class) {
                if (instance == null) {
                    instance = new AutoLoginConfigManager();
                }
            }
        }
        return instance;
    }

    private void notifyAllErrors() {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        for (Map.Entry<String, AutoLoginCallback> entry : listeners.entrySet()) {
            if (entry == null) {
                continue;
            }
            notifyError(entry.getValue());
        }
    }

    private void notifyError(AutoLoginCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onError();
    }

    private void resetFlags() {
        if (configReady != null) {
            configReady.set(false);
        }
        if (configLoading != null) {
            configLoading.set(false);
        }
    }

    /**
     * 添加监听
     */
    public void addListener(AutoLoginCallback callback) {
        if (callback == null) {
            return;
        }
        if (listeners == null) {
            listeners = new ConcurrentHashMap<>();
        }

        // Two callbacks of the same class with the same hash code share a key, so the second
        // replaces the first in the map.
        String token = keyOf(callback);
        if (TextUtils.isEmpty(token)) {
            notifyError(callback);
            return;
        }
        listeners.put(token, callback);// 写缓存
        // Sends the cached config to every callback in the map, not only the new one, so callbacks
        // that never removed themselves receive it again.
        if (configReady.get()) {// 如已有数据
            dispatchConfig(config);
            return;
        }
        // A request is already in flight; this callback stays in the map and gets the result along
        // with the others.
        if (configLoading.get()) {// 如加载中 则直接return 结果在队列中
            return;
        }
        // 先标记加载中, 以便同步失败时能被重置
        configLoading.set(true);
        // configLoading is set before the request, so if fetchConfig fails synchronously, onError
        // clears it and a later call can retry.
        fetchConfig(new ConfigCallback<AutoLoginConfig>() {
            @Override
            public void onSuccess(AutoLoginConfig result) {
                // A null result is handled exactly like a failed request.
                if (result == null) {
                    onError();
                    return;
                }
                // 标记加载完成
                configReady.set(true);
                config = result;
                dispatchConfig(config);
            }

            @Override
            public void onError() {
                // Clearing both flags lets the next addListener start a new request.
                resetFlags();
                notifyAllErrors();
            }
        });
    }

    private static void notifyFailure(ConfigCallback callback) {
        if (callback == null) {
            return;
        }
        callback.onError();
    }

    private static <T> void notifySuccess(ConfigCallback<T> callback, T data) {
        if (callback == null) {
            return;
        }
        callback.onSuccess(data);
    }

    private void dispatchConfig(AutoLoginConfig data) {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        for (Map.Entry<String, AutoLoginCallback> entry : listeners.entrySet()) {
            if (entry == null) {
                continue;
            }
            deliverConfig(entry.getValue(), data);
        }
    }

    /**
     * Delivers nothing once the map is empty, even to a non-null listener.
     */
    private void deliverConfig(AutoLoginCallback listener, AutoLoginConfig config) {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        if (listener == null) {
            return;
        }
        listener.onSuccess(config);
    }

    /**
     * The key is the class name, an underscore, then hashCode; only null gives an empty string.
     */
    private static <T> String keyOf(T callback) {
        if (callback == null) {
            return "";
        }
        return callback.getClass().getName() + "_" + callback.hashCode();
    }
}
