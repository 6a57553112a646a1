/*
 * Builds a sorted parameter map for one analytics dot and posts it with HttpHelper. The shorter
 * overloads pass empty status and status code, and empty values are left out of the request.
 * Responses and errors are ignored. Codes 2 and 3 in the operator parameter are swapped before
 * sending.
 */
package com.sh.sdk.shareinstall.autologin.login;

import android.content.Context;
import android.text.TextUtils;

import com.sh.sdk.shareinstall.autologin.cacheaccess.CacheHelper;
import com.sh.sdk.shareinstall.autologin.http.HttpHelper;
import com.sh.sdk.shareinstall.autologin.util.CommonUtil;
import com.sh.sdk.shareinstall.support.net.api.SupportHttpResultListener;

import java.util.Map;
import java.util.TreeMap;

/**
 * 一键登录SDK打点上报.
 *
 * <pre>
 *     @Description:
 *        SDK打点数据上报
 * </pre>
 */
public class DotReporter {

    /**
     * 记录SDK打点日志(部分业务数据由SDK传入上报)
     *
     * @param dotId 校验取号取token接口取号id(接口相关)
     */
    public static void sendDotLog(Context mContext, String operators, String dotId) {
        sendDotLog(mContext, operators, dotId, "");
    }

    /**
     * 记录SDK打点日志
     *
     * @param status  接口状态
     * @param dotId   dotId (接口相关)
     */
    public static void sendDotLog(Context mContext, String operators, String dotId,
                                  String status) {
        sendDotLog(mContext, operators, dotId, status, "");
    }

    /**
     * 记录SDK打点日志
     *
     * @param status     接口状态
     * @param dotId      dotId (接口相关)
     * @param statusCode 错误码
     */
    public static void sendDotLog(Context mContext, String operators, String dotId,
                                  String status, String statusCode) {
        // No context or no dot id means nothing is sent.
        if (CommonUtil.isNull(mContext) || TextUtils.isEmpty(dotId)) {
            return;
        }

        // Only 2 and 3 swap. For example, CarrierLoginFlow always passes 2, which is sent as 3,
        // while 1 or -1 pass through unchanged.
        if ("2".equals(operators)) {
            operators = "3";
        } else if ("3".equals(operators)) {
            operators = "2";
        }

        // TreeMap keeps the parameters ordered by key.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("imei", CacheHelper.getDefaultKey(mContext));
        map.put("softname", mContext.getPackageName());
        map.put("softtype", "si");
        map.put("sdktypeid", "sisdk");
        map.put("appkey", CacheHelper.getAppKey(mContext));
        map.put("hostpackage", mContext.getPackageName());
        map.put("dotid", dotId);
        if (!TextUtils.isEmpty(status)) {
            map.put("status", status);
        }
        if (!TextUtils.isEmpty(operators)) {
            map.put("operators", operators);
        }
        if (!TextUtils.isEmpty(statusCode)) {
            map.put("statuscode", statusCode);
        }
        // Common parameters are added last, so a common entry with the same key, such as imei,
        // replaces the value set above.
        Map<String, String> commonParams = CacheHelper.getCommonParams();
        if (commonParams != null && !commonParams.isEmpty()) {
            map.putAll(commonParams);
        }
        HttpHelper.post("https://statlog.vendor.example/stat_log/dot", map, new SupportHttpResultListener() {
            @Override
            public void onCallBackJsonData(Object json) {
                onResponse((String) json);
            }

            @Override
            public void onError(int msg, String json) {

            }

            public void onResponse(String result) {

            }

        }, true);
    }
}
