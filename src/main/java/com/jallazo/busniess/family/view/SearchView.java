/*
 * Wraps a search input with a clear icon and a cancel button, and reports submitted keywords and
 * cancels to one optional SearchListener. Pressing Enter with non-empty text hides the keyboard on
 * the top activity and calls onSearch. Cancel hides the whole view, and through the setVisibility
 * override that also hides the keyboard, before it calls onCancel. Making the view visible brings
 * the keyboard up on the input. With no listener set, the UI still reacts but nothing is reported.
 */
package com.jallazo.busniess.family.view;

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

import com.xyz.wocwoc.R;
import com.jallazo.business.app.manager.ActivityStack;
import com.jallazo.lib.common.utils.ScreenUtils;

public class SearchView extends RelativeLayout implements View.OnClickListener {
    private EditText searchInput;
    private TextView cancelButton;
    private ImageView clearButton;
    private SearchListener searchListener;

    public SearchView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public SearchView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.view_search, this);
        this.searchInput = (EditText) findViewById(R.id.et_comment);
        this.cancelButton = (TextView) findViewById(com.svglibrary.R.id.tv_cancel);
        this.clearButton = (ImageView) findViewById(R.id.im_clear);
        searchInput.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on the Enter event that is not ACTION_UP and returns true for both down and
                // up, so the EditText never handles Enter itself. Empty input consumes the key
                // without any callback.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() != KeyEvent.ACTION_UP) {
                    String keyword = searchInput.getText().toString();
                    if (!TextUtils.isEmpty(keyword)) {
                        // The keyboard is hidden through the top activity from ActivityStack; if
                        // there is none, the search still fires.
                        Activity activity = ActivityStack.getTopActivity();
                        if (activity != null) {
                            ScreenUtils.hideSoftInput(activity);
                        }
                        if (searchListener != null) {
                            searchListener.onSearch(keyword);
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This only ever shows the clear icon; it is hidden again only by tapping it, in
                // onClick.
                if (s == null) {
                    return;
                }
                if (s.length() > 0) {
                    clearButton.setVisibility(VISIBLE);
                }
            }
        });

        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * searchInput is still null if setVisibility runs before initView assigns it, hence the check.
     * Any value other than VISIBLE, including INVISIBLE, hides the keyboard.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            if (searchInput != null) {
                ScreenUtils.showSoftInput(searchInput);
            }
        } else {
            Activity activity = ActivityStack.getTopActivity();
            if (activity != null) {
                ScreenUtils.hideSoftInput(activity);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.im_clear) {
            // Clearing the text does not notify the listener.
            searchInput.setText("");
            clearButton.setVisibility(View.GONE);
        } else if (id == com.svglibrary.R.id.tv_cancel) {
            // This goes through the overridden setVisibility, so the keyboard is hidden before
            // onCancel runs.
            setVisibility(View.GONE);
            if (searchListener != null) {
                searchListener.onCancel();
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null silences both callbacks.
     */
    public void setOnSearchClickListener(SearchListener listener) {
        searchListener = listener;
    }

    public interface SearchListener {
        void onCancel();

        void onSearch(String keyword);
    }
}
