/*
 * Binds one chat message row. It picks the left or right layout by sender and fills the sender's
 * name, avatar and the group-only tags (CP level, family role, small-group label, age and gender).
 * It wires the click and long-click callbacks, then derives the sending spinner, error label,
 * retry view, tips and read status from the message state. bindData does the shared layout first
 * and calls the subclass's onBindContent last, so a subclass fills only contentLayout, which is
 * already placed inside contentLayout2. The local custom int and local custom data on the V2TIM
 * message drive the resend state shared by bindData and updateResendState.
 */
package com.xyz.busniess.im.layout.holder;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.xyz.business.AppContextHolder;
import com.xyz.business.app.account.manager.AccountManager;
import com.xyz.business.app.account.manager.UserInfoHelper;
import com.xyz.business.utils.DimenUtils;
import com.xyz.business.utils.ResourceUtils;
import com.xyz.busniess.cp.tag.utils.CpTypeUtils;
import com.xyz.busniess.chatroom.widget.CpTagView;
import com.xyz.busniess.im.data.model.ChatMessage;
import com.xyz.busniess.im.utils.OfficialAccountChecker;
import com.xyz.busniess.im.config.core.manager.ChatConfigManager;
import com.xyz.busniess.mine.view.widget.HeadFrameView;
import com.xyz.busniess.mine.view.widget.LiveSexAgeView;
import com.xyz.lib.common.utils.ClickGuard;
import com.xyz.lib.common.utils.DrawableUtils;
import com.xyz.lib.common.utils.StringUtils;
import com.xyz.wocwoc.R;

import org.json.JSONObject;

/**
 * 聊天消息内容基类
 */
public abstract class MessageContentHolder extends CustomMessageEmptyHolder {

    /**
     * Pixel gap between the name and the tag group, set as a left or right margin depending on the
     * sender.
     */
    private final int spacingSmall = DimenUtils.dp2px(4);
    /**
     * Pixel value passed to DrawableUtils.createGradientDrawable when the CP tag background is
     * built.
     */
    private final int spacingLarge = DimenUtils.dp2px(9);
    public HeadFrameView leftIconView;
    public HeadFrameView rightIconView;
    public TextView nameView;
    /**
     * Row container holding contentLayout and the views around it; bindData moves contentLayout to
     * the end or the start of this container depending on the sender.
     */
    public LinearLayout contentLayout2;
    public ImageView statusView;
    public ProgressBar sendingProgress;
    public TextView readStatusView;
    public TextView audioUnreadView;
    public TextView retryView;
    public TextView rightInfoView;
    public TextView leftInfoView;
    public TextView tipsView;
    public LiveSexAgeView sexAgeView;
    public CpTagView cpTagView;
    public ImageView familyRoleView;
    public TextView smallLeaderView;
    public LinearLayout tagGroupLayout;

    /**
     * Each view is looked up once per holder here and reused on every later bind of a recycled
     * row.
     */
    public MessageContentHolder(View itemView) {
        super(itemView);
        leftIconView = itemView.findViewById(R.id.left_user_icon_view);
        rightIconView = itemView.findViewById(R.id.right_user_icon_view);
        nameView = itemView.findViewById(R.id.user_name_tv);
        contentLayout2 = itemView.findViewById(R.id.msg_content_ll);
        statusView = itemView.findViewById(R.id.message_status_iv);
        sendingProgress = itemView.findViewById(R.id.message_sending_pb);
        readStatusView = itemView.findViewById(R.id.is_read_tv);
        audioUnreadView = itemView.findViewById(R.id.audio_unread);
        retryView = itemView.findViewById(R.id.tv_message_retry);
        rightInfoView = itemView.findViewById(R.id.tvMessageRightInfo);
        leftInfoView = itemView.findViewById(R.id.tvMessageLeftInfo);
        tipsView = itemView.findViewById(R.id.chat_tips_tv);
        sexAgeView = itemView.findViewById(R.id.sexAgeView);
        cpTagView = itemView.findViewById(R.id.cpTag);
        familyRoleView = itemView.findViewById(R.id.iv_family_role);
        smallLeaderView = itemView.findViewById(R.id.tv_small_leader);
        tagGroupLayout = itemView.findViewById(R.id.ll_tag_group);
    }

