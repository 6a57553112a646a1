/*
 * Shows the second-level replies under one comment as a vertical list of inflated rows, with an
 * expand label after them when more replies may exist. bindData fills commentList and the rows
 * from the first previewLimit entries of the parent comment's preview list. The first tap on the
 * label swaps in the full preview list, and later taps page through the server and append each
 * page. commentList and the child views are added in the same order, so an index in one matches
 * the other, and expandView is detached and re-added after each insertion. Tapping a row opens a
 * reply dialog; a sent reply is stored in the parent's preview list and appended here, while a
 * long press opens an action dialog whose returned id removes that row.
 */
package com.jallazo.busniess.community.video.view;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.community.api.CommentApi;
import com.jallazo.busniess.community.api.CommentCallbacks;
import com.jallazo.busniess.community.bean.CommentBean;
import com.jallazo.busniess.community.bean.DynamicInfo;
import com.jallazo.busniess.community.bean.UserInfoBean;
import com.jallazo.busniess.community.ui.dialog.CommentActionDialog;
import com.jallazo.busniess.community.ui.dialog.CommentLimitDialog;
import com.jallazo.busniess.community.ui.view.widget.AvatarView;
import com.jallazo.busniess.community.util.DynamicFormatter;
import com.jallazo.busniess.community.video.adapter.DynamicCommentAdapter;
import com.jallazo.busniess.im.face.EmojiTextHelper;
import com.jallazo.busniess.input.dialog.InputDialog;
import com.jallazo.busniess.input.listener.InputListener;
import com.jallazo.busniess.main.dialog.PopupConfig;

import java.util.ArrayList;
import java.util.List;

