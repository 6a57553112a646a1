/*
 * Binds a voice message row. Each bind mirrors the row for sent versus received messages by
 * rebuilding layout params and reordering the play icon. For sound elements it then makes sure a
 * local file path exists, sizes the bubble by duration and sets a click listener that toggles
 * playback through the shared AudioRecorder. Download and playback meet on the message object: a
 * finished download records its local path, which the click handler later plays.
 */
package com.xyz.busniess.im.layout.holder;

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
import com.xyz.business.image.ImageLoader;
import com.xyz.business.utils.DisplayUtils;
import com.xyz.busniess.im.audio.AudioRecorder;
import com.xyz.busniess.im.model.entity.ChatMessage;
import com.xyz.busniess.im.utils.LogUtil;
import com.xyz.busniess.im.utils.PathConfig;
import com.xyz.common.font.TypefaceUtils;
import com.xyz.wocwoc.R;

import java.io.File;

public class CustomMessageAudioHolder extends MessageContentHolder {

    /**
     * Bubble width bounds in pixels, fixed when the class loads: 118dp for the shortest clip,
     * 235dp at most.
     */
    private static final int minWidth = DisplayUtils.dp2px(118);
    private static final int maxWidth = DisplayUtils.dp2px(235);

    private ImageView playIcon;
    private TextView durationText;
    private RelativeLayout contentLayout3;

    public CustomMessageAudioHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initContentViews() {
        durationText = (TextView) rootView.findViewById(R.id.audio_time_tv);
        playIcon = (ImageView) rootView.findViewById(R.id.audio_play_iv);
        contentLayout3 = (RelativeLayout) rootView.findViewById(R.id.audio_content_ll);
        durationText.setTypeface(TypefaceUtils.getInstance().getTypeface());
    }

    @Override
    public void onBindContent(final ChatMessage message, final int position) {
        // Fresh params are created on every bind so rules from a message previously bound to this
        // recycled row cannot pile up.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams layoutParams_tim = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams layoutParams_at = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams layoutParams_t = new RelativeLayout.LayoutParams(DisplayUtils.dp2px(50), DisplayUtils.dp2px(15));
        RelativeLayout.LayoutParams layoutParams_tt = new RelativeLayout.LayoutParams(DisplayUtils.dp2px(50), DisplayUtils.dp2px(15));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        ImageLoader.loadResource(playIcon.getContext(), playIcon, R.drawable.icon_static_chat_voice);
        if (message.isSelf()) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Removing and re-adding moves the icon to the last child for sent messages; the
            // received branch re-inserts it at index 0 instead.
            contentLayout3.removeView(playIcon);
            contentLayout3.addView(playIcon);
            audioUnreadView.setVisibility(View.GONE);
            layoutParams_at.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams_at.addRule(RelativeLayout.CENTER_VERTICAL);
            durationText.setLayoutParams(layoutParams_at);
            layoutParams_tt.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams_tt.addRule(RelativeLayout.CENTER_VERTICAL);
            playIcon.setLayoutParams(layoutParams_tt);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams_tim.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams_tim.addRule(RelativeLayout.CENTER_VERTICAL);
            durationText.setLayoutParams(layoutParams_tim);
            layoutParams_t.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams_t.addRule(RelativeLayout.CENTER_VERTICAL);
            playIcon.setLayoutParams(layoutParams_t);
            contentLayout3.removeView(playIcon);
            contentLayout3.addView(playIcon,0);
            // Only received messages with send status 0 show the unread marker, given the
            // read-status view's params, centred vertically with a 10px (not dp) left margin; all
            // others hide it.
            if (message.getSendStatus() == 0) {
                LinearLayout.LayoutParams linearlayout = (LinearLayout.LayoutParams) readStatusView.getLayoutParams();
                linearlayout.gravity = Gravity.CENTER_VERTICAL;
                linearlayout.leftMargin = 10;
                audioUnreadView.setVisibility(View.VISIBLE);
                audioUnreadView.setLayoutParams(linearlayout);
            } else {
                audioUnreadView.setVisibility(View.GONE);
            }
        }
        contentLayout3.setLayoutParams(layoutParams);
        final V2TIMElem elem = message.getElem();
        // The layout work above runs before this check, so a non-sound element is still mirrored
        // but keeps its previous width, text and click listener.
        if (!(elem instanceof V2TIMSoundElem)) {
            return;
        }
        final V2TIMSoundElem soundElem = (V2TIMSoundElem) elem;
        int duration = soundElem.getDuration();
        if (duration == 0) {// 时长为0时按1秒显示
            duration = 1;
        }

        // 本地路径为空时获取语音文件
        if (TextUtils.isEmpty(message.getLocalPath())) {
            downloadSoundIfNeeded(message, soundElem);
        }

        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        // Width grows 6dp per second from the minimum: 5s gives 118+30=148dp; from 20s on
        // (118+120=238dp) it is clamped to 235dp.
        params.width = minWidth + DisplayUtils.dp2px(duration * 6);//每秒6dp
        if (params.width > maxWidth) {
            params.width = maxWidth;
        }
        contentView.setLayoutParams(params);
        durationText.setText(duration + "s");
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while anything is playing only stops playback, even when the playing clip
                // belongs to another row; the next tap starts this one.
                if (AudioRecorder.getInstance().isPlaying()) {
                    AudioRecorder.getInstance().stop();
                } else {
                    message.setPlayState(1);
                    ImageLoader.loadImage(playIcon, R.drawable.icon_chat_voice);
                    audioUnreadView.setVisibility(View.GONE);
                    AudioRecorder.getInstance().play(message.getLocalPath(), new AudioRecorder.AudioRecordCallback() {
                        @Override
                        public void onResult(Boolean success) {
                            // The reset is posted to the icon view so it runs on the UI thread; it
                            // swaps in a 1px transparent drawable, then reloads the static voice
                            // icon, whether or not playback succeeded.
                            playIcon.post(new Runnable() {
                                @Override
                                public void run() {
                                    ImageLoader.loadImage(playIcon, R.drawable.trans_1px);
                                    ImageLoader.loadResource(playIcon.getContext(), playIcon, R.drawable.icon_static_chat_voice);
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Sound files are cached under PathConfig.soundDir, named by the element's UUID; an existing
     * file is used at once, otherwise the SDK downloads it and the path is recorded only on
     * success, while a failure is just logged and the path stays empty.
     */
    private void downloadSoundIfNeeded(final ChatMessage message, final V2TIMSoundElem elem) {
        final String uuid = elem.getUUID();
        final String path = PathConfig.soundDir + uuid;
        File file = new File(path);
        if (!file.exists()) {
            elem.downloadSound(path, new V2TIMDownloadCallback() {
                @Override
                public void onSuccess() {
                    message.setLocalPath(path);
                }

                @Override
                public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {

                }

                @Override
                public void onError(int code, String desc) {
                    LogUtil.e("getSoundToFile failed code = ", code + ", info = " + desc);
                }
            });
        } else {
            message.setLocalPath(path);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_custom_message_adapter_content_audio;
    }
}
