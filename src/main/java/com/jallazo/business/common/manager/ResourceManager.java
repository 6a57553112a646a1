/*
 * Downloads versioned resource packs in the background and notifies registered callbacks when one
 * is ready. Each task's stored version and ready flag live in preferences under keys the task
 * supplies. runTasks schedules every task on the io scheduler, and a task downloads only when its
 * version is newer than the stored one and it is not already downloading. On success the ready
 * flag and version are saved and each callback gets the task's ready key; on failure nothing is
 * saved, so the next runTasks tries again.
 */
package com.jallazo.business.common.manager;

import android.content.Context;

import com.jallazo.business.AppContext;
import com.jallazo.business.common.callback.StringCallback;
import com.jallazo.business.common.model.ResourceTask;
import com.jallazo.business.common.storage.prefs.PreferenceHelper;
import com.jallazo.business.ijk.util.DownloadUtils;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class ResourceManager {

    private static ResourceManager instance;
    private CopyOnWriteArrayList<ResourceTask> tasks = new CopyOnWriteArrayList<>();
    private CopyOnWriteArrayList<StringCallback> callbacks = new CopyOnWriteArrayList<>();

    private ResourceManager() {
        clearCallbacks();
    }

    private void clearCallbacks() {
        callbacks.clear();
    }

    public static synchronized ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    public void addCallback(StringCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(StringCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * synchronized only guards the scheduling loop; the work runs later on io threads, so this
     * returns before any download finishes.
     */
    public synchronized void runTasks(Context context) {
        for (int i = 0; i < tasks.size(); i++) {
            runTask(context, tasks.get(i));
        }
    }

    private void runTask(final Context context, final ResourceTask task) {
        Observable.unsafeCreate(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                execute(subscriber);
            }

            public void execute(Subscriber<? super Void> subscriber) {
                //本地版本低于任务版本且未在下载时，重新下载
                int localVersion = PreferenceHelper.getInt(task.getVersionKey(), 0);
                // With stored version 3 and task version 4 the task downloads; after success 4 is
                // stored, and the next run skips it because 4 > 4 is false.
                if (task.getVersion() > localVersion && !task.isDownloading()) {
                    // The downloading flag and a false ready flag are set before the old directory
                    // is deleted, so the ready key reads false while files are replaced.
                    task.setDownloading(true);
                    PreferenceHelper.putBoolean(task.getReadyKey(), false);
                    ResourceManager.this.deleteFile(task.getVersionName());
                    DownloadUtils.download(context, task.getUrl(), task.getFileName(), task.getVersionName(), task.getChecksum(), new DownloadUtils.DownloadCallback() {
                        @Override
                        public void onSuccess(String s) {
                            PreferenceHelper.putBoolean(task.getReadyKey(), true);
                            PreferenceHelper.putInt(task.getVersionKey(), task.getVersion());

                            task.setDownloading(false);
                            // Called newest-registered first, each receiving the ready key as its
                            // result.
                            for (int i = callbacks.size() - 1; i >= 0; i--) {
                                callbacks.get(i).onResult(task.getReadyKey());
                            }
                        }

                        @Override
                        public void onFailure() {
                            task.setDownloading(false);
                        }
                    });
                }
                // Completes once the download has started, not when it ends; the empty subscriber
                // below drops any exception thrown above.
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Subscriber<Void>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Void aVoid) {

            }
        });
    }

    private void deleteFile(String versionName) {
        try {
            String oldDir = DownloadUtils.getDirPath(AppContext.getContext(), versionName);
            DownloadUtils.deleteDir(new File(oldDir));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
