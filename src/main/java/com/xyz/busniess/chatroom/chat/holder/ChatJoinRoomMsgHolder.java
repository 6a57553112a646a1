/*
 * Binds a join-room row from the sender's info. It shows the content text in #FFDB6F, a CP tag, an
 * icon shown when cuteSisterTag is "1", and the sender's nickname as a clickable span. The text is
 * held to one ellipsized line. When the tag or icon is visible, a nickname longer than five
 * characters is shortened in both the text and the span. The avatar is hidden at construction but
 * is still given a click listener that posts the user-action event.
 */
package com.xyz.busniess.chatroom.chat.holder;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xyz.busniess.im.model.message.ChatMessage;
import com.xyz.busniess.im.span.SpanLinkMovement;
import com.xyz.busniess.im.span.UserClickableSpan;
import com.xyz.wocwoc.R;

public class ChatJoinRoomMsgHolder extends ChatBaseMsgHolder {

    protected ImageView avatarView;
    private TextView cpTagView;
    private ImageView newSisterIcon;

    public ChatJoinRoomMsgHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.iv_user_icon);
        avatarView.setVisibility(View.GONE);
        cpTagView = itemView.findViewById(R.id.tv_cp_tag);
        newSisterIcon = itemView.findViewById(R.id.im_new_sister);
    }

    public static ChatJoinRoomMsgHolder create(View itemView) {
        return new ChatJoinRoomMsgHolder(itemView);
    }

    @Override
    public void bind(ChatMessage msg, int position) {
        super.bind(msg, position);
        try {
            contentText.setTextColor(Color.parseColor("#FFDB6F"));
            String content = dataJson.optString("content");
            String nickName = sendUserInfo.optString("nickName");
            String uid = sendUserInfo.optString("accid");
            String cpNick = sendUserInfo.optString("cpNick");
            int cpType = sendUserInfo.optInt("cpType");

            // Tag and icon visibility must be settled before the nickname step below, which reads
            // both to decide on shortening.
            if (!TextUtils.isEmpty(cpNick)) {
                setCpTag(cpTagView, cpNick, cpType);
            } else {
                cpTagView.setVisibility(View.GONE);
            }

            // The listener captures this bind's uid and reads the roomId field at click time. It
            // is replaced on every bind, so a recycled row posts its current sender.
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    postActionEvent(v.getContext(), uid, roomId);
                }
            });

            String cuteSisterTag = sendUserInfo.optString("cuteSisterTag");
            if (TextUtils.equals(cuteSisterTag, "1")) {
                newSisterIcon.setVisibility(View.VISIBLE);
            } else {
                newSisterIcon.setVisibility(View.GONE);
            }

            SpannableStringBuilder ssb;
            if(nickName != null)
            {
                // The index is taken before shortening. The text before the first match is
                // unchanged by replace, so the short name starts at the same index. For example,
                // "LongNickname 进入" with a tag becomes "LongN... 进入", and the span covers 0 to 8.
                int indexOf = content.indexOf(nickName);
                if (nickName.length() > 5 && (cpTagView.getVisibility() == View.VISIBLE || newSisterIcon.getVisibility() == View.VISIBLE)) {
                    //有CP标签或萌妹标签时缩短昵称
                    String shortName = nickName.substring(0, 5) + "...";
                    // replace shortens every occurrence of the nickname, but only the first is
                    // linked.
                    content = content.replace(nickName, shortName);
                    nickName = shortName;
                    ssb = new SpannableStringBuilder(content);
                } else {
                    ssb = new SpannableStringBuilder(content);
                }
                if (indexOf >= 0) {
                    ssb.setSpan(new UserClickableSpan(roomId, uid, Color.parseColor("#1BFFED")), indexOf, indexOf + nickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }else{
                ssb = new SpannableStringBuilder(content);
            }
            contentText.setText(ssb);
            // One line with an end ellipsis keeps a long join message from wrapping into a second
            // row.
            contentText.setLines(1);
            contentText.setEllipsize(TextUtils.TruncateAt.END);
            contentText.setMovementMethod(SpanLinkMovement.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
