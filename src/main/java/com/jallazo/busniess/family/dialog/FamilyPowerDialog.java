/*
 * Bottom sheet listing the power options for one group member. loadPowers stores the member and
 * group ids, fetches the option list, refills the list behind the adapter and shows the sheet only
 * when the list is non-empty. Picking an option dismisses the sheet. Option "300" opens that
 * member's detail page; any other option sends the chosen power to the server. Both paths use the
 * ids stored by loadPowers, so it must run before any selection.
 */
package com.jallazo.busniess.family.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.family.FamilyApi;
import com.jallazo.busniess.family.adapter.FamilyPowerAdapter;
import com.jallazo.busniess.family.bean.FamilyPowerBean;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.common.imagepicker.utils.DividerItemDecoration;
import com.jallazo.lib.common.utils.ActivityNavigator;

import java.util.ArrayList;
import java.util.List;

public class FamilyPowerDialog extends BaseDialog implements View.OnClickListener {
    private RecyclerView powerList;
    private TextView cancelButton;
    private String accid;
    private String groupId;
    private FamilyPowerAdapter adapter;
    /**
     * The same list instance the adapter renders; it is cleared and refilled in place, then the
     * adapter is notified.
     */
    private List<FamilyPowerBean> powerItems = new ArrayList<>();
    public FamilyPowerDialog(@NonNull Context context) {
        super(context, R.style.WeslyDialog);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_family_power_more, null);
        powerList = view.findViewById(R.id.rv_power);
        cancelButton = view.findViewById(com.svglibrary.R.id.tv_cancel);
        setContentView(view);

        Window window = getWindow();
        // Window setup is skipped when the dialog has no window.
        if (null != window) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            window.setWindowAnimations(R.style.AnimBottom);
        }
        LinearLayoutManager lm = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        // The adapter gets powerItems itself, so later refills appear after notifyDataSetChanged.
        adapter = new FamilyPowerAdapter(getContext(), powerItems);
        powerList.setLayoutManager(lm);
        powerList.addItemDecoration(new DividerItemDecoration(
                1, ResourceUtils.parseColor(""), 1));
        powerList.setAdapter(adapter);
        cancelButton.setOnClickListener(this);
        adapter.setListener(new FamilyPowerAdapter.PowerSelectListener() {
            @Override
            public void onPowerSelected(String power) {
                // Option "300" opens the detail page instead of changing the power; in both cases
                // the sheet closes at once, before any server reply.
                if (TextUtils.equals("300", power)) {
                    openUserDetail();
                } else {
                    changePower(power);
                }
                dismissIfShowing();
            }
        });
    }

    public void loadPowers(String accid, String groupId) {
        // An empty member id returns before any loading or request; groupId is not checked.
        if (TextUtils.isEmpty(accid)) {
            return;
        }
        this.accid = accid;
        this.groupId = groupId;
        showLoading();
        FamilyApi.getPriorityList(accid, groupId, new ResultCallback<List<FamilyPowerBean>>() {
            @Override
            public void onSuccess(List<FamilyPowerBean> bean) {
                hideLoading();
                // An empty list is treated like a network error, and the sheet is not shown.
                if (bean.size() > 0) {
                    powerItems.clear();
                    powerItems.addAll(bean);
                    adapter.notifyDataSetChanged();
                    show();
                } else {
                    ToastUtils.showRes(R.string.bad_net_work);
                }
            }

            @Override
            public void onFailure(int errNo, String errMsg) {
                hideLoading();
                ToastUtils.showRes(R.string.bad_net_work);
            }
        });
    }

    private void changePower(String power) {
        FamilyApi.setMemberPriority(accid, groupId, power, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean bean) {
                // Success only shows a toast; the list is not refreshed, since the sheet is
                // already closed.
                ToastUtils.showRes(R.string.family_handle_power_success);
            }

            @Override
            public void onFailure(int errNo, String errMsg) {
                // Prefers the server's message and falls back to a generic failure string.
                if (!TextUtils.isEmpty(errMsg)) {
                    ToastUtils.show(errMsg);
                } else {
                    ToastUtils.showRes(R.string.family_handle_power_fail);
                }
            }
        });
    }

    private void openUserDetail() {
        Bundle bundle = new Bundle();
        // The detail page receives the member id under the key tagaccid.
        bundle.putString("tagaccid", accid);
        ActivityNavigator.startActivity(context, UserDetailActivity.class, bundle);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only the cancel button is wired to this listener.
        if (viewId == com.svglibrary.R.id.tv_cancel) {
            dismissIfShowing();
        }
    }

    private void dismissIfShowing() {
        // Checks visibility first, so calling this on a hidden sheet does nothing.
        if (isShowing()) {
            dismiss();
        }
    }
}
