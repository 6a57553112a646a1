/*
 * Shows a seat-related red packet widget in a chat room and runs a timed reward cycle while the
 * user holds a seat. setData stores the room info, and refreshView picks a layout from the room
 * type, seat state, user type, white-list flag and red packet status, setting redPacketActive
 * along the way. While redPacketActive is set, startRedPacket keeps a main-thread Handler ticking
 * every 20 s. Each tick checks the seat and recent activity, and every third tick polls the server
 * status, which may rebuild the view or play a money animation. Clicking the ring fetches room
 * detail and shows its amounts in a dialog; stop and reset clear pending ticks.
 */
package com.jallazo.busniess.chatroom.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.AnimationListener;
import com.zalronix.SVGAImageView;
import com.zalronix.SvgaLoader;
import com.xyz.wocwoc.R;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.storage.prefs.PreferenceHelper;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.statistics.StatisticsTracker;
import com.jallazo.business.ui.ActivityUtils;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.api.RoomStateManager;
import com.jallazo.busniess.chatroom.api.RoomApi;
import com.jallazo.busniess.chatroom.dialog.RedPacketDialog;
import com.jallazo.busniess.polling.switches.PollingSwitches;
import com.jallazo.lib.common.utils.ClickUtils;

import org.json.JSONObject;

public class UpSeatMakeMoneyView extends RelativeLayout {


    /**
     * Shown instead of tipsLayout when isNewWomanRedPacket holds; every off-seat layout hides it.
     */
    private ImageView firstImage;

    /**
     * The what value of every tick message. Clearing always uses removeCallbacksAndMessages(null),
     * which drops anything pending on this handler.
     */
    private int messageWhat = 0;
    /**
     * refreshView compares liveInfo.getRedPackageStatus() with this value to hide the ring, and
     * queryRedPacketStatus writes the same "3" when the server reports it.
     */
    private final String statusCode = "3";

    private LiveInfo liveInfo;

    /**
     * Gap between ticks in milliseconds. With tickLimit 3, the server status is polled once per 60
     * s of uninterrupted ticking.
     */
    private final int delayMillis = 20000;
    private final int tickLimit = 3;

    /**
     * elapsedRealtime of the last startRedPacket call while active. It is monotonic, so wall-clock
     * changes don't affect the 10 s window. consumeUpMikeCard sets it to 0 so the next tick counts
     * as idle.
     */
    private long lastTickTime;
    /**
     * Ticks since the last status poll. It survives pauses and is cleared only by the third tick,
     * reset and consumeUpMikeCard.
     */
    private int tickCount;

    /**
     * Lets requestRedPacket run one room detail request at a time; both callbacks clear it.
     */
    private boolean requesting;

    private RelativeLayout upSeatTipsLayout;
    private TextView seatDescText, tipsText, moneyDescText;
    private FrameLayout ringFrame;
    private RingAnimalView ringView;
    private ImageView bgImage, circleImage;
    private RelativeLayout tipsLayout;
    private SVGAImageView svgAnim, moneyAnim;
    /**
     * Only refreshView sets this true, in the on-seat and off-seat red packet layouts.
     * startRedPacket does nothing while it is false.
     */
    private boolean redPacketActive;

    /**
     * True when startRedPacket was last called under 10 s ago. Example: a call at 15 s and a tick
     * at 20 s give a 5 s gap, so the ring keeps going; with no later call, the tick at 40 s sees
     * 25 s and pauses.
     */
    private boolean isRecentlyActive() {
        return SystemClock.elapsedRealtime() - lastTickTime < 10 * 1000;
    }

