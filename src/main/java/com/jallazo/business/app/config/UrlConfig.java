package com.jallazo.business.app.config;

import android.content.Context;
import android.content.res.Resources;

import com.jallazo.business.R;
import com.jallazo.business.app.manager.AppHostConfig;

public class UrlConfig {

    /**
     * Page URLs, each resolved from its own resource, with a separate _test resource in debug.
     */
    public static String reportUrl, childUrl, payH5Url, inviteFriendUrl, giftGoldUrl, giftEggsUrl;
    /**
     * Same scheme as the line above, except serviceAndPrivacyUrl has no test resource and keeps
     * its production value in debug.
     */
    public static String serviceAgreementUrl, privacyPolicyUrl, serviceAndPrivacyUrl, aboutUsUrl, accountCancellationUrl, accountIncomeUrl, accountPayUrl, accountHelpUrl;
    // Not assigned in this class
    public static String reservedUrl1, reservedUrl2, reservedUrl3;
    // Read by com.jallazo.business.UrlConfig; all but feedbackUrl are not assigned in this class
    public static String appId, appSecret, appChannel, userAgreementUrl, helpCenterUrl, feedbackUrl;
    /**
     * Page URLs resolved from their own resources, with _test variants in debug.
     */
    public static String collectionUrl, appUrl, sdkUrl, dataCenterUrl, dataDecorateUrl;
    /**
     * From here on, except h5TaskUrl and h5CpUrl, each URL is built from a host resource plus a
     * scheme prefix, using the same resource in both modes.
     */
    public static String loginUrl, typeUpVersionUrl, pollingUrl, indexUrl, cpUrl;
    /**
     * Built from the sokect_url resource with the https prefix, like the other hosts.
     */
    public static String socketUrl;
    public static String cdnUploadUrl, applistLogUrl, shumeiCheckUrl;
    public static String javaLogUrl, javaUserUrl, cloudIcUrl;
    public static String pushUrl, txUrl;
    public static String indexTaskUrl, h5TaskUrl, h5CpUrl;
    public static String randomHostUrl, liveRoomUrl, srcGiftUrl, familyUrl, roomRecommendUrl;
    private static StringBuffer urlBuilder = new StringBuffer();

    /**
     * Order matters: the production pass sets every field first so the debug pass only replaces
     * values, and initUrls runs last, after the fields hold their final values for the mode.
     * Example: with debug true, serviceAgreementUrl ends as the resolved
     * service_agreement_h5_url_test value.
     */
    public static void init(Context context, boolean debug) {
        Resources resources = context.getResources();
        loadProdUrls(resources);
        if (debug) {
            loadTestUrls(resources);
        }
        com.jallazo.business.UrlConfig.initUrls(debug);
    }

    private static void loadProdUrls(Resources resources) {
        serviceAgreementUrl = resolve(resources.getString(R.string.service_agreement_h5_url));
        privacyPolicyUrl = resolve(resources.getString(R.string.privacy_policy_h5_url));
        serviceAndPrivacyUrl = resolve(resources.getString(R.string.service_and_privacy_h5_url));
        aboutUsUrl = resolve(resources.getString(R.string.about_us_h5_url));
        accountCancellationUrl = resolve(resources.getString(R.string.account_cancellation_h5_url));
        accountIncomeUrl = resolve(resources.getString(R.string.account_income_h5_url));
        accountPayUrl = resolve(resources.getString(R.string.account_pay_h5_url));
        accountHelpUrl = resolve(resources.getString(R.string.account_help_h5_url));
        collectionUrl = resolve(resources.getString(R.string.collection_url));
        sdkUrl = resolve(resources.getString(R.string.sdk_url));
        appUrl = resolve(resources.getString(R.string.app_url));
        h5TaskUrl = resolve(resources.getString(R.string.h5_task_url));
        h5CpUrl = resolve(resources.getString(R.string.h5_cp_url));
        reportUrl = resolve(resources.getString(R.string.report_url));
        childUrl = resolve(resources.getString(R.string.child_url));
        payH5Url = resolve(resources.getString(R.string.pay_h5_url));
        inviteFriendUrl = resolve(resources.getString(R.string.invite_friend_h5_url));
        giftGoldUrl = resolve(resources.getString(R.string.gift_gold_h5_url));
        giftEggsUrl = resolve(resources.getString(R.string.gift_eggs_h5_url));
        dataCenterUrl = resolve(resources.getString(R.string.data_center_url));
        dataDecorateUrl = resolve(resources.getString(R.string.data_decorate_url));
        feedbackUrl = resolve(resources.getString(R.string.feedback_url));

        // These resources hold hosts without a scheme, each turned into an https URL by httpsUrl.
        applistLogUrl = httpsUrl(resources.getString(R.string.applist_log_url));
        loginUrl = httpsUrl(resources.getString(R.string.login_url));
        typeUpVersionUrl = httpsUrl(resources.getString(R.string.type_up_version_url));
        pollingUrl = httpsUrl(resources.getString(R.string.polling_url));
        javaUserUrl = httpsUrl(resources.getString(R.string.java_user_url));
        cdnUploadUrl = httpsUrl(resources.getString(R.string.cdn_upload_url));
        shumeiCheckUrl = httpsUrl(resources.getString(R.string.shumei_check_url));
        srcGiftUrl = httpsUrl(resources.getString(R.string.src_gift_url));
        liveRoomUrl = httpsUrl(resources.getString(R.string.live_room_url));
        javaLogUrl = httpsUrl(resources.getString(R.string.java_log_url));
        cloudIcUrl = httpsUrl(resources.getString(R.string.cloud_ic_url));
        pushUrl = httpsUrl(resources.getString(R.string.push_url));
        txUrl = httpsUrl(resources.getString(R.string.tx_url));
        indexUrl = httpsUrl(resources.getString(R.string.index_url));
        cpUrl = httpsUrl(resources.getString(R.string.cp_url));
        socketUrl = httpsUrl(resources.getString(R.string.sokect_url));
        familyUrl = httpsUrl(resources.getString(R.string.family_url));
        roomRecommendUrl = httpsUrl(resources.getString(R.string.room_recommend_url));
        indexTaskUrl = httpsUrl(resources.getString(R.string.index_task_url));
        randomHostUrl = httpsUrl(resources.getString(R.string.random_host_url));
    }

