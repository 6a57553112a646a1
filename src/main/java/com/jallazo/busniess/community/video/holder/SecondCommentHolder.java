/*
 * Fills one row of the reply list from a CommentBean and forwards its gestures to the shared
 * listener. The content reads "回复 " plus the target user's name plus ":" and then the reply text,
 * with the name colored. Time, name and avatar come from the reply's own author. It keeps its own
 * fields rather than extending CommentBaseHolder, and it sets its click handlers again on every
 * bind.
 */
package com.jallazo.busniess.community.video.holder;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.community.bean.CommentBean;
import com.jallazo.busniess.community.bean.UserInfoBean;
import com.jallazo.busniess.community.ui.view.widget.AvatarView;
import com.jallazo.busniess.community.util.DynamicFormatter;
import com.jallazo.busniess.community.video.adapter.DynamicCommentAdapter;
import com.jallazo.busniess.im.face.EmojiTextHelper;

public class SecondCommentHolder extends RecyclerView.ViewHolder {
    private View rootView;
    private AvatarView avatarView;
    private TextView nickNameView;
    private TextView timeView;
    private TextView contentView;

    private DynamicCommentAdapter.CommentActionListener listener;
    private Context context;

    public SecondCommentHolder(View itemView, DynamicCommentAdapter.CommentActionListener listener) {
        super(itemView);
        this.listener = listener;
        context = itemView.getContext();
        rootView = itemView;
        contentView = rootView.findViewById(R.id.tv_comment);
        avatarView = rootView.findViewById(R.id.avatar_view);
        nickNameView = rootView.findViewById(R.id.tv_nick_name);
        timeView = rootView.findViewById(R.id.tv_publish_time);
    }

    public static SecondCommentHolder create(LayoutInflater inflater, ViewGroup parent, DynamicCommentAdapter.CommentActionListener listener) {
        View view = inflater.inflate(R.layout.second_comment_item, parent, false);
        return new SecondCommentHolder(view, listener);
    }

    public void bindData(final CommentBean comment) {
        // The template "回复 :" has 4 characters with the colon at index 3, so inserting at 3 puts
        // the name between the space and the colon. Example: target "Amy" gives "回复 Amy:" with the
        // span over 3 to 6. With no target the text stays "回复 :" before the content.
        SpannableStringBuilder builder = new SpannableStringBuilder("回复 :");
        UserInfoBean targetBean = comment.getTargetUserInfo();
        if (targetBean != null) {
            // Concatenating with "" makes the name a String, so a null name is inserted as the
            // text "null".
            String nickName = "" + comment.getTargetUserInfo().getUserName();
            builder.insert(3, nickName);
            builder.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(com.m7.imkfsdk.R.color.community_nickname)), 3, nickName.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        builder.append(comment.getContent());
        EmojiTextHelper.setEmojiText(contentView, builder, false);
        timeView.setText(DynamicFormatter.formatTime(comment.getCts()));
        nickNameView.setText(comment.getUserInfo() == null ? "" : comment.getUserInfo().getUserName());
        avatarView.setAvatar(comment.getUserInfo() != null ? comment.getUserInfo().getAvatar() : "");
        // Every tap asks the listener for a reply, and every long press is consumed by returning
        // true. Both do nothing when the listener is null.
        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCommentReply(comment);
                }
            }
        });
        rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onCommentLongPress(comment);
                }
                return true;
            }
        });
    }
}
