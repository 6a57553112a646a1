/*
 * Robolectric tests drive the community screens and APIs against the stub backend that starts once
 * before any test runs. Each test first signs in through signIn, then usually fetches a seeded or
 * fresh post with post(), and opens pages by putting it in intent extras. Network results arrive
 * asynchronously, so every step that depends on one waits with Await.until. Rows are located by
 * find, which measures and lays out a list before walking its visible text views. Server-side
 * state is checked either through the app's own API calls (comments) or through stub endpoints
 * read by get().
 */
package com.jallazo.busniess.community.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.community.adapter.ReportReasonAdapter;
import com.jallazo.busniess.community.api.CommentApi;
import com.jallazo.busniess.community.api.CommentCallbacks;
import com.jallazo.busniess.community.bean.CommentBean;
import com.jallazo.busniess.community.bean.DynamicInfo;
import com.jallazo.busniess.community.report.FriendReportActivity;
import com.jallazo.busniess.community.request.CommunityCallbacks;
import com.jallazo.busniess.community.ui.dialog.DynamicMoreDialog;
import com.jallazo.busniess.community.ui.view.viewholder.dynamicstream.SquareRecommendHolder;
import com.jallazo.busniess.community.Uploads;
import com.xyz.wocwoc.Await;
import com.xyz.wocwoc.Backend;
import com.xyz.wocwoc.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A post's comments and replies, reporting a post's author, and the stream's recommended users. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CommentReportTest {
    /**
     * A post the server seeds in the stream; post() keeps waiting until a stream entry has exactly
     * this content.
     */
    private static final String SEEDED_POST = "周末有人一起唱歌吗？";

    /**
     * Runs before any sign-in; the value Backend.start() returns also serves as the base URL for
     * get() and for the uploaded image prefix.
     */
    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /**
     * On a post's detail page a comment is sent from the bar and shows; tapping it replies, and the
     * reply shows under it and on the comment's own page; deleting the comment from its long-press
     * actions takes it (with its reply) off the page and off the server.
     */
    @Test
    public void commentAndReplyArePostedListedAndDeleted() throws Exception {
        // Every test signs in with its own phone number before it touches the server.
        signIn("13800138051");
        DynamicInfo post = post(SEEDED_POST);
        DynamicDetailActivity detail = detail(post);
        RecyclerView rows = detail.findViewById(R.id.recyclerView);
        // Waits until the adapter holds at least three items, so the page has loaded, before
        // checking that no retry row shows.
        Await.until(() -> rows.getAdapter().getItemCount() >= 3);
        assertFalse(shows(rows, "网络异常点击重试～"));

        ((EditText) detail.findViewById(R.id.et_comment)).setText("我也想去，算我一个");
        detail.findViewById(R.id.tv_send_comment).performClick();
        Await.until(() -> shows(rows, "我也想去，算我一个"));

        // Tapping the comment row opens the reply dialog, taken as the latest dialog; its input
        // and send button are separate from the page's own bar.
        find(rows, "我也想去，算我一个").performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.et_comment)).setText("几点出发？");
        reply.findViewById(R.id.send_btn).performClick();
        Await.until(() -> shows(rows, "几点出发？"));

        // The server's list has one top-level comment whose preview holds one reply, showing that
        // the reply was attached to the comment and not posted as a second comment.
        List<CommentBean> comments = comments(post);
        assertEquals(1, comments.size());
        assertEquals(1, comments.get(0).getPreview().getSize());
        // This page reads the extras "DYNAMIC_INFO" and "COMMENT_BEAN", unlike the detail page's
        // "key_dynamic_info".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentDetailActivity.class);
        intent.putExtra("DYNAMIC_INFO", post);
        intent.putExtra("COMMENT_BEAN", comments.get(0));
        CommentDetailActivity replies = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup().get();
        RecyclerView replyRows = replies.findViewById(R.id.recyclerView);
        Await.until(() -> shows(replyRows, "几点出发？"));

        // The long-press dialog's last action is delete; its label is checked before the click so
        // that a reordered menu fails the test instead of running another action.
        find(rows, "我也想去，算我一个").performLongClick();
        LinearLayout actions = ShadowDialog.getLatestDialog().findViewById(R.id.ll_actions);
        View delete = actions.getChildAt(actions.getChildCount() - 1);
        assertEquals(detail.getString(R.string.community_action_delete), ((TextView) delete).getText().toString());
        delete.performClick();
        Await.until(() -> !shows(rows, "我也想去，算我一个"));
        // The comment is gone from the server, and a freshly opened detail page does not show its
        // reply either.
        assertTrue(comments(post).isEmpty());
        RecyclerView reopened = detail(post).findViewById(R.id.recyclerView);
        Await.until(() -> reopened.getAdapter().getItemCount() >= 3);
        assertFalse(shows(reopened, "几点出发？"));
    }

    /**
     * On a comment's own page, the long-press actions of a reply offer delete to the reply's
     * author, though the comment above it is another user's.
     */
    @Test
    public void replyAuthorIsOfferedDeleteOnTheCommentsPage() throws Exception {
        signIn("13800138055");
        DynamicInfo post = post("今晚开黑，来两个队友");
        List<CommentBean> sent = new ArrayList<>();
        CommentBean comment = new CommentBean();
        // The comment targets the post by its requestId; sent collects both server results in
        // order, so index 0 is the comment.
        comment.setActionObjectId(post.getRequestId());
        comment.setContent("算我一个");
        CommentApi.submitComment(comment, sent::add);
        // Waits for the comment to exist before the next sign-in replaces this user.
        Await.until(() -> sent.size() == 1);
        // A second user writes the reply, so the comment and the reply have different authors.
        signIn("13800138056");
        CommentBean reply = new CommentBean();
        reply.setActionObjectId(post.getRequestId());
        // Level 1 together with targetKey set to the comment's requestId makes this a reply to
        // that comment.
        reply.setCommentLevel(1);
        reply.setTargetKey(sent.get(0).getRequestId());
        reply.setContent("几点开始？");
        CommentApi.submitComment(reply, sent::add);
        Await.until(() -> sent.size() == 2);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentDetailActivity.class);
        intent.putExtra("DYNAMIC_INFO", post);
        intent.putExtra("COMMENT_BEAN", sent.get(0));
        CommentDetailActivity page = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup().get();
        RecyclerView rows = page.findViewById(R.id.recyclerView);
        Await.until(() -> shows(rows, "几点开始？"));
        // The delete label as the last action shows that delete is offered to the signed-in reply
        // author.
        find(rows, "几点开始？").performLongClick();
        LinearLayout actions = ShadowDialog.getLatestDialog().findViewById(R.id.ll_actions);
        View delete = actions.getChildAt(actions.getChildCount() - 1);
        assertEquals(page.getString(R.string.community_action_delete), ((TextView) delete).getText().toString());
    }

    /**
     * Another user's post (one the server seeded) offers a report; the report page, with a reason,
     * text and a picture, uploads the picture and sends the report, which the server keeps for review.
     */
    @Test
    public void reportOfAPostsAuthorIsSubmittedAndKept() throws Exception {
        signIn("13800138053");
        DynamicInfo post = post(SEEDED_POST);
        String author = post.getAccId();
        // A bare FragmentActivity hosts the dialog; clicking the first action starts the report
        // page, whose intent is captured and then used to build it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new DynamicMoreDialog(host, post).show();
        LinearLayout actions = ShadowDialog.getLatestDialog().findViewById(R.id.ll_actions);
        actions.getChildAt(0).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        FriendReportActivity report = Robolectric.buildActivity(FriendReportActivity.class, intent).setup().get();
        RecyclerView details = report.findViewById(R.id.rv_report_detail);
        // The reasons load asynchronously; the first row's radio button is then checked, and the
        // server later keeps typeId "1" for it.
        Await.until(() -> details.getChildCount() > 0);
        details.getChildAt(0).findViewById(R.id.rbt).performClick();
        ((EditText) report.findViewById(R.id.et_Input)).setText("发布违规的账号交易信息，请处理");
        // Hands the page a 40 by 30 PNG written to the cache, as if the user had picked it in slot
        // 1.
        report.onImageSelected(1, Uploads.picture("proof.png"));
        // Cleared so that the latest toast can only be the one shown after confirming.
        ShadowToast.reset();
        Await.click(report.findViewById(R.id.tv_confirm));
        // The page finishes only after sending the report, so the toast and the server check below
        // follow the upload and the submit.
        Await.until(report::isFinishing);
        assertEquals(report.getString(R.string.friends_report_success), ShadowToast.getTextOfLatestToast());

        // The stub lists kept reports by the reported author's accid; an images value under the
        // stub's storage path shows that the picture was uploaded before the report was sent.
        JSONArray kept = get("/stub/reports?accid=" + author).getJSONObject("data").getJSONArray("list");
        assertEquals(1, kept.length());
        assertEquals("发布违规的账号交易信息，请处理", kept.getJSONObject(0).getString("content"));
        assertEquals("1", kept.getJSONObject(0).getString("typeId"));
        assertTrue(kept.getJSONObject(0).getString("images").startsWith(Backend.start() + "/cos/wocwoc-1300000000/"));
    }

    /** Tapping a report reason other than the first moves the single check mark to it. */
    @Test
    public void tappedReportReasonTakesTheCheckMark() {
        // The adapter runs on its own in a plain list with three reasons and null as its third
        // argument.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView reasons = new RecyclerView(host);
        reasons.setLayoutManager(new LinearLayoutManager(host));
        reasons.setAdapter(new ReportReasonAdapter(host, Arrays.asList("色情低俗", "广告骚扰", "其他"), null));
        host.setContentView(reasons);
        // find lays the list out first, so its rows exist before the click.
        find(reasons, "广告骚扰").performClick();
        assertEquals(View.GONE, find(reasons, "色情低俗").findViewById(R.id.reson_check).getVisibility());
        assertEquals(View.VISIBLE, find(reasons, "广告骚扰").findViewById(R.id.reson_check).getVisibility());
    }

    /**
     * The stream's recommendation card fetches other users when its change button is tapped; each
     * opens that user's profile.
     */
    @Test
    public void recommendationCardShowsOtherUsers() throws Exception {
        // The first sign-in records another user's accid, which the card must later offer to the
        // second user.
        signIn("13800138054");
        String other = UserSession.getAccid();
        signIn("13800138055");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout parent = new FrameLayout(host);
        host.setContentView(parent);
        // The holder's view is added to a parent in the content view so that find can measure and
        // lay it out.
        SquareRecommendHolder card = (SquareRecommendHolder) SquareRecommendHolder.create(LayoutInflater.from(host), parent);
        parent.addView(card.itemView);
        RecyclerView users = card.itemView.findViewById(R.id.rv_recommend);
        card.itemView.findViewById(R.id.tv_change).performClick();
        Await.until(() -> users.getAdapter().getItemCount() > 0);
        // The result is unused; the call lays out the list so that its children exist for the loop
        // below.
        find(users, "关注");
        List<String> shown = new ArrayList<>();
        // Each avatar click starts a profile page; the next started intent's "tagaccid" extra
        // names the user it opens.
        for (int i = 0; i < users.getChildCount(); i++) {
            users.getChildAt(i).findViewById(R.id.avatar).performClick();
            shown.add(shadowOf(host).getNextStartedActivity().getStringExtra("tagaccid"));
        }
        assertTrue(shown.size() <= 6);
        assertTrue(shown.contains(other));
        assertFalse(shown.contains(UserSession.getAccid()));
    }

    /**
     * Logging out first ends the previous user's session, so each sign-in replaces the signed-in
     * user.
     */
    private static void signIn(String phone) throws Exception {
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        Await.signIn(phone);
    }

    private static DynamicDetailActivity detail(DynamicInfo post) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicDetailActivity.class);
        intent.putExtra("key_dynamic_info", post);
        return Robolectric.buildActivity(DynamicDetailActivity.class, intent).setup().get();
    }

    /** The stream's post with this text. */
    private static DynamicInfo post(String text) {
        List<DynamicInfo> found = new ArrayList<>();
        // Only the refresh callback collects entries; a failure adds nothing, so the wait below
        // does not end on a failure.
        CommunityCallbacks.requestDynamicList("", 0, false, new CommunityCallbacks.CommunityListCallback<DynamicInfo>() {
            @Override
            public void onRefreshSuccess(String id, List<DynamicInfo> data) {
                for (DynamicInfo info : data) {
                    if (text.equals(info.getContent())) {
                        found.add(info);
                    }
                }
            }

            @Override
            public void onLoadMoreSuccess(String id, List<DynamicInfo> data) {
            }

            @Override
            public void onFailure(int action, String msg) {
            }
        });
        Await.until(() -> !found.isEmpty());
        return found.get(0);
    }

    /** The post's comments as the server lists them. */
    private static List<CommentBean> comments(DynamicInfo post) {
        List<List<CommentBean>> pages = new ArrayList<>();
        // Only the refresh result is recorded, and the first list delivered is returned.
        CommentApi.fetchComments(post.getRequestId(), "1", "10", new CommentCallbacks.ListCallback<CommentBean>() {
            @Override
            public void onRefresh(String msg, List<CommentBean> data) {
                pages.add(data);
            }

            @Override
            public void onLoadMore(String msg, List<CommentBean> data) {
            }
        });
        Await.until(() -> !pages.isEmpty());
        return pages.get(0);
    }

    /** Whether a shown text view under root reads text. */
    private static boolean shows(View root, String text) {
        return find(root, text) != null;
    }

    /** The row of a list (or the view) whose text views include text, or null. */
    private static View find(View root, String text) {
        // Measuring at 1080 wide and at most 4000 tall, then laying out, makes a RecyclerView
        // attach rows; the h2000dp qualifier gives the screen room for them.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        // Only the rows a list currently has as children are searched, so a row laid out beyond
        // the measured height is not found.
        if (root instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) root;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (contains(list.getChildAt(i), text)) {
                    return list.getChildAt(i);
                }
            }
            return null;
        }
        return contains(root, text) ? root : null;
    }

    private static boolean contains(View view, String text) {
        // A hidden view and everything under it never match, so a retry row that is present but
        // GONE reads as not shown.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Matching is by substring, so for example "关注" also matches a longer label that contains
        // it.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JSONObject get(String path) throws Exception {
        try (InputStream in = new URL(Backend.start() + path).openStream()) {
            // The \A delimiter reads the whole body as one token; an empty body makes next() throw
            // NoSuchElementException instead of returning an empty object.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }
}
