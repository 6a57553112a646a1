/*
 * Fills one comment row from a CommentBean: name, avatar, an age badge whose background follows
 * the sex field, a verification mark, publish time and content text. Position 0, which bindItem
 * always passes, selects the top-level layout: the divider is hidden, preview replies go to
 * SecondCommentView2 and a tap opens a reply InputDialog. Other positions hide the replies, show
 * the divider only for level 0 and send taps to the listener. A reply sent from the dialog goes
 * through CommentRepository; on success it is put first in the bound comment's preview and the row
 * is redrawn in place.
 */
package com.jallazo.busniess.community.video.holder;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.storage.prefs.PollingConfig;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.community.bean.CommentBean;
import com.jallazo.busniess.community.bean.DynamicInfo;
import com.jallazo.busniess.community.bean.UserInfoBean;
import com.jallazo.busniess.community.bean.detail.DetailCommentItem;
import com.jallazo.busniess.community.bean.detail.DetailItem;
import com.jallazo.busniess.community.api.CommentCallbacks;
import com.jallazo.busniess.community.data.CommentRepository;
import com.jallazo.busniess.community.ui.dialog.CommentLimitDialog;
import com.jallazo.busniess.community.ui.view.widget.AvatarView;
import com.jallazo.busniess.community.ui.view.widget.DaShanBtnView;
import com.jallazo.busniess.community.util.DynamicFormatter;
import com.jallazo.busniess.community.video.adapter.DynamicCommentAdapter;
import com.jallazo.busniess.community.video.view.SecondCommentView2;
import com.jallazo.busniess.im.face.EmojiTextHelper;
import com.jallazo.busniess.input.dialog.InputDialog;
import com.jallazo.busniess.input.listener.InputListener;
import com.jallazo.busniess.main.dialog.PopupConfig;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.lib.common.utils.ActivityNavigator;
import com.jallazo.lib.common.utils.ClickUtils;

import java.util.ArrayList;

public class CommentHolder extends CommentBaseHolder implements View.OnClickListener {

    private AvatarView avatarView;
    private TextView nickNameView;
    private TextView ageView;
    private ImageView authenView;
    private TextView contentView;
    private TextView timeView;

    private SecondCommentView2 secondCommentView;
    private View dividerView;
    private DaShanBtnView dashanBtnView;

    /**
     * Receives reply taps at positions other than 0 and every long press. It may be null, in which
     * case those gestures do nothing.
     */
    private DynamicCommentAdapter.CommentActionListener listener;

    private int displayMode = 2;

    public CommentHolder(View itemView, DynamicCommentAdapter.CommentActionListener listener) {
        super(itemView);
        this.listener = listener;
        avatarView = itemView.findViewById(R.id.avatar_view);
        nickNameView = itemView.findViewById(R.id.tv_nick_name);
        ageView = itemView.findViewById(R.id.tv_user_age);
        authenView = itemView.findViewById(R.id.iv_user_authen);
        contentView = itemView.findViewById(com.m7.imkfsdk.R.id.tv_content);
        timeView = itemView.findViewById(R.id.tv_publish_time);
        secondCommentView = itemView.findViewById(R.id.v_second_comment);
        dashanBtnView = itemView.findViewById(R.id.dashan_btn_view);
        dividerView = itemView.findViewById(com.igexin.hwp.R.id.divider);
    }

    public static CommentHolder create(LayoutInflater inflater, ViewGroup parent, DynamicCommentAdapter.CommentActionListener listener) {
        View view = inflater.inflate(R.layout.item_coment, parent, false);
        return new CommentHolder(view, listener);
    }

    @Override
    public void bindItem(DetailItem item, int position) {
        super.bindItem(item, position);
        // Items of other kinds leave every view as it was from any earlier binding.
        if(!(item instanceof DetailCommentItem)){
            return;
        }
        // Position is always 0 here, so every row bound through the adapter takes the top-level
        // path in bindCommentState and opens the reply dialog on tap, whatever its place in the
        // list.
        bindData(item.getDynamicInfo(), ((DetailCommentItem) item).getCommentBean(), 0);
    }

