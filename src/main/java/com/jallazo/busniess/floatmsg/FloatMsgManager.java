/*
 * Queues floating messages pushed as JSON and shows them one at a time in a full-screen container
 * attached to the resumed activity's content view. enqueue parses on the main thread, filters by
 * validity and placement, queues the message and calls showNext. showNext polls past expired
 * messages, moves the container onto the current activity and shows the message; the container's
 * finish callback then starts the next one. An ActivityTracker observer keeps currentActivity up
 * to date, and a pause clears it, detaches the container and empties the queue. init must run
 * first, since showNext does nothing while container is null.
 */
package com.jallazo.busniess.floatmsg;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.jallazo.business.app.base.ActivityTracker;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.busniess.banner.api.BannerApi;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.family.activity.GroupChatBaseActivity;
import com.jallazo.busniess.floatmsg.bean.FloatMsgBean;
import com.jallazo.busniess.floatmsg.view.FloatMsgBaseItem;
import com.jallazo.busniess.floatmsg.view.FloatMsgContainer;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.busniess.nativeh5.view.activity.CommonH5Activity;
import com.jallazo.lib.common.utils.JsonUtils;
import com.jallazo.lib.common.utils.MainThreadUtils;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

public class FloatMsgManager {
    private static FloatMsgManager instance;
    /**
     * Filled by enqueue, drained by showNext, and cleared by detachContainer whenever an activity
     * pauses.
     */
    public ConcurrentLinkedQueue<FloatMsgBean> messageQueue = new ConcurrentLinkedQueue<>();
    /**
     * Keeps showNext to one message on screen at a time; it is reset by the container's finish and
     * cancel callbacks and by detachContainer.
     */
    public boolean isShowing;
    private FloatMsgContainer container;
    public Activity currentActivity;


    public static FloatMsgManager getInstance() {
        if (instance == null) {
            synchronized (FloatMsgManager.class) {
                if (instance == null) {
                    instance = new FloatMsgManager();
                }
            }
        }
        return instance;
    }

    /**
     * The MainActivity is used only as the container's context; showNext attaches the container
     * later. A finished message chains to the next one, but a cancel only frees the slot, so
     * queued messages wait for the next enqueue.
     */
    public void init(MainActivity activity) {
        container = new FloatMsgContainer(activity);
        ViewGroup.LayoutParams paramsContainer = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(paramsContainer);
        container.setAnimListener(new FloatMsgContainer.AnimListener() {
            @Override
            public void onFinished() {
                isShowing = false;
                showNext();
            }

            @Override
            public void onCancelled() {
                isShowing = false;
            }
        });
        // Without this observer currentActivity never gets set, and showNext always returns early.
        ActivityTracker.addObserver(activityCallbacks);
    }

    public void enqueue(JSONObject json) {
        // Parsing, queue changes and view work are posted to the main thread's handler, whatever
        // thread delivers the JSON.
        MainThreadUtils.getHandler().post(new Runnable() {
            @Override
            public void run() {
                FloatMsgBean msg = parseMessage(json);
                if (!FloatMsgBaseItem.isValid(msg)) {
                    return;
                }
                // On CommonH5Activity, a placement containing "8" anywhere in its text is not
                // queued; it is sent to AppEventCenter as event 48 with the raw JSON instead.
                if (currentActivity instanceof CommonH5Activity) {
                    String placement = msg.getPlacement();
                    if (!TextUtils.isEmpty(placement) && placement.contains("8")) {
                        AppEventCenter.getInstance().dispatch(48, msg.getJsonStr());
                        return;
                    }
                }
                // A message whose placement does not match the current screen is dropped, not kept
                // for later.
                if (canShowOn(currentActivity, msg)) {
                    messageQueue.add(msg);
                    showNext();
                }
            }
        });
    }


    public void showNext() {
        // Returns early with no container, no resumed activity, a message already showing, or an
        // empty queue.
        if (container == null || currentActivity == null) return;
        if (isShowing) return;
        if (messageQueue.isEmpty()) return;
        FloatMsgBean msg = pollValidMessage();
        if (msg == null) return;
        attachContainer(currentActivity);
        isShowing = true;
        container.show(msg);
    }

    // Skips messages that stayed in the queue longer than their expire time.
    private FloatMsgBean pollValidMessage() {
        if (messageQueue.isEmpty()) {
            return null;
        } else {
            while (true) {
                FloatMsgBean msg = messageQueue.poll();
                if (msg == null) {
                    return null;
                }
                long enterTime = msg.getEnterQueueTime();
                // Example: expire_time 5 in the JSON becomes 5000 ms, so a message polled 6000 ms
                // after queuing is discarded and the loop moves on. A missing expire_time becomes
                // 0, so that message survives only if it is polled in the same millisecond it was
                // queued.
                if (System.currentTimeMillis() - enterTime > msg.getExpireTime()) {
                    continue;
                }
                return msg;
            }
        }
    }


