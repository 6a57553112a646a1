/*
 * Binds one chat message into a shared row layout that has avatar, name, tag, status and tip views
 * around a content frame, and leaves the message body itself to subclasses. bindData first records
 * the bound message id and picks the bubble background, then mirrors the row for own or others'
 * messages. It then fills the name, avatar and tag views, wires the click listeners, works out the
 * send-error and progress state, shows tips and read receipts, and finally calls bindContent.
 * applyBubbleFrame may load a bubble image asynchronously; the callback checks the message id
 * stored by bindData so that a recycled row is not repainted with an old message's frame.
 * updateSendState can rewrite the message's position field, which later binds read to pick the
 * progress and click behaviour.
 */
package com.jallazo.busniess.im.layout.holder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.bean.PropBubbleFrame;
import com.jallazo.business.app.account.bean.PropHeadFrame;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.account.im.ImSelfInfoManager;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.business.widget.DrawableHelper;
import com.jallazo.busniess.cp.utils.CpUtils;
import com.jallazo.busniess.chatroom.widget.CpTagView;
import com.jallazo.busniess.im.config.ChatConfigManager;
import com.jallazo.busniess.im.log.AdminAccounts;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.busniess.mine.view.widget.HeadFrameView;
import com.jallazo.busniess.mine.view.widget.LiveSexAgeView;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * Base row holder for chat messages: subclasses supply bindContent to fill contentFrame, and may
 * override initContent to allow dynamic bubble frames.
 */
public abstract class MessageContentHolder extends CustomMessageEmptyHolder {
    public TextView userNameView;
    public HeadFrameView leftAvatarView;
    public HeadFrameView rightAvatarView;
    public LinearLayout msgContentLayout;
    public ImageView statusIcon;
    public ProgressBar sendingProgress;
    public TextView readStatusView;
    public TextView audioUnreadView;
    public TextView retryView;
    public TextView rightInfoView;//发送错误
    public TextView leftInfoView;//接受广播积分
    public TextView chatTipsView;
    /**
     * Pixel sizes are computed once per holder; the two bubble paddings plus 2dp give the 7dp top
     * and 9dp bottom padding used when a bubble frame image is applied.
     */
    private final int cpTagMargin = DensityUtils.dipToPx(4);
    private final int bubblePaddingTop = DensityUtils.dipToPx(5);
    private final int bubblePaddingBottom = DensityUtils.dipToPx(7);
    private final int extraSpacing = DensityUtils.dipToPx(9);

    public LiveSexAgeView sexAgeView;
    public CpTagView cpTagView;
    public ImageView familyRoleView;//家族身份标识
    public TextView smallLeaderView;//小队长标识
    public LinearLayout tagGroupLayout;

    /**
     * Bubble frame chosen by the latest applyBubbleFrame call; it is null when neither the account
     * nor the message JSON supplies one.
     */
    public PropBubbleFrame bubbleFrame;
    /**
     * Uuid of the message currently bound; async bubble loads compare against it before touching
     * the views, and it starts empty so no load matches before the first bind.
     */
    public String boundMessageId = "";

    /**
     * Looks up every shared child view once by id, so the row layout used by subclasses must
     * contain all of these ids or the fields stay null.
     */
    public MessageContentHolder(View itemView) {
        super(itemView);

        this.rootView = itemView;
        leftAvatarView = itemView.findViewById(R.id.left_user_icon_view);
        rightAvatarView = itemView.findViewById(R.id.right_user_icon_view);
        userNameView = itemView.findViewById(R.id.user_name_tv);
        msgContentLayout = itemView.findViewById(R.id.msg_content_ll);
        statusIcon = itemView.findViewById(R.id.message_status_iv);
        sendingProgress = itemView.findViewById(R.id.message_sending_pb);
        readStatusView = itemView.findViewById(R.id.is_read_tv);
        audioUnreadView = itemView.findViewById(R.id.audio_unread);
        retryView = itemView.findViewById(R.id.tv_message_retry);
        rightInfoView = itemView.findViewById(R.id.tvMessageRightInfo);
        leftInfoView = itemView.findViewById(R.id.tvMessageLeftInfo);
        chatTipsView = itemView.findViewById(R.id.chat_tips_tv);
        sexAgeView = itemView.findViewById(R.id.sexAgeView);
        cpTagView = itemView.findViewById(R.id.cpTag);
        familyRoleView = itemView.findViewById(R.id.iv_family_role);
        smallLeaderView = itemView.findViewById(R.id.tv_small_leader);
        tagGroupLayout = itemView.findViewById(R.id.ll_tag_group);

    }

