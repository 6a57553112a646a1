/*
 * Renders the overlay drawn over a community video: author header, like and comment buttons, a
 * comment panel and playback controls with a seek bar. The host first calls setDynamicInfo to bind
 * a post, which fills the header and counters and then sets row visibility. setProgress and
 * setVideoPlaying feed player state in, while taps and seek-bar drags go back out through the
 * VideoControlListener. The fields duration, playing, praised and likeNum are shared between those
 * inbound setters and the click handlers, so the host has to keep them in step with the real
 * player.
 */
package com.jallazo.busniess.community.video.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.event.AppEventBus;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.community.request.CommunityRequest;
import com.jallazo.busniess.community.bean.CommentBean;
import com.jallazo.busniess.community.bean.DynamicInfo;
import com.jallazo.busniess.community.bean.ReqParamsFollowBean;
import com.jallazo.busniess.community.bean.ReqParamsUserBean;
import com.jallazo.busniess.community.ui.dialog.DynamicMoreDialog;
import com.jallazo.busniess.community.ui.view.widget.AvatarView;
import com.jallazo.busniess.community.util.DynamicFormatter;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.busniess.mine.view.widget.LiveSexAgeView;
import com.jallazo.business.ui.ActivityUtils;
import com.jallazo.lib.common.utils.DrawableUtils;

/**
 * Registers itself as the click listener for each tappable child, so those taps are routed through
 * onClick by view id.
 */
public class VideoDscView extends FrameLayout implements View.OnClickListener {
    private Context context;
    private AvatarView avatarView;
    private ImageView livingTag;
    private TextView nickText;
    private LiveSexAgeView ageSexView;
    private ImageView authenIcon;
    private TextView followText;
    private ImageView closeIcon;
    private LinearLayout likeLayout;
    private LinearLayout commentLayout;
    private ImageView moreIcon;
    private LinearLayout danshanLayout;
    private LinearLayout optionLayout;
    private LinearLayout progressLayout;

    private VideoCommonView commonView;

    private ImageView zanIcon;
    private TextView zanText;
    private TextView commentText;

    private ImageView danshanAnim;
    private ImageView playIcon;
    private TextView curPosText;
    private SeekBar seekBar;
    private TextView durationText;
    private ImageView startIcon;
    private View topBg;
    private View bottomBg;

    /**
     * Receives play, pause and seek requests from this overlay; each call to it is null-checked,
     * so the view still works without one.
     */
    private VideoControlListener controlListener;
    private int likeNum;
    private DynamicInfo dynamicInfo;
    private boolean praised;
    private boolean following;
    /**
     * Local copy of the play state, flipped by the play and start buttons and overwritten by
     * setVideoPlaying.
     */
    private boolean playing;
    /**
     * Total length last passed to setProgress, in the same unit as the positions; it scales
     * seek-bar steps back to positions and stays 0 until setProgress runs, so a drag before that
     * yields position 0.
     */
    private int duration;

    public VideoDscView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public VideoDscView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        // Inflates the layout into this FrameLayout itself, so every findViewById below depends on
        // those ids existing in video_dsc_view.
        inflate(context, R.layout.video_dsc_view, this);
        topBg = findViewById(R.id.top_bg);
        bottomBg = findViewById(R.id.bottom_bg);
        livingTag = findViewById(R.id.living_tag);
        // The top scrim runs from black at alpha 0x99 (about 60%) to fully transparent going down;
        // the bottom one mirrors it going up.
        topBg.setBackground(DrawableUtils.createGradient(GradientDrawable.RECTANGLE, new int[]{Color.parseColor("#99000000"), Color.parseColor("#00000000")}, GradientDrawable.Orientation.TOP_BOTTOM));
        bottomBg.setBackground(DrawableUtils.createGradient(GradientDrawable.RECTANGLE, new int[]{Color.parseColor("#99000000"), Color.parseColor("#00000000")}, GradientDrawable.Orientation.BOTTOM_TOP));

        avatarView = findViewById(R.id.avatar_view);
        nickText = findViewById(R.id.tv_nick);
        ageSexView = findViewById(R.id.tv_user_age);
        authenIcon = findViewById(R.id.iv_user_authen);
        followText = findViewById(R.id.tv_guangzhu);
        closeIcon = findViewById(R.id.video_im_close);
        likeLayout = findViewById(R.id.ll_zan);
        likeLayout.setBackgroundResource(R.drawable.play_video_btn_bg);
        commentLayout = findViewById(R.id.ll_comment);
        commentLayout.setBackgroundResource(R.drawable.play_video_btn_bg);
        moreIcon = findViewById(R.id.more);
        commonView = findViewById(R.id.common_view);
        zanIcon = findViewById(R.id.im_zan);
        zanText = findViewById(R.id.tv_zan);
        commentText = findViewById(R.id.tv_comment);
        danshanLayout = findViewById(R.id.ll_dashan);
        danshanAnim = findViewById(R.id.anim_dashan);
        optionLayout = findViewById(R.id.ll_option);
        progressLayout = findViewById(R.id.ll_progress);
        playIcon = findViewById(R.id.play_btn);
        curPosText = findViewById(R.id.cur_pos);
        seekBar = findViewById(R.id.seek_bar);
        //进度按千分比计算
        seekBar.setMax(1000);
        durationText = findViewById(R.id.duration);
        startIcon = findViewById(R.id.iv_start);

