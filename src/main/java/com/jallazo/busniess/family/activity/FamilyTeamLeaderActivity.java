/*
 * Lets the user pick one candidate to add as, or to replace, a group's leader. A selectMemberType
 * of "1" means add mode: the add title, candidate query type "2", and FamilyApi.addTeamLeader with
 * familyGroupId; any other value uses type "3" and replaceTeamLeader with groupId. loadLeaders
 * fills members once on create, and searchMembers fills searchResults; the adapter is pointed at
 * whichever list is on screen, and clearing the search box points it back at members. Both loads
 * drop candidates whose role FamilyRoleUtils reports as manager. The activity passes itself as the
 * OperateCallback, so the API result reaches onCallback and then handleResult.
 */
package com.jallazo.busniess.family.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.common.callback.DataCallback;
import com.jallazo.business.common.callback.OperateCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.common.view.dialog.LoadingDialogs;
import com.jallazo.business.util.ActivityUtil;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.widget.WrapContentLinearLayoutManager;
import com.jallazo.busniess.family.FamilyApi;
import com.jallazo.busniess.family.FamilyRoleUtils;
import com.jallazo.busniess.family.adapter.GroupMemberAdapter;
import com.jallazo.busniess.family.bean.GroupMemberInfo;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.lib.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing OperateCallback lets the confirm handler pass this activity straight to the add and
 * replace calls.
 */
public class FamilyTeamLeaderActivity extends BaseActivity implements OperateCallback {
    private EditText searchInput;
    private RecyclerView recyclerView;
    private TextView emptyView, noResultView;
    private String groupId;
    private String familyGroupId;
    private String selectMemberType;

    /**
     * members holds the full candidate list and searchResults the latest search hits. Both are
     * final, so the adapter can keep a reference to either list while their contents change.
     */
    private final List<GroupMemberInfo> members = new ArrayList<>();
    private final List<GroupMemberInfo> searchResults = new ArrayList<>();
    /**
     * Null while nothing is checked; confirm refuses to proceed in that state.
     */
    private GroupMemberInfo selectedMember;

    private GroupMemberAdapter adapter;

    private LoadingDialog loadingDialog;

