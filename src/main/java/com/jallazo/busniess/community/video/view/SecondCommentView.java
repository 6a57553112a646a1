/*
 * Shows second-level replies under one comment in a non-scrolling vertical list and lets the user
 * post new replies. The comments list is shared with SecondCommentAdapter, changed in place, then
 * passed again through setComments. Tapping the expand view appends the comment's preview replies
 * once. replyTo opens an input dialog, builds a level-2 reply aimed at the chosen comment's
 * author, and publishes it through CommentRepository. On success the returned reply goes to the
 * top of the list. Long-pressing a reply opens CommentActionDialog.
 */
package com.jallazo.busniess.community.video.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.busniess.community.bean.CommentBean;
import com.jallazo.busniess.community.bean.DynamicInfo;
import com.jallazo.busniess.community.bean.UserInfoBean;
import com.jallazo.busniess.community.api.CommentCallbacks;
import com.jallazo.busniess.community.data.CommentRepository;
import com.jallazo.busniess.community.ui.dialog.CommentActionDialog;
import com.jallazo.busniess.community.ui.dialog.CommentLimitDialog;
import com.jallazo.busniess.community.video.adapter.DynamicCommentAdapter;
import com.jallazo.busniess.community.video.adapter.SecondCommentAdapter;
import com.jallazo.busniess.input.dialog.InputDialog;
import com.jallazo.busniess.input.listener.InputListener;
import com.jallazo.busniess.main.dialog.PopupConfig;

import java.util.ArrayList;
import java.util.List;

public class SecondCommentView extends RelativeLayout {
    /**
     * Once true, further taps on the expand view do nothing, so preview replies are appended only
     * once.
     */
    private boolean expanded; //二级回复是否展开过
    private RecyclerView recyclerView;
    private TextView expandView;//展开预览中的回复
    private SecondCommentAdapter adapter;
    /**
     * The same list instance is handed to the adapter, and every change here goes through it.
     */
    private List<CommentBean> comments = new ArrayList<>();
    private DynamicInfo dynamicInfo;
    private CommentBean comment;
    private Context context;
    private int previewCount = 2;
    private int page = 1;

    public SecondCommentView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public SecondCommentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        inflate(context, R.layout.second_comment_view, this);
        recyclerView = findViewById(R.id.recycle_comment);
        expandView = findViewById(R.id.tv_expand);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // Nested scrolling is off, so the list moves with its parent instead of scrolling on its
        // own.
        recyclerView.setNestedScrollingEnabled(false);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // actionListener is already set here, because field initializers run right after the super
        // constructor returns, before init is called.
        adapter = new SecondCommentAdapter(context, comments, actionListener);
        recyclerView.setAdapter(adapter);

        expandView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ignored until a comment is present, and after the first expansion.
                if (expanded || comment == null) return;
                CommentBean.PreviewBean previewBean =  comment.getPreview();
                if (previewBean != null && previewBean.getList() != null) {
                    comments.addAll(previewBean.getList());
                    adapter.setComments(comments);
                }
                expanded = true;
            }
        });
    }

    private final DynamicCommentAdapter.CommentActionListener actionListener = new DynamicCommentAdapter.CommentActionListener() {
        @Override
        public void onCommentReply(CommentBean comment) {
            replyTo(comment);
        }

        @Override
        public void onCommentLongPress(CommentBean comment) {
            // The dialog receives this view's dynamicInfo together with the pressed reply.
            CommentActionDialog actionDialog = new CommentActionDialog(context, dynamicInfo, comment, null);
            actionDialog.show();
        }
    };

    public void replyTo(CommentBean comment) {
        if (comment == null || comment.getUserInfo() == null) return;

        // The view must live in an Activity context, since the context is cast for the dialog.
        InputDialog inputDialog = new InputDialog((Activity) context);
        inputDialog.setHint("回复 " + comment.getUserInfo().getUserName() + ":");
        inputDialog.setInputListener(new InputListener() {
            @Override
            public void onSend(String str) {
                // When the bind-mobile popup is shown, the text is dropped and the dialog stays
                // open.
                if (PopupConfig.showBindMobileIfNeeded("polling_bind_mobile_popup_reply_article")) return;

                // Whitespace-only text counts as empty, but non-empty text is sent untrimmed.
                if (TextUtils.isEmpty(str.trim())) {
                    ToastUtil.show("评论内容不可为空");
                } else {
                    CommentBean commentBean = new CommentBean();
                    UserInfoBean userInfo = new UserInfoBean();
                    // Only the author's id, avatar, name and type are copied into a fresh
                    // UserInfoBean, which becomes the reply's target user.
                    userInfo.setUserId(comment.getUserInfo().getUserId());
                    userInfo.setAvatar(comment.getUserInfo().getAvatar());
                    userInfo.setUserName(comment.getUserInfo().getUserName());
                    userInfo.setUserType(comment.getUserInfo().getUserType());
                    commentBean.setTargetUserInfo(userInfo);
                    commentBean.setContent(str);
                    commentBean.setCommentLevel(2);
                    // The replied-to comment's second-level id, object id and request id tie the
                    // new reply to the same thread.
                    commentBean.setSecondCommentId(comment.getSecondCommentId());
                    commentBean.setActionObjectId(comment.getActionObjectId());
                    commentBean.setTargetKey(comment.getRequestId());

                    CommentRepository.publishComment(commentBean, new CommentCallbacks.CommentCallback<CommentBean>() {
                        @Override
                        public void onSuccess(CommentBean result) {
                            if (result != null) {
                                // The new reply is put at index 0 of its own preview list, and a
                                // list is created when none exists; it is also shown first.
                                CommentBean.PreviewBean previewBean =  result.getPreview();
                                if (previewBean != null && previewBean.getList() != null) {
                                    previewBean.getList().add(0, result);
                                } else {
                                    previewBean = new CommentBean.PreviewBean();
                                    ArrayList<CommentBean> list = new ArrayList<>();
                                    list.add(0, result);
                                    previewBean.setList(list);
                                    result.setPreview(previewBean);
                                }
                                // Shown at index 0 of the shared list, above any preview replies
                                // already appended.
                                comments.add(0, result);
                                adapter.setComments(comments);
                            }
                        }

                        @Override
                        public void onFailed(String msg) {
                            ToastUtil.show("评论发送失败");
                        }

                        @Override
                        public void onLimited() {
                            new CommentLimitDialog(context , 1).show();
                        }
                    });

                    InputDialog dialog = inputDialog;
                    // The dialog closes as soon as the request is sent, before any result; a
                    // failure shows only a toast.
                    if (dialog != null) dialog.dismiss();

                }
            }
        });
    }
}