    public void setBubbleBackground(ChatMessage message) {
        // Own messages get the right-side bubble and others the left-side one; the method is
        // public, so a subclass can override it to change the background.
        contentLayout.setBackgroundResource(message.isSelf() ? R.drawable.ic_chat_msg_right_bg : R.drawable.ic_chat_msg_left_bg);
    }

    // 填充内容
    abstract void onBindContent(ChatMessage message, final int position);

    @Override
    public void bindData(final ChatMessage chatMessage, final int position) {
        // The order matters: the superclass bind runs first, resend is worked out before any view
        // changes, and onBindContent runs last.
        super.bindData(chatMessage, position);
        setBubbleBackground(chatMessage);

        boolean resend;
        // A message counts as needing resend when its local custom int is -1 or it carries any
        // non-empty local custom data; that data is also reused as the error text further down.
        int customInt = chatMessage.getTimMessage().getLocalCustomInt();
        if ((customInt == -1) || (!StringUtils.isEmpty(chatMessage.getTimMessage().getLocalCustomData()))) {
            resend = true;
        } else {
            resend = false;
        }

        // 是否自己发送消息
        if (chatMessage.isSelf()) {
            leftIconView.setVisibility(View.GONE);
            rightIconView.setVisibility(View.VISIBLE);
            // Removing and then re-adding puts contentLayout last for own messages and at index 0
            // for others; the remove is needed because a recycled holder already contains the
            // view, and adding it twice would throw.
            contentLayout2.removeView(contentLayout);
            contentLayout2.addView(contentLayout);
        } else {
            leftIconView.setVisibility(View.VISIBLE);
            rightIconView.setVisibility(View.GONE);
            contentLayout2.removeView(contentLayout);
            contentLayout2.addView(contentLayout, 0);
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) contentLayout2.getLayoutParams();
        // Group rows get a 3dp top margin and one-to-one rows 8dp, converted to pixels.
        lp.topMargin = DimenUtils.dp2px(chatMessage.isGroup() ? 3 : 8);

        if (chatMessage.isGroup()) {
            nameView.setVisibility(View.VISIBLE);
            sexAgeView.setVisibility(View.VISIBLE);

            // The tag group goes left of the name for own messages and right of it for others; the
            // opposite rule is removed first because these params keep rules from the previous
            // bind.
            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) tagGroupLayout.getLayoutParams();
            if (chatMessage.isSelf()) {
                lp1.leftMargin = 0;
                lp1.rightMargin = spacingSmall;
                lp1.removeRule(RelativeLayout.RIGHT_OF);
                lp1.addRule(RelativeLayout.LEFT_OF, R.id.user_name_tv);
            } else {
                lp1.leftMargin = spacingSmall;
                lp1.rightMargin = 0;
                lp1.removeRule(RelativeLayout.LEFT_OF);
                lp1.addRule(RelativeLayout.RIGHT_OF, R.id.user_name_tv);
            }
            //cp
            JSONObject extendJson = chatMessage.getUserExtJson();
            // optInt returns 0 when cpLevel is missing, so the CP tag shows only for a positive
            // level in the user extension JSON.
            int cpLevel = extendJson.optInt("cpLevel");
            if (cpLevel > 0){
                cpTagView.setVisibility(View.VISIBLE);
                String cpOtherHeadImg = extendJson.optString("cpOtherHeadImg");
                String s = CpTypeUtils.getCpLevelText(cpLevel);
                // Colours come from inflateContent; for example, cpLevel 3 gets its own pair,
                // while 1 or 6 falls back to the default pair.
                GradientDrawable bg = DrawableUtils.createGradientDrawable(spacingLarge, inflateContent(cpLevel), GradientDrawable.Orientation.LEFT_RIGHT);
                cpTagView.setBackground(bg);
                cpTagView.setData(cpOtherHeadImg, s);
            } else {
                cpTagView.setVisibility(View.GONE);
            }
            //家族
            int familyRole = extendJson.optInt("familyRole");
            familyRoleView.setVisibility(View.VISIBLE);
            if (1 == familyRole) {
                familyRoleView.setImageResource(R.drawable.ic_family_leader);
            } else if (2 == familyRole) {
                familyRoleView.setImageResource(R.drawable.ic_small_leader);
            } else {
                familyRoleView.setVisibility(View.GONE);
            }
            //小团
            String belongGroup = extendJson.optString("belongGroup");
            if (StringUtils.isEmpty(belongGroup)) {
                smallLeaderView.setVisibility(View.GONE);
            } else {
                smallLeaderView.setVisibility(View.VISIBLE);
                smallLeaderView.setText(belongGroup);
                // The small-group label background is rebuilt on each bind as a 7dp rounded
                // rectangle.
                GradientDrawable tagShape = DrawableUtils.createRoundRectDrawable(Color.parseColor("#E2ECFF"), DimenUtils.dp2px(7));
                smallLeaderView.setBackground(tagShape);
            }
            //年龄性别
            V2TIMUserFullInfo userFullInfo = chatMessage.getUserFullInfo();
            // Without full user info, setSexAge is not called and the age/gender view is left as
            // it was.
            if (userFullInfo != null) {
                String age = UserInfoHelper.getCustomInfo(userFullInfo, "Age");
                boolean male = userFullInfo.getGender() == V2TIMUserFullInfo.V2TIM_GENDER_MALE;
                sexAgeView.setSexAge(age, male);
            }
        } else {
            // One-to-one rows hide the name and every group tag view set in the branch above.
            smallLeaderView.setVisibility(View.GONE);
            familyRoleView.setVisibility(View.GONE);
            cpTagView.setVisibility(View.GONE);
            sexAgeView.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
        }

