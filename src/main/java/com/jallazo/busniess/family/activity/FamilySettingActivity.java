/*
 * Shows a group's cover, name and notice. Depending on the role and group type passed in by the
 * caller, the rows either open editors or the screen offers a quit action behind a confirm dialog.
 * start() packs the id, type and role into the intent, and initData reads them back, sets row
 * clickability and arrows, then loads the group data asynchronously into groupInfo. The activity
 * observes AppEventCenter from onCreate to onDestroy. Event 43 with a matching group id closes it,
 * and event 45 with a matching group object refreshes the rows; FamilyNoticeEditActivity posts
 * event 45 after a save.
 */
package com.jallazo.busniess.family.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.dialog.CommonDialog;
import com.jallazo.business.statistics.StatisticsTracker;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.family.FamilyApi;
import com.jallazo.busniess.family.bean.FamilyGroupInfo;
import com.jallazo.common.view.widget.TitleBar;

import java.util.Observable;
import java.util.Observer;

public class FamilySettingActivity extends BaseActivity implements View.OnClickListener, Observer {

    private TitleBar titleBar;
    private RelativeLayout coverLayout;
    private TextView coverTitle;
    private ImageView coverImage;
    private ImageView coverArrow;
    private RelativeLayout nameLayout;
    private TextView nameTitle;
    private TextView nameText;
    private ImageView nameArrow;
    private RelativeLayout noticeLayout;
    private TextView noticeTitle;
    private TextView noticeText;
    private ImageView noticeArrow;
    private TextView commitButton;
    private String groupId;
    private String groupType;
    /**
     * Null until getGroupBaseInfo succeeds; this is the object the editor screens receive.
     */
    private FamilyGroupInfo groupInfo;
    /**
     * Read from the intent, defaulting to 3 when absent, and compared with 1 and 2 to pick which
     * controls show.
     */
    private int userRole;

    public static void start(Context context, String groupId, String groupType, int userRole) {
        Intent intent = new Intent(context, FamilySettingActivity.class);
        intent.putExtra("key_group_id", groupId);
        intent.putExtra("key_group_type", groupType);
        intent.putExtra("key_group_role", userRole);
        // Starting an activity from a context that is not an Activity, such as an application
        // context, requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.family_setting_activity);
        // Registration happens before initData can finish the activity early; onDestroy removes
        // the observer in either case.
        AppEventCenter.getInstance().addObserver(this);
        initViews();
        initData();
    }

    private void initViews() {
        titleBar = findViewById(R.id.title_bar);

        coverLayout = findViewById(R.id.rl_item_cover);
        coverTitle = findViewById(R.id.tv_cover_title);
        coverImage = findViewById(R.id.iv_cover);
        coverArrow = findViewById(R.id.iv_cover_arrow);

        nameLayout = findViewById(R.id.rl_item_name);
        nameTitle = findViewById(R.id.tv_name_title);
        nameText = findViewById(R.id.tv_name);
        nameArrow = findViewById(R.id.iv_name_arrow);

        noticeLayout = findViewById(R.id.rl_item_notice);
        noticeTitle = findViewById(R.id.tv_notice_title);
        noticeText = findViewById(R.id.tv_notice);
        noticeArrow = findViewById(R.id.iv_notice_arrow);

        commitButton = findViewById(R.id.tv_commit);

        // setOnClickListener also marks each row clickable. initData runs after this and turns
        // clickability back off for read-only roles, so this order must stay.
        coverLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    }

