/*
 * Keeps a process-wide singleton cache of gift entities keyed by gift id, with a second map
 * holding only the big gifts, and downloads their animation files into the gift directory.
 * cacheGifts compares an incoming list with the config stored in GiftConfigPrefs. When the
 * in-memory map is empty it first restores that stored config, and it downloads a file only when
 * the file is absent or the version timestamp differs. downloadingIcons records in-flight
 * downloads by animation URL, so repeat requests for the same URL return early. getGift falls back
 * to an asynchronous reload from storage when the map is empty.
 */
package com.jallazo.busniess.gift.cache;

import android.text.TextUtils;

import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.lib.common.download.DownloadListener;
import com.jallazo.lib.common.download.FileDownloader;
import com.jallazo.lib.common.utils.BackgroundExecutor;
import com.jallazo.lib.common.util.FileVerifier;
import com.jallazo.lib.common.utils.JsonUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.business.common.storage.prefs.GiftConfigPrefs;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 礼物内存缓存管理
 */
public class GiftCache {
    /**
     * All gifts keyed by gift id, filled by restoreGifts, putGifts and putGift; entries are added
     * or overwritten here but never removed.
     */
    private final ConcurrentHashMap<String, GiftEntity> giftMap = new ConcurrentHashMap<>();
    /**
     * Holds the same entity objects as giftMap, but only those whose isBigGift() is true, under
     * the same gift id.
     */
    private final ConcurrentHashMap<String, GiftEntity> bigGiftMap = new ConcurrentHashMap<>();
    /**
     * Keyed by animation URL rather than gift id; an entry is present from the downloader's
     * onStart until onSuccess or onFailure.
     */
    private final ConcurrentHashMap<String, GiftEntity> downloadingIcons = new ConcurrentHashMap<>();

    /**
     * The holder class is initialised on the first call, so the single instance is created lazily
     * and the JVM's class initialisation makes that creation thread-safe.
     */
    public static GiftCache getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 获取大礼物缓存
     */
    public ConcurrentHashMap<String, GiftEntity> getBigGiftMap() {
        // Returns the live map rather than a copy, so callers see later puts, and iterating it
        // while other threads write does not throw.
        return bigGiftMap;
    }

