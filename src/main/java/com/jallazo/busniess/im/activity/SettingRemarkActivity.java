/*
 * Lets the user edit a remark tied to an invite code passed in the launching intent's extras.
 * initViews loads the current remark from RemarkCache into the input. A TextWatcher then keeps the
 * clear button, the right title button's color and the "n/10" counter in step with the text. The
 * clear button empties the input, which runs that same watcher path. The right title button stores
 * the text through saveRemark, which posts an AppEvent carrying the remark and closes the screen.
 * The left button closes it without saving.
 */
package com.jallazo.busniess.im.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.im.convert.RemarkCache;
import com.jallazo.common.view.widget.TitleBar;
import com.jallazo.lib.common.utils.StringUtils;

/**
 * 设置备注
 */
public class SettingRemarkActivity extends BaseActivity implements View.OnClickListener {
    private ImageView clearButton;
    private TextView countText;
    private EditText etRemark;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_remark);
        initViews();
    }

    /**
     * Without extras there is no invite code to key the cache by, so the screen closes at once,
     * and the return stops the view setup below from running.
     */
    private void initViews() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        // Final so the anonymous right-button listener below can capture it for the cache writes.
        final String inviteCode = bundle.getString("inviteCode", "");
        String accid = bundle.getString("accid", "");
        String nickName = bundle.getString("nickName", "");
        String gender = bundle.getString("toGender", "0");

        TitleBar titleBar = findViewById(R.id.titleBar);
        etRemark = findViewById(R.id.et_remark);
        clearButton = findViewById(R.id.ivClear);
        countText = findViewById(R.id.tvInputCount);
        countText.setText(ResourceUtils.getFormattedString(R.string.int_current_count, 0, 10));

        // The cached remark seeds the editor, and the clear button is shown only when that text is
        // non-empty.
        String remark = RemarkCache.getRemark(inviteCode);
        etRemark.setText(remark);
        clearButton.setVisibility(StringUtils.isEmpty(remark) ? View.GONE : View.VISIBLE);
        // The caret goes to the end of the loaded text, capped at 10: a 6-character remark puts it
        // at 6, a 12-character one at 10.
        etRemark.setSelection(Math.min(etRemark.getText().length(), 10));
        // The counter shows the current length against the fixed limit 10, so a loaded 6-character
        // remark reads with 6 and 10.
        countText.setText(ResourceUtils.getFormattedString(R.string.int_current_count, etRemark.getText().length(), 10));
        clearButton.setOnClickListener(this);

        titleBar.setTitelText(getString(R.string.im_str_setting_remark));
        titleBar.showLeftBtn(true);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.showRightBtn(true);
        titleBar.setRightBtnText(ResourceUtils.getString(com.svglibrary.R.string.determine));
        // Grey when there is no remark and black otherwise; the watcher below changes this same
        // color as the user types.
        titleBar.setRightBtnTextColor(ResourceUtils.getColor(StringUtils.isEmpty(remark) ? com.svglibrary.R.color.color_999999 : com.svglibrary.R.color.black));
        titleBar.setRightTextSize(14);
        titleBar.setRightBtnOnClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // Non-empty text is cached here; saveRemark then writes the cache again with
                // whatever the field holds, empty text included.
                if (!TextUtils.isEmpty(etRemark.getText().toString())) {
                    RemarkCache.setRemark(inviteCode, etRemark.getText().toString());
                }
                saveRemark(inviteCode, etRemark.getText().toString());
            }
        });

        etRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs after every edit, including the setText from the clear button. Emptying the
            // field greys the right button, hides the clear button and resets the counter, while
            // typing reverses this. Visibility is only changed when it differs from the current
            // state.
            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isEmpty(s.toString())) {
                    titleBar.setRightBtnTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_999999));
                    if (clearButton.getVisibility() == View.VISIBLE) {
                        clearButton.setVisibility(View.GONE);
                    }
                } else {
                    if (clearButton.getVisibility() == View.GONE) {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                    titleBar.setRightBtnTextColor(ResourceUtils.getColor(com.svglibrary.R.color.black));
                }
                countText.setText(ResourceUtils.getFormattedString(R.string.int_current_count, s.length(), 10));
            }
        });
    }

    /**
     * The cache write comes first, then an AppEvent of type 34 carrying the remark text goes to
     * AppEventCenter, and only then does the activity finish.
     */
    private void saveRemark(String inviteCode, String remark) {
        RemarkCache.setRemark(inviteCode, remark);
        AppEvent event = new AppEvent();
        event.setEventType(34);
        event.setContent(remark);
        AppEventCenter.getInstance().post(event);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Only clears the input; the resulting text change runs afterTextChanged, which updates
        // the buttons and the counter.
        if (v.getId() == R.id.ivClear) {
            etRemark.setText("");
        }
    }
}
