package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.ui.DensityUtils;

/**
 * Online users of the two families of a family PK, one tab each; a tab's title carries the
 * family's user count once its first page arrives. Tapping a user closes the dialog.
 */
public class AudienceListDialog extends BaseDialog implements AudienceNumListener {
    private final TextView leftTab;
    private final TextView rightTab;
    private final ViewPager viewPager;
    private String leftFamilyId;
    private String leftName;
    private String rightName;

    public AudienceListDialog(@NonNull Context context) {
        super(context, R.style.WeslyDialog_Half);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_audience_list, null);
        setContentView(view);
        leftTab = view.findViewById(R.id.tv_left_team);
        rightTab = view.findViewById(R.id.tv_right_team);
        viewPager = view.findViewById(R.id.view_pager);
        leftTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        rightTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markTab(position);
            }
        });
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = DensityUtils.dipToPx(540);
            window.setAttributes(params);
        }
    }

    /** Opens on the tab of familyId (left or right family). */
    public void showAudiences(String roomId, String familyId, String leftFamilyId, String rightFamilyId,
                              String leftName, String rightName) {
        this.leftFamilyId = leftFamilyId;
        this.leftName = leftName;
        this.rightName = rightName;
        leftTab.setText(leftName);
        rightTab.setText(rightName);
        LiveOnlineUserDialog.DismissCallback dismissCallback = new LiveOnlineUserDialog.DismissCallback() {
            @Override
            public void onDismiss() {
                dismiss();
            }
        };
        FragmentActivity activity = (FragmentActivity) getContext();
        final FamilyPkOnlineUserPager[] pagers = {
                new FamilyPkOnlineUserPager(activity, roomId, leftFamilyId, "", dismissCallback),
                new FamilyPkOnlineUserPager(activity, roomId, rightFamilyId, "", dismissCallback)};
        for (FamilyPkOnlineUserPager pager : pagers) {
            pager.setFamilyPkOnlineUserDialog(this);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pagers.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                container.addView(pagers[position]);
                return pagers[position];
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        int page = TextUtils.equals(familyId, rightFamilyId) ? 1 : 0;
        viewPager.setCurrentItem(page);
        markTab(page);
        show();
    }

    private void markTab(int position) {
        leftTab.setTextColor(position == 0 ? Color.WHITE : Color.parseColor("#FF767E9E"));
        rightTab.setTextColor(position == 1 ? Color.WHITE : Color.parseColor("#FF767E9E"));
    }

    @Override
    public void onAudienceNum(String familyId, String audienceNum) {
        if (TextUtils.equals(familyId, leftFamilyId)) {
            leftTab.setText(leftName + "(" + audienceNum + ")");
        } else {
            rightTab.setText(rightName + "(" + audienceNum + ")");
        }
    }
}