    private void initData() {
        groupId = getIntent().getStringExtra("key_group_id");
        groupType = getIntent().getStringExtra("key_group_type");
        userRole = getIntent().getIntExtra("key_group_role", 3);
        // Both the id and the type are needed for the requests below, so missing either one closes
        // the screen before any view setup or loading.
        if (TextUtils.isEmpty(groupType) || TextUtils.isEmpty(groupId)) {
            finish();
            return;
        }

        String title = "";
        if (TextUtils.equals(groupType, "1")) {
            title = "";
        } else if (TextUtils.equals(groupType, "2")) {
            title = "";
        }
        coverTitle.setText(title + "");
        nameTitle.setText(title + "");
        noticeTitle.setText(title + "");
        titleBar.setTitelText(title + "");
        titleBar.setTitleTextSize(17.0F);
        titleBar.setBottomLineVisible(false);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        // Role 1 may edit in any group type, and role 2 only in type "2" groups. Role 2 in a type
        // "1" group falls to the read-only branch with no quit button. Every other combination,
        // such as the default role 3, gets the quit button.
        if (userRole == 1 ||
                (TextUtils.equals(groupType, "2") &&
                        userRole == 2)
        ) {
            coverLayout.setClickable(true);
            coverArrow.setVisibility(View.VISIBLE);
            nameLayout.setClickable(true);
            nameArrow.setVisibility(View.VISIBLE);
            noticeLayout.setClickable(true);
            noticeArrow.setVisibility(View.VISIBLE);
            commitButton.setVisibility(View.GONE);
        } else if (TextUtils.equals(groupType, "1")
                &&
                userRole == 2) {
            coverLayout.setClickable(false);
            coverArrow.setVisibility(View.GONE);
            nameLayout.setClickable(false);
            nameArrow.setVisibility(View.GONE);
            noticeLayout.setClickable(false);
            noticeArrow.setVisibility(View.GONE);
            commitButton.setVisibility(View.GONE);
        } else {
            coverLayout.setClickable(false);
            coverArrow.setVisibility(View.GONE);
            nameLayout.setClickable(false);
            nameArrow.setVisibility(View.GONE);
            noticeLayout.setClickable(false);
            noticeArrow.setVisibility(View.GONE);
            // Only this branch shows the quit button and records its impression, with a separate
            // statistics event for each group type.
            commitButton.setText("" + title);
            commitButton.setVisibility(View.VISIBLE);
            if (TextUtils.equals(groupType, "2")) {
                StatisticsTracker.reportShow("");
            } else {
                StatisticsTracker.reportShow("");
            }
        }


        // The load is asynchronous. Until it succeeds the rows stay empty and groupInfo stays
        // null, and a failure is ignored.
        FamilyApi.getGroupBaseInfo(groupType, groupId, new ResultCallback<FamilyGroupInfo>() {
            @Override
            public void onSuccess(FamilyGroupInfo result) {

                updateGroupInfo(result);
            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
    }

    /**
     * Shared by the initial load and by event 45; a null result keeps the current data.
     */
    private void updateGroupInfo(FamilyGroupInfo result) {
        if (result != null) {
            groupInfo = result;
            ImageLoader.loadImage(mContext,coverImage, groupInfo.getGroupCover());
            nameText.setText(groupInfo.getGroupName());
            noticeText.setText(groupInfo.getGroupNotice());
        }
    }

    private void quitGroup() {
        // Success does nothing here; a failure shows the server message when one is given.
        FamilyApi.quitGroup(groupType, groupId, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {

            }

            @Override
            public void onFail(int code, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.show(msg);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        // The cover and name rows open the same editor. groupInfo is passed as it is, so a click
        // before the load finishes hands over null, and FamilyNoticeEditActivity closes at once in
        // that case.
        if (vId == R.id.rl_item_cover || vId == R.id.rl_item_name) {
            Intent intent = new Intent(mContext, FamilyCoverEditActivity.class);
            intent.putExtra("key_group_info", groupInfo);
            mContext.startActivity(intent);
        } else if (vId == R.id.rl_item_notice) {
            Intent intent1 = new Intent(mContext, FamilyNoticeEditActivity.class);
            intent1.putExtra("key_group_info", groupInfo);
            mContext.startActivity(intent1);
        } else if (vId == R.id.tv_commit) {
            String content="";
            if (TextUtils.equals(groupType, "2")) {
                StatisticsTracker.reportClick("");
                content = "\u9000\u51fa\u5c0f\u7ec4\u540e\uff0c\u4e0d\u4f1a\u540c\u65f6\u9000\u51fa\u5bb6\u65cf\uff0c \u786e\u8ba4\u9000\u51fa\u5c0f\u7ec4\u5417\uff1f";
            } else {
                StatisticsTracker.reportClick("");
                content = "\u9000\u51fa\u5bb6\u65cf\u540e\uff0c\u4e5f\u4f1a\u540c\u65f6\u9000\u51fa\u5c0f\u7ec4\uff0c \u786e\u8ba4\u9000\u51fa\u5bb6\u65cf\u5417\uff1f";
            }

            // The dialog text depends on the group type; quitGroup runs only on confirm, and
            // cancel does nothing.
            CommonDialog.create(mContext, content, "" , "", "", new CommonDialog.DialogCallback() {
                @Override
                public void onConfirm(String type) {
                    quitGroup();
                }

                @Override
                public void onCancel(String type) {

                }
            }).show();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AppEvent) {
            int eventId = ((AppEvent) arg).getId();
            // Event 43 carries a group id string, and only the screen for that group closes.
            if (eventId == 43) {
                String quitGroupId = (String) ((AppEvent) arg).getData();
                if (TextUtils.equals(quitGroupId, groupId)) {
                    finish();
                }
            } else if (eventId == 45) {
                // This local variable shadows the field; updateGroupInfo stores it into the field
                // after the id check.
                FamilyGroupInfo groupInfo = (FamilyGroupInfo) ((AppEvent) arg).getData();
                if (TextUtils.equals(groupInfo.getGroupId(), groupId)) {
                    updateGroupInfo(groupInfo);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addObserver in onCreate, so the event center stops calling into this activity
        // once it is destroyed.
        AppEventCenter.getInstance().deleteObserver(this);
    }
}