    /**
     * Runs on the main looper so ticks can touch views directly. The loop continues only because
     * each active tick reschedules itself.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            // 房间页面关闭
            if (getContext() instanceof Activity) {
                // If the hosting activity is gone, the tick returns without rescheduling, which
                // ends the loop.
                Activity activity = (Activity) getContext();
                if (ActivityUtils.isActivityGone(activity)) {
                    return;
                }
            }

            // Leaving the seat rebuilds the layout and drops the pending tick, so no tick fires
            // until startRedPacket schedules one again.
            if (liveInfo == null || !(RoomStateManager.getInstance().isSelfOnSeat(liveInfo.getId()))) {
                //取消上麦
                refreshView();
                handler.removeCallbacksAndMessages(null);
                return;
            }

            // On the third tick the counter wraps to zero, the status is polled asynchronously,
            // and the ring progress restarts from zero before startRing animates it again below.
            tickCount++;
            if (tickCount == tickLimit) {
                tickCount = 0;
                queryRedPacketStatus();

                ringView.cancelAnimation();
                ringView.setProgress(0.0f);
            }

            if (isRecentlyActive()) {
                startRing();
                // Clearing before sending keeps at most one tick pending.
                handler.removeCallbacksAndMessages(null);
                handler.sendEmptyMessageDelayed(messageWhat, delayMillis);
            } else {
                // Idle branch: shows the speak prompt and the paused circle, hides the ring and
                // stops ticking. The next startRedPacket finds no message pending and restarts the
                // loop.
                tipsText.setText("开口说话\n开启红包转圈");
                circleImage.setImageResource(R.drawable.circle_redpacket_parse_bg);
                if (isNewWomanRedPacket()) {
                    tipsLayout.setVisibility(View.INVISIBLE);
                    firstImage.setVisibility(View.VISIBLE);
                }else{
                    tipsLayout.setVisibility(View.VISIBLE);
                    firstImage.setVisibility(View.GONE);
                }
                //显示文字提醒的话隐藏掉进度
                ringView.setVisibility(View.INVISIBLE);
                handler.removeCallbacksAndMessages(null);
                SvgaLoader.playFromSource(svgAnim, "upseat_anim_sing.svga");
            }
        }
    };

    /**
     * Meant to be called repeatedly while active. Each call refreshes lastTickTime, but only a
     * call with no tick pending schedules a tick in 20 s, starts the ring and reports an exposure.
     */
    public void startRedPacket() {
        if (redPacketActive) {
            lastTickTime = SystemClock.elapsedRealtime();
            if (handler.hasMessages(messageWhat)) {
                return;
            }

            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(messageWhat, delayMillis);

            startRing();
            StatisticsTracker.reportExposure("", getMaterialid());
        }
    }

