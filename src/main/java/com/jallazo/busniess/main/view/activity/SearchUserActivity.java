/*
 * Searches users by the typed text and shows paged results. Enter or the search button resets
 * pageCursor and calls searchUsers, and scrolling to the end calls it again with the cursor from
 * the previous response, so results are appended. The success callback clears the list only for a
 * first-page request, then shows the results or, when nothing has been found at all, a message
 * echoing the query. Clearing the input empties the list, and a loading dialog covers each
 * request.
 */
package com.jallazo.busniess.main.view.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.common.callback.TaggedResultCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.common.view.dialog.LoadingDialogFactory;
import com.jallazo.business.ui.ActivityUtils;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.widget.WrapContentLinearLayoutManager;
import com.jallazo.busniess.main.adapter.SearchUserAdapter;
import com.jallazo.busniess.mine.api.UserProfileApi;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;
import com.jallazo.common.view.xrecycleview.XRecyclerView;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索用户
 */
public class SearchUserActivity extends BaseActivity {

    private EditText searchInput;
    private TextView searchButton;
    private TextView nullResultText;
    private XRecyclerView resultList;
    private TextView emptyDataText;
    private LoadingDialog loadingDialog;

    private SearchUserAdapter adapter;
    private final List<UserProfileBean> users = new ArrayList<>();
    /**
     * Cursor for the next page: empty means the next request is a first page. It is replaced by
     * the tag from each successful response.
     */
    private String pageCursor = "";

    @Override
    protected boolean canSlideBack() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user);

        ImageView backIcon = findViewById(R.id.iv_search_back);
        searchButton = findViewById(R.id.tv_search);
        nullResultText = findViewById(R.id.tv_null_result);
        searchInput = findViewById(R.id.et_input);
        resultList = findViewById(R.id.recyclerView);
        emptyDataText = findViewById(R.id.tv_data_null);
        ImageView clearButton = findViewById(R.id.iv_clear);

        ScreenUtils.setupEditText(this, searchInput, DensityUtils.dipToPx(10));
        searchInput.setBackground(DrawableUtils.createRoundDrawable(0xFFF6F7F8, DensityUtils.dipToPx(18)));
        resultList.setPullRefreshEnabled(false);
        resultList.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // Turning off change animations makes notifyDataSetChanged redraw rows without a
        // cross-fade.
        SimpleItemAnimator animator = (SimpleItemAnimator) resultList.getItemAnimator();
        if (animator != null) {
            animator.setSupportsChangeAnimations(false);
        }
        resultList.setPullRefreshEnabled(false);
        resultList.setLoadingMoreEnabled(true);
        resultList.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Load-more reuses the saved cursor, so the next page is appended to the current
                // results.
                searchUsers();
            }
        });

        adapter = new SearchUserAdapter(users);
        resultList.setAdapter(adapter);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the field hides the clear icon and drops all results; typing alone
                // never starts a search.
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                if (s.length() <= 0) {
                    showResultList();
                    users.clear();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Enter is handled, so one press searches once rather than on
                // both down and up.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    ScreenUtils.hideKeyboard(SearchUserActivity.this);
                    if (StringUtils.isEmpty(searchInput.getText().toString())) {
                        ToastUtils.show("请输入对方邀请码");
                        return false;
                    } else {
                        // Resetting the cursor makes this a first-page request, so onSuccess
                        // clears the older results.
                        pageCursor = "";
                        searchUsers();
                    }
                }
                return false;
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchUserActivity.this.finish();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(searchInput.getText().toString())) {
                    ToastUtils.show("请输入对方邀请码");
                    return;
                }
                pageCursor = "";
                searchUsers();
            }
        });
    }

    private void searchUsers() {
        showLoading();
        // Sends the current input text and cursor; the callback's tag becomes the cursor for the
        // following page.
        UserProfileApi.searchUsers(searchInput.getText().toString(), pageCursor, new TaggedResultCallback<List<UserProfileBean>>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onSuccess(List<UserProfileBean> result, String tag) {
                // The load-more footer is reset and the dialog dismissed before the activity
                // check, so both are settled even when the result is dropped.
                resultList.loadMoreComplete();
                hideLoading();
                if (ActivityUtils.isActivityGone(SearchUserActivity.this)) {
                    return;
                }
                // An empty cursor marks the first page of a new search, so earlier results are
                // discarded.
                if (TextUtils.isEmpty(pageCursor)) {
                    users.clear();
                }
                if (result != null && result.size() > 0) {
                    users.addAll(result);
                    adapter.setUsers(users);
                    adapter.notifyDataSetChanged();
                    emptyDataText.setVisibility(View.GONE);
                    showResultList();
                } else if (users.size() <= 0) {
                    showNoResult();
                }
                // Example: a first search sent with an empty cursor returns users and a tag T; the
                // next load-more sends T and appends its users.
                pageCursor = tag;
            }

            @Override
            public void onError(int code, String msg) {
                resultList.loadMoreComplete();
                hideLoading();
                // Any error, even on a later page, hides the list and shows the no-result message.
                showNoResult();
                if (!StringUtils.isEmpty(msg)) {
                    ToastUtils.show(msg);
                }
            }
        });
    }

    /**
     * Builds the message around the query and colors the query text; start comes from indexOf, so
     * the first occurrence in the message is the one colored.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void showNoResult() {
        String inputText = searchInput.getText().toString();
        String visibleText = "" + inputText + "”\n" + "未搜索到相关用户";
        int start = visibleText.indexOf(inputText);
        SpannableStringBuilder style = new SpannableStringBuilder(visibleText);
        style.setSpan(new ForegroundColorSpan(0xFFFEB822), start, start + inputText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        nullResultText.setText(style);
        nullResultText.setVisibility(View.VISIBLE);
        resultList.setVisibility(View.GONE);
        emptyDataText.setVisibility(View.GONE);
    }

    private void showResultList() {
        nullResultText.setVisibility(View.GONE);
        resultList.setVisibility(View.VISIBLE);
    }

    /**
     * Creates the dialog on first use and reuses it afterwards; does nothing once the activity is
     * finishing or destroyed.
     */
    public void showLoading() {
        if (isFinishingOrDestroyed()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this);
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    /**
     * Dismisses the dialog only if it is showing, and does nothing once the activity is finishing
     * or destroyed, so a late callback leaves the window alone.
     */
    public void hideLoading() {
        if (isFinishingOrDestroyed()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
