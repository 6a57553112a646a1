/*
 * Renders a list of DynamicMessageInfo notifications as rows and lets the user reply to a comment
 * notification. createMessageHolder inflates each row, and bindMessageHolder fills it. It picks
 * the content text and the reply button's visibility from the message type and comment status, and
 * wires click listeners that capture that row's message. A reply tap copies the message's fields
 * into a CommentBean and hands it to showReplyDialog. That method builds a second CommentBean from
 * the typed text and submits it through CommentRepository. The Activity passed in is used for
 * image loading, navigation and both dialogs.
 */
package com.jallazo.busniess.community.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.community.bean.CommentBean;
import com.jallazo.busniess.community.bean.DynamicMessageInfo;
import com.jallazo.busniess.community.bean.UserInfoBean;
import com.jallazo.busniess.community.api.CommentCallbacks;
import com.jallazo.busniess.community.data.CommentRepository;
import com.jallazo.busniess.community.util.DynamicFormatter;
import com.jallazo.busniess.community.ui.dialog.CommentLimitDialog;
import com.jallazo.busniess.im.face.EmojiTextHelper;
import com.jallazo.busniess.input.dialog.InputDialog;
import com.jallazo.busniess.input.listener.InputListener;
import com.jallazo.busniess.main.dialog.PopupConfig;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.lib.common.utils.ActivityNavigator;
import com.jallazo.lib.common.utils.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.List;

