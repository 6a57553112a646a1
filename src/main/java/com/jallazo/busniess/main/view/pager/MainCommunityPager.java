/*
 * Hosts a CommunityDynamicPager inside the community tab layout, with the publish button placed
 * over it. The nested pager receives this object through setGameCirclePager, and getPublicBtn
 * exposes the button to it. Page show, hide and destroy events are passed on to the nested pager
 * after the BasePager version has run.
 */
package com.jallazo.busniess.main.view.pager;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.community.ui.view.pager.CommunityDynamicPager;
import com.jallazo.busniess.community.util.DynamicFormatter;
import com.jallazo.lib.common.utils.ClickUtils;
import com.xyz.wocwoc.R;

/**
 * 社区 tab: the dynamic stream with the publish button over it. The stream hides and shows the
 * button while it scrolls (getPublicBtn).
 */
public class MainCommunityPager extends BasePager {

    private final CommunityDynamicPager dynamicPager;
    private final ImageView publicBtn;

    public MainCommunityPager(final FragmentActivity activity) {
        super(activity);
        inflate(activity, R.layout.main_community_pager, this);
        FrameLayout content = findViewById(R.id.fl_community_content);
        publicBtn = findViewById(R.id.iv_community_publish);
        // Created in code rather than in the layout, then added as a child of
        // fl_community_content.
        dynamicPager = new CommunityDynamicPager(activity, false);
        dynamicPager.setGameCirclePager(this);
        content.addView(dynamicPager);
        ImageLoader.loadResource(publicBtn, R.drawable.ic_post_create);
        publicBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The publish page opens only when ClickUtils.isValidClick returns true for this
                // tap.
                if (ClickUtils.isValidClick()) {
                    DynamicFormatter.startPublish(activity, null);
                }
            }
        });
    }

    public View getPublicBtn() {
        return publicBtn;
    }

    @Override
    public void onPageShow(boolean isNotFirstShow) {
        // Super runs first, then the nested pager; hide and destroy keep the same order.
        super.onPageShow(isNotFirstShow);
        dynamicPager.onPageShow(isNotFirstShow);
    }

    @Override
    public void onPageHide(boolean isChangeMainTab) {
        super.onPageHide(isChangeMainTab);
        dynamicPager.onPageHide(isChangeMainTab);
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        dynamicPager.onPageDestroy();
    }
}
