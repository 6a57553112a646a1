/*
 * Robolectric tests of two mine-page widgets, built on the application context without an
 * activity. UserTagLayout is checked for how it keeps its limit of five picks across repeated
 * setTags calls and a late setOnSelectListener. CircleNormalProgress is checked pixel by pixel on
 * a bitmap. GraphicsMode NATIVE makes drawing produce real pixels, so getPixel reflects what draw
 * painted.
 */
package com.jallazo.busniess.mine.view.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.jallazo.busniess.mine.bean.UserTagBean;
import com.jallazo.lib.common.utils.JsonUtils;
import com.xyz.wocwoc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineWidgetsTest {

    /** The tag page's tags set again with four picked leave room for a fifth (the limit is five). */
    @Test
    public void tagsSetAgainLeaveRoomForTheFifth() {
        UserTagLayout layout = new UserTagLayout(RuntimeEnvironment.getApplication());
        // Here the empty listener is set before the tags; the next test sets it after them.
        layout.setOnSelectListener(tag -> {
        });
        List<UserTagBean> tags = JsonUtils.fromJsonList("[{\"id\":1,\"tag\":\"唱歌\",\"textColor\":\"#FF6A8B\"},"
                + "{\"id\":2,\"tag\":\"游戏\",\"textColor\":\"#FF6A8B\"},{\"id\":3,\"tag\":\"电影\",\"textColor\":\"#FF6A8B\"},"
                + "{\"id\":4,\"tag\":\"旅行\",\"textColor\":\"#FF6A8B\"},{\"id\":5,\"tag\":\"美食\",\"textColor\":\"#FF6A8B\"}]",
                UserTagBean.class);
        // Four of the five ids are picked, leaving one slot under the limit of five.
        ArrayList<String> picked = new ArrayList<>(Arrays.asList("1", "2", "3", "4"));
        layout.setTags(tags, picked);
        // The same picks are set twice; the click below succeeds only if the second call does not
        // count the four picks again.
        layout.setTags(tags, picked);
        // Child 4 is the fifth tag (id 5); clicking its text marks that bean selected.
        layout.getChildAt(4).findViewById(R.id.tv_tag).performClick();
        assertTrue(tags.get(4).isSelected());
    }

    /** Five tags picked before any select listener is set count: a sixth can't be picked. */
    @Test
    public void tagsPickedBeforeTheListenerCountTowardsTheLimit() {
        UserTagLayout layout = new UserTagLayout(RuntimeEnvironment.getApplication());
        List<UserTagBean> tags = JsonUtils.fromJsonList("[{\"id\":1,\"tag\":\"唱歌\",\"textColor\":\"#FF6A8B\"},"
                + "{\"id\":2,\"tag\":\"游戏\",\"textColor\":\"#FF6A8B\"},{\"id\":3,\"tag\":\"电影\",\"textColor\":\"#FF6A8B\"},"
                + "{\"id\":4,\"tag\":\"旅行\",\"textColor\":\"#FF6A8B\"},{\"id\":5,\"tag\":\"美食\",\"textColor\":\"#FF6A8B\"},"
                + "{\"id\":6,\"tag\":\"读书\",\"textColor\":\"#FF6A8B\"}]",
                UserTagBean.class);
        // All five are picked before any listener exists, so the limit must already count them
        // once the listener is set.
        layout.setTags(tags, new ArrayList<>(Arrays.asList("1", "2", "3", "4", "5")));
        layout.setOnSelectListener(tag -> {
        });
        // Child 5 is the sixth tag (id 6); the click must leave it unselected.
        layout.getChildAt(5).findViewById(R.id.tv_tag).performClick();
        assertFalse(tags.get(5).isSelected());
    }

    /** A progress ring set back to zero after half no longer draws the old half arc. */
    @Test
    public void progressRingSetBackToZeroDrawsNoArc() {
        CircleNormalProgress ring = new CircleNormalProgress(RuntimeEnvironment.getApplication());
        // A transparent background and a 4px stroke on a 100x100 layout put the ring's right edge
        // at about x = 96.
        ring.setCircleBackgroundColor(Color.TRANSPARENT);
        ring.setStrokeWidth(4);
        ring.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        ring.layout(0, 0, 100, 100);
        ring.setProgress(50);
        // Progress goes 50, then 0, and drawing happens only after the reset, so any arc in the
        // bitmap is left over from 50.
        ring.setProgress(0);
        // A new ARGB_8888 bitmap starts fully transparent, so a pixel the ring does not paint
        // reads Color.TRANSPARENT.
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        ring.draw(new Canvas(bitmap));
        // The right end of the ring (x = 100 - stroke), half-way down, lies on the half arc.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(96, 50));
    }
}
