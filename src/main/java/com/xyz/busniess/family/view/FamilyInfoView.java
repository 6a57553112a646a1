/*
 * Fills a family header layout from a FamilyGroupInfo: a rounded cover image, the group name, the
 * group id and a notice text. Both constructors run initViews before setupDescriptionStyle,
 * because the style step needs descriptionView already found in the inflated layout. bindGroupInfo
 * limits the notice to two lines through ShowAllTextView. Tapping the notice opens a
 * FamilyNoticeDialog with the full notice string.
 */
package com.xyz.busniess.family.view;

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

import com.xyz.business.utils.DimenUtils;
import com.xyz.business.image.ImageLoader;
import com.xyz.busniess.family.dialog.FamilyNoticeDialog;
import com.xyz.busniess.family.bean.FamilyGroupInfo;
import com.xyz.lib.common.utils.DrawableUtils;
import com.xyz.wocwoc.R;

public class FamilyInfoView extends RelativeLayout implements View.OnClickListener {
    /**
     * Kept for image loading and for creating the notice dialog inside the click listener.
     */
    private Context     context;
    private ImageView coverView;
    private TextView       nameView;
    private TextView       idView;
    private TextView       descriptionView;
    private ShowAllTextView noticeView;

    public FamilyInfoView(@NonNull Context context) {
        super(context);
        initViews(context);
        setupDescriptionStyle();
    }

    public FamilyInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        setupDescriptionStyle();
    }

    private void initViews(Context context) {
        this.context = context;
        // The layout is attached to this view, so the findViewById calls below search its
        // children.
        inflate(context, R.layout.view_family_info, this);
        coverView = findViewById(R.id.iv_family_cover);
        nameView = findViewById(R.id.tv_family_name);
        idView = findViewById(R.id.tv_family_id);
        descriptionView = findViewById(R.id.tv_family_description);
        noticeView = findViewById(R.id.tv_family_notice);
    }

    private void setupDescriptionStyle() {
        // A 14dp length used as a corner radius: entries 0, 1, 6 and 7 of the eight-value radii
        // array get it and the other four stay 0.
        float strokeWidth = DimenUtils.dp2px(14);
        GradientDrawable drawable = DrawableUtils.createRadiiDrawable(Color.parseColor(""), new float[]{strokeWidth, strokeWidth, 0, 0, 0, 0, strokeWidth, strokeWidth}, 255);
        descriptionView.setBackground(drawable);
        descriptionView.setOnClickListener(this);
    }

    public void bindGroupInfo(final FamilyGroupInfo groupInfo) {
        // Loads the cover with 16dp rounded corners and shows default_head as the placeholder.
        ImageLoader.loadRoundImage(context, coverView, groupInfo.getGroupCover(),DimenUtils.dp2px(16), R.drawable.default_head, false);
        nameView.setText(groupInfo.getGroupName());
        if ("2".equals(groupInfo.getGroupType())) {
            // Concatenating with an empty string turns the id into text whatever its type.
            idView.setText(""+ groupInfo.getGroupId());
        } else {
            idView.setText(""+ groupInfo.getGroupId());
        }

        // Set before setMyText; the truncation that setMyText posts reads this limit when it runs.
        noticeView.setMaxShowLines(2);
        // A null or empty notice hides the view, and a GONE view receives no taps.
        if (!TextUtils.isEmpty(groupInfo.getGroupNotice())) {
            noticeView.setVisibility(VISIBLE);
            noticeView.setMyText(groupInfo.getGroupNotice());
        } else {
            noticeView.setVisibility(GONE);
        }
        // The listener is replaced on each bind and captures this groupInfo, so the dialog shows
        // the latest bound notice untruncated.
        noticeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                FamilyNoticeDialog noticeDialog = new FamilyNoticeDialog(context);
                noticeDialog.show(groupInfo.getGroupNotice());
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }
}
