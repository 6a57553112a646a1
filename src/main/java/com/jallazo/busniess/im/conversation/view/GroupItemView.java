package com.jallazo.busniess.im.conversation.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.family.bean.FamilyGroupInfo;
import com.jallazo.busniess.im.conversation.bean.ConversationInfo;
import com.jallazo.busniess.im.face.FaceUtil;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.common.navigation.InviteNavigator;
import com.jallazo.common.view.widget.MediumBoldTextView;
import com.jallazo.busniess.im.log.TimeFormatter;
import com.xyz.wocwoc.R;

import java.util.Date;

public class GroupItemView extends LinearLayout {

    private RelativeLayout itemLeft;
    private ImageView icon;
    private MediumBoldTextView title;
    private ImageView tag;
    private TextView lastMsg;
    private TextView time;
    private TextView unread;
    private ConversationInfo conversation;

    public GroupItemView(Context context) {
        super(context);
    }

    public GroupItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.conversation_group, this);
        itemLeft = findViewById(R.id.item_left);
        icon = findViewById(R.id.conversation_icon);
        title = findViewById(R.id.conversation_title);
        tag = findViewById(R.id.im_tag);
        lastMsg = findViewById(R.id.conversation_last_msg);
        time = findViewById(R.id.conversation_time);
        unread = findViewById(R.id.conversation_unread);
    }

    public void bindFamily(FamilyGroupInfo info) {
        if (info != null) {
            title.setText(info.getGroupName());
            ImageLoader.loadImage(getContext(), icon, info.getGroupCover(), R.drawable.default_circle_head);
            tag.setVisibility(VISIBLE);
            if (TextUtils.equals(info.getGroupType(), "1")) {
                tag.setImageResource(R.drawable.im_family_icon);
            } else {
                tag.setImageResource(R.drawable.im_small_group);
            }
        } else {
            unread.setVisibility(INVISIBLE);
            unread.setText("");
            lastMsg.setText("");
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info != null) {
                    InviteNavigator.openGroupChat(getContext(), info.getGroupId(), info.getGroupName(), info.getGroupType());
                }
                unread.setVisibility(INVISIBLE);
                unread.setText("");
                if (conversation != null) {
                    conversation.setUnRead(0);
                }
            }
        });
    }

    public void bindConversation(ConversationInfo info) {
        conversation = info;
        ChatMessage lastMessage = info.getLastMessage();
        if (lastMessage != null) {
            if (lastMessage.getPosition() == 275) {
                if (lastMessage.isRecalled()) {
                    if (lastMessage.isSelf()) {
                        lastMessage.setPayload(ResourceUtils.getString(R.string.im_str_withdraw_msg, "你"));
                    } else {
                        lastMessage.setPayload(ResourceUtils.getString(R.string.im_str_withdraw_msg, lastMessage.getMessage().getNickName()));
                    }
                } else {
                    lastMessage.setPayload(ResourceUtils.getString(R.string.im_str_admin_withdraw));
                }
            }

            if (lastMessage.getPayload() != null) {

                String msgTxt = lastMessage.getPayload().toString().replaceAll("#", "");
                int msgType = lastMessage.getSendStatus();
                if (lastMessage.isSelf() && lastMessage.getReadState() != 0) {
                    msgType = lastMessage.getReadState();
                }
                if (msgType >= 256) {
                    msgTxt = Html.fromHtml(msgTxt).toString();
                }

                //待重发的添加标识
                if (lastMessage.getMessage().getLocalCustomInt() == -1
                        || lastMessage.getPosition() == 3) {
                    SpannableStringBuilder spannable = buildResendSpannable(msgTxt);
                    lastMsg.setText(spannable);
                    FaceUtil.applyFaces(lastMsg, spannable, false);

                } else {
                    if (lastMessage.getSendStatus() == 112) {
                        lastMsg.setText(msgTxt);
                    } else {
                        SpannableStringBuilder spannable = new SpannableStringBuilder(msgTxt);
                        lastMsg.setText(spannable);
                        FaceUtil.applyFaces(lastMsg, spannable, false);
                    }
                }
            }

            time.setText(TimeFormatter.formatChatTime(new Date(lastMessage.getTimestamp() * 1000L)));
            if (info.getUnRead() > 0) {
                unread.setVisibility(View.VISIBLE);
                if (info.getUnRead() > 99) {
                    unread.setText("99+");
                } else {
                    unread.setText("" + info.getUnRead());
                }
            } else {
                unread.setVisibility(View.INVISIBLE);
            }
        }
    }

    public SpannableStringBuilder buildResendSpannable(String lastMessageStr) {
        String reSendTxt = ResourceUtils.getString(R.string.im_str_resend);

        String msgSend = reSendTxt + lastMessageStr;

        SpannableStringBuilder spannable = new SpannableStringBuilder(msgSend);
        try {
            int index = msgSend.indexOf(reSendTxt);
            if (index != -1) {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF4C4C"));
                spannable.setSpan(colorSpan, 0, reSendTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spannable;
    }
}
