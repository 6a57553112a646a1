/*
 * Shows one dynamic at the top of a list, a comments header under it, and then the dynamic's
 * comments fetched a page at a time, with an input bar that posts either a top-level comment or a
 * reply. The items list is shared by the adapter and every callback: indexes 0 and 1 hold the two
 * head rows, and what follows is comment rows or one empty or error row. Loading starts at page 1
 * in onCreate, continues through the recycler's load-more, and restarts on a retry event from the
 * app event bus. Sending or deleting a comment edits the list in place, changes the dynamic's
 * comment count and posts an update event. The activity joins the bus in onCreate and leaves it in
 * onDestroy.
 */
package com.jallazo.busniess.community.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.event.AppEventBus;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.busniess.community.api.CommentApi;
import com.jallazo.busniess.community.api.CommentCallbacks;
import com.jallazo.busniess.community.bean.CommentBean;
import com.jallazo.busniess.community.bean.DynamicInfo;
import com.jallazo.busniess.community.bean.UserInfoBean;
import com.jallazo.busniess.community.bean.detail.DetailCommentEmptyItem;
import com.jallazo.busniess.community.bean.detail.DetailCommentErrorItem;
import com.jallazo.busniess.community.bean.detail.DetailCommentHeadItem;
import com.jallazo.busniess.community.bean.detail.DetailCommentItem;
import com.jallazo.busniess.community.bean.detail.DetailDynamicItem;
import com.jallazo.busniess.community.bean.detail.DetailItem;
import com.jallazo.busniess.community.bean.detail.DetailWeddingDynamicItem;
import com.jallazo.busniess.community.data.CommentRepository;
import com.jallazo.busniess.community.ui.dialog.CommentActionDialog;
import com.jallazo.busniess.community.ui.dialog.CommentLimitDialog;
import com.jallazo.busniess.community.utils.CommentDataUtils;
import com.jallazo.busniess.community.video.adapter.DynamicCommentAdapter;
import com.jallazo.common.view.widget.TitleBar;
import com.jallazo.common.view.xrecycleview.XRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 动态详情: the dynamic, then its comments a page at a time, and a bar to comment on it or reply to
 * a comment. A long press on a comment offers its actions.
 */
public class DynamicDetailActivity extends BaseActivity implements Observer {
    private static final String KEY_DYNAMIC = "key_dynamic_info";
    private static final String KEY_STATE = "key_state";
    private static final String KEY_SCROLL_TO_COMMENT = "key_scroll_to_comment";
    /**
     * A bus event with this type makes update reload the comments from page 1.
     */
    private static final int EVENT_RETRY_COMMENTS = 185;
    /**
     * Posted with the changed dynamic after a comment is added or removed here, so that other
     * screens can pick up the new comment count.
     */
    private static final int EVENT_DYNAMIC_UPDATED = 188;
    /**
     * Kept as text because fetchComments takes the page and the size as strings.
     */
    private static final String PAGE_SIZE = "10";

    private DynamicInfo dynamicInfo;
    private XRecyclerView recyclerView;
    private EditText inputEdit;
    private final List<DetailItem> items = new ArrayList<>();
    private DynamicCommentAdapter adapter;
    /**
     * The comment being replied to, set by onCommentReply; while it is null, the next send is a
     * top-level comment on the dynamic. It is cleared only after a send succeeds.
     */
    private CommentBean replyTarget;
    /**
     * Last page that loaded successfully. Load-more asks for page + 1, and the value moves only
     * when a load succeeds, so a failed load-more asks for the same page again.
     */
    private int page = 1;
    /**
     * One-shot flag: it is used by the first successful page-1 result and then turned off, so
     * later reloads don't jump the list.
     */
    private boolean scrollToComment;

    public static void start(Context context, DynamicInfo dynamicInfo) {
        // Every start variant goes through open; this one passes state 0 and no scroll.
        open(context, dynamicInfo, 0, false);
    }

    /**
     * @param state where the page was opened from (kept for the page's report)
     */
    public static void start(Context context, DynamicInfo dynamicInfo, int state) {
        open(context, dynamicInfo, state, false);
    }

    public static void startWithType(Context context, DynamicInfo dynamicInfo, int state) {
        // Same as start with a state; the value goes into the same extra.
        open(context, dynamicInfo, state, false);
    }

    public static void startWithEntrance(Context context, DynamicInfo dynamicInfo, int entranceType) {
        // The entrance type is stored under the same extra as state.
        open(context, dynamicInfo, entranceType, false);
    }

    /** Opens the page scrolled to the comments when scrollToComment is not 0. */
    public static void startForComment(Context context, DynamicInfo dynamicInfo, int scrollToComment) {
        // Any non-zero value counts as true, e.g. 1 and -1 both open the page scrolled to the
        // comments.
        open(context, dynamicInfo, 0, scrollToComment != 0);
    }

