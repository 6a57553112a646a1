/*
 * Confirms sharing a live room with one conversation, then performs the share. bindData fills the
 * card with the target's name and avatar and the room's cover and title, wires both buttons and
 * shows the dialog; confirming dismisses it and calls sendShare. sendShare is static and needs no
 * dialog: it first posts the share to the server and, only when the reply code is 200, sends the
 * card message and reports its result with a toast.
 */
package com.jallazo.busniess.chatroom.share;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.xyz.wocwoc.R;
import com.jallazo.business.UrlConfig;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.common.callback.ValueCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.im.convert.CardMessageSender;
import com.jallazo.busniess.im.convert.RemarkCache;
import com.jallazo.busniess.im.conversation.bean.ConversationInfo;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShareRoomSureDialog extends BaseDialog {
    private ImageView avatarView;
    private TextView nameText;
    private LinearLayout container;
    private ImageView iconView;
    private TextView titleText;
    private TextView cancelButton;
    private TextView confirmButton;
    private ImageView statusIcon;

    public ShareRoomSureDialog(@NonNull Context context) {
        super(context, R.style.WeslyDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_share_room_sure, null);
        setContentView(view);

        avatarView = view.findViewById(R.id.iv_avatar);
        nameText = view.findViewById(R.id.tv_name);
        container = view.findViewById(R.id.ll_bg);
        iconView = view.findViewById(R.id.im_icon);
        titleText = view.findViewById(com.svglibrary.R.id.tv_title);
        cancelButton = view.findViewById(com.svglibrary.R.id.tv_cancel);
        confirmButton = view.findViewById(com.svglibrary.R.id.tv_confirm);
        statusIcon = view.findViewById(R.id.iv_status);

        container.setBackground(DrawableUtils.createStrokeDrawable(Color.parseColor(""), Color.parseColor(""), DensityUtils.dipToPx(12), DensityUtils.dipToPxFloat(0.5f)));

        initWindow();
    }

    /**
     * The card is 304dp wide, wraps its content in height and sits centered; with no window
     * nothing is changed.
     */
    private void initWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = DensityUtils.dipToPx(304);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
    }

    /**
     * Listeners are attached before show, and the captured conversation and live decide what a
     * confirm sends.
     */
    public void bindData(final ConversationInfo conversation, final LiveInfo live) {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first means the dialog is gone before the request runs, so the
                // outcome only surfaces as a toast.
                dismiss();
                EventTracker.trackClick("");
                // Type 0 maps to source "1" in sourceOf.
                sendShare(0, conversation, live);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Same name rule as the list rows: remark, then title, then id.
        String realName = StringUtils.isEmpty(conversation.getTitle()) ? conversation.getId() : conversation.getTitle();
        String remark = RemarkCache.getRemark(conversation.getId());
        final String finalName = !TextUtils.isEmpty(remark) ? remark : realName;
        nameText.setText(finalName);

        if (conversation.getIconUrlList() != null) {
            List<Object> avatarUrls = conversation.getIconUrlList();
            if (avatarUrls != null && avatarUrls.size() > 0) {
                Object avatarUrl = avatarUrls.get(0);
                ImageLoader.loadWithPlaceholder(getContext(), avatarView, String.valueOf(avatarUrl), R.drawable.default_circle_head);
            } else {
                ImageLoader.loadWithPlaceholder(getContext(), avatarView, "", R.drawable.default_circle_head);
            }
        } else {
            ImageLoader.loadWithPlaceholder(getContext(), avatarView, "", R.drawable.default_circle_head);
        }

        ImageLoader.load(getContext(), iconView, live.getCover());
        // Concatenating with a string turns a null room name into the text "null" rather than
        // failing.
        titleText.setText("" + live.getName());
        // A target whose profile gender is 1 sees the boy room name instead; entries with no
        // profile keep the room name.
        if (conversation.getUserProfile() != null && conversation.getUserProfile().getGender() == 1) {
            titleText.setText("" + live.getBoyRoomName());
        }
        ImageLoader.loadResource(statusIcon, R.drawable.live_ing);
        show();
        EventTracker.trackShow("");
    }

    /**
     * type selects the source value, conversation decides the target type and id, and live is only
     * passed on to the card message.
     */
    public static void sendShare(final int type, final ConversationInfo conversation, final LiveInfo live) {
        Map<String, String> params = new HashMap<>();
        // Target type is "2" for groups and "1" for single chats.
        params.put("targetType", conversation.isGroup() ? "2" : "1");
        params.put("targetId", conversation.getId());
        params.put("source", sourceOf(type));
        HttpClient.sendRequest(UrlConfig.shareRoomUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String str) {
                // Starts with the default failure text so a parse error still has a message to
                // show.
                String msg = "发送失败，请稍后再试~";
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    String code = jsonObject.optString("code");
                    // A reply without msg keeps the default failure text.
                    msg = jsonObject.optString("msg", "发送失败，请稍后再试~");
                    if (TextUtils.equals("200", code)) {
                        // The card message goes out only after the server accepts the share; its
                        // boolean result picks the toast.
                        CardMessageSender.send(type, conversation, live, new ValueCallback<Boolean>() {
                            @Override
                            public void onResult(Boolean obj) {
                                if (obj) {
                                    ToastUtils.show("");
                                } else {
                                    ToastUtils.show("发送失败，请稍后再试~");
                                }
                            }
                        });
                        // Returning here keeps the toast at the end from firing on top of the card
                        // result toast.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached on a non-200 code or a parse error, showing the server's msg or the
                // default text.
                ToastUtils.show(msg);
            }
        });
    }

    /**
     * Maps 1 to "2", 2 to "3", and every other type, 0 included, to "1".
     */
    private static String sourceOf(int type) {
        if (type == 1) {
            return "2";
        }
        if (type == 2) {
            return "3";
        }
        return "1";
    }
}
