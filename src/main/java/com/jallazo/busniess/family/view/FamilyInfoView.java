/*
 * Shows one family group's header: cover, name, id, a description block and an optional notice
 * that opens a dialog when tapped. Both constructors inflate the layout and look up the child
 * views before styling, so the view fields are set before initStyle or bind touch them. bind fills
 * everything from a FamilyGroupInfo and can be called again with new data; each call replaces the
 * notice click listener.
 */
package com.jallazo.busniess.family.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.busniess.family.bean.FamilyGroupInfo;
import com.jallazo.busniess.family.dialog.NoticeDialog;
import com.jallazo.lib.common.utils.DrawableUtils;

public class FamilyInfoView extends RelativeLayout implements View.OnClickListener {

    /**
     * Kept so bind can load the cover image and the notice listener can build a NoticeDialog after
     * construction.
     */
    private Context context;
    private ImageView coverView;
    private TextView nameView;
    private TextView idView;
    private TextView descriptionView;
    private ShowAllTextView noticeView;

    public FamilyInfoView(@NonNull Context context) {
        super(context);
        initView(context);
        initStyle();
    }

    public FamilyInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initStyle();
    }

    private void initView(Context context) {
        this.context = context;
        // Passing this as the root attaches the inflated layout to this view, which is why the
        // findViewById calls below find its children.
        inflate(context, R.layout.view_family_info, this);
        coverView = findViewById(R.id.iv_family_cover);
        nameView = findViewById(R.id.tv_family_name);
        idView = findViewById(R.id.tv_family_id);
        descriptionView = findViewById(R.id.tv_family_description);
        noticeView = findViewById(R.id.tv_family_notice);
    }

    /**
     * Must run after initView, since it styles descriptionView and would hit null before the
     * lookup.
     */
    private void initStyle() {
        float cornerRadius = DensityUtils.dipToPx(14);
        int fillColor = Color.parseColor("");
        // GradientDrawable radii come as x/y pairs for top-left, top-right, bottom-right and
        // bottom-left, so this rounds only the two left corners by 14dp and leaves the right edge
        // square.
        float[] radius = {cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius};
        int alpha = 255;
        GradientDrawable gradient = DrawableUtils.createCornerDrawable(fillColor, radius, alpha);
        descriptionView.setBackground(gradient);
        descriptionView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_family_description:
                break;
        }
    }

    /**
     * groupInfo must be non-null, as it is read at once; the cover is drawn with 16dp rounded
     * corners and default_head stands in while loading or on failure.
     */
    public void bind(final FamilyGroupInfo groupInfo) {
        ImageLoader.loadRoundImage(context, coverView, groupInfo.getGroupCover(), DensityUtils.dipToPx(16), R.drawable.default_head, false);
        nameView.setText(groupInfo.getGroupName());
        if ("2".equals(groupInfo.getGroupType())) {
            idView.setText(groupInfo.getGroupId() + "");
        } else {
            idView.setText(groupInfo.getGroupId() + "");
        }
        noticeView.setMaxShowLines(2);
        // TextUtils.isEmpty treats null and "" alike, so a missing notice hides the view with GONE
        // and it takes no layout space.
        if (!TextUtils.isEmpty(groupInfo.getGroupNotice())) {
            noticeView.setVisibility(View.VISIBLE);
            noticeView.setMyText(groupInfo.getGroupNotice());
        } else {
            noticeView.setVisibility(View.GONE);
        }

        // 家族公告点击
        noticeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new NoticeDialog(context).showMessage(groupInfo.getGroupNotice());
            }
        });
    }
}
