/*
 * Keeps one ScreenLogger per point id type in a static map, so every caller of get or its aliases
 * shares the same on-screen set. logShow stamps an item's screen time and stores it under its id,
 * and logHide removes it. report copies the set under its lock and posts it as JSON. An item
 * therefore goes out again at every idle scroll until it is hidden. logClick posts one item's
 * non-null fields at once, and the DynamicInfo overloads first turn a post into an entity.
 */
package com.jallazo.busniess.screenlog;

import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jallazo.business.UrlConfig;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.community.bean.DynamicInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen log of one list page, named by its point id type (e.g. "main_cp", "community_dynamic").
 * It keeps the items now on screen (logShow/logHide), sends them as one batch to
 * UrlConfig.batchScreenLogUrl when the list settles (report, or the scroll going idle), and sends
 * each click at once to UrlConfig.screenClickLogUrl. Nothing is sent while a url is not configured.
 */
public class ScreenLogger {

    /**
     * Entries are only ever added, so a type's logger and its shown items stay for the life of the
     * process.
     */
    private static final Map<String, ScreenLogger> LOGGERS = new HashMap<>();

    private final String pointIdType;
    /** Items on screen by id, in the order they appeared. */
    private final Map<String, LogBaseEntity> shown = new LinkedHashMap<>();

    private ScreenLogger(String pointIdType) {
        this.pointIdType = pointIdType;
    }

    public static ScreenLogger get(String pointIdType) {
        // Locking on the map makes two threads that ask first for the same type get the same
        // logger.
        synchronized (LOGGERS) {
            ScreenLogger logger = LOGGERS.get(pointIdType);
            if (logger == null) {
                logger = new ScreenLogger(pointIdType);
                LOGGERS.put(pointIdType, logger);
            }
            return logger;
        }
    }

    /**
     * of, getInstance, getRecorder and forType each return the same shared logger as get.
     */
    public static ScreenLogger of(String pointIdType) {
        return get(pointIdType);
    }

    public static ScreenLogger getInstance(String pointIdType) {
        return get(pointIdType);
    }

    public static ScreenLogger getRecorder(String pointIdType) {
        return get(pointIdType);
    }

    public static ScreenLogger forType(String pointIdType) {
        return get(pointIdType);
    }

    public void logShow(LogBaseEntity entity) {
        if (entity == null) {
            return;
        }
        // The time is stamped when the item appears, so a batch carries when each item was first
        // seen, not when the batch was sent.
        entity.setScreenTime(System.currentTimeMillis());
        synchronized (shown) {
            // Putting an existing id again replaces the entity but keeps its place in the
            // LinkedHashMap: showing A, then B, then A again gives the order A, B, with A's newer
            // time.
            shown.put(entity.getId(), entity);
        }
    }

    public void logHide(LogBaseEntity entity) {
        if (entity == null) {
            return;
        }
        synchronized (shown) {
            // Removal goes by id alone, so a freshly built entity with the same id removes the
            // stored one.
            shown.remove(entity.getId());
        }
    }

    public void logClick(LogBaseEntity entity) {
        if (entity == null || TextUtils.isEmpty(UrlConfig.screenClickLogUrl)) {
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        params.put("pointIdType", pointIdType);
        // putIfSet drops null fields, so an unset field is left out instead of being sent.
        putIfSet(params, "id", entity.getId());
        putIfSet(params, "accid", entity.getAccId());
        putIfSet(params, "respbatchid", entity.getRespbatchid());
        putIfSet(params, "respattr", entity.getRespattr());
        putIfSet(params, "batchidx", entity.getBatchidx());
        putIfSet(params, "batchpgnum", entity.getBatchpgnum());
        putIfSet(params, "addparm", entity.getAddparm());
        // A click is stamped with the current time, not with the entity's screen time.
        params.put("screenTime", String.valueOf(System.currentTimeMillis()));
        send(UrlConfig.screenClickLogUrl, params);
    }

    /** Sends the items now on screen as one batch; an empty screen sends nothing. */
    public void report() {
        List<LogBaseEntity> items;
        synchronized (shown) {
            // The copy is made under the lock, so serializing and sending do not block other
            // threads calling logShow or logHide.
            items = new ArrayList<>(shown.values());
        }
        if (items.isEmpty() || TextUtils.isEmpty(UrlConfig.batchScreenLogUrl)) {
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        params.put("pointIdType", pointIdType);
        // Gson serializes the whole entities, with the field names that LogBaseEntity declares.
        params.put("logs", new Gson().toJson(items));
        send(UrlConfig.batchScreenLogUrl, params);
    }

    public void upload() {
        report();
    }

    public void onScrollStateChanged(int newState) {
        // Only SCROLL_STATE_IDLE reports; the dragging and settling states are ignored, so one
        // fling ends in a single batch.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            report();
        }
    }

    public void onScrollState(int newState) {
        onScrollStateChanged(newState);
    }

    // A dynamic (post) is logged by its post id and its author.

    public void recordView(DynamicInfo info) {
        logShow(toEntity(info));
    }

    public void recordHide(DynamicInfo info) {
        logHide(toEntity(info));
    }

    public void record(DynamicInfo info) {
        logClick(toEntity(info));
    }

    public void reportClick(DynamicInfo info) {
        logClick(toEntity(info));
    }

    public void logClick(DynamicInfo info) {
        logClick(toEntity(info));
    }

    private LogBaseEntity toEntity(DynamicInfo info) {
        // A null post gives a null entity, which logShow, logHide and logClick then ignore at
        // their null checks.
        if (info == null) {
            return null;
        }
        LogBaseEntity entity = new LogBaseEntity();
        entity.setPointIdType(pointIdType);
        // The post's request id becomes the key that logShow and logHide use, so recordHide of a
        // post removes what recordView added for it.
        entity.setId(info.getRequestId());
        entity.setAccid(info.getUserId());
        return entity;
    }

    private static void putIfSet(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }

    private static void send(String url, Map<String, String> params) {
        // The response body is ignored and a failed post is not retried.
        HttpClient.post(url, params, new HttpCallback() {
            @Override
            public void onResponse(String body) {
            }
        });
    }
}
