package com.jallazo.busniess.community.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.common.view.xrecycleview.XRecyclerView;
import com.jallazo.busniess.community.Uploads;
import com.xyz.wocwoc.Await;
import com.xyz.wocwoc.Backend;
import com.xyz.wocwoc.R;

import java.util.ArrayList;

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
public class PublishDynamicTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /**
     * The publish page, opened with two pictures from the picker: with no text it answers
     * "请输入文案"; with text, a topic chosen on the page and the visibility the scope page returns,
     * the post is uploaded, sent, and then listed under its topic with both pictures.
     */
    @Test
    public void postWithTextPicturesTopicAndVisibilityIsListedUnderItsTopic() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountManager.getInstance(app).logout();
        Await.signIn("13800138041");
        PublishDynamicDetailActivity page = pageWithPictures("a.png", "b.png");
        View publish = page.findViewById(R.id.tv_title_right);

        ShadowToast.reset();
        Await.click(publish);
        assertEquals("请输入文案", ShadowToast.getTextOfLatestToast());

        ((EditText) page.findViewById(R.id.edit)).setText("周末去看海，有人一起吗");
        // The CP-area topic row the page fills from the server's topics; its first topic is "日常分享".
        RecyclerView topics = page.findViewById(R.id.cp_topics).findViewById(R.id.rv_topic_list);
        Await.until(() -> topics.getChildCount() > 0);
        assertEquals("#日常分享", ((TextView) topics.getChildAt(0).findViewById(R.id.topic_name)).getText().toString());
        topics.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.selected_topic_list).getVisibility());

        // The input view's scope row (hidden in the page's input mode) opens the scope page, which
        // returns "仅陌生人可见".
        page.findViewById(R.id.visible_scope).performClick();
        Intent scopeIntent = shadowOf(page).getNextStartedActivityForResult().intent;
        VisibleScopeActivity scopePage = Robolectric.buildActivity(VisibleScopeActivity.class, scopeIntent).setup().get();
        RecyclerView scopes = scopePage.findViewById(R.id.rv_scope);
        Await.until(() -> scopes.getChildCount() == 2);
        scopes.getChildAt(1).performClick();
        scopePage.findViewById(R.id.tv_title_right).performClick();
        shadowOf(page).receiveResult(scopeIntent, Activity.RESULT_OK, shadowOf(scopePage).getResultIntent());

        ShadowToast.reset();
        Await.click(publish);
        assertTrue(page.isFinishing());
        Await.until(() -> "发布成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        Intent topicIntent = new Intent(app, TopicDynamicListActivity.class);
        topicIntent.putExtra("key_topic_id", "1");
        topicIntent.putExtra("key_topic_name", "日常分享");
        TopicDynamicListActivity topicPage = Robolectric.buildActivity(TopicDynamicListActivity.class, topicIntent).setup().get();
        RecyclerView list = topicPage.findViewById(R.id.fl_dynamic).findViewById(R.id.recyclerView);
        Await.until(() -> row(list, "周末去看海，有人一起吗") != null);
        View row = row(list, "周末去看海，有人一起吗");
        RecyclerView shown = row.findViewById(R.id.recyclerView_picture);
        assertEquals(2, shown.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.stranger_visible),
                ((TextView) row.findViewById(R.id.tv_visible_scope)).getText().toString());
    }

    /**
     * The topic page's write button opens the publish page with the image/video chooser shown and
     * the page's topic already chosen; two pictures picked through its image tile publish, and the
     * post lists under the topic after a refresh.
     */
    @Test
    public void topicPageOpensTheChooserAndTwoPicturesPublish() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountManager.getInstance(app).logout();
        Await.signIn("13800138042");
        Intent topicIntent = new Intent(app, TopicDynamicListActivity.class);
        topicIntent.putExtra("key_topic_id", "1");
        TopicDynamicListActivity topicPage = Robolectric.buildActivity(TopicDynamicListActivity.class, topicIntent).setup().get();
        TextView topicName = topicPage.findViewById(R.id.tv_topic_name);
        XRecyclerView list = topicPage.findViewById(R.id.fl_dynamic).findViewById(R.id.recyclerView);
        Await.until(() -> "日常分享".equals(topicName.getText().toString()) && !list.isLoading());
        Await.click(topicPage.findViewById(R.id.iv_write_dynamic));
        Intent intent = shadowOf(topicPage).getNextStartedActivity();
        PublishDynamicDetailActivity page = Robolectric.buildActivity(PublishDynamicDetailActivity.class, intent).setup().get();
        View image = page.findViewById(R.id.fl_select_image);
        layout(page.getWindow().getDecorView());
        assertTrue(image.isShown() && image.getHeight() > 0);
        RecyclerView chosen = page.findViewById(R.id.selected_topic_list);
        layout(chosen);
        assertEquals("日常分享", ((TextView) chosen.getChildAt(0).findViewById(R.id.topic_name)).getText().toString());

        image.performClick();
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        ArrayList<String> pictures = new ArrayList<>();
        pictures.add(Uploads.picture("c.png"));
        pictures.add(Uploads.picture("d.png"));
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra("key_type", pick.getIntExtra("key_type", 0)).putStringArrayListExtra("selectItems", pictures));
        ((EditText) page.findViewById(R.id.edit)).setText("山里的秋天");
        ShadowToast.reset();
        Await.click(page.findViewById(R.id.tv_title_right));
        Await.until(() -> "发布成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // The page shows its own copy at once; the refreshed list is the stand-in's.
        list.refresh();
        Await.until(() -> !list.isLoading());
        assertNotNull(row(list, "山里的秋天"));
    }

    /**
     * A picture tapped in the publish grid opens the preview; coming back without a change leaves
     * the two pictures and the add tile after them.
     */
    @Test
    public void previewLeftWithoutChangeKeepsTheAddTile() throws Exception {
        PublishDynamicDetailActivity page = pageWithPictures("e.png", "f.png");
        RecyclerView grid = page.findViewById(R.id.recyclerView);
        layout(grid);
        assertEquals(3, grid.getChildCount());
        grid.getChildAt(0).performClick();
        Intent preview = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(preview, Activity.RESULT_CANCELED, null);
        layout(grid);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(3, grid.getChildCount());
    }

    /** The publish page's title bar (back, title, 发布) is laid out at the top, above the text box. */
    @Test
    public void titleBarIsAtTheTopAboveTheTextBox() {
        Application app = RuntimeEnvironment.getApplication();
        PublishDynamicDetailActivity page = Robolectric.buildActivity(PublishDynamicDetailActivity.class,
                new Intent(app, PublishDynamicDetailActivity.class)).setup().get();
        layout(page.getWindow().getDecorView());
        View bar = page.findViewById(R.id.titlebar);
        assertEquals(0, bar.getTop());
        assertTrue(bar.getHeight() > 0 && bar.getBottom() <= page.findViewById(R.id.edit).getTop());
    }

    /** The list row that shows the text, or null. */
    private static View row(RecyclerView list, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = list.getChildAt(i).findViewById(R.id.tv_dynamic_content);
            if (content != null && text.equals(content.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The publish page opened from the picker with the given pictures chosen. */
    private static PublishDynamicDetailActivity pageWithPictures(String... names) throws Exception {
        ArrayList<String> pictures = new ArrayList<>();
        for (String name : names) {
            pictures.add(Uploads.picture(name));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishDynamicDetailActivity.class);
        intent.putExtra("key_type", 1);
        intent.putStringArrayListExtra("selectItems", pictures);
        return Robolectric.buildActivity(PublishDynamicDetailActivity.class, intent).setup().get();
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }
}
