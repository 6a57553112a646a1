package com.jallazo.busniess.im.conversation.holder;

import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.im.conversation.ConversationManager;
import com.jallazo.busniess.im.conversation.bean.ConversationInfo;
import com.jallazo.busniess.im.dialog.ConversationActionDialog;
import com.jallazo.busniess.im.convert.RemarkCache;
import com.jallazo.busniess.im.face.FaceUtil;
import com.jallazo.busniess.im.helper.ConversationRefresher;
import com.jallazo.busniess.im.helper.MessageStatusLoader;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.busniess.im.log.AdminAccounts;
import com.jallazo.common.navigation.InviteNavigator;
import com.jallazo.busniess.im.log.TimeFormatter;
import com.jallazo.lib.common.utils.StringUtils;
import com.xyz.wocwoc.R;

import java.util.Date;
import java.util.List;

public class ConversationCommonHolder extends RecyclerView.ViewHolder {

    private RelativeLayout itemLeft;
    private ImageView icon;
    private TextView title, lastMsg, time, unread;
    private ImageView tag;
    private String targetId;
    private boolean showStatus;

    public ConversationCommonHolder(@NonNull View itemView) {
        super(itemView);
        itemLeft = itemView.findViewById(R.id.item_left);
        icon = itemView.findViewById(R.id.conversation_icon);
        title = itemView.findViewById(R.id.conversation_title);
        lastMsg = itemView.findViewById(R.id.conversation_last_msg);
        time = itemView.findViewById(R.id.conversation_time);
        unread = itemView.findViewById(R.id.conversation_unread);
        tag = itemView.findViewById(R.id.im_tag);
    }

    public static ConversationCommonHolder create(LayoutInflater inflater, ViewGroup parent) {
        View inflate = inflater.inflate(R.layout.conversation_adapter, parent, false);
        return new ConversationCommonHolder(inflate);
    }

    /**
     * The list's target id and whether it shows statuses, kept for the rows bound next.
     */
    public void setDisplayOptions(String targetId, boolean showStatus) {
        this.targetId = targetId;
        this.showStatus = showStatus;
    }

    public void bind(final ConversationInfo info, final int position) {
        ChatMessage lastMessage = info.getLastMessage();
        if (lastMessage != null) {
            if (lastMessage.getPosition() == 275) {
                lastMessage.setPayload(ResourceUtils.getString(R.string.im_str_admin_withdraw));
            }

            if (info.isTop()) {
                itemLeft.setBackgroundResource(R.drawable.bg_im_msg_select);
            } else {
                itemLeft.setBackgroundResource(R.drawable.trans_1px);
            }

            boolean isOfficial = AdminAccounts.isAdministrator(info.getId());//官方消息
            boolean isHelp = AdminAccounts.isWocAssistant(info.getId());//活动消息
            boolean isChamberlain = AdminAccounts.isWocAssistant01(info.getId());//管家消息

            if (isOfficial) {
                tag.setVisibility(View.GONE);
                title.setText(ResourceUtils.getString(R.string.im_str_official));
                ImageLoader.loadImage(itemView.getContext(), icon, "", R.drawable.ic_woc_official);
                tag.setVisibility(View.VISIBLE);
                tag.setImageResource(R.drawable.official_tag);

            } else if (isHelp) {
                tag.setVisibility(View.GONE);
                title.setText(ResourceUtils.getString(R.string.im_str_active_helper));
                ImageLoader.loadImage(itemView.getContext(), icon, "", R.drawable.ic_activity_official);
                tag.setVisibility(View.VISIBLE);
                tag.setImageResource(R.drawable.official_tag);

            } else if (isChamberlain) {
                tag.setVisibility(View.GONE);
                title.setText(ResourceUtils.getString(R.string.im_str_chamberlain));
                ImageLoader.loadImage(itemView.getContext(), icon, "", R.drawable.ic_official);
                tag.setVisibility(View.VISIBLE);
                tag.setImageResource(R.drawable.official_tag);

            } else {

                String name = TextUtils.isEmpty(info.getTitle()) ? info.getId() : info.getTitle();

                String aliasName = RemarkCache.getRemark(info.getId());

                if (!TextUtils.isEmpty(aliasName)) {//备注名称
                    name = aliasName;
                }
                title.setText(name);
                if (info.getIconUrlList() != null) {
                    //会话头像
                    List<Object> objects = info.getIconUrlList();
                    if (objects != null && objects.size() > 0) {
                        Object obj = objects.get(0);
                        ImageLoader.loadImage(itemView.getContext(), icon, String.valueOf(obj), R.drawable.icon_round_userimg_default);
                    } else {
                        ImageLoader.loadImage(itemView.getContext(), icon, "", R.drawable.default_circle_head);
                    }
                } else {
                    ImageLoader.loadImage(itemView.getContext(), icon, "", R.drawable.default_circle_head);
                }

                int cpLevel = StringUtils.parseInt(MessageStatusLoader.getCpLevel(info.getId()));
                if (cpLevel > 0) {
                    tag.setVisibility(View.VISIBLE);

                    if (cpLevel == 1) {
                        tag.setImageResource(R.drawable.cp_level_1);

                    } else if (cpLevel == 2) {
                        tag.setImageResource(R.drawable.cp_level_2);

                    } else if (cpLevel == 3) {
                        tag.setImageResource(R.drawable.cp_level_3);

                    } else if (cpLevel == 4) {
                        tag.setImageResource(R.drawable.cp_level_4);

                    } else {
                        tag.setImageResource(R.drawable.cp_level_5);

                    }
                } else if (MessageStatusLoader.hasConversationTag(info.getId())) {
                    tag.setVisibility(View.VISIBLE);
                    tag.setImageResource(R.drawable.conversation_item_tag);
                } else {
                    tag.setVisibility(View.GONE);
                }
            }

            if (lastMessage.getPayload() != null) {

                String msgTxt = lastMessage.getPayload().toString().replaceAll("#", "");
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

                if (isOfficial || isHelp || isChamberlain) {
                    try {
                        lastMsg.setText(Html.fromHtml(msgTxt).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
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
        } else {
            itemLeft.setBackgroundResource(info.isTop() ? R.drawable.bg_im_msg_select : R.drawable.trans_1px);
            title.setText(TextUtils.isEmpty(info.getTitle()) ? info.getId() : info.getTitle());
            ImageLoader.loadImage(itemView.getContext(), icon, "", R.drawable.default_circle_head);
            tag.setVisibility(View.GONE);
            lastMsg.setText("");
            time.setText("");
            unread.setVisibility(View.INVISIBLE);
        }

        //进入聊天
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteNavigator.openChat(itemView.getContext(), info.getId(), "", info.getTitle());
            }
        });
        //长按
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showActionDialog(info);
                return true;
            }
        });
    }

    private void showActionDialog(ConversationInfo info) {
        new ConversationActionDialog(itemView.getContext(), info, new ConversationActionDialog.ActionListener() {
            @Override
            public void onSetTop() {
                ConversationManager.getInstance().setTop(info);
            }

            @Override
            public void onCancelTop() {
                ConversationManager.getInstance().cancelTop(info);
            }

            @Override
            public void onRefresh() {
                ConversationRefresher.refresh();
            }

            @Override
            public void onOptionChecked(boolean isOptionChecked) {

            }
        }).show();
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
