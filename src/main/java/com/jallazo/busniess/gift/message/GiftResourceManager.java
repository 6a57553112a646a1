/*
 * Keeps a local cache of effect resource files. A throttled sync fetches a config reply that names
 * a CDN list, reads the resource descriptors from that list and downloads each one into an
 * EffectsResource directory. Each file name is built from TokenHelper.generateToken of the
 * descriptor plus its extension, so the sync and the lookup methods agree on where a file lives.
 * Lookups return the local path when the file exists; otherwise they start a download and return
 * the descriptor unchanged. The last sync time and the map of finished downloads are static and
 * shared by every caller.
 */
package com.jallazo.busniess.gift.message;

import android.text.TextUtils;

import com.jallazo.business.AppContext;
import com.jallazo.business.UrlConfig;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.net.RequestBuilder;
import com.jallazo.lib.common.download.DownloadListener;
import com.jallazo.lib.common.download.FileDownloader;
import com.jallazo.lib.common.util.FileVerifier;
import com.jallazo.business.ui.TokenHelper;
import com.jallazo.lib.common.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftResourceManager {

    /**
     * Starts at 0, so the first refreshIfStale always syncs. It is set only after a usable config
     * reply, so a failed sync is retried on the next call.
     */
    private static long lastSyncTime = 0;
    /**
     * Maps each descriptor to its saved absolute path. An entry is added on a successful download,
     * removed on failure or cancel, and checked only before starting a download.
     */
    private static final ConcurrentHashMap<String, String> downloadedFiles = new ConcurrentHashMap<>();

    /**
     * 距上次同步超过5分钟时重新同步
     */
    public static void refreshIfStale() {
        long currentTime = System.currentTimeMillis();
        // 5 × 60 × 1000 = 300,000 ms. With a last sync at t, a call at t+120,000 returns early and
        // a call at t+300,000 fetches again.
        if (currentTime - lastSyncTime < 5 * 60 * 1000) { // 5分钟
            return;
        }
        fetchCdnConfig();
    }

    // 获取CDN配置
    private static void fetchCdnConfig() {
        HashMap<String, String> requestData = new HashMap<>();
        HttpClient.post(UrlConfig.resourceCacheUrl, requestData, new HttpCallback() {
            @Override
            public void onResponse(String body) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    if (TextUtils.equals("0", jsonObject.optString("code"))) {
                        JSONObject dataJson = jsonObject.optJSONObject("data");
                        if (dataJson != null) {
                            // The timestamp is taken as soon as the config data arrives, before
                            // the list itself has been fetched.
                            lastSyncTime = System.currentTimeMillis();
                            String cdnUrl = dataJson.optString("cdn");
                            fetchResourceList(cdnUrl);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 获取资源列表
    private static void fetchResourceList(String cdnUrl) {
        if (StringUtils.isEmpty(cdnUrl)) {
            return;
        }
        // The list request has caching off, uses method code 2 and is encrypted with the key
        // "e_p".
        HttpClient.execute(new RequestBuilder().url(cdnUrl)
                .cache(false)
                .method(2)
                .encrypt()
                .encryptKey("e_p")
                .build(), new HttpCallback() {
            @Override
            public void onResponse(String body) {
                try {
                    JSONObject rootJson = new JSONObject(body);
                    if (rootJson.optInt("code") == 0) {
                        JSONArray dataArray = rootJson.optJSONArray("data");
                        if (dataArray != null) {
                            // The directory is resolved once per list and not once per entry.
                            String saveDir = getResourceDir();
                            for (int i = 0; i < dataArray.length(); i++) {
                                String resDesc = dataArray.optString(i);
                                if (StringUtils.isEmpty(resDesc)) {
                                    continue;
                                }
                                // The empty prefix makes these names match the ones
                                // getResourcePath looks for.
                                downloadResource(saveDir, "", resDesc);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 下载单个资源
    private static void downloadResource(String saveDir, String prefix, String resDesc) {
        if (StringUtils.isEmpty(resDesc)) {
            return;
        }
        // The in-memory map skips descriptors already downloaded in this process, and the file
        // check below also covers files saved in earlier runs.
        if (downloadedFiles.containsKey(resDesc)) {
            return;
        }

        String encodedPath = TokenHelper.generateToken(resDesc);
        // The extension starts at the last dot, so "fx/a.svga" gives ".svga". A descriptor with no
        // dot makes substring(-1) throw.
        String fileExtension = resDesc.substring(resDesc.lastIndexOf("."));
        // With prefix "gift" the name becomes "gift_" + token + ".svga"; without a prefix it is
        // token + ".svga".
        String fileName = StringUtils.isEmpty(prefix) ? encodedPath + fileExtension : prefix + "_" + encodedPath + fileExtension;

        File saveFile = new File(saveDir + File.separator, fileName);
        if (saveFile.exists()) {
            return;
        }

        FileDownloader.download(resDesc, saveFile, new DownloadListener() {
            @Override
            public void onSuccess() {
                downloadedFiles.put(resDesc, saveFile.getAbsolutePath());
            }

            @Override
            public void onFailed() {
                downloadedFiles.remove(resDesc);
            }

            @Override
            public void onCanceled() {
                downloadedFiles.remove(resDesc);
            }
        });
    }

    public static String getResourcePath(String resDesc) {
        return getCachedResourcePath("", resDesc);
    }

    /**
     * On a missing file or any exception, the descriptor itself is returned, so callers must
     * accept a value that is not a local path.
     */
    public static String getCachedResourcePath(String prefix, String resDesc) {
        try {
            String encodedPath = TokenHelper.generateToken(resDesc);
            String saveDir = getResourceDir();
            String fileExtension = resDesc.substring(resDesc.lastIndexOf("."));
            String fileName = StringUtils.isEmpty(prefix) ? encodedPath + fileExtension : prefix + "_" + encodedPath + fileExtension;

            File saveFile = new File(saveDir + File.separator, fileName);
            if (saveFile.exists()) {
                return saveFile.getAbsolutePath();
            }

            downloadResource(saveDir, prefix, resDesc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resDesc;
    }

    private static String getResourceDir() {
        // The external app directory is used only if it already exists. Otherwise the internal
        // files directory is used, and its subfolder is created when missing.
        if (FileVerifier.isExternalStorageAvailable()) {
            File externalDir = AppContext.getApplication().getExternalFilesDir("EffectsResource");
            if (externalDir != null && externalDir.exists()) {
                return externalDir.getAbsolutePath();
            }
        }
        File dataDir = new File(AppContext.getApplication().getFilesDir() + File.separator + "EffectsResource");
        if (!dataDir.exists()) {
            dataDir.mkdirs();
        }
        return dataDir.getAbsolutePath();
    }
}