public class SecondCommentView2 extends LinearLayout {
    /**
     * Replies currently shown as rows, in child-view order: entry i matches child i of this
     * layout, which removeCommentById relies on when it removes a view by index.
     */
    private List<CommentBean> commentList = new ArrayList<>();
    private Context context;
    /**
     * Label from the inflated layout, moved to the end after rows are added so it stays below
     * them. Whether its parent is this view tells addComment whether to show it again.
     */
    private TextView expandView;
    private boolean expanded;
    private DynamicInfo dynamicInfo;
    /**
     * Number of preview replies shown before expanding. A preview of 5 entries shows 2 rows plus
     * the expand label; a preview of 2 shows both rows and no label.
     */
    private int previewLimit = 2;
    // 二级评论页码
    private int page = 1;
    /**
     * Parent comment whose replies are listed, set by bindData. The expand click, removal and
     * reply paths all read it, so bindData must run before any of them.
     */
    private CommentBean commentBean;
    /**
     * Row callbacks: a tap opens the reply dialog for that reply, and a long press opens
     * CommentActionDialog and removes the row whose id the dialog returns.
     */
    private final DynamicCommentAdapter.CommentActionListener itemListener = new DynamicCommentAdapter.CommentActionListener() {
        @Override
        public void onCommentReply(CommentBean commentBean) {
            showReplyDialog(commentBean);
        }

        @Override
        public void onCommentLongPress(CommentBean commentBean) {
            new CommentActionDialog(context, dynamicInfo, commentBean, new ResultCallback<String>() {
                @Override
                public void onSuccess(String id) {
                    // A null id from the dialog means there is nothing to remove.
                    if (id != null) {
                        removeCommentById(id);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                }
            }).show();
        }
    };

    public SecondCommentView2(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public SecondCommentView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Both constructors route here, so context and expandView are set before any row is built.
     */
    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.second_comment_view2, this);
        expandView = findViewById(R.id.tv_expand);
        expandView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expanded = true;
                // While page is still 1, the first tap tries the local preview list: if it holds
                // more replies than the rows shown, all rows are rebuilt from it without a
                // request. For example, 2 rows from a 5-entry preview become 5 rows. page moves to
                // 2 either way, so later taps go straight to loadSecondComments.
                if (page == 1) {
                    page++;
                    // 判断预览列表数据与总列表的关系
                    CommentBean.PreviewBean preview = commentBean.getPreview();
                    if (preview != null && commentList.size() < preview.getList().size()) {
                        // Clears every child, expandView included, so the full preview replaces
                        // the shown rows instead of adding to them; the label is put back last.
                        removeAllViews();
                        commentList.clear();
                        commentList.addAll(preview.getList());
                        addCommentViews(commentList);
                        addView(expandView);
                        return;
                    }
                }
                // Reached on later taps, or on the first tap when the preview has no more entries
                // than are already shown.
                loadSecondComments();
            }
        });
    }

    /**
     * Removes the first reply with a matching id from commentList, from the parent's preview list
     * and, at the same index, from the child views. An unknown id leaves the rows alone but still
     * searches the preview list.
     */
    public void removeCommentById(String id) {
        if (commentList != null) {
            // 查找目标评论位置，未找到时为-1
            int targetIndex = -1;
            for (int i = 0; i < commentList.size(); i++) {
                if (TextUtils.equals(commentList.get(i).getId(), id)) {
                    targetIndex = i;
                    break;
                }
            }
            if (targetIndex >= 0) {
                commentList.remove(targetIndex);
            }
            // 同步删除预览数据
            CommentBean.PreviewBean preview = commentBean.getPreview();
            if (preview != null) {
                for (int i = 0; i < preview.getList().size(); i++) {
                    if (TextUtils.equals(preview.getList().get(i).getId(), id)) {
                        preview.getList().remove(i);
                        break;
                    }
                }
            }
            // The index found in commentList is reused for the child view, which works because
            // rows and commentList grow in the same order; the child count check guards against a
            // missing view.
            if (targetIndex >= 0 && getChildCount() > targetIndex) {
                removeViewAt(targetIndex);
            }
        }
    }

    /**
     * Appends one reply at the end. The label's presence is read first because addCommentViews
     * detaches it, and it is re-added last only when it was showing before.
     */
    public void addComment(CommentBean commentBean) {
        if (commentList != null) {
            boolean hasExpand = expandView.getParent() == this;
            this.commentList.add(commentBean);
            addCommentView(commentBean);
            if (hasExpand) {
                addView(expandView);
            }
        }
    }

    /**
     * Resets paging and rebuilds the rows from the parent comment's preview list. When there are
     * no preview entries, the whole view is hidden.
     */
    public void bindData(DynamicInfo dynamicInfo, CommentBean commentBean) {
        this.dynamicInfo = dynamicInfo;
        this.commentBean = commentBean;
        page = 1;
        // 判断是否需要展示二级评论
        CommentBean.PreviewBean preview = commentBean.getPreview();
        if (preview == null || preview.getList() == null || preview.getList().isEmpty()) {
            // 不存在二级评论
            setVisibility(GONE);
        } else {
            if (preview.getList().size() > 0) {
                removeAllViews();
                commentList.clear();
                // At most previewLimit replies are shown: a preview of 1 gives 1 row, and a
                // preview of 7 gives 2 rows plus the expand label.
                int showSize = Math.min(previewLimit, preview.getList().size());
                addCommentViews(preview.getList().subList(0, showSize));
                // Takes the same sublist in the same order as the views just added, keeping
                // indices aligned.
                commentList.addAll(preview.getList().subList(0, showSize));

                if (preview.getList().size() > previewLimit) {
                    // 加载更多
                    addView(expandView);
                    expandView.setVisibility(VISIBLE);
                    expandView.setText("展开更多");
                }
                setVisibility(VISIBLE);
            } else {
                // 列表数据为空
                setVisibility(GONE);
            }
        }
    }

    /**
     * Wraps a single reply in a list so it shares addCommentViews' detaching of the expand label.
     */
    private void addCommentView(CommentBean commentBean) {
        List<CommentBean> list = new ArrayList<>();
        list.add(commentBean);
        addCommentViews(list);
    }

    /**
     * Detaches expandView from whatever parent holds it before appending rows, so a caller that
     * wants it shown must add it again afterwards. A null list returns early and leaves the label
     * where it is.
     */
    private void addCommentViews(List<CommentBean> list) {
        if (list == null) {
            return;
        }
        // 判断expandView是否已经添加
        ViewParent parent = expandView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(expandView);
        }
        for (int i = 0; i < list.size(); i++) {
            addView(createCommentView(list.get(i)));
        }
    }

    /**
     * Builds one reply row with no parent: the reply prefix, the target user's name in the
     * nickname colour, then the content with emoji, plus time, author name and avatar. A missing
     * author gives an empty name and an empty avatar value.
     */
    private View createCommentView(CommentBean commentBean) {
        View contentView = inflate(context, R.layout.second_comment_item, null);

        TextView tvContentView = contentView.findViewById(R.id.tv_comment);
        AvatarView ivAvatarView = contentView.findViewById(R.id.avatar_view);
        TextView tvNickNameView = contentView.findViewById(R.id.tv_nick_name);
        TextView tvTimeView = contentView.findViewById(R.id.tv_publish_time);

        // 显示内容
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder("回复 ");

        UserInfoBean targetUserInfo = commentBean.getTargetUserInfo();
        if (targetUserInfo != null) {
            // A null user name becomes the text "null" through string concatenation.
            String targetStr = "" + commentBean.getTargetUserInfo().getUserName();
            spanBuilder.append(targetStr + ":");
            // The span starts at 3, the length of the prefix "回复 ", and covers only the name, not
            // the colon; a name "Li" colours characters 3 to 5.
            spanBuilder.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(com.m7.imkfsdk.R.color.community_nickname)), 3, targetStr.length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // Without a target user, the colon follows the prefix directly.
            spanBuilder.append(":");
        }
        spanBuilder.append(commentBean.getContent());
        EmojiTextHelper.setEmojiText(tvContentView, spanBuilder, false);
        tvTimeView.setText(DynamicFormatter.formatTime(commentBean.getCts()));
        tvNickNameView.setText(commentBean.getUserInfo() == null ? "" : commentBean.getUserInfo().getUserName());
        ivAvatarView.setAvatar(commentBean.getUserInfo() == null ? "" : commentBean.getUserInfo().getAvatar());


        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemListener != null) {
                    itemListener.onCommentReply(commentBean);
                }
            }
        });

        contentView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (itemListener != null) {
                    itemListener.onCommentLongPress(commentBean);
                }
                // Returning true consumes the long press, so the row's tap listener does not also
                // fire.
                return true;
            }
        });
        return contentView;
    }

    /**
     * Requests the page numbered by page, ten replies per page, for the parent comment's request
     * id. A non-empty page advances page, appends the rows and moves the label back to the end. An
     * empty page removes the label, which ends expansion.
     */
    private void loadSecondComments() {
        if (commentBean == null) {
            ToastUtils.showToast("评论不存在！");
            return;
        }
        CommentApi.fetchSecondComments(commentBean.getRequestId(),
                String.valueOf(page), "10", new CommentCallbacks.ListCallback<CommentBean>() {
                    @Override
                    public void onLoadMore(String errMsg, List<CommentBean> data) {
                        if (!data.isEmpty()) {
                            page++;
                            addCommentViews(data);
                            // Added after the views in the same order, keeping commentList aligned
                            // with the children.
                            commentList.addAll(data);
                            addView(expandView);
                            expandView.setText("展开更多");
                        } else {
                            // 加载完成
                            ViewParent parent = expandView.getParent();
                            if (parent instanceof ViewGroup) {
                                ((ViewGroup) parent).removeView(expandView);
                            }
                        }
                    }

                    @Override
                    public void onRefresh(String errMsg, List<CommentBean> data) {

                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {

                    }
                });

    }


    /**
     * Opens an input dialog addressed to the tapped reply's author and, on submit, sends a level-2
     * reply targeting that author. The context is cast to Activity, and nothing happens when the
     * reply or its author is null.
     */
    public void showReplyDialog(CommentBean commentBean) {
        if (commentBean != null && commentBean.getUserInfo() != null) {
            final InputDialog inputDialog = new InputDialog((Activity) context);
            String nickName = "回复 " + commentBean.getUserInfo().getUserName() + ":";
            inputDialog.setHint(nickName);
            inputDialog.setListener(new InputListener() {
                @Override
                public void onSubmit(String text) {
                    // Returns without sending or dismissing while PopupConfig reports this key as
                    // shown.
                    if (PopupConfig.isShown("polling_bind_mobile_popup_reply_article")) {
                        return;
                    }
                    // Whitespace-only text is rejected with a toast, and the dialog stays open.
                    if (TextUtils.isEmpty(text.trim())) {
                        ToastUtils.showToast("评论内容不可为空");
                        return;
                    }
                    CommentBean sendBean = new CommentBean();

                    UserInfoBean userInfoBean = new UserInfoBean();
                    userInfoBean.setUserId(commentBean.getUserInfo().getUserId());
                    userInfoBean.setAvatar(commentBean.getUserInfo().getAvatar());
                    userInfoBean.setUserName(commentBean.getUserInfo().getUserName());
                    userInfoBean.setUserType(commentBean.getUserInfo().getUserType());
                    sendBean.setTargetUserInfo(userInfoBean);

                    sendBean.setContent(text);
                    sendBean.setCommentLevel(2);
                    // Each id falls back when the tapped reply lacks it: the object id falls back
                    // to the post's request id, the second-comment id to the parent comment's
                    // request id, and the target key from request id to id.
                    if (TextUtils.isEmpty(commentBean.getActionObjectId())) {
                        sendBean.setActionObjectId(dynamicInfo.getRequestId());
                    } else {
                        sendBean.setActionObjectId(commentBean.getActionObjectId());
                    }

                    if (TextUtils.isEmpty(commentBean.getSecondCommentId())) {
                        // The outer commentBean is the parent comment, distinct from the tapped
                        // reply held in the parameter.
                        sendBean.setSecondCommentId(SecondCommentView2.this.commentBean.getRequestId());
                    } else {
                        sendBean.setSecondCommentId(commentBean.getSecondCommentId());
                    }

                    if (TextUtils.isEmpty(commentBean.getRequestId())) {
                        sendBean.setTargetKey(commentBean.getId());
                    } else {
                        sendBean.setTargetKey(commentBean.getRequestId());
                    }

                    CommentApi.submitComment(sendBean, new CommentCallbacks.SubmitCallback<CommentBean>() {

                        @Override
                        public void onSuccess(CommentBean commentBean1) {
                            if (commentBean1 != null) {
                                // The returned comment is placed at the head of the parent comment's
                                // preview list, which is created when absent, and is then appended
                                // to this view.
                                CommentBean.PreviewBean preview = SecondCommentView2.this.commentBean.getPreview();
                                if (preview != null && preview.getList() != null) {
                                    preview.getList().add(0, commentBean1);
                                } else {
                                    CommentBean.PreviewBean previewBean = new CommentBean.PreviewBean();
                                    ArrayList<CommentBean> previewList = new ArrayList<>();
                                    previewList.add(0, commentBean1);
                                    previewBean.setList(previewList);
                                    SecondCommentView2.this.commentBean.setPreview(previewBean);
                                }
                                addComment(commentBean1);
                            }

                        }

                        @Override
                        public void onLimited() {
                            new CommentLimitDialog(context, 1)
                                    .show();
                        }

                        @Override
                        public void onFail(String errStr) {
                            ToastUtils.showToast("评论发送失败");
                        }
                    });

                    // Dismissed right after the request is issued, without waiting for its
                    // outcome; a failure is told by a toast.
                    InputDialog dialog = inputDialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
