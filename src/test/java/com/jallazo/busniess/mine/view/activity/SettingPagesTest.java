/*
 * Exercises settings pages: the real-name row, the privacy switches, feedback submission, RTC log
 * upload with feedback, and the black list. Each test signs in with its own phone number through
 * signIn, drives the page's views, and confirms the outcome either from a reopened page or from
 * the backend's stub endpoints, read through get. RecyclerViews are laid out at a fixed size by
 * layOut before their rows are read, and dialogs are found through ShadowDialog.
 */
package com.jallazo.busniess.mine.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.im.activity.BlackListActivity;
import com.jallazo.busniess.im.helper.BlackListApi;
import com.jallazo.busniess.mine.api.UserProfileApi;
import com.jallazo.busniess.mine.view.widget.SwitchLayout;
import com.jallazo.busniess.realnameauth.activity.RealNameAuthActivity;
import com.xyz.wocwoc.Await;
import com.xyz.wocwoc.Backend;
import com.xyz.wocwoc.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class SettingPagesTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /** The settings page's real-name row opens the real-name page. */
    @Test
    public void realNameRowOpensTheRealNamePage() throws Exception {
        signIn("13711137001");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Only the class of the started intent is checked; the real-name page itself is never
        // opened.
        Await.click(settings.findViewById(R.id.rl_real_name_auth));
        assertEquals(RealNameAuthActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Both privacy switches start on as the server keeps them; turning the recommendation off (after
     * the confirming dialog) is kept, so the reopened page shows it off beside the love-bell switch on.
     */
    @Test
    public void privacySwitchKeepsItsNewValueAfterReopening() throws Exception {
        signIn("13711137002");
        ActivityController<PrivacySettingActivity> controller = Robolectric.buildActivity(PrivacySettingActivity.class).setup();
        SwitchLayout recommend = controller.get().findViewById(R.id.sw_recommend);
        // The switch shows the server's value only after the page has loaded it, so the test waits
        // for it to read on before tapping.
        Await.until(recommend::isSwitchOn);
        Await.click(recommend.findViewById(R.id.iv_switch));
        // Tapping the switch brings up a confirming dialog, and its sure button, found through
        // com.jallazo.wockaihei.R, applies the change.
        ShadowDialog.getLatestDialog().findViewById(com.jallazo.wockaihei.R.id.tv_sure).performClick();
        Await.until(() -> !recommend.isSwitchOn());
        // The first page is destroyed before reopening, so the reopened page loads its state
        // afresh instead of reusing this instance.
        controller.pause().stop().destroy();

        PrivacySettingActivity reopened = Robolectric.buildActivity(PrivacySettingActivity.class).setup().get();
        SwitchLayout loveBell = reopened.findViewById(R.id.sw_love);
        // Once the love-bell switch reads on, the reopened page has loaded the server's values, so
        // the recommend switch read next shows the stored value and not a default.
        Await.until(loveBell::isSwitchOn);
        assertFalse(((SwitchLayout) reopened.findViewById(R.id.sw_recommend)).isSwitchOn());
    }

    /** Feedback with a type and text is accepted (the page says so) and kept by the server. */
    @Test
    public void feedbackWithTextIsAcceptedAndKept() throws Exception {
        signIn("13711137003");
        FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        RecyclerView reasons = page.findViewById(R.id.recycler_item);
        // Laying out the reason list creates its rows, so getChildAt(0) exists; tapping its report
        // view picks a feedback type.
        layOut(reasons);
        reasons.getChildAt(0).findViewById(R.id.tv_report).performClick();
        ((TextView) page.findViewById(R.id.et_Input)).setText("语音房里听不到声音");
        // The confirm button's id comes from com.m7.imkfsdk.R, not from the app's own R.
        Await.click(page.findViewById(com.m7.imkfsdk.R.id.tv_confirm));
        // The check stays null-safe while no dialog exists yet, and it passes only when the latest
        // dialog shows the success text.
        Await.until(() -> {
            TextView said = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
            return said != null && "提交成功，我们将尽快处理".contentEquals(said.getText());
        });

        // The backend's stub feedback endpoint returns this account's stored feedback: exactly one
        // entry, with the typed reason and a non-empty type.
        JSONArray kept = new JSONObject(get("/stub/feedback?accid=" + UserSession.getAccid())).getJSONArray("data");
        assertEquals(1, kept.length());
        assertEquals("语音房里听不到声音", kept.getJSONObject(0).getString("reason"));
        assertFalse(kept.getJSONObject(0).getString("type").isEmpty());
    }

    /**
     * Feedback sent with the upload-logs option left off sends no RTC log; sent with it on, the
     * RTC log goes once.
     */
    @Test
    public void rtcLogsGoOnlyWithFeedbackThatAsksForThem() throws Exception {
        signIn("13711137006");
        // A file under rtc_log in the files directory gives the app an RTC log that it could send.
        File logs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rtc_log");
        logs.mkdirs();
        Files.write(new File(logs, "engine.log").toPath(), "engine joined".getBytes("UTF-8"));
        sendFeedback(false);
        // Waits about 1.5 seconds after the first feedback, so that a report sent in error would
        // have time to appear before zero reports are asserted.
        long end = System.currentTimeMillis() + 1500;
        Await.until(() -> System.currentTimeMillis() > end);
        assertEquals(0, rtcLogReports());
        sendFeedback(true);
        // The second feedback, with the log option on, must add exactly one report, which makes
        // the total one.
        Await.until(() -> rtcLogReports() == 1);
    }

    private static void sendFeedback(boolean uploadLogs) {
        FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        RecyclerView reasons = page.findViewById(R.id.recycler_item);
        layOut(reasons);
        reasons.getChildAt(0).findViewById(R.id.tv_report).performClick();
        ((TextView) page.findViewById(R.id.et_Input)).setText("麦上有回声");
        if (uploadLogs) {
            // Clicking the upload layout turns the log option on; for false it is left untouched.
            page.findViewById(R.id.feedback_upload_layout).performClick();
        }
        // Clearing earlier dialogs means the wait below can only match the success dialog from
        // this submission, not one left from an earlier call.
        ShadowDialog.reset();
        Await.click(page.findViewById(com.m7.imkfsdk.R.id.tv_confirm));
        Await.until(() -> {
            TextView said = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
            return said != null && "提交成功，我们将尽快处理".contentEquals(said.getText());
        });
    }

    private static int rtcLogReports() {
        int count = 0;
        // Counts log entries tagged ErrorReporter whose message contains event=rtc_log, across
        // every entry the tag has recorded so far.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ErrorReporter")) {
            count += item.msg.contains("event=rtc_log") ? 1 : 0;
        }
        return count;
    }

    /** A user blocked from their profile is listed on the black list page. */
    @Test
    public void blockedUserIsListedOnTheBlackList() throws Exception {
        signIn("13711137004");
        String blocked = UserSession.getAccid();
        HashMap<String, String> nickName = new HashMap<>();
        // The first account sets this nickname through the nickNameExamine parameter, so its
        // black-list row can be recognised by the name.
        nickName.put("nickNameExamine", "黑名单里的人");
        final boolean[] saved = {false};
        UserProfileApi.getInstance().fetchWithParams(nickName, new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                saved[0] = true;
            }
        });
        Await.until(() -> saved[0]);
        // The second account blocks the first one by accid through BlackListApi.
        signIn("13711137005");
        final boolean[] added = {false};
        BlackListApi.addToBlacklist(blocked, new BlackListApi.BlackActionCallback() {
            public void onSuccess() {
                added[0] = true;
            }

            public void onError(String message) {
            }
        });
        Await.until(() -> added[0]);

        BlackListActivity page = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // The empty view turning GONE shows that the black list has loaded entries before the rows
        // are laid out and read.
        Await.until(() -> page.findViewById(R.id.view_empty).getVisibility() == View.GONE);
        layOut(list);
        boolean listed = false;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nick = list.getChildAt(i).findViewById(R.id.tv_nick_name);
            // The OR across all rows makes the check pass if any row shows the nickname, whatever
            // its position.
            listed |= nick != null && "黑名单里的人".contentEquals(nick.getText());
        }
        assertTrue(listed);
    }

    /**
     * A fixed 1080 by 1920 measure and layout makes the RecyclerView create its visible rows, so
     * getChildAt returns views.
     */
    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private static String get(String path) throws Exception {
        // Backend.start is called again here only to get the base address to which the stub path
        // is appended; the whole response body is read as one string.
        try (InputStream in = new URL(Backend.start() + path).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /**
     * Logging out first lets each call switch to a new account, as
     * blockedUserIsListedOnTheBlackList does between its two users.
     */
    private static void signIn(String phone) throws Exception {
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        Await.signIn(phone);
    }
}
