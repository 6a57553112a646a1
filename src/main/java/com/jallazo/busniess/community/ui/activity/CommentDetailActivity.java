/*
 * Shows one comment and its replies. The comment from the COMMENT_BEAN extra is pinned as the
 * first list item, and replies are paged in below it ten at a time from CommentRepository. Replies
 * typed in an InputDialog are published through CommentRepository; on success they are inserted
 * right under the pinned comment and announced on AppEventBus. Between onCreate and onDestroy the
 * activity also observes that bus, removing deleted replies and playing an accost animation. All
 * list changes go through the shared items list, which holds the pinned comment at index 0, then
 * the reply items and any empty or error placeholders.
 */
package com.jallazo.busniess.community.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.xyz.wocwoc.R;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.event.AppEventBus;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.business.util.ResourceUtils2;
import com.jallazo.business.image.ImageLoadCallback;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.community.bean.CommentBean;
import com.jallazo.busniess.community.bean.DynamicInfo;
import com.jallazo.busniess.community.bean.UserInfoBean;
import com.jallazo.busniess.community.bean.detail.DetailCommentEmptyItem;
import com.jallazo.busniess.community.bean.detail.DetailCommentErrorItem;
import com.jallazo.busniess.community.bean.detail.DetailCommentSingleItem;
import com.jallazo.busniess.community.bean.detail.DetailItem;
import com.jallazo.busniess.community.api.CommentCallbacks;
import com.jallazo.busniess.community.data.CommentRepository;
import com.jallazo.busniess.community.util.DynamicFormatter;
import com.jallazo.busniess.community.ui.dialog.CommentActionDialog;
import com.jallazo.busniess.community.ui.dialog.CommentLimitDialog;
import com.jallazo.busniess.community.video.adapter.DynamicCommentAdapter;
import com.jallazo.busniess.im.face.EmojiTextHelper;
import com.jallazo.busniess.input.dialog.InputDialog;
import com.jallazo.busniess.input.listener.InputListener;
import com.jallazo.busniess.main.dialog.PopupConfig;
import com.jallazo.common.view.widget.TitleBar;
import com.jallazo.common.view.xrecycleview.XRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 描述 ：评论详情
 */
public class CommentDetailActivity extends BaseActivity implements Observer {

    private TitleBar titleBar;
    private XRecyclerView recyclerView;
    private LinearLayout writePostLayout;
    private TextView inputText;
    private ImageView emojiButton;
    private ImageView accostAnim;

    private DynamicInfo dynamicInfo;
    private CommentBean commentBean;
    private DynamicCommentAdapter adapter;
    private InputDialog inputDialog;
    /**
     * Backing list shared with the adapter created in initViews. Index 0 holds the pinned comment
     * added by resetItems, and insertComments relies on that when it inserts at index 1.
     */
    private List<DetailItem> items = new ArrayList<>();
    /**
     * Next reply page to request. It starts at 1 and advances only after a page returns items, so
     * an empty or failed page is requested again on the next load.
     */
    private int page = 1;

    private final DynamicCommentAdapter.CommentActionListener commentListener
            = new DynamicCommentAdapter.CommentActionListener() {
        @Override
        public void onCommentReply(CommentBean bean) {
            // Tapping reply on an item opens the input aimed at that item's author.
            showReplyInput(bean, 1);
        }

        @Override
        public void onCommentLongPress(CommentBean bean) {
            // Long-pressing the pinned comment itself does nothing; only its replies get the
            // action dialog.
            if (TextUtils.equals(bean.getRequestId(), commentBean.getRequestId())) {
                return;
            }
            // isSelf compares the current user with the author of the pressed reply.
            boolean isSelf = TextUtils.equals(AccountManager.getInstance(context).getUserId(),
                    bean.getUserId());
            new CommentActionDialog(context, dynamicInfo, bean, isSelf, null).show();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_detail);
        // Registered here and removed in onDestroy, so update runs only while the activity is
        // alive.
        AppEventBus.getInstance().addObserver(this);
        // initViews has to run before loadData, because resetItems calls notifyDataSetChanged on
        // the adapter that initViews creates.
        initViews();
        loadData();
    }

    private void initViews() {
        titleBar = findViewById(R.id.titlebar);
        recyclerView = findViewById(R.id.recyclerView);
        writePostLayout = findViewById(R.id.layout_write_post);
        inputText = findViewById(R.id.input_text);
        emojiButton = findViewById(R.id.im_emoji);
        accostAnim = findViewById(R.id.ivAccostAnim);

        titleBar.setTitelText("评论详情");
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DynamicCommentAdapter(this, items, commentListener);
        recyclerView.setAdapter(adapter);
        // Pull-to-refresh is switched off. onRefresh would restart from page 1, while onLoadMore
        // requests the current page.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadComments();
            }

