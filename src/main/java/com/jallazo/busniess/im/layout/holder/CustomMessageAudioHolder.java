/*
 * Renders a voice message and plays it on tap. bindContent mirrors the bubble by sender side,
 * shows an unread dot on received messages whose customInt is still 0, widens the bubble with the
 * clip's duration and, when the message has no local path, has loadSoundFile reuse or download the
 * file and store the path on the message. A tap either stops whatever AudioPlayerManager is
 * playing, or sets customInt to 1, swaps the icon and starts playback of the stored path;
 * PlayStateCallback restores the static icon when playback completes.
 */
package com.jallazo.busniess.im.layout.holder;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.xyz.wocwoc.R;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.im.audio.AudioPlayerManager;
import com.jallazo.busniess.im.log.AudioCache;
import com.jallazo.busniess.im.log.TuiLog;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.common.font.FontManager;

import java.io.File;

/**
 * 语音消息
 */
public class CustomMessageAudioHolder extends MessageContentHolder {

    private TextView durationTv;
    private ImageView playIv;
    private RelativeLayout contentLayout;

    /**
     * Computed once at class load; 118dp and 235dp bound the bubble width.
     */
    private static final int MIN_BUBBLE_WIDTH = DensityUtils.dipToPx(118);
    private static final int MAX_BUBBLE_WIDTH = DensityUtils.dipToPx(235);

    public CustomMessageAudioHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void findViews() {
        durationTv = itemView.findViewById(R.id.audio_time_tv);
        playIv = itemView.findViewById(R.id.audio_play_iv);
        contentLayout = itemView.findViewById(R.id.audio_content_ll);

        durationTv.setTypeface(FontManager.getInstance().getTypeface());
    }

