package com.jallazo.busniess.playmate_calling.manager;

import com.jallazo.business.common.callback.Callback;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.playmate_calling.api.PlaymateCallingApi;
import com.jallazo.busniess.playmate_calling.bean.TopDscBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the chat topics of playmate calls. They are loaded once; a callback added while they load
 * waits for the result (true when loaded), one added later is answered at once.
 */
public class PlaymateCallingManager {
    private static PlaymateCallingManager instance;

    private final List<TopDscBean> topics = new ArrayList<>();
    private final List<Callback<Boolean>> pendingCallbacks = new ArrayList<>();
    private boolean loaded;
    private boolean loading;

    public static synchronized PlaymateCallingManager getInstance() {
        if (instance == null) {
            instance = new PlaymateCallingManager();
        }
        return instance;
    }

    private PlaymateCallingManager() {
    }

    public List<TopDscBean> getTopics() {
        return topics;
    }

    public void addCallback(Callback<Boolean> callback) {
        if (loaded) {
            callback.onCallback(true);
            return;
        }
        pendingCallbacks.add(callback);
        if (loading) {
            return;
        }
        loading = true;
        PlaymateCallingApi.getTopics(new ResultCallback<List<TopDscBean>>() {
            @Override
            public void onSuccess(List<TopDscBean> list) {
                topics.clear();
                topics.addAll(list);
                loaded = true;
                notifyCallbacks(true);
            }

            @Override
            public void onError(int code, String desc) {
                // Not kept as loaded, so the next callback asks again.
                notifyCallbacks(false);
            }
        });
    }

    private void notifyCallbacks(boolean result) {
        loading = false;
        List<Callback<Boolean>> callbacks = new ArrayList<>(pendingCallbacks);
        pendingCallbacks.clear();
        for (Callback<Boolean> callback : callbacks) {
            callback.onCallback(result);
        }
    }
}