    /**
     * Page URLs switch to their _test resources, while hosts reuse the production host resources
     * with the test prefix; serviceAndPrivacyUrl and feedbackUrl stay as the production pass set
     * them.
     */
    private static void loadTestUrls(Resources resources) {
        serviceAgreementUrl = resolve(resources.getString(R.string.service_agreement_h5_url_test));
        privacyPolicyUrl = resolve(resources.getString(R.string.privacy_policy_h5_url_test));
        aboutUsUrl = resolve(resources.getString(R.string.about_us_h5_url_test));
        accountCancellationUrl = resolve(resources.getString(R.string.account_cancellation_h5_url_test));
        accountIncomeUrl = resolve(resources.getString(R.string.account_income_h5_url_test));
        accountPayUrl = resolve(resources.getString(R.string.account_pay_h5_url_test));
        accountHelpUrl = resolve(resources.getString(R.string.account_help_h5_url_test));
        collectionUrl = resolve(resources.getString(R.string.collection_url_test));
        sdkUrl = resolve(resources.getString(R.string.sdk_url_test));
        appUrl = resolve(resources.getString(R.string.app_url_test));
        h5TaskUrl = resolve(resources.getString(R.string.h5_task_url_test));
        h5CpUrl = resolve(resources.getString(R.string.h5_cp_url_test));
        reportUrl = resolve(resources.getString(R.string.report_url_test));
        childUrl = resolve(resources.getString(R.string.child_url_test));
        payH5Url = resolve(resources.getString(R.string.pay_h5_url_test));
        inviteFriendUrl = resolve(resources.getString(R.string.invite_friend_h5_url_test));
        giftGoldUrl = resolve(resources.getString(R.string.gift_gold_h5_url_test));
        giftEggsUrl = resolve(resources.getString(R.string.gift_eggs_h5_url_test));
        dataCenterUrl = resolve(resources.getString(R.string.data_center_url_test));
        dataDecorateUrl = resolve(resources.getString(R.string.data_decorate_url_test));

        applistLogUrl = testUrl(resources.getString(R.string.applist_log_url));
        loginUrl = testUrl(resources.getString(R.string.login_url));
        typeUpVersionUrl = testUrl(resources.getString(R.string.type_up_version_url));
        pollingUrl = testUrl(resources.getString(R.string.polling_url));
        javaUserUrl = testUrl(resources.getString(R.string.java_user_url));
        cdnUploadUrl = testUrl(resources.getString(R.string.cdn_upload_url));
        shumeiCheckUrl = testUrl(resources.getString(R.string.shumei_check_url));
        srcGiftUrl = testUrl(resources.getString(R.string.src_gift_url));
        liveRoomUrl = testUrl(resources.getString(R.string.live_room_url));
        javaLogUrl = testUrl(resources.getString(R.string.java_log_url));
        cloudIcUrl = testUrl(resources.getString(R.string.cloud_ic_url));
        pushUrl = testUrl(resources.getString(R.string.push_url));
        txUrl = testUrl(resources.getString(R.string.tx_url));
        indexUrl = testUrl(resources.getString(R.string.index_url));
        cpUrl = testUrl(resources.getString(R.string.cp_url));
        socketUrl = testUrl(resources.getString(R.string.sokect_url));
        familyUrl = testUrl(resources.getString(R.string.family_url));
        roomRecommendUrl = testUrl(resources.getString(R.string.room_recommend_url));
        indexTaskUrl = testUrl(resources.getString(R.string.index_task_url));
        randomHostUrl = testUrl(resources.getString(R.string.random_host_url));
    }

    private static String resolve(String url) {
        // Returns whatever AppHostConfig.resolveUrl gives for the string, unchanged.
        return AppHostConfig.getInstance().resolveUrl(url);
    }

    // Resolves with a trailing slash appended, then strips it again
    private static String resolveTrimmed(String url) {
        // Only one trailing slash is removed, and a null result from resolveUrl is returned as
        // null; e.g. a resolved "X/" becomes "X", while "X//" becomes "X/".
        String candidate = AppHostConfig.getInstance().resolveUrl(url + "/");
        if (candidate != null && candidate.endsWith("/")) {
            return candidate.substring(0, candidate.length() - 1);
        }
        return candidate;
    }

    private static String testUrl(String host) {
        // Clearing first is needed because the buffer is shared; without it the new URL would be
        // appended to the previous one.
        urlBuilder.delete(0, urlBuilder.length());
        urlBuilder.append("http://test-").append(host);
        return resolveTrimmed(urlBuilder.toString());
    }

    private static String httpsUrl(String host) {
        urlBuilder.delete(0, urlBuilder.length());
        urlBuilder.append("https://").append(host);
        return resolveTrimmed(urlBuilder.toString());
    }
}