    public static void start(Context context, String familyGroupId, String groupId, String selectMemberType, String groupType) {
        Intent intent = new Intent(context, FamilyTeamLeaderActivity.class);
        intent.putExtra("key_group_id", groupId);
        intent.putExtra("key_family_group_id", familyGroupId);
        intent.putExtra("key_select_member_type", selectMemberType);
        intent.putExtra("key_group_type", groupType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_leader_member);
        groupId = getIntent().getStringExtra("key_group_id");
        familyGroupId = getIntent().getStringExtra("key_family_group_id");
        selectMemberType = getIntent().getStringExtra("key_select_member_type");
        getIntent().getStringExtra("key_group_type");

        RelativeLayout rlTitle = findViewById(R.id.rl_title);
        ImageView ivBack = findViewById(tech.sud.mgp.R.id.iv_back);
        TextView tvConfirm = findViewById(com.m7.imkfsdk.R.id.tv_confirm);
        searchInput = findViewById(R.id.et_input);
        ImageView ivClear = findViewById(R.id.iv_clear);
        emptyView = findViewById(R.id.tv_data_null);
        noResultView = findViewById(R.id.tv_null_result);
        TextView tvTitle = findViewById(com.svglibrary.R.id.tv_title);
        if(TextUtils.equals("1",selectMemberType)){
            tvTitle.setText("添加部落长");
        }else{
            tvTitle.setText("更换部落长");
        }
        recyclerView = findViewById(R.id.recyclerView);

        ScreenUtils.adjustForStatusBar(this, rlTitle);

        tvConfirm.setBackground(DrawableUtils.roundRect(0xFFFED322, DensityUtils.dp(13)));

        searchInput.setBackground(DrawableUtils.roundRect(0xFFF6F7F8, DensityUtils.dp(18)));

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // Turning off change animations stops the crossfade when a row is rebound, for example
        // when its checked state changes.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }
        adapter = new GroupMemberAdapter(members);
        recyclerView.setAdapter(adapter);

        adapter.setOnMemberSelectListener(new GroupMemberAdapter.MemberSelectListener() {
            @Override
            public void onMemberSelected(GroupMemberInfo member) {
                // The selection follows the member's checked flag as the adapter reports it, so
                // unchecking a row clears selectedMember.
                if (member.isChecked()){
                    selectedMember = member;
                }else{
                    selectedMember=null;
                }
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ivClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                // Once the text is empty, including after the clear button, the full list comes
                // back, the no-result view hides, and the empty view reflects members.
                if (s.length() <= 0) {
                    showResultList();
                    adapter.setMembers(members);
                    adapter.notifyDataSetChanged();
                    emptyView.setVisibility(members.size() > 0 ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-up triggers a search, so one Enter press runs it once even though down
                // and up both arrive. Returning false leaves the key for the EditText.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    ScreenUtils.hideKeyboard(FamilyTeamLeaderActivity.this);
                    if (StringUtils.isEmpty(searchInput.getText().toString())) {
                        ToastUtils.show("请输入搜索关键字");
                        return false;
                    }
                    searchMembers();
                }
                return false;
            }
        });

        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text fires onTextChanged, which restores the full list. The
                // selection is dropped because the selected row may not appear there.
                searchInput.setText("");
                selectedMember=null;
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedMember==null){
                    ToastUtils.show("请先选择一位用户");
                    return;
                }
                showLoading();
                // Add mode targets familyGroupId and replace mode targets groupId, matching the
                // type chosen in loadLeaders.
                if(TextUtils.equals("1",selectMemberType)){
                    FamilyApi.addTeamLeader(selectedMember.getAccId(),familyGroupId, FamilyTeamLeaderActivity.this);
                }else {
                    FamilyApi.replaceTeamLeader(selectedMember.getAccId(),groupId, FamilyTeamLeaderActivity.this);
                }
            }
        });
        loadLeaders();
    }

    /**
     * Requests one page (cursor fixed at "1") with empty accid and keywords. The query type
     * mirrors the mode: "2" to add, "3" to replace.
     */
    private void loadLeaders(){
        String accid = "";
        String keywords = "";
        String cursor = "1";
        String groupId = familyGroupId;
        String type = TextUtils.equals("1",selectMemberType)?"2":"3";
        FamilyApi.fetchLeaderCandidates(accid, keywords, cursor, groupId, type, new DataCallback<List<GroupMemberInfo>>() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onSuccess(List<GroupMemberInfo> result) {
                if (result != null && result.size() > 0) {
                    // The loop runs from the end, so removing index i never shifts an unvisited
                    // element. Removing index 3 of 5, for example, moves the old index 4 to 3,
                    // which has already been checked.
                    for (int i = result.size() - 1; i >= 0; i--) {
                        if (FamilyRoleUtils.isManager(StringUtils.toInt(result.get(i).getRole()))) {
                            result.remove(i);
                        }
                    }
                    // Rows are appended to members without clearing; this runs once, from
                    // onCreate.
                    members.addAll(result);
                    adapter.notifyDataSetChanged();
                }
                emptyView.setVisibility(members.size() > 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtils.show(errorMsg);
                emptyView.setVisibility(members.size() > 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void searchMembers() {
        showLoading();
        String accid = "";
        String keywords = searchInput.getText().toString();
        String cursor = "1";
        String groupId = familyGroupId;
        String type = TextUtils.equals("1",selectMemberType)?"2":"3";
        FamilyApi.fetchLeaderCandidates(keywords, accid, cursor, groupId, type, new DataCallback<List<GroupMemberInfo>>() {

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onSuccess(List<GroupMemberInfo> result) {
                hideLoading();
                // hideLoading runs before this check and guards itself, so the dialog is closed
                // even when the rest is skipped.
                if (ActivityUtil.isActivityGone(FamilyTeamLeaderActivity.this)) {
                    return;
                }
                if (result != null && result.size() > 0) {
                    for (int i = result.size() - 1; i >= 0; i--) {
                        if (FamilyRoleUtils.isManager(StringUtils.toInt(result.get(i).getRole()))) {
                            result.remove(i);
                        }
                    }
                    searchResults.clear();
                    searchResults.addAll(result);
                    // The adapter now shows searchResults; clearing the input or showing no
                    // results points it back at members.
                    adapter.setMembers(searchResults);
                    adapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.GONE);
                    showResultList();
                } else {
                    // A null or empty result, or one in which every candidate was a manager, shows
                    // the no-result message.
                    showNoResult();
                }
            }

            @Override
            public void onError(int i, String s) {
                hideLoading();
                showNoResult();
                if (!StringUtils.isEmpty(s)) {
                    ToastUtils.show(s);
                }
            }
        });
    }

    /**
     * The input is wrapped in quotes and highlighted: for "abc" the text begins "“abc”", indexOf
     * returns 1, and the span covers indices 1 to 4. The list is hidden, and the adapter is reset
     * to members so the full list is ready when the search is cleared.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void showNoResult() {
        String searchString = searchInput.getText().toString();
        String resultString = "“" + searchString + "”\n没有找到相关结果";
        int startIndex = resultString.indexOf(searchString);
        SpannableStringBuilder style = new SpannableStringBuilder(resultString);
        style.setSpan(new ForegroundColorSpan(0xFFFEB822), startIndex, startIndex + searchString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        noResultView.setText(style);
        noResultView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        adapter.setMembers(members);
        adapter.notifyDataSetChanged();
    }

    private void showResultList() {
        noResultView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public void onCallback(Object o, String errorCode) {
        // The add and replace calls are expected to deliver a Boolean success flag as the first
        // argument.
        handleResult((Boolean) o, errorCode);
    }

    /**
     * The dialog is created once, on first use, and reused afterwards; nothing is shown while the
     * activity is finishing or destroyed.
     */
    public void showLoading() {
        if (isFinishingOrDestroyed()) return;
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogs.create(this);
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (isFinishingOrDestroyed()) return;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * On success, event 123 is posted to AppEventCenter and the screen closes. On failure, only
     * error code "20001" shows an ErrorTipDialog; any other code just ends the loading state.
     */
    public void handleResult(Boolean result, String errorCode) {
        if (isFinishingOrDestroyed()) return;
        hideLoading();
        if (result) {
            AppEventCenter.getInstance().post(123);
            finish();
        } else {
            if (TextUtils.equals("20001", errorCode)) {
                new com.jallazo.busniess.im.dialog.ErrorTipDialog(this).show();
            }
        }
    }
}