    @Override
    public void bindContent(ChatMessage msg, int position) {

        // Fresh layout params are built on every bind so RelativeLayout rules from a previous,
        // possibly opposite-side message on this recycled holder are not carried over.
        RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams durationLeftParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams durationRightParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams playLeftParams = new RelativeLayout.LayoutParams(DensityUtils.dipToPx(50), DensityUtils.dipToPx(15));
        RelativeLayout.LayoutParams playRightParams = new RelativeLayout.LayoutParams(DensityUtils.dipToPx(50), DensityUtils.dipToPx(15));
        contentLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Resets the icon to the static drawable in case this holder last showed a message that
        // was playing.
        ImageLoader.loadLocal(playIv.getContext(), playIv, R.drawable.icon_static_chat_voice);

        if (msg.isSelf()) {
            contentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Removing and re-adding puts the play icon last for own messages and first (index 0)
            // for received ones, matching its right or left alignment.
            contentLayout.removeView(playIv);
            contentLayout.addView(playIv);
            audioUnreadView.setVisibility(View.GONE);
            durationLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            durationLeftParams.addRule(RelativeLayout.CENTER_VERTICAL);
            durationTv.setLayoutParams(durationLeftParams);
            playRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            playRightParams.addRule(RelativeLayout.CENTER_VERTICAL);
            playIv.setLayoutParams(playRightParams);
        } else {
            contentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            durationRightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            durationRightParams.addRule(RelativeLayout.CENTER_VERTICAL);
            durationTv.setLayoutParams(durationRightParams);
            playLeftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            playLeftParams.addRule(RelativeLayout.CENTER_VERTICAL);
            playIv.setLayoutParams(playLeftParams);
            contentLayout.removeView(playIv);
            contentLayout.addView(playIv, 0);

            if (msg.getCustomInt() == 0) {
                // The cast requires readStatusView to sit in a LinearLayout; the margin of 10 is
                // in raw pixels, not dp, and these params are then given to the unread dot.
                LinearLayout.LayoutParams readStatusLayoutParams = (LinearLayout.LayoutParams) readStatusView.getLayoutParams();
                readStatusLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                readStatusLayoutParams.leftMargin = 10;
                audioUnreadView.setVisibility(View.VISIBLE);
                audioUnreadView.setLayoutParams(readStatusLayoutParams);
            } else {
                audioUnreadView.setVisibility(View.GONE);
            }
        }

        contentLayout.setLayoutParams(contentLayoutParams);
        V2TIMElem elem = msg.getElem();
        // Layout is applied before this check, but non-sound elements skip the width, label and
        // click setup.
        if (!(elem instanceof V2TIMSoundElem)) {
            return;
        }
        final V2TIMSoundElem soundEle = (V2TIMSoundElem) elem;
        int duration = soundEle.getDuration();
        // A zero duration is shown and sized as 1s.
        if (duration == 0) {
            duration = 1;
        }
        if (TextUtils.isEmpty(msg.getLocalPath())) {
            loadSoundFile(msg, soundEle);
        }

        // 根据语音时长调整气泡宽度
        ViewGroup.LayoutParams lp = contentFrame.getLayoutParams();
        // Width grows 6dp per second from 118dp and is capped at 235dp: 10s gives 178dp, 19s gives
        // 232dp, and 20s or more hit the cap.
        lp.width = MIN_BUBBLE_WIDTH + DensityUtils.dipToPx(duration * 6);
        if (lp.width > MAX_BUBBLE_WIDTH) {
            lp.width = MAX_BUBBLE_WIDTH;
        }
        contentFrame.setLayoutParams(lp);
        durationTv.setText(duration + "s");
        applyTextStyle();
        contentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AudioPlayerManager is shared across messages, so a tap while any clip is playing
                // only stops it; a second tap is needed to play this one.
                if (AudioPlayerManager.getInstance().isPlaying()) {
                    AudioPlayerManager.getInstance().stopPlay();
                } else {
                    // Setting customInt to 1 means later binds hide the unread dot.
                    msg.setCustomInt(1);
                    ImageLoader.load(playIv, R.drawable.icon_chat_voice);
                    audioUnreadView.setVisibility(View.GONE);
                    AudioPlayerManager.getInstance().startPlay(msg.getLocalPath(), new PlayStateCallback());
                }
            }
        });
    }

    private class PlayStateCallback implements AudioPlayerManager.AudioPlayCallback {

        @Override
        public void onComplete(Boolean isPlaying) {
            // Posted to the view's queue so the drawable changes run on the UI thread whichever
            // thread reports completion; the reset happens whatever isPlaying holds.
            playIv.post(new Runnable() {
                @Override
                public void run() {
                    ImageLoader.load(playIv, com.svglibrary.R.drawable.trans_1px);
                    ImageLoader.loadLocal(playIv.getContext(), playIv, R.drawable.icon_static_chat_voice);
                }
            });
        }
    }

    private void loadSoundFile(final ChatMessage msg, final V2TIMSoundElem soundEle) {
        // Files are cached by element UUID under the sound directory, so an existing file is
        // reused without downloading.
        final String path = AudioCache.SOUND_DIR + soundEle.getUUID();
        File soundFile = new File(path);

        if (!soundFile.exists()) {

            soundEle.downloadSound(path, new V2TIMDownloadCallback() {
                @Override
                public void onProgress(V2TIMElem.V2ProgressInfo v2ProgressInfo) {

                }

                @Override
                public void onError(int code, String desc) {
                    // On failure only a log is written; the local path stays empty, so the next
                    // bind tries again.
                    TuiLog.logError("getSoundToFile failed code = ", code + ", info = " + desc);
                }

                @Override
                public void onSuccess() {
                    msg.setLocalPath(path);
                }
            });

        } else {
            msg.setLocalPath(path);
        }
    }

    /**
     * Same color rule as the at-message holder: fixed dark color by default, the bubble's gradient
     * value when a dynamic style is set.
     */
    private void applyTextStyle() {
        if (bubbleFrame == null || TextUtils.isEmpty(bubbleFrame.getDynamicSvgaStyle())) {
            durationTv.setTextColor(ResourceUtils.getColor2(com.svglibrary.R.color.color_111111));
        } else {
            int color = ResourceUtils.parseColorOrDefault(bubbleFrame.getGradient(), "#FFFFFF");
            durationTv.setTextColor(color);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_custom_message_adapter_content_audio;
    }

    @Override
    public boolean initContent() {
        return true;
    }

}