    private void attachContainer(Activity activity) {
        if (container == null) {
            return;
        }
        // A view can have only one parent, so the container is removed from its old parent before
        // it is added here; if the activity has no content view, the container stays detached.
        ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        ViewParent parent = container.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(container);
        }
        if (viewGroup != null)
            viewGroup.addView(container);
    }


    /**
     * Besides removing the container, this resets it and drops every queued message, so nothing
     * shown or pending carries over to the next activity.
     */
    public void detachContainer(Activity activity) {
        if (container == null) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        if (viewGroup != null)
            viewGroup.removeView(container);
        isShowing = false;
        container.reset();
        messageQueue.clear();
    }


    /**
     * placement is a comma-separated list. Each entry is mapped to an internal code and checked
     * against the activity, and the first match returns true. Example: "2,6" on a
     * GroupChatBaseActivity: "2" becomes "1", which needs MainActivity on tab "_Msg" and fails,
     * then "6" matches. Entries are not trimmed, so " 6" falls to "-1", which no case accepts; "8"
     * falls there as well.
     */
    public boolean canShowOn(Activity activity, FloatMsgBean msg) {
        if (activity == null) return false;
        boolean isCanShowOn = false;
        String placement = msg.getPlacement();
        if (!TextUtils.isEmpty(placement)) {
            String[] placements = placement.split(",");
            for (int i = 0; i < placements.length; i++) {
                String p = placements[i];
                switch (p) {
                    case "1":
                        //首页
                        p = "0";
                        break;
                    case "2":
                        //消息页
                        p = "1";
                        break;
                    case "3":
                        //任务页
                        p = "2";
                        break;
                    case "4":
                        //个人中心页
                        p = "3";
                        break;
                    case "5":
                        //房间
                        p = "4";
                        break;
                    case "6":
                        //家族
                        p = "6";
                        break;
                    case "7":
                        //房间
                        p = "5";
                        break;
                    default:
                        p = "-1";
                        break;
                }
                switch (p) {
                    case "0":
                        if (activity instanceof MainActivity) {
                            // currentTabPage is a static field of MainActivity, read at the moment
                            // the message arrives.
                            if (TextUtils.equals(MainActivity.currentTabPage, "_Main") || TextUtils.equals(MainActivity.currentTabPage, "_GAME")) {
                                isCanShowOn = true;
                            }
                        }
                        break;
                    case "1":
                        if (activity instanceof MainActivity) {
                            if (TextUtils.equals(MainActivity.currentTabPage, "_Msg")) {
                                isCanShowOn = true;
                            }
                        }
                        break;
                    case "2":
                        if (activity instanceof MainActivity) {
                            if (TextUtils.equals(MainActivity.currentTabPage, "_Task")) {
                                isCanShowOn = true;
                            }
                        }
                        break;
                    case "3":
                        if (activity instanceof MainActivity) {
                            if (TextUtils.equals(MainActivity.currentTabPage, "_User")) {
                                isCanShowOn = true;
                            }
                        }
                        break;
                    case "4":
                    // Codes 4 and 5, which come from placements "5" and "7", both accept
                    // ChatRoomAudioActivity.
                    case "5":
                        if (activity instanceof ChatRoomAudioActivity) {
                            isCanShowOn = true;
                        }
                        break;
                    case "6":
                        if (activity instanceof GroupChatBaseActivity) {
                            isCanShowOn = true;
                        }
                        break;
                }
                if (isCanShowOn) return true;
            }
        }
        return false;
    }

    private final ActivityTracker.ActivityObserver activityCallbacks = new ActivityTracker.ActivityObserver() {
        @Override
        public void onResumed(Activity activity) {
            currentActivity = activity;
        }

        @Override
        public void onPaused(Activity activity) {
            // currentActivity is cleared before the detach, so until the next resume showNext
            // returns early and canShowOn rejects every message.
            currentActivity = null;
            detachContainer(activity);
        }
    };

    /**
     * Missing keys give an empty string from optString and 0 from optLong and optInt. Times arrive
     * in seconds and are stored in milliseconds, so residence_time 3 becomes 3000. The queue entry
     * time is stamped here, when the message is parsed. Any exception is printed and the partly
     * filled bean is still returned for FloatMsgBaseItem.isValid to judge.
     */
    private FloatMsgBean parseMessage(JSONObject json) {
        FloatMsgBean msg = null;
        try {
            msg = new FloatMsgBean();
            msg.setType(json.optString("type"));
            msg.setImage(json.optString("image"));
            msg.setImageMd5(json.optString("image_hash"));
            msg.setHeadImgUrl(json.optString("head_img"));
            msg.setOtherHeadImg(json.optString("other_head_img"));
            msg.setEnterQueueTime(System.currentTimeMillis());
            msg.setExpireTime(json.optLong("expire_time") * 1000);
            msg.setResidence_time(json.optInt("residence_time") * 1000);
            msg.setPlacement(json.optString("placement"));
            msg.setFull_text(json.optString("full_text"));
            msg.setActivityId(json.optString("activity_id"));
            msg.setJump(BannerApi.parseJump(json.optJSONObject("jump")));
            msg.setContent(JsonUtils.fromJson(json.optString("content"), FloatMsgBean.Content.class));
            msg.setVersion(JsonUtils.parse(json.optString("")));
            msg.setChannel(JsonUtils.parse(json.optString("")));
            msg.setJsonStr(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

}
