/*
 * Loads gift lists over HTTP or from saved panel responses, and schedules the refresh and
 * preloading of big-gift animation files. Panel lists are fetched by type and parsed with
 * GiftEntityParser.parseGift, and the raw response is saved per origin id so loadGiftListFromCache
 * can replay it. The full resource list goes through requestGiftResources: a non-empty result is
 * passed to GiftCache.cacheGifts for downloads, saved as the gift config and put into memory.
 * Static timestamps limit big-gift checks, resource refreshes and per-origin preloads to once per
 * five minutes. Checks and preloads share one single-thread executor, and failures are reported
 * through ErrorReporter.
 */
package com.jallazo.busniess.gift.cache;

import com.jallazo.business.UrlConfig;
import com.jallazo.business.report.bean.ErrorReport;
import com.jallazo.business.report.upload.ErrorReporter;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.net.RequestBuilder;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.ValueCallback;
import com.jallazo.business.common.storage.prefs.GiftConfigPrefs;
import com.jallazo.business.common.storage.prefs.PreferenceHelper;
import com.jallazo.busniess.gift.callback.GiftListListener;
import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.lib.common.utils.JsonUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 礼物列表加载 + 预加载调度
 */
public class GiftListLoader {

    /**
     * A single thread runs refresh and preload tasks one after another, so they never overlap with
     * each other.
     */
    private static final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    /**
     * Starts at 0 so the first refreshBigGiftIcons call always runs; it is set only when a check
     * task finishes.
     */
    private static long lastBigGiftCheckTime = 0;
    /**
     * Updated only when a resource request yields at least one gift, so failed requests do not
     * delay the next refresh.
     */
    private static long lastResourcesLoadTime = 0;
    /**
     * Keyed by origin id; written on the executor thread after a preload and read on the caller's
     * thread by isPreloadDue.
     */
    private static final HashMap<Integer, Long> lastPreloadTimes = new HashMap<>();

