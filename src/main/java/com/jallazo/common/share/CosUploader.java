/*
 * Uploads a local file to Tencent COS with short-lived session credentials issued by the server,
 * and returns the resulting URL through UploadCallback. The credential JSON is cached in
 * preferences under one key. upload re-reads and parses it, and first fetches a fresh copy when
 * none parses or the cached one has expired. uploadFile then builds a COS service from the parsed
 * CosConfig. When the SDK reports client error 10001, the config is fetched again and the upload
 * is retried once.
 */
package com.jallazo.common.share;

import android.os.Looper;
import android.text.TextUtils;

import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;
import com.tencent.qcloud.core.common.QCloudClientException;
import com.jallazo.business.AppContext;
import com.jallazo.business.UrlConfig;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.storage.prefs.PreferenceHelper;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.common.bean.CosConfig;
import com.jallazo.lib.common.utils.MainThreadUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class CosUploader {
    /**
     * Lazily created singleton; getInstance is synchronized, so concurrent first calls create only
     * one instance.
     */
    private static CosUploader instance;
    /**
     * Last parsed credential and path config. upload, fetchConfigAndUpload and the upload listener
     * all read it, and parseUploadConfig replaces it only on a code-200 response.
     */
    private CosConfig uploadConfig;

    private CosUploader() {
    }

    public synchronized static CosUploader getInstance() {
        if (instance == null) {
            instance = new CosUploader();
        }
        return instance;
    }

    /**
     * tryTime counts the config refreshes left for error 10001; callers pass 1, so one
     * refresh-and-retry happens before giving up. type picks the key prefix: 0 user image, 1
     * feedback image, 2 examine, 3 feedback file, 4 UGC resource, and any other value gives an
     * empty prefix. uploadConfig must be non-null on entry.
     */
    private synchronized void uploadFile(final int tryTime, final String path, final int type, final UploadCallback callback) {
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion(uploadConfig.getRegion())
                .isHttps(true)
                .builder();

        // Credentials come straight from the cached config and the provider never renews them
        // itself, so expiry is handled only by upload's time check and the 10001 retry.
        SessionCredentialProvider credentialProvider = new SessionCredentialProvider(uploadConfig.getSecretId(), uploadConfig.getSecretKey(),
                uploadConfig.getSessionToken(), uploadConfig.getExpiredTime(), uploadConfig.getStartTime());

        // A new service and TransferManager are built for each attempt, so a refreshed config
        // takes effect on the retry.
        CosXmlSimpleService service = new CosXmlSimpleService(AppContext.getContext(), serviceConfig, credentialProvider);
        // Uploads are divided at 2 MiB into 1 MiB slices; the copy settings use 5 MiB for both.
        TransferConfig transferConfig = new TransferConfig.Builder()
                .setDividsionForCopy(5 * 1024 * 1024)
                .setSliceSizeForCopy(5 * 1024 * 1024)
                .setDivisionForUpload(2 * 1024 * 1024)
                .setSliceSizeForUpload(1024 * 1024).build();
        final TransferManager transferManager = new TransferManager(service, transferConfig);

        String pathPrefix = "";
        if (type == 0) {
            pathPrefix = uploadConfig.getUserImgPath();
        } else if (type == 1) {
            pathPrefix = uploadConfig.getFeedbackImgPath();
        } else if (type == 2) {
            pathPrefix = uploadConfig.getExaminePath();
        } else if (type == 3) {
            pathPrefix = uploadConfig.getFeedbackFilePath();
        } else if (type == 4) {
            pathPrefix = uploadConfig.getUgcResPath();
        }
        String bucket = uploadConfig.getBucket();

        // Checked after the service is built but before any transfer starts; this onFailure runs
        // on the calling thread rather than going through dispatchFailure.
        if (TextUtils.isEmpty(bucket)) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        // The object key is prefix + uid + "_" + millis + suffix; for example, prefix "img/", uid
        // 42, time 123456 and path "a.png" give "img/42_123456.png".
        final String cosPath = pathPrefix + AccountManager.getInstance(AppContext.getContext()).getUid() + "_" + System.currentTimeMillis() + getFileSuffix(path);

        COSXMLUploadTask cosxmlUploadTask = transferManager.upload(bucket, cosPath, path, null);

        cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                // accessUrl serves only as a success check; the URL handed back is urlHead +
                // cosPath, not accessUrl.
                if (result != null && !TextUtils.isEmpty(result.accessUrl)) {
                    dispatchUrl(callback, uploadConfig.getUrlHead() + cosPath);
                } else {
                    dispatchFailure(callback);
                }
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException exception, CosXmlServiceException serviceException) {
                // Only client error 10001 triggers a refetch. Trace: upload passes 1, the first
                // 10001 refetches and retries with 0, and a second 10001 then ends in failure.
                // Service exceptions always fail at once.
                if (exception != null && exception.errorCode == 10001) {
                    if (tryTime > 0) {
                        fetchConfigAndUpload(tryTime - 1, path, type, callback);
                    } else {
                        dispatchFailure(callback);
                    }
                } else {
                    dispatchFailure(callback);
                }
            }
        });
    }


    /**
     * Calls onSuccess directly when already on the main looper and posts it there otherwise, so
     * callers can touch the UI inside the callback.
     */
    private void dispatchUrl(final UploadCallback callback, final String url) {
        boolean isMainThread = Looper.getMainLooper() == Looper.myLooper();
        if (isMainThread) {
            if (callback != null) {
                callback.onSuccess(url);
            }
        } else {
            MainThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess(url);
                    }
                }
            });
        }
    }

    /**
     * Uses the same thread rule as dispatchUrl, for onFailure.
     */
    private void dispatchFailure(final UploadCallback callback) {
        boolean isMainThread = Looper.getMainLooper() == Looper.myLooper();
        if (isMainThread) {
            if (callback != null) {
                callback.onFailure();
            }
        } else {
            MainThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            });
        }
    }

    /**
     * Takes the text after the last dot, dot included: "/sd/a.jpg" gives ".jpg". "/sd/a" and
     * "/sd/a." both give "", because split drops trailing empty parts. A dot that appears only in
     * a folder name, as in "/sd/v1.2/a", yields ".2/a".
     */
    private String getFileSuffix(String path) {
        String str = "";
        String[] ts = path.trim().split("\\.");
        if (ts != null && ts.length >= 2) {
            str = "." + ts[ts.length - 1];
        }
        return str;
    }

    public interface UploadCallback {
        void onSuccess(String cosPath);

        void onFailure();
    }

    /**
     * Hands fixed session credentials to the SDK. fetchNewCredentials passes startTime before
     * expiredTime, the reverse of the constructor's order.
     */
    public static class SessionCredentialProvider extends BasicLifecycleCredentialProvider {
        private String secretId = "";
        private String secretKey = "";
        private String sessionToken = "";
        private long expiredTime = 0;
        private long startTime = 0;

        public SessionCredentialProvider(String secretId, String secretKey, String sessionToken, long expiredTime, long startTime) {
            this.secretId = secretId;
            this.secretKey = secretKey;
            this.sessionToken = sessionToken;
            this.expiredTime = expiredTime;
            this.startTime = startTime;
        }


        @Override
        protected QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException {
            return new SessionQCloudCredentials(secretId, secretKey, sessionToken, startTime, expiredTime);
        }
    }

    /**
     * Prefetches the config into the preference cache without parsing it, so a later upload can
     * skip a request. A null result is stored as the text "null", which later fails to parse.
     */
    public void fetchUploadConfig() {
        HashMap<String, String> params = new HashMap<>();
        HttpClient.post(UrlConfig.propsUploadUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                PreferenceHelper.put("tencent_upload_config_v2", "" + result);
            }
        });
    }

    public synchronized void upload(final String path, final int type, final UploadCallback callback) {
        // This early failure is reported on the caller's thread.
        if (!UserSession.isLoggedIn()) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        // The cached JSON is re-parsed on every call, so a value stored by fetchUploadConfig is
        // picked up.
        String uploadConfigStr = PreferenceHelper.get("tencent_upload_config_v2", "");
        parseUploadConfig(uploadConfigStr);

        // expiredTime is in seconds, so the current millis are divided by 1000. With expiredTime
        // 1500 and the clock at 1600 s, the config is refreshed before uploading.
        if (uploadConfig == null || uploadConfig.getExpiredTime() < System.currentTimeMillis() / 1000) {
            fetchConfigAndUpload(1, path, type, callback);
        } else {
            uploadFile(1, path, type, callback);
        }
    }

    public synchronized void upload(final String path, final UploadCallback callback) {
        upload(path, 0, callback);
    }

    /**
     * Requests a new config, caches and parses it, then uploads with the given tryTime. The
     * null-config onFailure is called directly on whichever thread runs the HTTP callback.
     */
    private void fetchConfigAndUpload(final int tryTime, final String path, final int type, final UploadCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        HttpClient.post(UrlConfig.propsUploadUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                PreferenceHelper.put("tencent_upload_config_v2", "" + result);

                parseUploadConfig(result);
                // When the new response is not code 200, uploadConfig still holds any earlier
                // config and the upload proceeds with it.
                if (uploadConfig != null) {
                    uploadFile(tryTime, path, type, callback);
                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        });
    }

    /**
     * Fills a new CosConfig only when "code" is 200; any other code leaves uploadConfig unchanged.
     * Absent fields become "" or 0 through optString and optLong, and JSON errors are logged and
     * swallowed.
     */
    private void parseUploadConfig(String uploadConfigStr) {
        try {
            JSONObject jsonObject = new JSONObject(uploadConfigStr);
            int code = jsonObject.optInt("code");
            if (code == 200) {
                JSONObject data = jsonObject.optJSONObject("data");
                uploadConfig = new CosConfig();
                uploadConfig.setBucket(data.optString("bucket"));
                uploadConfig.setExpiredTime(data.optLong("expiredTime"));
                uploadConfig.setUrlHead(data.optString("urlHead"));
                uploadConfig.setRegion(data.optString("region"));
                uploadConfig.setSessionToken(data.optString("sessionToken"));
                uploadConfig.setStartTime(data.optLong("startTime"));
                uploadConfig.setSecretId(data.optString("tmpSecretId"));
                uploadConfig.setSecretKey(data.optString("tmpSecretKey"));

                // The keys under "path" correspond to the type values handled in uploadFile.
                JSONObject pathObject = data.optJSONObject("path");
                uploadConfig.setExaminePath(pathObject.optString("examine"));
                uploadConfig.setFeedbackImgPath(pathObject.optString("feedback-img"));
                uploadConfig.setUserImgPath(pathObject.optString("userimg"));
                uploadConfig.setFeedbackFilePath(pathObject.optString("feedback-file"));
                uploadConfig.setUgcResPath(pathObject.optString("sc-ugc-res"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
