/*
 * Fills a profile header from a UserProfileBean: nickname, age and gender badge, invite code and
 * signature. A null profile hides the whole view. When the profile belongs to the signed-in
 * account and the nickname is under review, the pending nickname replaces the live one and a
 * review tag is shown. Tapping the invite code copies it and shows a toast when the copy succeeds.
 */
package com.jallazo.busniess.mine.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;
import com.jallazo.lib.common.utils.ClipboardUtils;
import com.jallazo.lib.common.utils.StringUtils;

public class UserDetailInfoView extends LinearLayout implements View.OnClickListener {

    private TextView identityIdView;
    private TextView locationView;
    private ImageView nobleIcon;
    private TextView nickNameView;
    private ImageView superVipIcon;
    private TextView reviewTagView;
    private TextView signatureView;
    private LiveSexAgeView sexAgeView;

    /**
     * Kept from the last non-null profile so the click handler can copy it later.
     */
    private String inviteCode;

    public UserDetailInfoView(Context context) {
        super(context);
        initViews(context);
    }

    public UserDetailInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.view_user_detail_info, this);
        this.setOrientation(VERTICAL);
        nickNameView = findViewById(R.id.tv_nick_name);
        reviewTagView = findViewById(R.id.tv_name_review_tag);
        sexAgeView = findViewById(R.id.lsav_sex_age);
        nobleIcon = findViewById(R.id.iv_noble);
        superVipIcon = findViewById(R.id.iv_superR);
        locationView = findViewById(R.id.tv_location_active);
        identityIdView = findViewById(R.id.tv_user_identity_id);
        signatureView = findViewById(R.id.tv_personalized_signature);

        // The view itself is the click listener, so onClick filters by view id.
        identityIdView.setOnClickListener(this);
    }

    public void setUserProfile(UserProfileBean userProfile ) {
        if (userProfile != null) {
            nickNameView.setText(userProfile.getNickName());
            sexAgeView.setSexAge(userProfile.getAge(),userProfile.getSex());
            inviteCode = userProfile.getInviteCode();
            identityIdView.setText(inviteCode);
            String signature = userProfile.getSignature();
            signatureView.setText(signature);
            signatureView.setVisibility(TextUtils.isEmpty(signature)? GONE:VISIBLE);
            // For other users' profiles the review tag's visibility is not touched, so it stays as
            // the layout or an earlier call left it.
            if (TextUtils.equals(userProfile.getAccid(), UserSession.getCurrentAccid())) {
                // Only status "1" switches to the pending name. Any other value, including null,
                // keeps the live name and hides the tag.
                if ("1".equals(userProfile.getNickNameStatus())) {
                    nickNameView.setText(userProfile.getNickNameExamine());
                    reviewTagView.setVisibility(VISIBLE);
                } else {
                    reviewTagView.setVisibility(GONE);
                }
            }

            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_user_identity_id) {
            // A blank code is skipped before copying, and the toast appears only when the copy
            // call returns true.
            if (!StringUtils.isBlank(inviteCode) && ClipboardUtils.copy(AppContext.getContext(), inviteCode)){
                ToastUtils.show(R.string.person_id_copied);
            }
        }
    }

}