public class DynamicMessageAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Kept by reference from the caller; getItemCount treats null as empty, while
     * bindMessageHolder indexes it directly.
     */
    private List<DynamicMessageInfo> messages;

    public DynamicMessageAdapter(Activity activity, List<DynamicMessageInfo> messages) {
        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        this.messages = messages;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because createMessageHolder is the only factory and it always returns a
        // MessageHolder, so there is a single view type.
        DynamicMessageAdapter.MessageHolder messageHolder = (MessageHolder) viewHolder;
        bindMessageHolder(messageHolder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        return createMessageHolder(viewGroup, position);
    }


    @Override
    public int getItemCount() {
        if (messages == null) return 0;
        return messages.size();
    }


    public MessageHolder createMessageHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.item_dynamic_message, parent, false);
        return new MessageHolder(view);
    }

    public void bindMessageHolder(MessageHolder holder, int position) {
        // info is captured by the three listeners below, so each click acts on the message most
        // recently bound to this holder.
        DynamicMessageInfo info = messages.get(position);
        ImageLoader.display(activity, holder.avatarView, info.getHeadImage());
        ImageLoader.display(activity, holder.coverView, info.getCover());
        holder.nicknameView.setText(info.getUsername());
        holder.publishTimeView.setText(DynamicFormatter.formatTime(info.getPublishTime()));


        // The width cap is recomputed on every bind as screen width minus dp(214); for example, a
        // 1080 screen where dp(214) gives 642 leaves 438 for the text.
        holder.contentView.setMaxWidth(ScreenUtils.getScreenWidth((Context) activity) - DensityUtil2.dp(214));
        // Each of the three branches sets replyView's visibility, so a recycled holder never keeps
        // the reply button from the row it showed before; only comment messages with status "4"
        // can show it.
        if ("LIKEPOST".equals(info.getMsgType())) {

            SpannableString string = new SpannableString("赞了你的动态");
            ForegroundColorSpan span = new ForegroundColorSpan(ResourceUtils.parseColor("#EB4C60"));
            // Colours characters 0 and 1 of the fixed text, because the end index 2 is exclusive;
            // EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at either edge.
            string.setSpan(span, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.contentView.setText(string);
            holder.replyView.setVisibility(View.GONE);

        } else if ("COMMENT".equals(info.getMsgType())) {
            // Only status "4" shows the comment text; any other value, including null, shows the
            // grey deleted-comment text instead.
            if ("4".equals(info.getCommentStatus())) {
                EmojiTextHelper.setEmojiText(holder.contentView, info.getComment(), false);
                holder.contentView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_333333));
                // Even a shown comment hides the reply button when specialColumn is "4";
                // TextUtils.equals also copes with a null value here.
                if (TextUtils.equals(info.getSpecialColumn(), "4")) {
                    holder.replyView.setVisibility(View.GONE);
                } else {
                    holder.replyView.setVisibility(View.VISIBLE);
                }
            } else {
                holder.contentView.setText("该条评论已删除");
                holder.contentView.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_999999));
                holder.replyView.setVisibility(View.GONE);
            }

        } else {
            // Any other message type only hides the reply button; the content text is not set in
            // this branch.
            holder.replyView.setVisibility(View.GONE);
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast appears only when postStatus is not "4"; with "4" the tap does nothing
                // here.
                if (!"4".equals(info.getPostStatus())) {
                    ToastUtil.show("该条动态已删除");
                }
            }
        });

        holder.replyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message's own fields map onto the parent comment: commentOriginator becomes
                // the user id, and commentId becomes requestId, which showReplyDialog later sends
                // as targetKey. The string user type and level are converted with
                // StringUtils.toInt.
                CommentBean commentBean=new CommentBean();
                UserInfoBean userInfoBean=new UserInfoBean();
                userInfoBean.setUserId(info.getCommentOriginator());
                userInfoBean.setUserName(info.getUsername());
                userInfoBean.setUserType(StringUtils.toInt(info.getCommentUserType()));
                userInfoBean.setAvatar(info.getHeadImage());
                commentBean.setUserInfo(userInfoBean);
                commentBean.setCommentLevel(StringUtils.toInt(info.getCommentLevel()));
                commentBean.setActionObjectId(info.getPostId());
                commentBean.setSecondCommentId(info.getSecondCommentId());
                commentBean.setRequestId(info.getCommentId());
                showReplyDialog(commentBean);
            }
        });
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The profile screen gets the "from_dy" flag and the message's userId under
                // "tagaccid".
                Bundle bundle = new Bundle();
                bundle.putBoolean("from_dy", true);
                bundle.putString("tagaccid", info.getUserId());
                ActivityNavigator.navigate(activity, UserDetailActivity.class, bundle);
            }
        });
    }

    public static class MessageHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView nicknameView;
        TextView publishTimeView;
        TextView contentView;
        ImageView coverView;
        ImageView replyView;

        public MessageHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatar);
            nicknameView = itemView.findViewById(R.id.nickname);
            publishTimeView = itemView.findViewById(R.id.publish_time);
            contentView = itemView.findViewById(tech.sud.mgp.R.id.content);
            coverView = itemView.findViewById(R.id.cover);
            replyView = itemView.findViewById(R.id.reply);
        }
    }

    public void showReplyDialog(CommentBean parentComment) {
        // Returns without showing a dialog when there is no parent or no user info, since both the
        // hint and the reply target read that user info.
        if (parentComment == null || parentComment.getUserInfo() == null) return;


        InputDialog dialog=new InputDialog(activity);
        // The submit listener dismisses the dialog through this reference once the comment has
        // been handed off.
        final InputDialog dia=dialog;
        dialog.setHint("回复 " + parentComment.getUserInfo().getUserName() + ":");
        dialog.setSubmitListener(new InputListener() {
            @Override
            public void onSubmit(String text) {
                // When this popup config reports shown, the submit is dropped and the dialog stays
                // open.
                if (PopupConfig.isShown("polling_bind_mobile_popup_reply_article")){
                    return;
                }
                // Whitespace-only input is rejected with a toast, but the content sent below is
                // the untrimmed text.
                if (TextUtils.isEmpty(text.trim()) ){
                    ToastUtil.show("评论内容不可为空");
                    return;
                }

                // A reply to a level-0 parent becomes level 1, and any other parent level, such as
                // 1 or 2, yields 2.
                int commentLevel = parentComment.getCommentLevel() == 0 ? 1 : 2;

                CommentBean commentBean=new CommentBean();
                UserInfoBean userInfoBean=new UserInfoBean();
                // The parent's author becomes the reply target, the post id and secondCommentId
                // carry over, and the parent's requestId becomes targetKey.
                userInfoBean.setUserId(parentComment.getUserInfo().getUserId());
                userInfoBean.setAvatar(parentComment.getUserInfo().getAvatar());
                userInfoBean.setUserName(parentComment.getUserInfo().getUserName());
                userInfoBean.setUserType(parentComment.getUserInfo().getUserType());
                commentBean.setTargetUserInfo(userInfoBean);
                commentBean.setContent(text);
                commentBean.setCommentLevel(commentLevel);
                commentBean.setActionObjectId(parentComment.getActionObjectId());
                commentBean.setSecondCommentId(parentComment.getSecondCommentId());
                commentBean.setTargetKey(parentComment.getRequestId());
                CommentRepository.submitComment(commentBean, new CommentCallbacks.CommentCallback<CommentBean>() {
                    @Override
                    public void onLimitReached() {
                        // Reaching the comment limit opens CommentLimitDialog with argument 1.
                        CommentLimitDialog dialog=new CommentLimitDialog(activity,1);
                        dialog.show();
                    }

                    @Override
                    public void onSuccess(CommentBean data) {

                    }

                    @Override
                    public void onFailure(String error) {

                    }
                });
                // Dismiss runs right after submitComment is called, not inside a callback, so the
                // dialog closes without waiting for a result.
                if (dia != null) {
                    dia.dismiss();
                }
            }
        },true);

    }
}
