/*
 * Lets the user pick one title tag for their relationship with another account and submit it.
 * start packs the target's id, nickname and avatar into the intent. onCreate builds the views,
 * then initData reads those extras, shows both avatars and fetches the tag list into the list
 * shared with the flex adapter. Picking a tag in the adapter updates selectedTag and whether the
 * confirm button is enabled. The confirm click sends the chosen tag, and a loading dialog wraps
 * each network call.
 */
package com.jallazo.busniess.intimatefriend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.xyz.wocwoc.R;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.event.AppEventBus;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.common.view.dialog.LoadingDialogs;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.busniess.charge.ChargeHelper;
import com.jallazo.busniess.family.FamilyApi;
import com.jallazo.busniess.intimatefriend.adapter.IntimateFlexAdapter;
import com.jallazo.busniess.intimatefriend.bean.IntimateFriendTagBean;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class IntimateFriendTitleSettingActivity extends BaseActivity {

    private TextView titleText;
    private ImageView leftAvatar;
    private ImageView rightAvatar;
    private RecyclerView tagList;
    private IntimateFlexAdapter tagAdapter;
    private TextView confirmView;

    /**
     * Target account id, read from the intent in initData and sent with both the tag fetch and the
     * title update.
     */
    private String toAccid;

    /**
     * The same list instance is handed to the adapter in initViews, so the fetch callback refills
     * it in place and only needs notifyDataSetChanged.
     */
    private List<IntimateFriendTagBean> tags = new ArrayList<>();
    /**
     * Non-null only while the adapter reports a selected tag; the confirm button is enabled
     * exactly when this is non-null.
     */
    private IntimateFriendTagBean selectedTag;
    private LoadingDialog loadingDialog;

    @Override
    protected boolean enableDefaultStatusBar() {
        return false;
    }

    @Override
    protected boolean enableFloatingWindow() {
        return false;
    }

    /**
     * A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity, so the flag is
     * added only in that case.
     */
    public static void start(Context context, String toAccid, String toNickName, String toHeadImg) {
        Intent intent = new Intent(context, IntimateFriendTitleSettingActivity.class);
        intent.putExtra("toAccid", toAccid);
        intent.putExtra("toNickName", toNickName);
        intent.putExtra("toHeadImg", toHeadImg);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intimate_friend_title);
        // initViews must run before initData, because initData writes into titleText, the avatars,
        // the adapter and confirmView, which initViews looks up.
        initViews();
        initData();
    }

    private void initViews() {
        ImageView mBackView = findViewById(tech.sud.mgp.R.id.iv_back);
        titleText = findViewById(com.svglibrary.R.id.tv_title);
        leftAvatar = findViewById(R.id.iv_left_avatar);
        rightAvatar = findViewById(R.id.iv_right_avatar);
        tagList = findViewById(R.id.friend_tag);
        TextView descView = findViewById(R.id.tv_desc);
        confirmView = findViewById(com.m7.imkfsdk.R.id.tv_confirm);
        // Starts disabled so the click handler below can rely on selectedTag being set;
        // onTagSelected enables it.
        confirmView.setEnabled(false);
        confirmView.setBackground(DrawableUtils.createRoundRect(Color.parseColor(""), DensityUtil2.dp2px(25)));
        setConfirmText("");
        descView.setText(StringUtils.highlight("",
                "",
                -42090));
        ScreenUtils.fitStatusBar(activity, mBackView);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedTag is read without a null check; that holds because the button is
                // clickable only after onTagSelected has stored a selected tag.
                showLoading();
                EventTracker.onEvent("", selectedTag.getTag());
                FamilyApi.setIntimateTitle(toAccid, selectedTag.getTag(), new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        hideLoading();
                        // The callback's string result picks the branch: "200" shows a toast,
                        // closes the page and posts event 125 on the app bus; "204" opens the
                        // charge dialog and keeps the page open; any other value only dismisses
                        // the loading dialog.
                        if (TextUtils.equals("200", data)) {
                            ToastUtil.show("");
                            finish();
                            AppEventBus.getInstance().post(125);
                        } else if (TextUtils.equals("204", data)) {
                            ChargeHelper.showChargeDialog("", "");
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Failure only closes the dialog and leaves the selection in place, so the
                        // user can tap confirm again.
                        hideLoading();
                    }
                });
            }
        });
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        flexboxLayoutManager.setFlexDirection(0);
        flexboxLayoutManager.setJustifyContent(2);
        flexboxLayoutManager.setAlignItems(0);
        tagList.setLayoutManager(flexboxLayoutManager);
        tagAdapter = new IntimateFlexAdapter(this, tags);
        tagList.setAdapter(tagAdapter);
        tagAdapter.setOnTagSelectedListener(new IntimateFlexAdapter.OnTagSelectedListener() {
            @Override
            public void onTagSelected(IntimateFriendTagBean tag) {
                // The adapter calls back for both selecting and deselecting, so a tag whose
                // isSelected is false clears the selection and disables confirm.
                selectedTag = tag.isSelected() ? tag : null;
                confirmView.setEnabled(selectedTag != null);
            }
        });
    }

    @SuppressLint("")
    private void initData() {
        toAccid = getIntent().getStringExtra("toAccid");
        String toNickName = getIntent().getStringExtra("toNickName");
        String toHeadImg = getIntent().getStringExtra("toHeadImg");
        titleText.setText("" + toNickName);
        EventTracker.onPageStart("");
        // The left avatar is the logged-in account's head image from AccountManager; the right one
        // comes from the intent extra.
        ImageLoader.loadRounded((Context) this, leftAvatar, AccountManager.getInstance(this).getHeadImg(),
                (float) DensityUtil2.dp2px(2), -1);
        ImageLoader.loadRounded((Context) this, rightAvatar, toHeadImg, (float) DensityUtil2.dp2px(2), -1);
        showLoading();
        // A loading dialog is shown before the request and hidden in both callbacks.
        FamilyApi.getIntimateTags(toAccid, new FamilyApi.TagListCallback() {
            @Override
            public void onSuccess(String level, String titleChangeStatus, List<IntimateFriendTagBean> data) {
                hideLoading();
                tags.clear();
                tags.addAll(data);
                tagAdapter.notifyDataSetChanged();
                // The level goes into the button text only when titleChangeStatus equals "0"; for
                // any other status setConfirmText gets the fixed string alone.
                setConfirmText(TextUtils.equals("0", titleChangeStatus) ? "" + level + "" : "");
            }

            @Override
            public void onFailure(String msg) {
                // Blank error messages are not toasted, but the dialog is dismissed either way.
                if (!StringUtils.isEmpty(msg)) {
                    ToastUtil.show(msg);
                }
                hideLoading();
            }
        });
    }

    /**
     * Builds the button label as a fixed prefix followed by level and shrinks the level part to
     * 12sp. indexOf takes the first match, so if level also occurs in the prefix the span lands
     * there. For a level of length 2 found at index 6, the span covers 6 to 8. An empty level
     * gives endIndex equal to index, so the check skips the span.
     */
    private void setConfirmText(String level) {
        String text = "" + level;
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);
        int index = spannableStringBuilder.toString().indexOf(level);
        int endIndex = index + level.length();
        if (index >= 0 && endIndex <= text.length() && endIndex > index) {
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(DensityUtil2.sp2px(12.0F)), index, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        confirmView.setText(spannableStringBuilder);
    }

    private void showLoading() {
        // Returns early while the page is finishing, so no dialog is shown on a closing activity.
        if (isPageFinishing()) {
            return;
        }
        // The dialog is created once and reused; every call resets its message before showing it.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogs.create(this);
            loadingDialog.setMessage("");
        }
        loadingDialog.setMessage("");
        loadingDialog.show();
    }

    private void hideLoading() {
        // Same finishing guard; otherwise it dismisses only a dialog that exists and is showing,
        // so repeated calls do nothing extra.
        if (isPageFinishing()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