    private static void open(Context context, DynamicInfo dynamicInfo, int state, boolean scrollToComment) {
        // With no context or no dynamic nothing is opened, and the caller gets no sign of it.
        if (context == null || dynamicInfo == null) {
            return;
        }
        Intent intent = new Intent(context, DynamicDetailActivity.class);
        intent.putExtra(KEY_DYNAMIC, dynamicInfo);
        intent.putExtra(KEY_STATE, state);
        intent.putExtra(KEY_SCROLL_TO_COMMENT, scrollToComment);
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
        // Activity, such as the application context.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dynamicInfo = (DynamicInfo) getIntent().getSerializableExtra(KEY_DYNAMIC);
        scrollToComment = getIntent().getBooleanExtra(KEY_SCROLL_TO_COMMENT, false);
        // Without a dynamic there is nothing to show, so the page closes before any layout is set
        // and before it registers on the bus.
        if (dynamicInfo == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_dynamic_detail);
        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setTitelText(getString(R.string.community_dynamic_detail));
        recyclerView = findViewById(R.id.recyclerView);
        inputEdit = findViewById(R.id.et_comment);
        TextView sendView = findViewById(R.id.tv_send_comment);

        // The head row's type depends on the dynamic: one that has a wedding gets the wedding row,
        // and any other gets the plain dynamic row.
        DetailItem head = dynamicInfo.getWedding() != null ? new DetailWeddingDynamicItem() : new DetailDynamicItem();
        head.setDynamicInfo(dynamicInfo);
        items.add(head);
        DetailCommentHeadItem commentHead = new DetailCommentHeadItem();
        commentHead.setDynamicInfo(dynamicInfo);
        items.add(commentHead);
        // The adapter is given this same list, so later edits to items appear once
        // notifyDataSetChanged is called.
        adapter = new DynamicCommentAdapter(this, items, actionListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Pull-to-refresh is off, so onRefresh below is never needed; reloading comes only from
        // the retry event.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Asks for the page after the last one that succeeded; page itself advances only
                // in the onLoadMore callback.
                loadComments(page + 1);
            }
        });
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
        // Registered before the first load so that a retry event posted from then on reaches
        // update.
        AppEventBus.getInstance().addObserver(this);
        loadComments(1);
    }

    @Override
    protected void onDestroy() {
        // Removing the observer keeps the bus from calling update on a destroyed activity and from
        // holding a reference to it.
        AppEventBus.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    private final DynamicCommentAdapter.CommentActionListener actionListener = new DynamicCommentAdapter.CommentActionListener() {
        @Override
        public void onCommentReply(CommentBean comment) {
            replyTarget = comment;
            // A comment with no user info puts an empty name into the reply hint.
            String name = comment.getUserInfo() != null ? comment.getUserInfo().getUserName() : "";
            inputEdit.setHint(getString(R.string.community_reply_to, name));
            inputEdit.requestFocus();
        }

        @Override
        public void onCommentLongPress(CommentBean comment) {
            // On a successful delete the dialog reports the comment's id, and removeComment then
            // drops the matching row.
            new CommentActionDialog(DynamicDetailActivity.this, dynamicInfo, comment, new ResultCallback<String>() {
                @Override
                public void onSuccess(String id) {
                    removeComment(id);
                }
            }).show();
        }
    };

    /** Comments after the two head rows: the page's comments, or one empty / error row. */
    private void loadComments(final int pageToLoad) {
        // CommentApi picks which callback runs. The code here treats onRefresh as a first-page
        // result and onLoadMore as the result of a later page.
        CommentApi.fetchComments(dynamicInfo.getRequestId(), String.valueOf(pageToLoad), PAGE_SIZE,
                new CommentCallbacks.ListCallback<CommentBean>() {
                    @Override
                    public void onRefresh(String msg, List<CommentBean> data) {
                        page = 1;
                        // Clearing first makes a reload replace the old comment, empty or error
                        // rows instead of adding to them.
                        clearCommentRows();
                        if (data.isEmpty()) {
                            items.add(new DetailCommentEmptyItem());
                        } else {
                            items.addAll(CommentDataUtils.toDetailCommentItems(dynamicInfo, data));
                        }
                        // An empty first page turns off load-more; a non-empty one turns it on
                        // again.
                        recyclerView.setNoMore(data.isEmpty());
                        adapter.notifyDataSetChanged();
                        if (scrollToComment) {
                            // Index 2 is the first row after the two head rows.
                            recyclerView.scrollToPosition(2);
                            scrollToComment = false;
                        }
                    }

                    @Override
                    public void onLoadMore(String msg, List<CommentBean> data) {
                        page = pageToLoad;
                        // Ends the load-more spinner before setNoMore decides whether more can be
                        // asked for.
                        recyclerView.loadMoreComplete();
                        recyclerView.setNoMore(data.isEmpty());
                        items.addAll(CommentDataUtils.toDetailCommentItems(dynamicInfo, data));
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // A failed later page keeps the rows already shown, and page stays
                        // unchanged: with page 2, a failed request for 3 leaves page at 2, so the
                        // next load-more asks for 3 again. Only a failed page 1 swaps in the error
                        // row.
                        recyclerView.loadMoreComplete();
                        if (pageToLoad == 1) {
                            clearCommentRows();
                            items.add(new DetailCommentErrorItem());
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    private void clearCommentRows() {
        // Trims from the end until only the two head rows are left; with two rows or fewer it does
        // nothing.
        while (items.size() > 2) {
            items.remove(items.size() - 1);
        }
    }

    private void sendComment() {
        // Input is trimmed, so text made only of spaces sends nothing.
        String text = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        CommentBean comment = new CommentBean();
        comment.setContent(text);
        comment.setActionObjectId(dynamicInfo.getRequestId());
        UserInfoBean target = new UserInfoBean();
        // A reply is level 1, and both its target key and its second comment id are the replied
        // comment's id. Its target user is that comment's user, or an empty UserInfoBean when it
        // has none.
        if (replyTarget != null) {
            comment.setCommentLevel(1);
            comment.setTargetKey(replyTarget.getRequestId());
            comment.setSecondCommentId(replyTarget.getRequestId());
            if (replyTarget.getUserInfo() != null) {
                target = replyTarget.getUserInfo();
            }
        } else {
            // A top-level comment is level 0 and targets the dynamic, and the target user is built
            // from the dynamic's author fields.
            comment.setCommentLevel(0);
            comment.setTargetKey(dynamicInfo.getRequestId());
            target.setUserId(dynamicInfo.getUserId());
            target.setUserName(dynamicInfo.getUserName());
            target.setAvatar(dynamicInfo.getHeadImage());
            target.setUserType(dynamicInfo.getUserType());
        }
        comment.setTargetUserInfo(target);
        CommentRepository.submitComment(comment, new CommentCallbacks.CommentCallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean stored) {
                // The input and reply target are reset only on success, so after a failed send the
                // text and the reply target are still there to try again.
                inputEdit.setText("");
                inputEdit.setHint(R.string.community_comment_hint);
                replyTarget = null;
                // Removes the empty or error placeholder so that it isn't shown next to the new
                // comment.
                for (Iterator<DetailItem> it = items.iterator(); it.hasNext(); ) {
                    DetailItem item = it.next();
                    if (item instanceof DetailCommentEmptyItem || item instanceof DetailCommentErrorItem) {
                        it.remove();
                    }
                }
                DetailCommentItem row = new DetailCommentItem();
                row.setDynamicInfo(dynamicInfo);
                row.setCommentBean(stored);
                // The new comment goes straight under the head rows, at the top of the comments.
                items.add(2, row);
                // The count is raised here rather than fetched again, and the changed dynamic is
                // then sent on the bus.
                dynamicInfo.setCommentNum(dynamicInfo.getCommentNum() + 1);
                adapter.notifyDataSetChanged();
                AppEventBus.getInstance().post(EVENT_DYNAMIC_UPDATED, dynamicInfo);
            }

            @Override
            public void onLimited() {
                // Type 1 makes the dialog show the comment-limit message.
                new CommentLimitDialog(DynamicDetailActivity.this, 1).show();
            }

            @Override
            public void onError(String error) {
                // Shows the server's message, or a general failure text when that message is empty
                // or null.
                ToastUtils.show(TextUtils.isEmpty(error) ? getString(R.string.community_comment_failed) : error);
            }
        });
    }

    private void removeComment(String id) {
        // Only the first comment row whose comment id equals id is removed, and the loop then
        // stops. With no match, neither the list nor the count changes.
        for (Iterator<DetailItem> it = items.iterator(); it.hasNext(); ) {
            DetailItem item = it.next();
            if (item instanceof DetailCommentItem && ((DetailCommentItem) item).getCommentBean() != null
                    && TextUtils.equals(id, ((DetailCommentItem) item).getCommentBean().getRequestId())) {
                it.remove();
                // The count never goes below 0: a count of 0 stays 0 after a removal.
                dynamicInfo.setCommentNum(Math.max(0, dynamicInfo.getCommentNum() - 1));
                adapter.notifyDataSetChanged();
                AppEventBus.getInstance().post(EVENT_DYNAMIC_UPDATED, dynamicInfo);
                return;
            }
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Every other event on the bus is ignored.
        if (arg instanceof AppEvent && ((AppEvent) arg).getType() == EVENT_RETRY_COMMENTS) {
            loadComments(1);
        }
    }
}
