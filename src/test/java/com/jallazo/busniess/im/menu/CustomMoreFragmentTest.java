package com.jallazo.busniess.im.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.xyz.wocwoc.Await;
import com.xyz.wocwoc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The private chat page can't open here (CustomInputLayoutUI reads a colour from a blanked string),
 * so the test adds the more panel the way its input bar does: CustomMoreFragment in the page's
 * fragment manager.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomMoreFragmentTest {

    /** The more panel opens with its button page: each button shows its icon and its name view. */
    @Test
    public void morePanelOpensWithItsButtons() {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout moreGroups = new FrameLayout(page);
        moreGroups.setId(R.id.more_groups);
        page.setContentView(moreGroups);
        CustomMoreFragment more = CustomMoreFragment.newInstance();
        page.getSupportFragmentManager().beginTransaction().add(R.id.more_groups, more).commitNow();

        ViewPager pager = more.getView().findViewById(R.id.vp_btn);
        assertEquals(1, pager.getAdapter().getCount());
        Await.until(() -> pager.getChildCount() == 1 && ((GridView) pager.getChildAt(0)).getChildCount() == 1);
        GridView buttons = (GridView) pager.getChildAt(0);
        ImageView icon = buttons.getChildAt(0).findViewById(R.id.btn_icon);
        assertEquals(R.drawable.ic_more_take_pic, shadowOf(icon.getDrawable()).getCreatedFromResId());
        TextView name = buttons.getChildAt(0).findViewById(R.id.btn_name);
        assertNotNull(name);
    }
}