            @Override
            public void onLoadMore() {
                loadComments();
            }
        });
        writePostLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bottom bar replies to the pinned comment. The emoji button below opens the
                // same input with inputType 0 instead of 1.
                showReplyInput(commentBean, 1);
            }
        });
        emojiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReplyInput(commentBean, 0);
            }
        });
    }

    public void loadData() {
        // Either extra may be missing; loadComments stops with a toast when the comment is null.
        dynamicInfo = (DynamicInfo) getIntent().getSerializableExtra("DYNAMIC_INFO");
        commentBean = (CommentBean) getIntent().getSerializableExtra("COMMENT_BEAN");
        resetItems();
        loadComments();
    }

    /**
     * 查询评论列表
     */
    private void loadComments() {
        if (commentBean == null) {
            ToastUtil.show("评论不存在！");
            return;
        }
        // The page number and page size are sent as strings. The callback reports the first page,
        // later pages and errors separately.
        CommentRepository.loadReplies(commentBean.getRequestId(), String.valueOf(page),
                "10", new CommentCallbacks.CommentListCallback<CommentBean>() {
                    @Override
                    public void onFirstPage(String msg, List<CommentBean> list) {
                        // Each callback returns early when isPageDestroyed reports the page gone,
                        // so a late response does not touch the views or items of a closed page.
                        if (isPageDestroyed()) return;
                        recyclerView.loadComplete();
                        final List<DetailCommentSingleItem> detailComments
                                = DynamicFormatter.toCommentItems(dynamicInfo, list);
                        // A non-empty first page turns on load-more and advances page, for example
                        // from 1 to 2. An empty one turns load-more off and shows the empty
                        // placeholder instead.
                        if (!detailComments.isEmpty()) {
                            recyclerView.setLoadingMoreEnabled(true);
                            page++;
                            insertComments(false, detailComments);
                        } else {
                            recyclerView.setLoadingMoreEnabled(false);
                            addEmptyItem();
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onNextPage(String msg, List<CommentBean> list) {
                        if (isPageDestroyed()) return;
                        final List<DetailCommentSingleItem> detailComments
                                = DynamicFormatter.toCommentItems(dynamicInfo, list);
                        if (!detailComments.isEmpty()) {
                            page++;
                            // Later pages are appended at the end, after the replies already
                            // shown. An empty page marks the list as having no more.
                            items.addAll(detailComments);
                            adapter.notifyDataSetChanged();
                            recyclerView.loadComplete();
                        } else {
                            recyclerView.setNoMore(true);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        if (isPageDestroyed()) return;
                        recyclerView.loadComplete();
                        // The error placeholder is appended only once; insertComments removes it
                        // when replies arrive later.
                        addErrorItem();
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 重置Items，默认添加一级评论
     */
    private void resetItems() {
        items.clear();
        DetailCommentSingleItem singleItem = new DetailCommentSingleItem();
        singleItem.setDynamicInfo(dynamicInfo);
        singleItem.setCommentBean(commentBean);
        items.add(singleItem);
        adapter.notifyDataSetChanged();
    }

    /**
     * 添加评论
     *
     * @param single 是否上滑动画
     * @param list   评论信息
     */
    private void insertComments(boolean single, List<DetailCommentSingleItem> list) {
        // Placeholders are removed through the iterator, so the list can shrink during the loop
        // without a ConcurrentModificationException.
        Iterator<DetailItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            DetailItem next = iterator.next();
            // 3: 空评论提示, 4: 出错提示
            if (next.getType() == 3 ||
                    next.getType() == 4) {
                iterator.remove();
            }
        }
        // Inserts right after the pinned comment at index 0, so a freshly sent reply appears above
        // older ones.
        items.addAll(1, list);
        adapter.notifyDataSetChanged();
        if (single) {
            // Only a newly sent reply (single is true) scrolls the list to itself.
            recyclerView.smoothScrollToPosition(1);
        }
    }

    /**
     * 添加无任何评价提示显示item
     */
    private void addEmptyItem() {
        // Returns early if an empty placeholder is already present, so repeated empty results or
        // deletions add only one. This method does not notify the adapter.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() == 3) {
                return;
            }
        }
        DetailCommentEmptyItem emptyItem = new DetailCommentEmptyItem();
        items.add(emptyItem);
    }

    /**
     * 添加出错提示显示item
     */
    private void addErrorItem() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() == 4) {
                return;
            }
        }
        DetailCommentErrorItem emptyItem = new DetailCommentErrorItem();
        items.add(emptyItem);
    }

    /**
     * 展示输入框
     *
     * @param comment   评论信息
     * @param inputType 输入框类型
     */
    public void showReplyInput(CommentBean comment, int inputType) {
        // Replying needs the target's user info, which is used for the hint and for the target
        // user copied into the new comment.
        if (comment == null || comment.getUserInfo() == null) {
            return;
        }
        inputDialog = new InputDialog(context);
        // On dismiss, the dialog text is copied back into the bottom bar, and setInputText below
        // seeds the dialog from that bar. An unsent draft therefore survives closing and reopening
        // the dialog.
        inputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (null != inputDialog) {
                    EmojiTextHelper.setEmojiText(inputText,
                            inputDialog.getInputText(), false);
                }
            }
        });
        inputDialog.setInputText(inputText.getText().toString());
        String replyPrefix = "回复 ";
        replyPrefix += comment.getUserInfo().getUserName() + ":";
        inputDialog.setHint(replyPrefix);
        inputDialog.showInput(new InputListener() {
            @Override
            public void onSend(String s) {
                // PopupConfig.intercept can block sending under this key before any other check
                // runs.
                if (PopupConfig.intercept("polling_bind_mobile_popup_reply_article")) {
                    return;
                }
                if (TextUtils.isEmpty(s.trim())) {
                    ToastUtil.show("评论内容不可为空");
                    return;
                }

                if (dynamicInfo == null) {
                    return;
                }

                // Replying to a comment of level 0 gives level 1; replying to anything else gives
                // level 2. For example, a reply to a level-1 reply is level 2.
                int level = comment.getCommentLevel() == 0 ? 1 : 2;
                CommentBean bean = new CommentBean();
                UserInfoBean userInfo = new UserInfoBean();
                userInfo.setUserId(comment.getUserInfo().getUserId());
                userInfo.setAvatar(comment.getUserInfo().getAvatar());
                userInfo.setUserName(comment.getUserInfo().getUserName());
                userInfo.setUserType(comment.getUserInfo().getUserType());
                bean.setTargetUserInfo(userInfo);
                bean.setContent(s);
                bean.setCommentLevel(level);

                bean.setActionObjectId(comment.getActionObjectId());
                // secondCommentId is always the pinned comment's id. targetKey is the id of the
                // comment actually replied to, which differs when replying to a reply.
                bean.setSecondCommentId(commentBean.getRequestId());
                bean.setTargetKey(comment.getRequestId());

                CommentRepository.publishComment(bean, new CommentCallbacks.CommentCallback<CommentBean>() {
                    @Override
                    public void onSuccess(CommentBean reply) {
                        if (isPageDestroyed()) return;
                        if (reply != null) { // 评论成功，插入列表
                            // The reply is also added at the front of the pinned comment's preview
                            // list, creating that list if it is null, so the object carried by
                            // event 194 includes the reply.
                            if (commentBean.getPreview() != null) {
                                if (commentBean.getPreview().getList() == null) {
                                    commentBean.getPreview().setList(new ArrayList<CommentBean>());
                                }
                                commentBean.getPreview().getList().add(0, reply);
                            }
                            DetailCommentSingleItem singleItem = new DetailCommentSingleItem();
                            singleItem.setDynamicInfo(dynamicInfo);
                            singleItem.setCommentBean(reply);
                            List<DetailCommentSingleItem> list = new ArrayList<>();
                            list.add(singleItem);
                            insertComments(true, list);
                            AppEventBus.getInstance()
                                    .post(194, commentBean);
                        }
                    }

                    @Override
                    public void onFailed(String err) {
                    }

                    @Override
                    public void onLimited() {
                        CommentLimitDialog dialog = new CommentLimitDialog
                                (context, 1);
                        dialog.show();
                    }
                });

                // The dialog is closed as soon as the request is issued, before the result
                // arrives. Dismissing also runs the listener that copies the dialog text back into
                // the bottom bar.
                if (inputDialog != null) {
                    inputDialog.dismiss();
                }
            }
        }, true, inputType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the bus so it stops calling update on this finished activity, and
        // closes an input dialog that is still open.
        AppEventBus.getInstance().deleteObserver(this);
        if (inputDialog != null && inputDialog.isShowing()) {
            inputDialog.dismiss();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AppEvent) {
            AppEvent event = (AppEvent) arg;
            switch (event.getType()) {
                case 190: // 评论删除成功
                    if (event.getData() instanceof CommentBean) {
                        CommentBean bean = (CommentBean) event.getData();
                        if (commentBean.getPreview() != null) {
                            // Keeps the pinned comment's reply count in step with deletions. When
                            // the count reaches zero, for example going from 1 to 0, the empty
                            // placeholder is added before the deleted reply is removed through the
                            // adapter.
                            commentBean.getPreview().setSize(commentBean.getPreview().getSize() - 1);
                            if (commentBean.getPreview().getSize() <= 0) {
                                addEmptyItem();
                            }
                        }
                        adapter.removeComment(bean);
                    }
                    break;
                case 186: // 搭讪动画播放
                    String animUrl = String.valueOf(event.getData());
                    ImageLoader.loadWebp(accostAnim, animUrl, 1, new ImageLoadCallback() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onFinish(WebpDrawable drawable) {
                            // After playback, the view is given a transparent 1px drawable and its
                            // animation is cleared, so nothing stays on screen.
                            ImageLoader.loadDrawable(accostAnim,
                                    ResourceUtils2.getDrawable(com.m7.imkfsdk.R.drawable.trans_1px));
                            accostAnim.clearAnimation();
                        }

                        @Override
                        public void onFailed() {
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }
}