    /**
     * 对照本地已存的礼物配置，下载需要更新的大礼物动画文件
     * @param gifts 礼物列表
     */
    public void cacheGifts(final List<GiftEntity> gifts) {
        if (gifts == null) return;

        // The stored config is read and parsed on the calling thread before the background task
        // starts, so the snapshot reflects storage at call time.
        final Map<String, GiftEntity> storedGifts = readGiftsFromStorage();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    int newCount = gifts.size();
                    int storedCount = storedGifts != null ? storedGifts.size() : 0;

                    // 本地已有礼物配置时，仅下载文件缺失或版本变化的大礼物
                    if (storedCount > 0) {
                        // Restoring only into an empty map keeps entries that were put earlier
                        // from being overwritten by the older stored copies.
                        if (isGiftMapEmpty()) {
                            restoreGifts(storedGifts);
                        }

                        for (int i = 0; i < newCount; i++) {
                            GiftEntity gift = gifts.get(i);
                            // Non-big gifts and gifts with a null or empty animation URL are never
                            // downloaded on this path.
                            if (!gift.isBigGift() || hasNoSpecialIcon(gift)) continue;
                            if (StringUtils.isEmpty(gift.getGiftId())
                                    && StringUtils.isEmpty(gift.getGiftId())) continue;

                            // May be null for a gift id absent from storage;
                            // isBigGiftFileCached(null) returns false, so such a gift falls
                            // through to downloadBigGift. The file check uses the stored entry's
                            // MP4 flag to pick the extension.
                            GiftEntity cachedGift = storedGifts.get(gift.getGiftId());
                            // Any timestamp difference forces a download even when the file
                            // exists; for example, stored 100 and new 100 with the file present
                            // keeps it, while new 101 downloads again.
                            if (isBigGiftFileCached(cachedGift)
                                    && !isVersionChanged(gift.getVersionTimestamp(), cachedGift.getVersionTimestamp())) {
                                // 文件已存在且版本未变，移除下载状态
                                if (isIconDownloading(gift.getSpecialIcon())) {
                                    downloadingIcons.remove(gift.getSpecialIcon());
                                }
                            } else {
                                downloadBigGift(gift);
                            }
                        }
                    } else {
                        // 本地无配置，直接下载所有大礼物
                        for (int i = 0; i < newCount; i++) {
                            GiftEntity gift = gifts.get(i);
                            if (gift.isBigGift()) {
                                downloadBigGift(gift);
                            }
                        }
                    }
                } catch (Exception e) {
                    // An exception stops the loop, so gifts after the failing one are not checked
                    // in this run.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 下载大礼物动画文件
     */
    public void downloadBigGift(final GiftEntity gift) {
        // Skips a URL that is already marked in flight; the mark is only added once the downloader
        // calls onStart.
        if (isIconDownloading(gift.getSpecialIcon())) {
            return;
        }

        String giftDir = GiftEntityParser.getGiftDirectory();
        String giftId = gift.getGiftId();

        // 删除不带扩展名的同名旧文件
        String oldFilePath = giftDir + File.separator + "gift_" + giftId;
        if (!TextUtils.isEmpty(oldFilePath) && new File(oldFilePath).exists()) {
            FileVerifier.deleteFile(new File(oldFilePath));
        }

        // This naming must match isBigGiftFileCached and GiftEntityParser.getGiftFilePath; for
        // example, id "12" with isMP4() true becomes "gift_12.mp4", and otherwise "gift_12.svga".
        String extension = gift.isMP4() ? ".mp4" : ".svga";
        File targetFile = new File(giftDir, "gift_" + giftId + extension);

        FileDownloader.download(gift.getSpecialIcon(), targetFile, new DownloadListener() {
            @Override
            public void onStart() {
                downloadingIcons.put(gift.getSpecialIcon(), gift);
            }

            @Override
            public void onSuccess() {
                // The mark is cleared on both success and failure, so a later call can retry a
                // failed URL.
                if (isIconDownloading(gift.getSpecialIcon())) {
                    downloadingIcons.remove(gift.getSpecialIcon());
                }
            }

            @Override
            public void onFailure() {
                if (isIconDownloading(gift.getSpecialIcon())) {
                    downloadingIcons.remove(gift.getSpecialIcon());
                }
            }
        });
    }

    /**
     * 检查大礼物是否正在下载
     */
    public boolean isIconDownloading(String iconUrl) {
        return downloadingIcons.containsKey(iconUrl);
    }

    /**
     * 版本时间戳是否变化
     */
    private boolean isVersionChanged(long newTimestamp, long oldTimestamp) {
        return newTimestamp != oldTimestamp;
    }

    /**
     * 将礼物数据恢复到内存缓存
     */
    public void restoreGifts(Map<String, GiftEntity> giftMap) {
        // The parameter shadows the field, so the field is reached through this.giftMap; null
        // values in the source map are skipped.
        if (giftMap == null || giftMap.size() == 0) return;

        for (String giftId : giftMap.keySet()) {
            GiftEntity gift = giftMap.get(giftId);
            if (gift == null) continue;
            this.giftMap.put(giftId, gift);
            if (gift.isBigGift()) {
                bigGiftMap.put(giftId, gift);
            }
        }
    }

    /**
     * 添加礼物数据到内存缓存
     */
    public void putGifts(List<GiftEntity> gifts) {
        if (gifts == null || gifts.size() == 0) return;

        // ConcurrentHashMap rejects null keys and values, so each item must be non-null with a
        // non-null gift id.
        for (int i = 0, size = gifts.size(); i < size; i++) {
            GiftEntity item = gifts.get(i);
            String giftId = item.getGiftId();
            giftMap.put(giftId, item);
            if (item.isBigGift()) {
                bigGiftMap.put(giftId, item);
            }
        }
    }

    /**
     * 添加单个礼物到内存缓存
     */
    public void putGift(GiftEntity gift) {
        if (gift == null) return;
        giftMap.put(gift.getGiftId(), gift);
        if (gift.isBigGift()) {
            bigGiftMap.put(gift.getGiftId(), gift);
        }
    }

    private boolean isGiftMapEmpty() {
        return giftMap.size() == 0;
    }

    public GiftEntity getGift(String giftId) {
        // The reload runs on a background executor, so this call still sees the empty map and
        // returns null; later calls see the loaded data.
        if (giftMap.isEmpty()) {
            loadGiftsFromStorage(); // 兜底：缓存为空时重新从SP读取
        }
        if (giftMap.containsKey(giftId)) {
            return giftMap.get(giftId);
        }
        return null;
    }

    /**
     * 从SP读取礼物数据到内存缓存
     */
    public void loadGiftsFromStorage() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // An empty config yields a null list, which putGifts ignores.
                String giftConfig = GiftConfigPrefs.getInstance().getGiftConfig();
                List<GiftEntity> giftList = StringUtils.isEmpty(giftConfig)
                        ? null
                        : JsonUtils.parseList(giftConfig, GiftEntity.class);
                putGifts(giftList);
            }
        });
    }

    /**
     * 从SP读取礼物数据（返回Map）
     */
    public Map<String, GiftEntity> readGiftsFromStorage() {
        // Runs synchronously on the calling thread. It returns null when the config is empty or
        // parses to no items; otherwise it returns a map in which a later item with a duplicate id
        // replaces an earlier one.
        String giftConfig = GiftConfigPrefs.getInstance().getGiftConfig();

        if (StringUtils.isEmpty(giftConfig)) {
            return null;
        }

        List<GiftEntity> giftList = JsonUtils.parseList(giftConfig, GiftEntity.class);
        if (giftList.size() == 0) {
            return null;
        }

        Map<String, GiftEntity> giftMap = new ConcurrentHashMap<>();
        for (GiftEntity item : giftList) {
            if (item == null) continue;
            giftMap.put(item.getGiftId(), item);
        }
        return giftMap;
    }

    /**
     * 判断礼物是否缺少动画地址
     */
    private boolean hasNoSpecialIcon(GiftEntity gift) {
        // A null gift counts as having no animation URL.
        return gift == null || TextUtils.isEmpty(gift.getSpecialIcon());
    }

    /**
     * 判断大礼物动画文件是否已缓存到本地
     */
    public boolean isBigGiftFileCached(GiftEntity gift) {
        if (gift == null) return false;

        String giftDir = GiftEntityParser.getGiftDirectory();
        String giftId = gift.getGiftId();

        String filePath = giftDir + File.separator + "gift_" + giftId;
        filePath += gift.isMP4() ? ".mp4" : ".svga";

        // Only existence is checked, not size or content, so any file present under the expected
        // name counts as cached.
        return new File(filePath).exists();
    }

    /**
     * Holder模式单例
     */
    private static final class SingletonHolder {
        static final GiftCache instance = new GiftCache();
    }
}