        // The left avatar long-click is always consumed by returning true, even when there is no
        // actionListener.
        leftIconView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (actionListener != null) {
                    actionListener.onUserIconLongClick(v, position, chatMessage, null);
                }
                return true;
            }
        });

        // Official senders get a fixed name, avatar and size; isOfficial is also captured by the
        // listeners below to block the message long-click and the left avatar click.
        boolean isOfficial = OfficialAccountChecker.isOfficialAccount(chatMessage.getFromUser());
        if (isOfficial) {
            nameView.setText(ResourceUtils.getString(R.string.im_str_official));
            leftIconView.setIvHeadImg(R.drawable.ic_woc_official);
            leftIconView.setHeadSize(50, 50);
        } else {
            String name;

            // 最好使用remark 当该字段不为空时
            if (TextUtils.isEmpty(chatMessage.getRemark())) {
                name = chatMessage.getTimMessage().getNickName();
            } else {
                name = chatMessage.getRemark();
            }
            if (TextUtils.isEmpty(name)) {
                V2TIMUserFullInfo userInfo = chatMessage.getUserFullInfo();
                if (userInfo != null) {
                    name = userInfo.getNickName();
                }
            }
            nameView.setText(name);

            // 自己和他人的消息
            if (chatMessage.isSelf()) {
                // The own avatar is read from the local account, not from the message.
                rightIconView.setIvHeadImg(AccountManager.getInstance(AppContextHolder.getContext()).getHeadImg());
                rightIconView.setHeadSize(50,50);
            } else {
                // For others, the head size is set before the image in both branches; an empty
                // face URL falls back to the default circle head.
                leftIconView.setHeadSize(50, 50);
                if (!TextUtils.isEmpty(chatMessage.getTimMessage().getFaceUrl())) {
                    leftIconView.setIvHeadImg(chatMessage.getTimMessage().getFaceUrl());
                } else {
                    leftIconView.setIvHeadImg(R.drawable.default_circle_head);
                }
            }
        }

        if (chatMessage.isSelf()) {
            V2TIMMessage message = chatMessage.getTimMessage();
            // 发送已结束的消息不显示发送中
            if (chatMessage.getStatus() == 2
                    || chatMessage.getStatus() == 3
                    || message.getStatus() == 4
                    || message.getStatus() == 5
                    || message.getStatus() == 6
                    || chatMessage.isPeerRead()) {
                sendingProgress.setVisibility(View.GONE);
            } else {
                sendingProgress.setVisibility(View.VISIBLE);
            }
        } else {
            sendingProgress.setVisibility(View.GONE);
        }

        if (itemListener != null) {
            // These listeners capture position and chatMessage from this bind, so they act on the
            // row's current message.
            contentLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isOfficial) {
                        itemListener.onMessageLongClick(v, position, chatMessage);
                    }
                    return true;
                }
            });

            leftIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isOfficial) {
                        itemListener.onUserIconClick(v, position, chatMessage);
                    }
                }
            });
            // The right avatar only appears on own messages, so it skips the official check.
            rightIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onUserIconClick(v, position, chatMessage);
                }
            });
            retryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resend goes through ClickGuard first, and the callback gets contentLayout as
                    // its view rather than the retry text.
                    if (!ClickGuard.isValidClick()) {
                        return;
                    }
                    if (itemListener != null) {
                        itemListener.onReSendClick(contentLayout, position, chatMessage);
                    }
                }
            });
        }

        // 3: 发送失败
        if (chatMessage.getStatus() == 3) {
            // A failed message triggers the same callback as a long press on a plain tap; any
            // other status clears the listener so a recycled row does not keep it.
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onMessageLongClick(contentLayout, position, chatMessage);
                    }
                }
            });
        } else {
            contentLayout.setOnClickListener(null);
        }
        // The left info is cleared first and shown again at the end only for one-to-one messages
        // from others that carry an integral value.
        setLeftInfo(View.GONE, "");

        String localCustomData = chatMessage.getTimMessage().getLocalCustomData();
        // Worked cases: resend with empty local data shows the default failure text; resend with
        // non-empty local data shows that data; no resend hides the label with empty text.
        int showSend = resend ? View.VISIBLE : View.GONE;
        if (resend) {
            if (StringUtils.isEmpty(localCustomData)) {
                localCustomData = "发送失败";
            }
        } else {
            localCustomData = "";
        }
        showSendError(showSend, localCustomData);

        JSONObject extendJson = chatMessage.getMessageExtJson();
        String selfTips = extendJson.optString("fromTips");
        String otherTips = extendJson.optString("toTips");

        // When both fromTips and toTips exist, the one for this side is shown; otherwise each side
        // uses only its own tip, so a message with just toTips shows nothing to its sender.
        if (!StringUtils.isEmpty(selfTips) && !StringUtils.isEmpty(otherTips)) {
            String showTips = chatMessage.isSelf() ? selfTips : otherTips;
            setTipsText(View.VISIBLE, showTips);
        } else {

            // 自己
            if (chatMessage.isSelf()) {
                int visibility = StringUtils.isEmpty(selfTips) ? View.GONE : View.VISIBLE;
                setTipsText(visibility, selfTips);
            } else {
                int visibility = StringUtils.isEmpty(otherTips) ? View.GONE : View.VISIBLE;
                setTipsText(visibility, otherTips);
            }
        }

        // Retry is hidden here and updateResendState may show it again right after, so these two
        // steps must stay in this order.
        retryView.setVisibility(View.GONE);
        contentLayout2.setVisibility(View.VISIBLE);

        updateResendState(resend, chatMessage);

        // 显示已读状态
        if (ChatConfigManager.getInstance().getConfig().isShowReadStatus()) {
            if (chatMessage.isSelf()) {

                // 仅发送方显示已读
                readStatusView.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) readStatusView.getLayoutParams();
                lp2.gravity = Gravity.CENTER_VERTICAL;
                readStatusView.setLayoutParams(lp2);
                if (chatMessage.isPeerRead()) {
                    readStatusView.setText(R.string.has_read);
                } else {
                    readStatusView.setText(R.string.unread);
                }
            } else {
                readStatusView.setVisibility(View.GONE);
            }
        }

        // 不显示未播放
        audioUnreadView.setVisibility(View.GONE);

        if (chatMessage.isGroup()) {
            setLeftInfo(View.GONE, "");
        } else {
            // extendJson here is the message extension JSON read above, not the user extension
            // used in the group branch.
            if ((!chatMessage.isSelf()) && (!StringUtils.isEmpty(extendJson.optString("integral")))){
                setLeftInfo(View.VISIBLE, extendJson.optString("integral"));
            }
        }
        // Subclass content binds last, after shared state including any status change made in
        // updateResendState.
        onBindContent(chatMessage, position);
    }

    private void updateResendState(boolean resend, ChatMessage chatMessage) {
        // Only own messages are handled. A local custom int of 213 or 10101 returns at once,
        // leaving the retry view and the error label as bindData set them. Without resend, status
        // 3 shows the retry view and the generic send-error string. With resend, retry shows only
        // for codes -1, 201, 203 and 207, and non-empty local data replaces the error text.
        if (chatMessage.isSelf()) {
            int customInt = chatMessage.getTimMessage().getLocalCustomInt();
            if (chatMessage.getTimMessage().getLocalCustomInt() == 213 || chatMessage.getTimMessage().getLocalCustomInt() == 10101) {
                return;
            }
            if (!resend) {
                if (chatMessage.getStatus() == 3) {
                    retryView.setVisibility(View.VISIBLE);
                    showSendError(View.VISIBLE, ResourceUtils.getString(R.string.im_str_message_send_error));
                } else {
                    chatMessage.setStatus(chatMessage.getStatus());
                }
            } else {
                if ((customInt == -1) || (customInt == 201) || (customInt == 203) || (customInt == 207)) {
                    retryView.setVisibility(View.VISIBLE);
                }

                String localCustomData = chatMessage.getTimMessage().getLocalCustomData();
                if (!TextUtils.isEmpty(localCustomData)) {
                    showSendError(View.VISIBLE, localCustomData);
                }
                // The status is forced to 3, so the next bind of this message sees it as failed
                // and also gets the tap listener.
                chatMessage.setStatus(3);
            }
        }
    }

    /**
     * 提示
     */
    private void setTipsText(int visibility, String tips) {
        tipsView.setVisibility(visibility);
        tipsView.setText(tips);
    }

    /**
     * 设置左侧文本
     */
    private void setLeftInfo(int visibility, String tips) {
        leftInfoView.setVisibility(visibility);
        leftInfoView.setText(tips);
    }

    /**
     * 消息发送状态
     */
    private void showSendError(int visibility, String errorMsg) {
        // The error label always uses this red text colour with the error icon as its start
        // drawable.
        setRightInfo(visibility, errorMsg, Color.parseColor("#FE2121"), R.drawable.ic_chat_message_error);
    }

    private void setRightInfo(int visibility, String info, int colorInt, int drawableRes) {
        // The relative variant puts the icon on the leading side, so it also sits correctly in
        // right-to-left layouts.
        rightInfoView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableRes, 0, 0, 0);
        rightInfoView.setVisibility(visibility);
        rightInfoView.setText(info);
        rightInfoView.setTextColor(colorInt);
    }

    /**
     * CP 标签按等级的渐变色
     */
    public int[] inflateContent(int cpLevel) {
        // Each call returns a new two-colour array. cpLevel 2 to 5 each have their own start and
        // end colour, and any other value, including 1, 0 or a negative number, gets the default
        // pair.
        int[] bgColors;
        switch (cpLevel) {
            case 2:
                bgColors = new int[2];
                bgColors[0] = 0xFF54DFBF;
                bgColors[1] = 0xFF52CAFF;
                break;
            case 3:
                bgColors = new int[2];
                bgColors[0] = 0xFFFE4F95;
                bgColors[1] = 0xFFFD66D6;
                break;
            case 4:
                bgColors = new int[2];
                bgColors[0] = 0xFF7961FF;
                bgColors[1] = 0xFFCB8CFF;
                break;
            case 5:
                bgColors = new int[2];
                bgColors[0] = 0xFFFF6045;
                bgColors[1] = 0xFFFFC12E;
                break;
            default:
                bgColors = new int[2];
                bgColors[0] = 0xFF6F96FF;
                bgColors[1] = 0xFF89D3FF;
                break;
        }
        return bgColors;
    }
}