        nickText.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        followText.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        danshanLayout.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        playIcon.setOnClickListener(this);
        startIcon.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps the 0–1000 scale back to a position: with duration 60000 and progress 250,
                // 250 * 60000 / 1000 = 15000. This fires for setProgress updates as well as drags,
                // so the label follows both.
                int pos = seekBar.getProgress() * duration / 1000;
                curPosText.setText(DynamicFormatter.formatDuration(String.valueOf(pos)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (controlListener != null) {
                    // The player is asked to seek only when the drag ends, so moving the thumb
                    // updates the time label without seeking on every step.
                    controlListener.seekTo(seekBar.getProgress() * duration / 1000);
                }
            }
        });
    }

    public void setDynamicInfo(DynamicInfo dynamicInfo) {
        // A null post is ignored, and the previously bound one, if any, stays on screen.
        if(dynamicInfo == null){
            return;
        }
        this.dynamicInfo = dynamicInfo;
        // Like state and count are cached so the like callback can update them without reading the
        // post again.
        this.praised = dynamicInfo.isPraise();
        this.likeNum = dynamicInfo.getLikeNum();
        avatarView.setAvatar(dynamicInfo.getHeadImage());
        nickText.setText(dynamicInfo.getUserName());
        ageSexView.setSexAge(String.valueOf(dynamicInfo.getAge()), dynamicInfo.getSex());
        if (dynamicInfo.isAuth()) {
            authenIcon.setVisibility(GONE);
        } else {
            authenIcon.setVisibility(GONE);
        }
        if (dynamicInfo.isPraise()) {
            zanIcon.setImageResource(R.drawable.video_zan_iconed);
        } else {
            zanIcon.setImageResource(R.drawable.video_zan_icon);
        }
        // A live status of exactly "0" hides the live badge; any other value, including null,
        // shows it.
        if(TextUtils.equals(dynamicInfo.getLiveStatus(), "0")){
            livingTag.setVisibility(GONE);
        }else{
            livingTag.setVisibility(VISIBLE);
            ImageLoader.load(livingTag, ResourceUtils.get(R.drawable.dynamic_living_tag));
        }
        // A count of zero or less shows a text label instead of a number.
        String zanNumStr = dynamicInfo.getLikeNum() > 0 ? String.valueOf(dynamicInfo.getLikeNum()) : "点赞";
        zanText.setText(zanNumStr);
        String commentNumStr = dynamicInfo.getCommentNum() > 0 ? String.valueOf(dynamicInfo.getCommentNum()) : "评论";
        commentText.setText(commentNumStr);
        // Both calls read dynamicInfo, so they must run after it is assigned above.
        updateProgressVisibility();
        getFollowStatus();
    }

    private void getFollowStatus(){
        if(!TextUtils.equals(AccountManager.getInstance(context).getUserId(), dynamicInfo.getUserId())){
            followText.setVisibility(GONE);
        }else{
            followText.setVisibility(GONE);
        }
    }

    /**
     * Only stores the flag and sets the button text; no follow request is sent from here.
     */
    public void setFollowed(boolean followed){
        this.following = followed;
        if(followed){
            followText.setText("已关注");
        }else{
            followText.setText("关注");
        }
    }

    public void addComment(CommentBean comment){
        commonView.addComment(comment);
    }

    public void removeComment(CommentBean commentBean){
        commonView.updateComment(commentBean);
    }

    public void setVideoPlaying(boolean videoPlaying){
        playing = videoPlaying;
    }

    /**
     * For duration 60000 and curPos 15000 the bar gets 15000 * 1000 / 60000 = 250. A duration of 0
     * or less leaves it at 0 instead of dividing by zero. The multiply is int arithmetic, so
     * curPos must stay below 2147483 to remain in range.
     */
    public void setProgress(int dur, int curPos){
        duration = dur;
        durationText.setText(DynamicFormatter.formatDuration(String.valueOf(duration)));
        curPosText.setText(DynamicFormatter.formatDuration(String.valueOf(curPos)));
        int progress = 0;
        if(duration > 0){
            progress = curPos * 1000 / duration;
        }
        seekBar.setProgress(progress);
    }

    /**
     * Dereferences dynamicInfo, so calling it before a post is bound throws a
     * NullPointerException. Each branch leaves the progress row shown and the option row hidden.
     */
    public void updateProgressVisibility(){
        if(TextUtils.equals(AccountManager.getInstance(context).getUserId(), dynamicInfo.getUserId())){
            progressLayout.setVisibility(VISIBLE);
            optionLayout.setVisibility(GONE);
        }else{
            if(progressLayout.getVisibility() == VISIBLE){
                progressLayout.setVisibility(VISIBLE);
                optionLayout.setVisibility(GONE);
            }else{
                progressLayout.setVisibility(VISIBLE);
                optionLayout.setVisibility(GONE);
            }
        }
    }

    public void setOnVideoControlListener(VideoControlListener controlListener){
        this.controlListener = controlListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The cast requires the view to be created with an Activity context; any other Context
            // throws ClassCastException.
            case R.id.video_im_close:
                //关闭所在页面
                ((Activity) context).finish();
                break;
            case R.id.play_btn:
                if(controlListener != null){
                    // Chooses pause or play from the cached flag, then flips it; the large start
                    // icon is shown only while paused.
                    if(playing){
                        controlListener.pause();
                        startIcon.setVisibility(VISIBLE);
                        playIcon.setImageResource(R.drawable.dynamic_video_play);
                    }else{
                        controlListener.play();
                        startIcon.setVisibility(GONE);
                        playIcon.setImageResource(R.drawable.dynamic_video_pause);
                    }
                    playing = !playing;
                }
                break;
            case R.id.more:
                // Without a bound post there is nothing for the dialog to act on, so the tap is
                // ignored.
                if(dynamicInfo == null){
                    return;
                }
                DynamicMoreDialog dialog = new DynamicMoreDialog(context, dynamicInfo);
                dialog.show();
                break;
            case R.id.ll_zan:
                //点击赞按钮
                ReqParamsUserBean userBean = new ReqParamsUserBean();
                userBean.setAvatar(dynamicInfo.getHeadImage());
                userBean.setUserId(dynamicInfo.getUserId());
                userBean.setUserName(dynamicInfo.getUserName());
                // The request is sent on every tap, even when already praised; the guard in
                // onSuccess keeps the local count from rising twice.
                CommunityRequest.praise(dynamicInfo.getRequestId(), userBean, new CommunityRequest.Callback() {
                    @Override
                    public void onSuccess() {
                        //只赞一次，已赞不可取消
                        if (!praised) {
                            praised = !praised;
                            zanIcon.setImageResource(R.drawable.video_zan_iconed);
                            // For likeNum 4 the label becomes 5; from 0, the placeholder text is
                            // replaced by 1.
                            likeNum = likeNum + 1;
                            zanText.setText(String.valueOf(likeNum));
                            dynamicInfo.setPraise(praised);
                            dynamicInfo.setLikeNum(likeNum);
                            // The same post instance, now updated, is posted on the app event bus
                            // so other listeners see the new like state.
                            AppEventBus.getInstance().post(188, dynamicInfo);
                        }
                    }

                    @Override
                    public void onFailure() {
                    }
                });
                break;
            case R.id.ll_comment:
                commonView.expand();
                break;
            case R.id.ll_dashan:
                break;
            case R.id.iv_start:
                // Only starts playback; pausing goes through the play button. The flag below is
                // flipped even when no listener is set.
                if(controlListener != null && !playing){
                    controlListener.play();
                    startIcon.setVisibility(GONE);
                    playIcon.setImageResource(R.drawable.dynamic_video_pause);
                }
                playing = !playing;
                break;
            case R.id.tv_nick:
            case R.id.avatar_view:
                // Profile navigation is skipped whenever the live status is anything but "0", the
                // same test that shows the live badge.
                if (!TextUtils.equals(dynamicInfo.getLiveStatus(), "0")) {
                    break;
                }
                Bundle args = new Bundle();
                // Extras carry the author's id and a flag marking the post screen as the source.
                args.putString("tagaccid", dynamicInfo.getUserId());
                args.putBoolean("from_dy", true);
                ActivityUtils.startActivity(context, UserDetailActivity.class, args);
                break;
            case R.id.tv_guangzhu:
                ReqParamsFollowBean followBean = new ReqParamsFollowBean();
                followBean.setUserId(dynamicInfo.getUserId());
                break;
        }
    }

    public int getCommentStatus(){
        return commonView.getCommentStatus();
    }

    public void hideComment(){
        commonView.collapse();
    }

    public void releaseComment(){
        commonView.release();
    }

    /**
     * Implemented by the host player; seekTo receives a position already scaled back from the
     * 0–1000 bar using the last duration.
     */
    public interface VideoControlListener{
        void play();

        void seekTo(int seekTo);

        void pause();
    }
}
