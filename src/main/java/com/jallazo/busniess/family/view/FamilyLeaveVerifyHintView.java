/*
 * Shows a hint that opens the leave-member screen when a family has pending leave requests.
 * loadStatus queries the server and sets visibility from the answer, and a click anywhere on the
 * view starts the screen with the family id it stored.
 */
package com.jallazo.busniess.family.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.track.EventTracker;
import com.jallazo.busniess.family.activity.FamilyLeaveMemberActivity;
import com.jallazo.busniess.family.FamilyApi;

/**
 * 家族离家审核提示组件
 * 检测是否有待审核的离家申请，有则显示提示入口
 */
public class FamilyLeaveVerifyHintView extends RelativeLayout {
    private Context context;

    private View bgView;

    private TextView goText;

    private String familyId;

    public FamilyLeaveVerifyHintView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public FamilyLeaveVerifyHintView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflate(context, R.layout.view_family_leave_verify_hint, this);
        bgView = findViewById(R.id.v_bg);
        goText = findViewById(R.id.tv_go);
        // The whole view is clickable; familyId is still null if it is clicked before loadStatus
        // has run.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                FamilyLeaveMemberActivity.start(context, familyId, "");
                EventTracker.reportClick("");
            }
        });
    }

    /**
     * 加载离家审核状态
     * @param familyId 家族ID
     */
    public void loadStatus(String familyId) {
        // Stored before the request, so a click works even while the query is still pending.
        this.familyId = familyId;
        FamilyApi.queryLeaveVerify(familyId, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean hasLeaveVerify) {
                // Visible only for a true answer, with a show report each time; false or an error
                // hides it.
                if (hasLeaveVerify) {
                    setVisibility(VISIBLE);
                    EventTracker.reportShow("");
                } else {
                    setVisibility(GONE);
                }
            }

            @Override
            public void onError(int errCode, String toastMsg) {
                setVisibility(GONE);
            }
        });
    }
}
