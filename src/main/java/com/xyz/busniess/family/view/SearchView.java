/*
 * Search bar with an input field, a clear icon and a cancel label that reports submitted keywords
 * and cancellation to a SearchListener. Pressing Enter with non-empty text hides the keyboard of
 * the top activity and passes the text to onSearch. Typing shows the clear icon, and tapping it
 * empties the field and hides the icon. The overridden setVisibility opens the soft keyboard when
 * the view becomes visible and closes it otherwise. Because cancel hides the view, the keyboard is
 * closed before onCancel runs.
 */
package com.xyz.busniess.family.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xyz.business.app.manager.ActivityStack;
import com.xyz.lib.common.utils.ScreenUtils;
import com.xyz.wocwoc.R;

public class SearchView extends RelativeLayout implements View.OnClickListener {
    private EditText    searchInput;
    private TextView    cancelView;
    private ImageView   clearView;
    private SearchListener searchListener;

    public SearchView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public SearchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.view_search, this);
        searchInput = findViewById(R.id.et_comment);
        cancelView = findViewById(R.id.tv_cancel);
        clearView = findViewById(R.id.im_clear);

        searchInput.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the non-UP event of Enter (for example ACTION_DOWN) triggers the search, so
                // one press searches once. The ACTION_UP event falls through and returns false.
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() != KeyEvent.ACTION_UP) {
                    String key = searchInput.getText().toString();
                    if (!TextUtils.isEmpty(key)) {
                        Activity topActivity = ActivityStack.getTopActivity();
                        if (topActivity != null) {
                            ScreenUtils.hideKeyboard(topActivity);
                        }
                        if (searchListener != null) {
                            searchListener.onSearch(key);
                        }
                    }
                    // Enter is consumed even when the text is empty, so nothing is searched for an
                    // empty field.
                    return true;
                }
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null) {
                    return;
                }
                // The watcher only shows the icon; it is hidden again only by the clear tap, not
                // when deletion empties the field.
                if (editable.length() > 0) {
                    clearView.setVisibility(VISIBLE);
                }
            }
        });

        clearView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    /**
     * searchInput is null if this runs before initViews has found the field, hence the check
     * below.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            if (searchInput != null) {
                ScreenUtils.showKeyboard(searchInput);
            }
        } else {
            // Any non-visible value, INVISIBLE or GONE, closes the keyboard.
            Activity topActivity = ActivityStack.getTopActivity();
            if (topActivity != null) {
                ScreenUtils.hideKeyboard(topActivity);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_clear:
                // The watcher ignores empty text and leaves the icon as it is, so the icon is
                // hidden explicitly next.
                searchInput.setText("");
                clearView.setVisibility(GONE);
                break;
            case R.id.tv_cancel:
                // Goes through the overridden setVisibility, which closes the keyboard before the
                // listener is told.
                setVisibility(View.GONE);
                if (searchListener != null) {
                    searchListener.onCancel();
                }
                break;
        }
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    public void setOnSearchClickListener(SearchListener listener) {
        this.searchListener = listener;
    }

    public interface SearchListener {
        void onSearch(String keyword);

        void onCancel();
    }
}
