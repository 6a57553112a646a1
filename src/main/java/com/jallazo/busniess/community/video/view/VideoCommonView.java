/*
 * Hosts a post's comment list in a hideable bottom sheet with zero peek height, plus an input bar
 * for writing top-level comments. setDynamicInfo and app event 185 reset page to 1 and fetch. The
 * onRefresh callback replaces the existing comment items, onLoadMore appends to them, and an empty
 * or failed result adds a single empty or error item. A sent comment is inserted after the head
 * items and the list scrolls to it. The view registers on AppEventBus when created, and release
 * removes that registration and dismisses any open input dialog.
 */
package com.jallazo.busniess.community.video.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.xyz.wocwoc.R;
import com.jallazo.business.app.event.AppEventBus;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.community.api.CommentApi;
import com.jallazo.busniess.community.api.CommentCallbacks;
import com.jallazo.busniess.community.bean.CommentBean;
import com.jallazo.busniess.community.bean.DynamicInfo;
import com.jallazo.busniess.community.bean.UserInfoBean;
import com.jallazo.busniess.community.bean.detail.DetailCommentEmptyItem;
import com.jallazo.busniess.community.bean.detail.DetailCommentErrorItem;
import com.jallazo.busniess.community.bean.detail.DetailCommentHeadItem;
import com.jallazo.busniess.community.bean.detail.DetailCommentItem;
import com.jallazo.busniess.community.bean.detail.DetailItem;
import com.jallazo.busniess.community.ui.dialog.CommentLimitDialog;
import com.jallazo.busniess.community.utils.CommentDataUtils;
import com.jallazo.busniess.community.video.adapter.DynamicCommentAdapter;
import com.jallazo.busniess.im.face.EmojiTextHelper;
import com.jallazo.busniess.input.dialog.InputDialog;
import com.jallazo.busniess.input.listener.InputListener;
import com.jallazo.busniess.main.dialog.PopupConfig;
import com.jallazo.common.view.xrecycleview.XRecyclerView;
import com.jallazo.lib.common.utils.DrawableUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class VideoCommonView extends CoordinatorLayout implements View.OnClickListener, Observer {
    private BottomSheetBehavior<View> bottomSheetBehavior;
    private LinearLayout writePostLayout;
    private TextView inputText;
    private ImageView emojiView;
    private View nestRoot;

    private Context context;

    private XRecyclerView recyclerView;
    private DynamicCommentAdapter adapter;
    /**
     * Backing list shared with the adapter and changed in place; each path that changes it then
     * calls notifyDataSetChanged.
     */
    private List<DetailItem> items = new ArrayList<>();
    private DynamicInfo dynamicInfo;
    /**
     * Next page to request: reset to 1 before a full reload and advanced only after a non-empty
     * page.
     */
    private int page = 1;
    /**
     * Most recent input dialog, kept so its text can be copied back to the bar on dismiss and so
     * release can close it.
     */
    private InputDialog inputDialog;

    public VideoCommonView(Context context) {
        super(context);
        initView(context);
    }

    public VideoCommonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Registers with the event bus before inflating; release is the only place that removes this
     * registration.
     */
    private void initView(Context context) {
        this.context = context;
        AppEventBus.getInstance().addObserver(this);
        inflate(context, R.layout.video_common_view, this);

        nestRoot = findViewById(R.id.nest_root);
        nestRoot.setBackground(DrawableUtils.createBackground(ResourceUtils.getColor(com.m7.imkfsdk.R.color.white),
                new float[]{DensityUtils.dpToPx(10), DensityUtils.dpToPx(10), DensityUtils.dpToPx(10), DensityUtils.dpToPx(10),
                        0f, 0f, 0f, 0f}, 255));
        writePostLayout = findViewById(R.id.layout_write_post);
        inputText = findViewById(R.id.input_text);
        emojiView = findViewById(R.id.im_emoji);
        recyclerView = findViewById(R.id.recyclerView);

        // Hideable with a peek height of 0, so the sheet has no partly visible resting height;
        // collapse and expand below set its state.
        bottomSheetBehavior = BottomSheetBehavior.from(nestRoot);
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setPeekHeight(0);

        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        writePostLayout.setOnClickListener(this);
        emojiView.setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter reads from items directly, so items is mutated rather than replaced.
        adapter = new DynamicCommentAdapter(context, items, null);
        recyclerView.setAdapter(adapter);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                page = 1;
                getCommentInfo();
            }

            @Override
            public void onLoadMore() {
                // Uses the current page, which the previous successful load already advanced.
                getCommentInfo();
            }
        });
    }

    /**
     * The post whose comments the sheet lists and sends to; loads its first page.
     */
    public void setDynamicInfo(DynamicInfo dynamicInfo) {
        this.dynamicInfo = dynamicInfo;
        page = 1;
        getCommentInfo();
    }

    public void addComment(CommentBean commentBean) {
        adapter.updateComment(commentBean);
    }

    public void updateComment(CommentBean commentBean) {
        adapter.removeComment(commentBean);
    }

    /**
     * Fetches ten top-level comments of the current post for the current page, so dynamicInfo must
     * be set first. Results arrive through onRefresh or onLoadMore.
     */
    private void getCommentInfo() {
        CommentApi.fetchComments(dynamicInfo.getRequestId(), String.valueOf(page), "10",
                new CommentCallbacks.ListCallback<CommentBean>() {

                    @Override
                    public void onRefresh(String errMsg, List<CommentBean> data) {
                        recyclerView.refreshComplete();
                        // Drops earlier comment items but keeps head items and anything that is
                        // not a DetailCommentItem, so a reload does not duplicate comments.
                        Iterator<DetailItem> oldIterator = items.iterator();
                        while (oldIterator.hasNext()) {
                            DetailItem oldItem = oldIterator.next();
                            if (oldItem instanceof DetailCommentItem && !(oldItem instanceof DetailCommentHeadItem)) {
                                oldIterator.remove();
                            }
                        }
                        // 处理数据
                        List<DetailCommentItem> commentItems = CommentDataUtils.toDetailCommentItems(dynamicInfo, data);
                        // A non-empty result turns loading more back on and inserts the comments
                        // after the head; an empty one turns it off and shows the empty item.
                        if (!commentItems.isEmpty()) {
                            recyclerView.setLoadingMoreEnabled(true);
                            refreshItems(false, commentItems);
                            page++;
                        } else {
                            recyclerView.setLoadingMoreEnabled(false);
                            addEmptyItem();
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onLoadMore(String errMsg, List<CommentBean> data) {
                        // 处理数据
                        List<DetailCommentItem> commentItems = CommentDataUtils.toDetailCommentItems(dynamicInfo, data);
                        if (!commentItems.isEmpty()) {
                            items.addAll(commentItems);
                            adapter.notifyDataSetChanged();
                            page++;
                            recyclerView.loadMoreComplete();
                        } else {
                            // An empty later page marks the end of the list, and page stays
                            // unchanged.
                            recyclerView.setNoMore(true);
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // Both completion calls run because the failure may come from either a
                        // reload or a load-more; addErrorItem adds the error item at most once.
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                        addErrorItem();
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    // 移除空/错误项后，将评论插入到头部项之后
    private void refreshItems(boolean addEvent, List<DetailCommentItem> commentItems) {
        Iterator<DetailItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            DetailItem item = iterator.next();
            // Types 3 and 4 are the types addEmptyItem and addErrorItem check for, so any empty or
            // error placeholder is cleared before comments go in.
            if (item.getType() == 3 || item.getType() == 4) {
                iterator.remove();
            }
        }

        // The insert position is just after the last item of type 6, or the last type-1 head item,
        // whichever comes later; with neither it is 0. For example, a head at index 0 gives
        // position 1. Both kinds of item also receive the current dynamicInfo.
        int eventPosition = 0;
        for (int i = 0; i < items.size(); i++) {
            DetailItem item = items.get(i);
            if (item.getType() == 6) {
                item.setDynamicInfo(dynamicInfo);
                eventPosition = i + 1;
            }
            if (item.getType() == 1 && item instanceof DetailCommentHeadItem) {
                item.setDynamicInfo(dynamicInfo);
                eventPosition = i + 1;
            }
        }
        items.addAll(eventPosition, commentItems);
        adapter.notifyDataSetChanged();
        // Only a freshly sent comment scrolls; the scroll is posted so it runs after the adapter
        // change has been handed to layout.
        if (addEvent) {
            int position = eventPosition;
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        ((LinearLayoutManager) recyclerView.getLayoutManager())
                                .scrollToPositionWithOffset(position, 0);
                    }
                }
            });
        }
    }

    /**
     * Adds at most one empty item, returning if an item of type 3 is already present.
     */
    private void addEmptyItem() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() == 3) {
                return;
            }
        }
        DetailCommentEmptyItem emptyItem = new DetailCommentEmptyItem();
        items.add(emptyItem);
    }

    /**
     * Adds at most one error item, returning if an item of type 4 is already present.
     */
    private void addErrorItem() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() == 4) {
                return;
            }
        }
        DetailCommentErrorItem errorItem = new DetailCommentErrorItem();
        items.add(errorItem);
    }

    /**
     * Opens a fresh input dialog prefilled with the bar's text, and copies the dialog's text back
     * to the bar on dismiss so an unsent draft survives. emojiStatus is passed through as given:
     * the write bar passes 1 and the emoji icon passes 0.
     */
    private void showInputDialog(int emojiStatus) {
        inputDialog = new InputDialog(((Activity) context));
        inputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (inputDialog != null) {
                    EmojiTextHelper.setEmojiText(inputText, inputDialog.getEditText(), false);
                }
            }
        });
        inputDialog.setText(inputText.getText().toString());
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
                CommentBean commentBean = new CommentBean();

                UserInfoBean userInfoBean = new UserInfoBean();
                // A top-level comment targets the post's author, at level 0, and uses the post's
                // request id as both object id and target key.
                userInfoBean.setUserId(dynamicInfo.getUserId());
                userInfoBean.setAvatar(dynamicInfo.getHeadImage());
                userInfoBean.setUserName(dynamicInfo.getUserName());
                userInfoBean.setUserType(dynamicInfo.getUserType());
                commentBean.setTargetUserInfo(userInfoBean);
                commentBean.setContent(text);
                commentBean.setCommentLevel(0);
                commentBean.setActionObjectId(dynamicInfo.getRequestId());
                commentBean.setTargetKey(dynamicInfo.getRequestId());
                CommentApi.submitComment(commentBean, new CommentCallbacks.SubmitCallback<CommentBean>() {
                    @Override
                    public void onSuccess(CommentBean commentBean) {
                        if (commentBean != null) {
                            DetailCommentItem commentItem = new DetailCommentItem();
                            commentItem.setDynamicInfo(dynamicInfo);
                            commentItem.setCommentBean(commentBean);
                            List<DetailCommentItem> list = new ArrayList<>();
                            list.add(commentItem);
                            // Inserts the returned comment right after the head items and scrolls
                            // to it.
                            refreshItems(true, list);
                        }
                    }

                    @Override
                    public void onLimited() {
                        new CommentLimitDialog(getContext(), 1)
                                .show();
                    }

                    @Override
                    public void onFail(String errStr) {

                    }
                });
                // Dismissed right after sending without waiting for the result; the dismiss
                // listener then copies the dialog's text back into the input bar.
                if (inputDialog != null) {
                    inputDialog.dismiss();
                }
            }
        }, true, emojiStatus);
    }

    public void collapse() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    public void expand() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public int getCommentStatus() {
        return bottomSheetBehavior.getState();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        // Both entries open the same dialog and differ only in the emojiStatus passed.
        switch (v.getId()) {
            case R.id.layout_write_post:
                showInputDialog(1);
                break;
            case R.id.im_emoji:
                showInputDialog(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AppEvent) {
            AppEvent event = (AppEvent) arg;
            switch (event.getType()) {
                case 185:
                    page = 1;
                    getCommentInfo();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Call this when the view is discarded: it unregisters from the event bus and closes any open
     * input dialog.
     */
    public void release() {
        AppEventBus.getInstance().deleteObserver(this);
        if (inputDialog != null) {
            inputDialog.dismiss();
        }
    }
}
