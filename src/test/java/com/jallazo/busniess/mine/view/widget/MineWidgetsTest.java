package com.jallazo.busniess.mine.view.widget;

import static org.junit.Assert.assertTrue;

import com.jallazo.busniess.mine.bean.UserTagBean;
import com.jallazo.lib.common.utils.JsonUtils;
import com.xyz.wocwoc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MineWidgetsTest {

    /** The tag page's tags set again with four picked leave room for a fifth (the limit is five). */
    @Test
    public void tagsSetAgainLeaveRoomForTheFifth() {
        UserTagLayout layout = new UserTagLayout(RuntimeEnvironment.getApplication());
        layout.setOnSelectListener(tag -> {
        });
        List<UserTagBean> tags = JsonUtils.fromJsonList("[{\"id\":1,\"tag\":\"唱歌\",\"textColor\":\"#FF6A8B\"},"
                + "{\"id\":2,\"tag\":\"游戏\",\"textColor\":\"#FF6A8B\"},{\"id\":3,\"tag\":\"电影\",\"textColor\":\"#FF6A8B\"},"
                + "{\"id\":4,\"tag\":\"旅行\",\"textColor\":\"#FF6A8B\"},{\"id\":5,\"tag\":\"美食\",\"textColor\":\"#FF6A8B\"}]",
                UserTagBean.class);
        ArrayList<String> picked = new ArrayList<>(Arrays.asList("1", "2", "3", "4"));
        layout.setTags(tags, picked);
        layout.setTags(tags, picked);
        layout.getChildAt(4).findViewById(R.id.tv_tag).performClick();
        assertTrue(tags.get(4).isSelected());
    }
}