    /**
     * 获取背包礼物列表
     * @param r 来源ID
     * @param data 礼物类型
     * @param listener 回调
     */
    public static void loadGiftList(int r, int data, ValueCallback<List<GiftEntity>> listener) {
        // A type with no mapped URL returns without calling the listener.
        String giftListUrl = getGiftListUrl(data);
        if (StringUtils.isEmpty(giftListUrl)) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("lt", UserSession.getLoginToken());
        params.put("origin_id", String.valueOf(r));

        HttpClient.request(giftListUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                List<GiftEntity> giftList = new ArrayList<>();
                String message = "";
                boolean success = false;

                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("code") == 0) {
                        JSONObject dataObj = json.optJSONObject("data");
                        JSONArray giftArray = dataObj.optJSONArray("package");

                        for (int i = 0; i < giftArray.length(); i++) {
                            GiftEntity gift = GiftEntityParser.parseGift(giftArray.optJSONObject(i));
                            giftList.add(gift);
                        }
                        success = true;
                    } else {
                        message = json.optString("message");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    message = e.getMessage();
                }

                // The listener is called whether or not the request succeeded; on failure it gets
                // whatever was parsed before the error, which may be empty or partial.
                if (listener != null) {
                    listener.onResult(giftList);
                }
                // The report carries the raw response and either the server's message or the
                // exception message.
                if (!success) {
                    ErrorReport report = new ErrorReport();
                    report.setType(6);
                    report.setEvent("backpack_gift_list_load_error");
                    report.setContent(response);
                    report.setMessage(message);
                    ErrorReporter.report(report);
                }
            }
        });
    }

    /**
     * 加载礼物列表（支持缓存和网络两种方式）
     * @param r             来源ID
     * @param type      礼物类型
     * @param isCached  true:从缓存加载 false:网络请求
     * @param listener      回调
     */
    public static void loadGiftListWithCache(int r, int type, boolean isCached, GiftListListener listener) {
        if (isCached) {
            loadGiftListFromCache(r, type, listener);
        } else {
            requestGiftList(r, type, listener);
        }
    }

    /**
     * 获取面板缓存键
     */
    private static String getPanelCacheKey(int r) {
        return "panel_gift_list_data_" + r;
    }

    /**
     * 从缓存加载礼物列表
     */
    private static void loadGiftListFromCache(int r, int type, GiftListListener listener) {
        String cacheKey = getPanelCacheKey(r);
        // A missing entry gives "", which makes the JSONObject constructor throw; the catch then
        // falls through to onEmpty.
        String cachedData = GiftConfigPrefs.getInstance().getString2(cacheKey, "");

        try {
            JSONObject json = new JSONObject(cachedData);
            if (json.optInt("code") == 0) {
                JSONObject dataObj = json.optJSONObject("data");
                String batchSign = dataObj.optString("batch_sign");
                // Type 1 reads the "cp_gift" array; any other type reads "gifts".
                String arrayKey = getGiftArrayKey(type);

                // A missing array skips the early return, so the listener gets onEmpty.
                JSONArray giftArray = dataObj.optJSONArray(arrayKey);
                if (giftArray != null) {
                    List<GiftEntity> giftList = new ArrayList<>();
                    for (int i = 0; i < giftArray.length(); i++) {
                        GiftEntity gift = GiftEntityParser.parseGift(giftArray.optJSONObject(i));
                        giftList.add(gift);
                    }

                    if (listener != null) {
                        listener.onGiftsLoaded(giftList, batchSign);
                    }
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (listener != null) {
            listener.onEmpty();
        }
    }

    /**
     * 根据类型获取对应的列表接口地址
     */
    private static String getGiftListUrl(int type) {
        // Types 2, 1 and 0 select the package, cp and general list URLs; any other type returns
        // null, and callers treat that as "do nothing".
        if (type == 2) {
            return UrlConfig.giftPackageListUrl;
        } else if (type == 1) {
            return UrlConfig.cpGiftListUrl;
        } else if (type == 0) {
            return UrlConfig.giftListUrl;
        }
        return null;
    }

    /**
     * 根据类型获取响应中对应的数组key
     */
    private static String getGiftArrayKey(int type) {
        if (type == 1) {
            return "cp_gift";
        }
        return "gifts";
    }

    /**
     * 请求礼物列表
     */
    private static void requestGiftList(int r, int type, GiftListListener listener) {
        String giftListUrl = getGiftListUrl(type);
        if (StringUtils.isEmpty(giftListUrl)) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("lt", UserSession.getLoginToken());
        params.put("origin_id", String.valueOf(r));

        HttpClient.request(giftListUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("code") == 0) {
                        JSONObject dataObj = json.optJSONObject("data");
                        String batchSign = dataObj.optString("batch_sign");
                        String arrayKey = getGiftArrayKey(type);

                        JSONArray giftArray = dataObj.optJSONArray(arrayKey);
                        if (giftArray != null) {
                            List<GiftEntity> giftList = new ArrayList<>();
                            for (int i = 0; i < giftArray.length(); i++) {
                                GiftEntity gift = GiftEntityParser.parseGift(giftArray.optJSONObject(i));
                                giftList.add(gift);
                            }

                            // 缓存数据供下次使用
                            String cacheKey = getPanelCacheKey(r);
                            // The whole raw response is stored, not the parsed list, so
                            // loadGiftListFromCache reparses it with the same array key; it is
                            // saved only when the array was present.
                            GiftConfigPrefs.getInstance().putStringAsync(cacheKey, response);

                            if (listener != null) {
                                listener.onGiftsLoaded(giftList, batchSign);
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached on a non-zero code, a missing array or a parse exception; each of these
                // calls onEmpty and reports.
                reportParseError(response, "接口数据解析异常");
            }

            // The extra field carries the origin id so the report identifies which panel failed.
            private void reportParseError(String response, String parseError) {
                if (listener != null) {
                    listener.onEmpty();
                }
                ErrorReport report = new ErrorReport();
                report.setType(6);
                report.setEvent("gift_list_load_error");
                report.setContent(response);
                report.setExtra(String.valueOf(r));
                report.setMessage(parseError);
                ErrorReporter.report(report);
            }
        });
    }

    /**
     * 刷新大礼物动画文件（每5分钟最多检查一次）
     */
    public static void refreshBigGiftIcons() {
        long now = System.currentTimeMillis();
        long timeSinceLastUpdate = now - lastBigGiftCheckTime;

        // 5 * 60 * 1000 = 300000 ms; with the last check at 0, a call at 299999 is skipped and one
        // at 300000 runs. Because the timestamp is set only when the task finishes, calls made
        // before then still pass this check.
        if (timeSinceLastUpdate >= 5 * 60 * 1000) { // 5分钟
            backgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    ConcurrentHashMap<String, GiftEntity> bigGifts = GiftCache.getInstance().getBigGiftMap();
                    // With a non-empty big-gift map only missing files are downloaded and
                    // resources refresh if stale; with an empty map the full resource list is
                    // requested unconditionally.
                    if (bigGifts != null && bigGifts.size() != 0) {
                        for (Map.Entry<String, GiftEntity> entry : bigGifts.entrySet()) {
                            GiftEntity gift = entry.getValue();
                            // Gifts whose URL is in flight, that are not big gifts, or whose file
                            // already exists are skipped.
                            if (GiftCache.getInstance().isIconDownloading(gift.getSpecialIcon())
                                    || !gift.isBigGift()
                                    || GiftCache.getInstance().isBigGiftFileCached(gift)) {
                                continue;
                            }
                            GiftCache.getInstance().downloadBigGift(gift);
                        }
                        refreshResourcesIfStale(false);
                    } else {
                        refreshAllResources();
                    }
                    lastBigGiftCheckTime = System.currentTimeMillis();
                }
            });
        }
    }

    /**
     * 获取最新礼物资源
     */
    public static void fetchGiftResources(String url) {
        // Passing true makes the request a GET to the given URL as is, with no parameters.
        requestGiftResources(url, true);
    }

    /**
     * 请求礼物资源
     * @param customUrl 请求地址
     * @param useHttps  true:按传入地址直接请求 false:带参数请求
     */
    private static void requestGiftResources(String customUrl, boolean useHttps) {
        // Starts an asynchronous reload of the stored config into memory, which runs alongside the
        // network request.
        GiftCache.getInstance().loadGiftsFromStorage();

        RequestBuilder request;
        // The true branch sends a GET with caching disabled and a decrypted response; the false
        // branch sends a POST with an empty, encrypted parameter map. Both retry twice.
        if (useHttps) {
            request = new RequestBuilder.Builder()
                    .url(customUrl)
                    .cacheEnabled(false)
                    .retryCount(2)
                    .get()
                    .decryptResponse("e_p")
                    .build();
        } else {
            Map<String, String> params = new HashMap<>();
            request = new RequestBuilder.Builder()
                    .url(customUrl)
                    .params(params)
                    .retryCount(2)
                    .post()
                    .encryptParams("e_p")
                    .decryptResponse("e_p")
                    .build();
        }

        HttpClient.send(request, new HttpCallback() {
            @Override
            public void onResponse(String response) {
                // Stays empty on a non-zero code, missing data or an early parse failure. An
                // exception midway keeps the gifts parsed before it, and a non-empty partial list
                // still counts as success below.
                List<GiftEntity> giftList = new ArrayList<>();

                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("code") == 0) {
                        JSONObject dataObj = json.optJSONObject("data");
                        if (dataObj != null) {
                            JSONArray giftArray = dataObj.optJSONArray("resources");
                            for (int i = 0; i < giftArray.length(); i++) {
                                GiftEntity gift = GiftEntityParser.parseGiftWithComponents(giftArray.optJSONObject(i));
                                giftList.add(gift);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (giftList.size() > 0) {
                    // cacheGifts reads the stored config on this thread, so it must run before
                    // setGiftConfig overwrites it; otherwise the comparison would be against the
                    // new list itself.
                    GiftCache.getInstance().cacheGifts(giftList);
                    String configJson = JsonUtils.toJson(giftList);
                    GiftConfigPrefs.getInstance().setGiftConfig(configJson);
                    // Adds or replaces the in-memory entries by gift id after the stored config
                    // has been replaced.
                    GiftCache.getInstance().putGifts(giftList);
                    lastResourcesLoadTime = System.currentTimeMillis();
                } else {
                    // The report includes the requested URL and raw response to identify which
                    // endpoint returned no gifts.
                    ErrorReport report = new ErrorReport();
                    report.setType(6);
                    report.setEvent("gift_load_all_resources_error");
                    report.setExtra("1");
                    StringBuilder errorMsg = new StringBuilder("礼物集合数据为空");
                    errorMsg.append(",url = ");
                    errorMsg.append(customUrl);
                    report.setMessage(errorMsg.toString());
                    report.setContent(response);
                    ErrorReporter.report(report);
                }
            }
        });
    }

    /**
     * 刷新礼物资源（强制刷新或距上次加载超过5分钟）
     */
    public static void refreshResourcesIfStale(boolean force) {
        long timeSinceLastUpdate = System.currentTimeMillis() - lastResourcesLoadTime;
        // force true always refreshes; otherwise a load 4 minutes ago is skipped and one 5 minutes
        // ago triggers refreshAllResources.
        boolean shouldRefresh = (force || timeSinceLastUpdate >= 5 * 60 * 1000);

        if (shouldRefresh) {
            refreshAllResources();
        }
    }

    /**
     * 预加载大礼物动画文件（频率控制：距上次预加载超过5分钟才执行）
     */
    public static void preloadBigGiftIcons(final int r, final List<GiftEntity> gifts) {
        // The check runs on the caller's thread, but the time is recorded only after the task runs
        // with a non-empty list, so an empty or null list never starts the interval.
        if (isPreloadDue(r)) {
            backgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (gifts != null && !gifts.isEmpty()) {
                        // Iterates over a copy, so changes to the caller's list after submission
                        // do not affect this task.
                        List<GiftEntity> giftListCopy = new ArrayList<>(gifts);
                        int size = giftListCopy.size();

                        for (int i = 0; i < size; i++) {
                            GiftEntity gift = giftListCopy.get(i);
                            if (!StringUtils.isEmpty(gift.getSpecialIcon())
                                    && !GiftCache.getInstance().isIconDownloading(gift.getSpecialIcon())
                                    && gift.isBigGift()
                                    && !GiftCache.getInstance().isBigGiftFileCached(gift)) {
                                // Putting the gift first adds it to bigGiftMap, so later
                                // refreshBigGiftIcons runs also see it.
                                GiftCache.getInstance().putGift(gift);
                                GiftCache.getInstance().downloadBigGift(gift);
                            }
                        }

                        lastPreloadTimes.put(r, System.currentTimeMillis());
                    }
                }
            });
        }
    }

    /**
     * 刷新所有礼物资源
     */
    public static void refreshAllResources() {
        // Uses the POST path with the configured resources URL.
        requestGiftResources(UrlConfig.giftResourcesUrl, false);
    }

    /**
     * 检查新礼物提示
     */
    public static void checkNewGiftTip(int r, ResultCallback<Boolean> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("lt", UserSession.getLoginToken());
        params.put("origin_id", String.valueOf(r));

        HttpClient.request(
                UrlConfig.giftIsNewUrl,
                params,
                new HttpCallback() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.optInt("code") == 0) {
                                JSONObject dataObj = json.optJSONObject("data");
                                String currentIdsStr = dataObj.optString("is_new_ids");
                                List<String> currentIds = JsonUtils.toStringList(currentIdsStr);

                                String cachedStr = PreferenceHelper.getString("key_new_gift" + r, "");
                                List<String> cachedIds = JsonUtils.toStringList(cachedStr);

                                List<String> tempList = new ArrayList<>(currentIds);
                                // Leaves the ids present now but absent from the last stored list;
                                // for example, current [1,2,3] with cached [1,2] leaves [3], which
                                // sets the flag and shows the tip.
                                tempList.removeAll(cachedIds);

                                boolean showTip;
                                if (!tempList.isEmpty()) {
                                    PreferenceHelper.putBoolean("key_show_new_gift_tip" + r, true);
                                    showTip = true;
                                } else {
                                    // With no new ids the tip depends on the stored flag,
                                    // defaulting to true, and on the current list being non-empty;
                                    // for example, current [1,2] with cached [1,2,3] shows the tip
                                    // only if the flag is still true.
                                    showTip = PreferenceHelper.getBoolean("key_show_new_gift_tip" + r, true)
                                            && !currentIds.isEmpty();
                                }

                                // The current ids are saved after the comparison, so the next call
                                // compares against this response.
                                PreferenceHelper.putString("key_new_gift" + r, currentIdsStr);

                                if (listener != null) {
                                    listener.onSuccess(showTip);
                                }
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (listener != null) {
                            // Any parse error or non-zero code reports failure with code -1 and an
                            // empty message.
                            listener.onFailure(-1, "");
                        }
                    }
                }
        );
    }

    /**
     * 判断是否需要预加载（距上次预加载超过5分钟）
     */
    private static boolean isPreloadDue(int r) {
        Long lastTime = lastPreloadTimes.get(r);
        long interval = 5 * 60 * 1000;
        // A missing or zero time means no preload has been recorded for this origin, so preloading
        // is due.
        return lastTime == null || lastTime == 0 || System.currentTimeMillis() - lastTime >= interval;
    }
}
