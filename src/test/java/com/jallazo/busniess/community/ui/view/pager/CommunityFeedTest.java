/*
 * Signs a user in through the login page's SMS flow, hosts the community tab in a bare
 * FragmentActivity, and checks the feed against the posts the local backend holds, then again
 * after one more post is published. Each asynchronous step is awaited with Await.until before the
 * next one runs: the code-sent toast, the signed-in session, the first rows, the publish toast and
 * the refreshed list. shownPosts reads only the RecyclerView's attached children, so the tall
 * h2000dp screen lets all the feed's rows be attached at once.
 */
package com.jallazo.busniess.community.ui.view.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.community.publish.DynamicPublisher;
import com.jallazo.busniess.login.view.activity.LoginLastActivity;
import com.jallazo.busniess.main.view.pager.MainCommunityPager;
import com.xyz.wocwoc.Await;
import com.xyz.wocwoc.Backend;
import com.xyz.wocwoc.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CommunityFeedTest {
    /**
     * Used both to type into the login page and to fetch the matching code from Await.smsCode.
     */
    private static final String PHONE = "13800138021";

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /**
     * The home page's community tab shows the posts the server holds; a post the app publishes
     * (DynamicPublisher, as the publish page sends it) shows on top after the feed is refreshed.
     */
    @Test
    public void feedShowsPostsFromTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Logging out first makes the login page run its full flow even if an earlier test left a
        // session in the shared AccountManager.
        AccountManager.getInstance(app).logout();
        LoginLastActivity login = Robolectric.buildActivity(LoginLastActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
        login.findViewById(R.id.tv_get_code).performClick();
        // Waiting for the sent toast means the code is asked for only after the code request has
        // been answered.
        Await.until(() -> "验证码已发送".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        ((EditText) login.findViewById(R.id.et_sms_code)).setText(Await.smsCode(PHONE));
        Await.click(login.findViewById(R.id.iv_privacy_check));
        Await.click(login.findViewById(R.id.tv_mobile_login));
        Await.until(UserSession::isLoggedIn);

        // The community tab as the home page holds it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The pager is built directly and set as the host's content view; onPageShow is called by
        // hand because no home page drives it here.
        MainCommunityPager pager = new MainCommunityPager(host);
        host.setContentView(pager);
        pager.onPageShow(false);
        RecyclerView list = pager.findViewById(R.id.recyclerView);
        Await.until(() -> shownPosts(list).contains("周末有人一起唱歌吗？"));
        // Checked after the wait above, since both server posts arrive in the same load.
        assertTrue(shownPosts(list).contains("今晚开黑，来两个队友"));

        // Publishes a text-only post (null media list) through the same publisher the publish page
        // uses.
        new DynamicPublisher().publish(host, null, "第一次来，多多关照", "[]", "1");
        Await.until(() -> "发布成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The user pulls the feed down to refresh it.
        ((CommunityDynamicPager) ((ViewGroup) pager.findViewById(R.id.fl_community_content)).getChildAt(0)).startRefresh();
        // Three rows are the two server posts plus the new one; the new post is expected first.
        Await.until(() -> shownPosts(list).size() == 3);
        assertEquals("第一次来，多多关照", shownPosts(list).get(0));
    }

    /** The texts of the posts the list shows, top first. */
    private static List<String> shownPosts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = list.getChildAt(i).findViewById(R.id.tv_dynamic_content);
            // Hidden content views are skipped, so rows without text add no empty strings to the
            // list.
            if (content != null && content.getVisibility() == View.VISIBLE) {
                texts.add(content.getText().toString());
            }
        }
        return texts;
    }
}