    /**
     * Called last in bindData, after the shared views are set, to fill contentFrame with the
     * message body.
     */
    abstract void bindContent(ChatMessage msg, int position);

    /**
     * Gate for dynamic bubble frames: returning false, as here, keeps the plain default bubble
     * even when the message carries a frame style.
     */
    public boolean initContent() {
        return false;
    }

    /**
     * Binds the shared parts of a row; the order matters because the async bubble callback relies
     * on boundMessageId, and the position checks before updateSendState see the value left by the
     * previous bind.
     */
    @Override
    public void bindData(final ChatMessage message, final int position) {
        super.bindData(message, position);
        // Set before applyBubbleFrame so that a frame load started now, or still running from an
        // earlier bind, can tell whether this row still shows the same message.
        boundMessageId = message.getUuid();
        applyBubbleFrame(message);

        int localCustomInt = message.getMessage().getLocalCustomInt();
        // A message counts as a send error unless its local custom int is not -1 and its local
        // custom data is empty; for example int 0 with empty data is not an error, while int -1,
        // or any non-empty data, is.
        boolean isSendError = true;

        if (localCustomInt != -1 && StringUtils.isEmpty(message.getMessage().getLocalCustomData())) {
            isSendError = false;
        }
        // Removing and re-adding contentFrame reorders it inside msgContentLayout: appended last
        // for own messages, inserted first for others, so one layout serves both sides.
        if (message.isSelf()) {
            leftAvatarView.setVisibility(View.GONE);
            rightAvatarView.setVisibility(View.VISIBLE);
            this.msgContentLayout.removeView(this.contentFrame);
            this.msgContentLayout.addView(this.contentFrame);
        } else {
            leftAvatarView.setVisibility(View.VISIBLE);
            rightAvatarView.setVisibility(View.GONE);
            this.msgContentLayout.removeView(this.contentFrame);
            this.msgContentLayout.addView(this.contentFrame, 0);
        }

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) msgContentLayout.getLayoutParams();
        // Rows whose message is recalled get a 3dp top margin and all others 8dp.
        lp.topMargin = DensityUtils.dipToPx(message.isRecalled() ? 3 : 8);
        JSONObject bodyJson = message.getBodyJson();
        // The name and the tag row are shown only on this branch; every other message hides the
        // name, sex/age, cp and role views.
        if (message.isRecalled()) {
            // 标签
            userNameView.setVisibility(View.VISIBLE);
            sexAgeView.setVisibility(View.VISIBLE);
            // The tag group sits to the left of the name for own messages and to the right for
            // others, with the 4dp gap on the side facing the name; the opposite rule is removed
            // first so the two never stack.
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) tagGroupLayout.getLayoutParams();
            if (message.isSelf()) {
                linearParams.leftMargin = 0;
                linearParams.rightMargin = cpTagMargin;
                linearParams.removeRule(RelativeLayout.RIGHT_OF);
                linearParams.addRule(RelativeLayout.LEFT_OF, R.id.user_name_tv);
            } else {
                linearParams.leftMargin = cpTagMargin;
                linearParams.rightMargin = 0;
                linearParams.removeRule(RelativeLayout.LEFT_OF);
                linearParams.addRule(RelativeLayout.RIGHT_OF, R.id.user_name_tv);
            }
            // cp
            int cpLevel = bodyJson.optInt("cpLevel");
            if (cpLevel > 0) {
                cpTagView.setVisibility(View.VISIBLE);
                String cpHeadImg = bodyJson.optString("cpOtherHeadImg");
                String cpLevelIcon = CpUtils.getCpLevelIcon(cpLevel);
                cpTagView.setBackgroundResource(CpUtils.getCpLevelBackground(cpLevel));
                cpTagView.setData(cpHeadImg, cpLevelIcon);
            } else {
                cpTagView.setVisibility(View.GONE);
            }
            // 家族身份
            int familyRole = bodyJson.optInt("familyRole");
            // Family role 1 and 2 pick different badge images; any other value, including a
            // missing one read as 0, hides the badge.
            familyRoleView.setVisibility(View.VISIBLE);
            if (1 == familyRole) {
                familyRoleView.setImageResource(R.drawable.ic_family_leader);
            } else if (2 == familyRole) {
                familyRoleView.setImageResource(R.drawable.ic_small_leader);
            } else {
                familyRoleView.setVisibility(View.GONE);
            }
            // 小队长标签
            String belongGroup = bodyJson.optString("belongGroup");
            // The group label is shown as text on a light rounded background only when belongGroup
            // is non-empty.
            if (StringUtils.isEmpty(belongGroup)) {
                smallLeaderView.setVisibility(View.GONE);
            } else {
                smallLeaderView.setVisibility(View.VISIBLE);
                smallLeaderView.setText(belongGroup);
                smallLeaderView.setBackground(DrawableUtils.createRoundDrawable(Color.parseColor("#E2ECFF"), DensityUtils.dipToPx(7)));
            }
            // 性别 年龄
            V2TIMUserFullInfo userInfo = message.getUserInfo();
            // Sex and age come from the attached user profile; gender value 1 is passed as true,
            // and nothing changes when no profile is attached.
            if (userInfo != null) {
                String age = ImSelfInfoManager.getCustomString(userInfo, "Age");
                sexAgeView.setAgeAndSex(age, userInfo.getGender() == 1);
            }
        } else {
            smallLeaderView.setVisibility(View.GONE);
            familyRoleView.setVisibility(View.GONE);
            cpTagView.setVisibility(View.GONE);
            sexAgeView.setVisibility(View.GONE);
            userNameView.setVisibility(View.GONE);
        }

        // Re-set on every bind so the listener captures this row's current position and message
        // rather than those of a recycled row.
        leftAvatarView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (clickListener != null) {
                    clickListener.onAvatarLongClick(v, position, message, null);
                }
                return true;
            }
        });
        // Administrator senders get a fixed name and avatar; the flag is also captured by the
        // listeners below to suppress content long-press and left-avatar clicks for them.
        final boolean isOfficial = AdminAccounts.isAdministrator(message.getSenderId());
        if (isOfficial) {
            userNameView.setText(ResourceUtils.getString(R.string.im_str_official));
            leftAvatarView.setIvHeadImg(R.drawable.ic_woc_official);
            leftAvatarView.setSize(50, 50);
        } else {
            // Name lookup falls through sender name, then the message nickname, then the attached
            // profile's nickname; if all are empty the name view shows empty text.
            String name = !TextUtils.isEmpty(message.getSenderName()) ? message.getSenderName() : message.getMessage().getNickName();
            if (TextUtils.isEmpty(name)) {
                V2TIMUserFullInfo userInfo = message.getUserInfo();
                if (userInfo != null) {
                    name = userInfo.getNickName();
                }
            }
            userNameView.setText(name);
            if (message.isSelf()) {
                // Own avatar and head frame come from the current account, not from the message.
                String headUrl = AccountManager.getInstance(AppContext.getContext()).getAvatarUrl();
                PropHeadFrame propHeadFrame = AccountManager.getInstance(AppContext.getContext()).getHeadFrame();
                rightAvatarView.setData(headUrl, propHeadFrame, 50);
            } else {
                // Another user's head frame comes from the body's headFrame field, falling back to
                // data.sendUserInfo.propHeadFrame in the ext JSON when that is empty.
                String headFrameUrl = bodyJson.optString("headFrame");
                if (TextUtils.isEmpty(headFrameUrl)) {
                    JSONObject extJson = message.getExtJson();
                    JSONObject data = extJson.optJSONObject("data");
                    if (data != null) {
                        JSONObject sendUserInfo = data.optJSONObject("sendUserInfo");
                        if (sendUserInfo != null) {
                            JSONObject propHeadFrame = sendUserInfo.optJSONObject("propHeadFrame");
                            headFrameUrl = PropHeadFrame.getHeadFrameUrl(propHeadFrame);
                        }
                    }
                }
                leftAvatarView.setDynamicStyle(message.getMessage().getFaceUrl(), headFrameUrl, 50);
            }
        }

        //显示消息状态
        if (message.isSelf()) {
            V2TIMMessage message2 = message.getMessage();
            // The sending spinner is hidden for own messages whose position is 2 or 3, whose
            // status is 4, 5 or 6, or which are read; otherwise it shows.
            if (message.getPosition() == 2 ||
                    message.getPosition() == 3 ||
                    message2.getStatus() == 4 ||
                    message2.getStatus() == 5 ||
                    message2.getStatus() == 6 ||
                    message.isRead()) {
                sendingProgress.setVisibility(View.GONE);
            } else {
                sendingProgress.setVisibility(View.VISIBLE);
            }
        } else {
            sendingProgress.setVisibility(View.GONE);
        }
        //click事件监听
        if (longClickListener != null) {
            contentFrame.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isOfficial) {
                        longClickListener.onContentLongClick(v, position, message);
                    }
                    return true;
                }


            });
            leftAvatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isOfficial) {
                        longClickListener.onAvatarClick(v, position, message);
                    }
                }
            });
            rightAvatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    longClickListener.onAvatarClick(v, position, message);
                }
            });
            retryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ClickUtils throttles repeated taps so one retry tap is not delivered twice.
                    if (!ClickUtils.isClickAllowed()) {
                        return;
                    }
                    if (longClickListener != null) {
                        longClickListener.onRetryClick(contentFrame, position, message);
                    }
                }
            });
        }
        // Only rows whose position is 3 react to a plain tap on the content, forwarding it as a
        // content long-press; other rows clear the tap listener so a recycled row does not keep
        // it.
        if (message.getPosition() == 3) {
            contentFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (longClickListener != null) {
                        longClickListener.onContentLongClick(contentFrame, position, message);
                    }

                }
            });
        } else {
            contentFrame.setOnClickListener(null);
        }

        // The left info is reset here and may be set again near the end, so stale integral text
        // from a recycled row never remains.
        setLeftInfo(View.GONE, "");
        String errorMsg = "";
        //显示消息状态
        String localCustomData = message.getMessage().getLocalCustomData();
        // An error with no stored text shows the default failure message; otherwise the stored
        // local custom data is shown as the error text.
        if (isSendError) {
            if (StringUtils.isEmpty(localCustomData)) {
                errorMsg = "发送失败";
            } else {
                errorMsg = localCustomData;
            }
        }
        showSendError(isSendError ? View.VISIBLE : View.GONE, errorMsg);
        JSONObject headJson = message.getHeadJson();
        //设置提示文字的显示
        String fromTips = headJson.optString("fromTips");
        String toTips = headJson.optString("toTips");
        if (!StringUtils.isEmpty(fromTips) && !StringUtils.isEmpty(toTips)) {
            setChatTips(View.VISIBLE, !message.isSelf() ? toTips : fromTips);
        } else if (message.isSelf()) {
            setChatTips(StringUtils.isEmpty(fromTips) ? View.GONE : View.VISIBLE, fromTips);
        } else {
            setChatTips(StringUtils.isEmpty(toTips) ? View.GONE : View.VISIBLE, toTips);
        }


        // Retry is hidden first and then turned on again by updateSendState only for the error
        // cases it covers.
        retryView.setVisibility(View.GONE);
        msgContentLayout.setVisibility(View.VISIBLE);
        updateSendState(isSendError, message);

        // When read receipts are off, the read status view is not touched here and keeps whatever
        // visibility the layout gives it.
        if (ChatConfigManager.getInstance().getConfig().isReadReceiptEnabled()) {
            if (message.isSelf()) {
                readStatusView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams readStatusLp = (LinearLayout.LayoutParams) readStatusView.getLayoutParams();
                readStatusLp.gravity = Gravity.CENTER_VERTICAL;
                readStatusView.setLayoutParams(readStatusLp);
                if (message.isRead()) {
                    readStatusView.setText(R.string.has_read);
                } else {
                    readStatusView.setText(R.string.unread);
                }
            } else {
                readStatusView.setVisibility(View.GONE);
            }
        }
        // The integral text from the head JSON is shown only for others' messages that are not
        // recalled.
        audioUnreadView.setVisibility(View.GONE);
        if (message.isRecalled()) {
            setLeftInfo(View.GONE, "");
        } else if (!message.isSelf() && !StringUtils.isEmpty(headJson.optString("integral"))) {
            setLeftInfo(View.VISIBLE, headJson.optString("integral"));
        }
        // Subclasses run after all shared state is set, so they can override any of it.
        bindContent(message, position);
    }

    /**
     * Works only on own messages, and not at all when the local custom int is 213 or 10101; in
     * those cases retry and the error text stay as bindData left them.
     */
    private void updateSendState(boolean isSendError, ChatMessage message) {
        if (message.isSelf()) {
            int state = message.getMessage().getLocalCustomInt();
            boolean showRetry = message.getMessage().getLocalCustomInt() != 213
                    && message.getMessage().getLocalCustomInt() != 10101;
            if (showRetry) {
                if (isSendError) {
                    // Retry appears only for states -1, 201, 203 and 207; other error states show
                    // only the error text.
                    if (state == -1 || state == 201 || state == 203 || state == 207) {
                        retryView.setVisibility(View.VISIBLE);
                    }
                    String errorMsg = message.getMessage().getLocalCustomData();
                    if (!TextUtils.isEmpty(errorMsg)) {
                        showSendError(View.VISIBLE, errorMsg);
                    }
                    // Marks the message with position 3, which later binds read to hide the
                    // spinner and to make a content tap open the long-press action.
                    message.setPosition(3);
                } else if (message.getPosition() == 3) {
                    retryView.setVisibility(View.VISIBLE);
                    showSendError(View.VISIBLE, ResourceUtils.getString(R.string.im_str_message_send_error));
                } else {
                    message.setPosition(message.getPosition());
                }
            }
        }
    }

    private void setChatTips(int visibility, String chatTipText) {
        chatTipsView.setVisibility(visibility);
        chatTipsView.setText(chatTipText);
    }

    private void setLeftInfo(int visibility, String leftInfoText) {
        leftInfoView.setVisibility(visibility);
        leftInfoView.setText(leftInfoText);
    }

    /**
     * All send errors share one red color and error icon in the right info view.
     */
    private void showSendError(int visibility, String message) {
        setRightInfo(visibility, message, Color.parseColor("#FE2121"), R.drawable.ic_chat_message_error);
    }

    private void setRightInfo(int visibility, String rightText, int textColor, int icon) {
        // Any visibility change also resets the start icon, color and text, so a hidden view does
        // not carry stale content.
        rightInfoView.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0);
        rightInfoView.setVisibility(visibility);
        rightInfoView.setText(rightText);
        rightInfoView.setTextColor(textColor);
    }

    /**
     * Picks the bubble background: own messages use the account's bubble frame, others read
     * propBubbleFrame from the body and then from data.sendUserInfo in the ext JSON.
     */
    public void applyBubbleFrame(ChatMessage message) {
        Drawable defaultDrawable;
        boolean isSelf = message.isSelf();
        String uuid = message.getUuid();
        if (isSelf) {
            defaultDrawable = ResourceUtils.getDrawable(R.drawable.ic_chat_msg_right_bg);
            bubbleFrame = AccountManager.getInstance(AppContext.getContext()).getBubbleFrame();
        } else {
            defaultDrawable = ResourceUtils.getDrawable(R.drawable.ic_chat_msg_left_bg);
            bubbleFrame = PropBubbleFrame.parse(message.getBodyJson().optString("propBubbleFrame"));
            if (bubbleFrame == null) {
                JSONObject extJson = message.getExtJson();
                JSONObject data = extJson.optJSONObject("data");
                if (data != null) {
                    JSONObject sendUserInfo = data.optJSONObject("sendUserInfo");
                    if (sendUserInfo != null) {
                        JSONObject bubbleFrameJson = sendUserInfo.optJSONObject("propBubbleFrame");
                        bubbleFrame = PropBubbleFrame.parse(bubbleFrameJson);
                    }
                }
            }
        }
        // The async load runs only when a frame with a non-empty dynamic style exists and the
        // subclass allows it through initContent; every other case sets the default left or right
        // bubble at once.
        if (bubbleFrame != null && !TextUtils.isEmpty(bubbleFrame.getDynamicSvgaStyle())&& initContent()) {
            Drawable finalDefaultDrawable = defaultDrawable;
            ImageLoader.loadFile(itemView.getContext(), bubbleFrame.getDynamicSvgaStyle(), new CustomTarget<File>() {
                @Override
                public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                    applyFrame(resource, transition);
                }

                public void applyFrame(@NonNull File resource, @Nullable Transition<? super File> transition) {
                    // The loaded file is turned into a nine-patch drawable, mirrored by side
                    // through isSelf.
                    NinePatchDrawable drawable = DrawableHelper.createNinePatch(resource, false, isSelf);
                    // only apply when the holder is still bound to the same message
                    if (drawable != null && TextUtils.equals(boundMessageId, uuid)) {
                        // With a frame image, content gets 18dp horizontal padding, 7dp top (5+2)
                        // and 9dp bottom (7+2); both branches set the same values.
                        int paddingPx = DensityUtils.dipToPx(18);
                        int extraVertical = DensityUtils.dipToPx(2);

                        if (isSelf) {
                            contentFrame.setPadding(paddingPx, bubblePaddingTop+extraVertical, paddingPx, bubblePaddingBottom + extraVertical);
                        } else {
                            contentFrame.setPadding(paddingPx, bubblePaddingTop+extraVertical, paddingPx, bubblePaddingBottom+extraVertical);
                        }
                        contentFrame.setBackground(drawable);
                    } else if (TextUtils.equals(boundMessageId, uuid)) {
                        contentFrame.setBackground(finalDefaultDrawable);
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    contentFrame.setBackground(placeholder);
                }
            });
        } else {
            contentFrame.setBackground(defaultDrawable);
        }
    }
}