    @Override
    public void bindData(DynamicInfo dynamicInfo, final CommentBean commentData, final int position) {
        // The base class stores dynamicInfo and commentBean first. onClick and the publish
        // callback read those fields later, so they must point at this comment.
        super.bindData(dynamicInfo, commentData, position);
        // commentData must not be null, as it is dereferenced straight away. The age number is
        // shown as plain text.
        ageView.setText(String.valueOf(commentData.getAge()));
        timeView.setText(DynamicFormatter.formatTime(commentData.getCts()));
        nickNameView.setText(commentData.getUserInfo() == null ? "" : commentData.getUserInfo().getUserName());
        avatarView.setAvatar(commentData.getUserInfo() != null ? commentData.getUserInfo().getAvatar() : "");
        // For the signed-in account's own comment, the greet state is not even read.
        if (TextUtils.equals(AccountManager.getInstance(AppContext.getContext()).getAccountId(), commentData.getUserId())) {
            dashanBtnView.setVisibility(View.GONE);
        } else {
            // The stored flag is read under the current uid, the comment author's id and a fixed
            // suffix joined together; for example, "u1" and "u2" give "u1u2dashan_status". A value
            // of "1" marks the greeting as done, and a missing value reads as "0".
            String dashanStatus = PollingConfig.getString(UserSession.getUid() + commentData.getUserId() + "dashan_status", "0");
            dashanBtnView.setDashanState("1".equals(dashanStatus), dynamicInfo, commentData);

            // 搭讪按钮始终隐藏
            dashanBtnView.setVisibility(View.GONE);
        }
        // Only "0" selects the girl badge; any other value, including null, gets the boy badge.
        if ("0".equals(commentData.getSex())) {
            ageView.setBackgroundResource(R.drawable.icon_user_gender_girl);
        } else {
            ageView.setBackgroundResource(R.drawable.icon_user_gender_boy);
        }
        if (commentData.isAuth()) {
            authenView.setVisibility(View.VISIBLE);
        } else {
            authenView.setVisibility(View.GONE);
        }


        bindCommentState(commentData, position);

        avatarView.setOnClickListener(this);
        dashanBtnView.setOnClickListener(this);
        // Listeners are set again on every bind so that the captured commentData and position
        // belong to the row's current comment.
        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (position == 0) {
                    showReplyDialog(commentData);
                } else if (listener != null) {
                    listener.onCommentReply(commentData);
                }
            }
        });
        rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onCommentLongPress(commentData);
                }
                // Returning true consumes the long press, so the normal click does not fire after
                // it.
                return true;
            }
        });
    }

    /**
     * Called from bindData and again after a reply is published, so it must redraw the whole state
     * from commentData alone.
     */
    private void bindCommentState(final CommentBean commentData, int position) {
        CharSequence nickContent = new SpannableStringBuilder();
        if (position == 0) {
            dividerView.setVisibility(View.GONE);
            renderContent(contentView, commentData, false);

            CommentBean.PreviewBean previewData = commentData.getPreview();
            // With no replies the child views are removed and the view hidden, because a recycled
            // row would otherwise keep the replies of the comment it showed before.
            if (previewData == null || previewData.getList() == null || previewData.getList().isEmpty()) {
                secondCommentView.removeAllViews();
                secondCommentView.setVisibility(View.GONE);
            } else {
                secondCommentView.bindData(dynamicInfo, commentData);
            }
        } else {
            // Cleared for the same reason, as non-zero positions never show replies.
            secondCommentView.removeAllViews();
            secondCommentView.setVisibility(View.GONE);
            int commentLevel = commentData.getCommentLevel();
            if (commentLevel == 0) {
                dividerView.setVisibility(View.VISIBLE);
            } else {
                dividerView.setVisibility(View.GONE);
            }
            renderContent(contentView, commentData, false);

        }
    }

    private void renderContent(TextView contentView, CommentBean commentData, boolean defaultThreeMode) {
        CharSequence nameString = new SpannableStringBuilder();
        String username = "";
        String splitString = "";

        UserInfoBean userInfoBean = commentData.getUserInfo();
        // Both calls in this class pass false, so the name prefix stays empty and only the reply
        // prefix can appear.
        if (userInfoBean != null && defaultThreeMode) {
            username = commentData.getUserInfo().getUserName();
        }
        if (commentData.getTargetUserInfo() != null && 2 == commentData.getCommentLevel()) {
            splitString = "回复@" + commentData.getTargetUserInfo().getUserName() + ": ";
        }
        if (!TextUtils.isEmpty(username)) {
            ((SpannableStringBuilder) nameString).append(username);
            ((SpannableStringBuilder) nameString).setSpan(new ForegroundColorSpan(ResourceUtils.getColor(com.m7.imkfsdk.R.color.community_nickname)), 0, username.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Example with no name prefix and a level 2 target "Amy": splitString is "回复@Amy: ", 8
        // characters, so the span runs from 2 to 8 and colors "@Amy: " while "回复" keeps the
        // default color.
        if (!TextUtils.isEmpty(splitString)) {
            ((SpannableStringBuilder) nameString).append(splitString);
            ((SpannableStringBuilder) nameString).setSpan(new ForegroundColorSpan(ResourceUtils.getColor(com.m7.imkfsdk.R.color.community_nickname)), 2 + username.length(), username.length() + splitString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (!TextUtils.isEmpty(username)) {
            ((SpannableStringBuilder) nameString).append(":");
        }
        ((SpannableStringBuilder) nameString).append(commentData.getContent());
        // The finished text is handed to EmojiTextHelper together with contentView.
        EmojiTextHelper.setEmojiText(contentView, (SpannableStringBuilder) nameString, false);
    }


    @Override
    public void onClick(View v) {
        if (!ClickUtils.canClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.avatar_view) {
            Bundle bundle = new Bundle();
            // Reads the commentBean stored by the last bindData and opens the author's detail
            // screen with the author id and from_dy set.
            bundle.putString("tagaccid", commentBean.getUserId());
            bundle.putBoolean("from_dy", true);
            ActivityNavigator.start(context, UserDetailActivity.class, bundle);
        } else if (id == R.id.dashan_btn_view) {
            if (TextUtils.equals(AccountManager.getInstance(AppContext.getContext()).getAccountId(), commentBean.getUserId())) {
                ToastUtil.show("无法搭讪自己");
                return;
            }
            dashanBtnView.loadDashanState(context, dynamicInfo, commentBean);
        }
    }

    /**
     * Without a comment or its user info nothing happens, since the hint and the reply target both
     * need the user.
     */
    public void showReplyDialog(final CommentBean commentData) {
        if (commentData == null || commentData.getUserInfo() == null) {
            return;
        }

        // context comes from the item view and is cast to Activity, so the list must be inflated
        // with an Activity context.
        final InputDialog dialog = new InputDialog((Activity) context);
        String hintText = "回复 " + commentData.getUserInfo().getUserName() + ":";
        dialog.setHint(hintText);
        dialog.setInputListener(new InputListener() {
            @Override
            public void onSend(String trim) {
                // When PopupConfig intercepts, the send is dropped and the dialog stays open.
                if (PopupConfig.interceptIfNeeded("polling_bind_mobile_popup_reply_article")) {
                    return;
                }
                // Only the blank check uses the trimmed text. Blank input shows a toast and leaves
                // the dialog open, and the stored content is the text as received.
                if (TextUtils.isEmpty(trim.trim())) {
                    ToastUtil.show("评论内容不可为空");
                } else {
                    // The reply is level 1, targets a copy of the parent author's id, avatar, name
                    // and type, belongs to the same action object, and is keyed to the parent's
                    // requestId.
                    CommentBean target = new CommentBean();
                    UserInfoBean userInfo = new UserInfoBean();
                    userInfo.setUserId(commentData.getUserInfo().getUserId());
                    userInfo.setAvatar(commentData.getUserInfo().getAvatar());
                    userInfo.setUserName(commentData.getUserInfo().getUserName());
                    userInfo.setUserType(commentData.getUserInfo().getUserType());
                    target.setTargetUserInfo(userInfo);
                    target.setContent(trim);
                    target.setCommentLevel(1);
                    target.setActionObjectId(commentData.getActionObjectId());
                    target.setTargetKey(commentData.getRequestId());
                    CommentRepository.publishComment(target, new CommentCallbacks.CommentCallback<CommentBean>() {
                        @Override
                        public void onSuccess(CommentBean commentBean) {
                            if (commentBean != null) {
                                // The new reply is put at index 0 so it shows first. This uses the
                                // comment currently bound to the holder, and a preview with a
                                // fresh list is made when that comment has none.
                                CommentBean.PreviewBean preview = CommentHolder.this.commentBean.getPreview();
                                if (preview != null && preview.getList() != null) {
                                    preview.getList().add(0, commentBean);
                                } else {
                                    CommentBean.PreviewBean mPreview = new CommentBean.PreviewBean();
                                    ArrayList<CommentBean> list = new ArrayList<>();
                                    list.add(0, commentBean);
                                    mPreview.setList(list);
                                    CommentHolder.this.commentBean.setPreview(mPreview);
                                }
                                // Redrawing with position 0 takes the top-level path, so the
                                // updated preview appears in SecondCommentView2 at once.
                                bindCommentState(CommentHolder.this.commentBean, 0);
                            }
                        }

                        @Override
                        public void onError(String errMsg) {
                        }

                        @Override
                        public void onLimited() {
                            CommentLimitDialog commentLimitDialog = new CommentLimitDialog(context, 1);
                            commentLimitDialog.show();
                        }
                    });
                    if (dialog != null) {
                        // The dialog closes right after the request starts, before any result
                        // arrives.
                        dialog.dismiss();
                    }
                }
            }


        });
    }
}