    /**
     * Switches the circle to its running image and animates the ring. The 60 s value passed equals
     * tickLimit times delayMillis, and the listener callbacks are empty.
     */
    private void startRing() {
        circleImage.setImageResource(R.drawable.circle_redpacket_bg);
        if (isNewWomanRedPacket()) {
            tipsLayout.setVisibility(View.INVISIBLE);
            firstImage.setVisibility(View.VISIBLE);
        }else {
            tipsLayout.setVisibility(View.INVISIBLE);
            firstImage.setVisibility(View.GONE);
        }
        ringView.setVisibility(View.VISIBLE);
        ringView.animateProgress(60.0f * 1000, 20f * 1000, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
    }

    public UpSeatMakeMoneyView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public UpSeatMakeMoneyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Inflates the layout into this view and binds its children; with clipping off, children may
     * draw beyond the bounds. Both constructors run it, so the child fields are set before any
     * other method is called.
     */
    private void initViews() {
        inflate(getContext(), R.layout.up_seat_make_money_view, this);
        setClipChildren(false);
        setClipToPadding(false);

        firstImage = findViewById(R.id.im_up_seat_first);
        circleImage = findViewById(R.id.im_circle_img);
        moneyAnim = findViewById(R.id.svg_anim_money);
        tipsLayout = findViewById(R.id.rl_tips);
        svgAnim = findViewById(R.id.svg_anim);
        tipsText = findViewById(R.id.tv_tips);
        upSeatTipsLayout = findViewById(R.id.rl_up_seat_tips);
        seatDescText = findViewById(R.id.tv_seat_desc);
        ringFrame = findViewById(R.id.fr_ring);
        ringView = findViewById(R.id.ring_view);
        bgImage = findViewById(R.id.im_bg);
        moneyDescText = findViewById(R.id.tv_money_dsc);

        upSeatTipsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickUtils.canClick throttles repeated taps; app event 31 is sent after the
                // click is handled.
                if (!ClickUtils.canClick()) {
                    return;
                }
                onTipsClick();
                AppEventCenter.getInstance().notifyEvent(31);
            }
        });

        // 点击转圈,领取红包
        ringFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click requests room detail, and when firstImage is showing, refreshView
                // re-evaluates the layout after the preference write.
                PreferenceHelper.putBoolean("", false);
                requestRedPacket();
                StatisticsTracker.reportClick("", getMaterialid());
                if (firstImage.getVisibility() == VISIBLE){
                    refreshView();
                }

            }
        });
    }

    /**
     * Needs liveInfo. The dialog is shown only when the response is non-null and the activity is
     * still alive; on failure, the server message is shown as a toast.
     */
    private void requestRedPacket() {
        if (liveInfo == null) {
            return;
        }

        if (requesting) {
            return;
        }

        requesting = true;

        RoomApi.getRoomDetail(liveInfo.getId(), new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                requesting = false;

                if (result != null) {
                    if (ActivityUtils.isActivityGone((Activity) getContext())) {
                        return;
                    }

                    RedPacketDialog redPacketDialog = new RedPacketDialog(getContext());
                    redPacketDialog.showRedPacketAccount(result.optString("totalAmount"), result.optString("amount"));
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                requesting = false;
                ToastUtils.show(errMsg);
            }
        });
    }

    /**
     * Entry point for new room info; refreshView does nothing until a non-null value has been
     * given here.
     */
    public void setData(LiveInfo info) {
        this.liveInfo = info;
        refreshView();
    }

    /**
     * True only with room info, a user who is off the cp white list, and user type "0".
     */
    private boolean canShowRedPacket() {
        // 房间消息为null
        if (liveInfo == null) {
            return false;
        }

        // cp白名单用户
        if (AccountManager.getInstance(getContext()).getUserInfo().isCpWhiteList()) {
            return false;
        }

        if (TextUtils.equals("0", AccountManager.getInstance(getContext()).getUserType())) {
            return true;
        }

        return false;
    }

    /**
     * True when the stored flag under key_new_woman_user, which defaults to true, is set and the
     * user holds a seat in this room.
     */
    public boolean isNewWomanRedPacket() {
        // 房间消息为null
        if (liveInfo == null) {
            return false;
        }
        if (PreferenceHelper.getBoolean("key_new_woman_user", true) && RoomStateManager.getInstance().isSelfOnSeat(liveInfo.getId())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Follows the same branch order as refreshView's off-seat path: game room, white-listed type
     * "0", type "1", hidden status, then the default.
     */
    public void onTipsClick() {
        if (liveInfo == null) {
            return;
        }

        if (RoomStateManager.getInstance().isGameRoom(liveInfo.getId())) {
            StatisticsTracker.reportClickEvent("");
        } else {
            // cp白名单用户
            if (AccountManager.getInstance(getContext()).getUserInfo().isCpWhiteList() && TextUtils.equals("0", AccountManager.getInstance(getContext()).getUserType())) {
                StatisticsTracker.reportClick("", getMaterialid());
                return;
            }

            if (TextUtils.equals("1", AccountManager.getInstance(getContext()).getUserType())) {
                if (liveInfo.getUpMikeCardNum() > 0) {
                    StatisticsTracker.reportClick("", getMaterialid());
                } else {
                    StatisticsTracker.reportClick("", getMaterialid());
                }

                return;
            }

            if (TextUtils.equals(statusCode, liveInfo.getRedPackageStatus())) {
                StatisticsTracker.reportClick("", getMaterialid());
                return;
            }

            StatisticsTracker.reportClick("", getMaterialid());
        }
    }

    /**
     * Tracking material id: "1" for sub live type 1, "2" for any other type, and "" without room
     * info.
     */
    private String getMaterialid() {
        if (liveInfo == null) {
            return "";
        }
        if (liveInfo.getSubLiveType() == 1) {
            return "1";
        } else {
            return "2";
        }
    }

    /**
     * Decides the layout and redPacketActive. Game rooms hide the view on seat and show the seat
     * tip off seat. On seat, the ring layout shows only when canShowRedPacket holds and the status
     * is not statusCode; otherwise the view is gone. Off seat, the polling switch, white-listed
     * type "0", type "1" and the hidden status each show the plain seat tip; otherwise
     * canShowRedPacket chooses between the red packet tip and gone.
     */
    private void refreshView() {
        if (liveInfo == null) {
            return;
        }

        if (RoomStateManager.getInstance().isGameRoom(liveInfo.getId())) {
            redPacketActive = false;
            if (RoomStateManager.getInstance().isSelfOnSeat(liveInfo.getId())) {
                setVisibility(View.GONE);
            } else {
                firstImage.setVisibility(GONE);
                setVisibility(View.VISIBLE);
                upSeatTipsLayout.setVisibility(View.VISIBLE);
                ringFrame.setVisibility(View.GONE);
                tipsLayout.setVisibility(View.INVISIBLE);

                moneyDescText.setVisibility(GONE);
                seatDescText.setText("");
                bgImage.setImageResource(R.drawable.ic_cp_upper_seat);

                redPacketActive = false;
                StatisticsTracker.reportExposure("", getMaterialid());
            }
            return;
        }

        if (RoomStateManager.getInstance().isSelfOnSeat(liveInfo.getId())) {
            if (canShowRedPacket()) {
                // Status "3" hides the widget even for an eligible user.
                if (TextUtils.equals(statusCode, liveInfo.getRedPackageStatus())) {
                    redPacketActive = false;
                    setVisibility(View.GONE);
                } else {
                    setVisibility(View.VISIBLE);
                    redPacketActive = true;
                    if (isNewWomanRedPacket()){
                        tipsLayout.setVisibility(View.INVISIBLE);
                        firstImage.setVisibility(View.VISIBLE);
                    }else{
                        tipsLayout.setVisibility(View.VISIBLE);
                        firstImage.setVisibility(View.GONE);
                    }
                    moneyDescText.setVisibility(GONE);
                    seatDescText.setText(liveInfo.getIconText());

                    tipsText.setText("开口说话\n开启红包转圈");

                    SvgaLoader.playFromSource(svgAnim, "upseat_anim_sing.svga");

                    upSeatTipsLayout.setVisibility(View.GONE);
                    ringFrame.setVisibility(View.VISIBLE);

                    circleImage.setImageResource(R.drawable.circle_redpacket_parse_bg);
                }
            } else {
                redPacketActive = false;
                setVisibility(View.GONE);
            }
        } else {
            // Off seat, the polling switch overrides all user-type checks.
            if (PollingSwitches.isEnabled()) {
                firstImage.setVisibility(GONE);
                setVisibility(View.VISIBLE);
                upSeatTipsLayout.setVisibility(View.VISIBLE);
                ringFrame.setVisibility(View.GONE);
                tipsLayout.setVisibility(View.INVISIBLE);

                bgImage.setImageResource(R.drawable.ic_cp_upper_seat);
                seatDescText.setText("");
                moneyDescText.setText("");

                StatisticsTracker.reportExposure("", getMaterialid());
                redPacketActive = false;
                return;
            }

            firstImage.setVisibility(GONE);
            setVisibility(View.VISIBLE);
            upSeatTipsLayout.setVisibility(View.VISIBLE);
            ringFrame.setVisibility(View.GONE);

            String type = AccountManager.getInstance(getContext()).getUserType();
            if (AccountManager.getInstance(getContext()).getUserInfo().isCpWhiteList() && TextUtils.equals("0", type)) {
                tipsLayout.setVisibility(View.INVISIBLE);
                moneyDescText.setVisibility(GONE);
                seatDescText.setText("");
                bgImage.setImageResource(R.drawable.ic_cp_upper_seat);

                redPacketActive = false;
                StatisticsTracker.reportExposure("", getMaterialid());
                return;
            }

            // Type "1" shows the seat gold number only when no up-mike card is left; with cards,
            // the description is blank.
            if (TextUtils.equals("1", type)) {
                tipsLayout.setVisibility(View.INVISIBLE);
                bgImage.setImageResource(R.drawable.ic_cp_upper_seat);

                seatDescText.setText("");
                if (liveInfo.getUpMikeCardNum() > 0) {
                    moneyDescText.setText(""); StatisticsTracker.reportExposure("", getMaterialid());
                } else {
                    moneyDescText.setText(""+liveInfo.getUpMikeGoldNum()+"");
                    StatisticsTracker.reportExposure("", getMaterialid());
                }

                redPacketActive = false;
                return;
            }

            if (canShowRedPacket()) {
                if (TextUtils.equals(statusCode, liveInfo.getRedPackageStatus())) {
                    tipsLayout.setVisibility(View.INVISIBLE);
                    moneyDescText.setVisibility(GONE);
                    seatDescText.setText("");
                    bgImage.setImageResource(R.drawable.ic_cp_upper_seat);

                    redPacketActive = false;
                    StatisticsTracker.reportExposure("", getMaterialid());
                    return;
                }

                redPacketActive = true;
                tipsLayout.setVisibility(View.VISIBLE);
                moneyDescText.setVisibility(GONE);
                seatDescText.setText(liveInfo.getIconText());

                // An empty icon notify leaves the tip hidden; otherwise the tip shows the notify
                // text with its animation.
                if (TextUtils.isEmpty(liveInfo.getIconNotify())) {
                    tipsLayout.setVisibility(View.INVISIBLE);
                }else{
                    tipsText.setText(liveInfo.getIconNotify());
                    SvgaLoader.playFromSource(svgAnim, "down_seat_anim_un_speak.svga");
                    circleImage.setImageResource(R.drawable.circle_redpacket_parse_bg);
                }

                bgImage.setImageResource(R.drawable.up_seat_tips_bg);

                StatisticsTracker.reportExposure("", getMaterialid());
            } else {
                setVisibility(View.GONE);
            }
        }
    }

    /**
     * Zeroing lastTickTime makes the next tick take the idle branch. The card count is decremented
     * without a floor before the layout is rebuilt.
     */
    public void consumeUpMikeCard() {
        lastTickTime = 0;
        tickCount = 0;
        if (liveInfo != null) {
            liveInfo.setUpMikeCardNum(liveInfo.getUpMikeCardNum() - 1);
        }
        refreshView();
    }

    /**
     * Clears the ring, the tick count and pending ticks, then rebuilds the layout. lastTickTime is
     * kept, so a startRedPacket call within 10 s resumes ticking as before.
     */
    public void reset() {
        tickCount = 0;
        ringView.setProgress(0.0f);
        ringView.setVisibility(View.INVISIBLE);
        ringView.cancelAnimation();

        handler.removeCallbacksAndMessages(null);
        refreshView();
    }

    // 查询当前红包状态
    private void queryRedPacketStatus() {
        if (liveInfo == null) {
            return;
        }

        // Async status poll. "3" stops ticking, stores the status and rebuilds, which hides the
        // view when the user is on seat and eligible. "2" stores the status, clears the icon
        // notify and plays one money animation; "1" plays another. Any other value, or a failure,
        // changes nothing.
        RoomApi.getRoomStatus(liveInfo.getId(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String status) {
                if (TextUtils.equals(status, "3")) {
                    if (liveInfo != null) {
                        handler.removeCallbacksAndMessages(null);
                        liveInfo.setRedPackageStatus("3");
                        refreshView();
                        ringView.cancelAnimation();
                    }

                    return;
                }

                if (TextUtils.equals(status, "2")) {
                    if (liveInfo != null) {
                        liveInfo.setRedPackageStatus("2");
                        liveInfo.setIconNotify("");
                    }

                    // While the animation plays, the money view replaces the circle image;
                    // onFinish swaps them back.
                    SvgaLoader.playFromUrlWithListener(moneyAnim, "anim_money_5.svga", new AnimationListener() {
                        @Override
                        public void onStart() {
                            moneyAnim.setVisibility(View.VISIBLE);
                            circleImage.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onFinish() {
                            moneyAnim.setVisibility(View.INVISIBLE);
                            circleImage.setVisibility(View.VISIBLE);
                        }
                    });

                    return;
                }

                if (TextUtils.equals(status, "1")) {
                    SvgaLoader.playFromUrlWithListener(moneyAnim, "anim_money_3.svga", new AnimationListener() {
                        @Override
                        public void onStart() {
                            moneyAnim.setVisibility(View.VISIBLE);
                            circleImage.setVisibility(View.INVISIBLE);
                        }

                        @Override
                        public void onFinish() {
                            moneyAnim.setVisibility(View.INVISIBLE);
                            circleImage.setVisibility(View.VISIBLE);
                        }
                    });
                    return;
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                return;
            }
        });
    }

    /**
     * Cancels the ring and pending ticks but keeps redPacketActive, so a later startRedPacket
     * restarts the loop.
     */
    public void stop() {
        ringView.cancelAnimation();
        handler.removeCallbacksAndMessages(null);
    }
}
