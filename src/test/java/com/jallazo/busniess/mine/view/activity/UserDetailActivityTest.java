/*
 * Robolectric tests of the user profile area, run against the local test backend: the mine tab,
 * another user's profile and block menu, the CP card, the info page, the birthday picker and the
 * game card list. Tests that need two users sign in as the other user first, keep its accid or
 * display id, then sign in as the acting user. The helpers profile, blackStatus and saveNickName
 * wrap the asynchronous APIs. Each stores its callback's result in a one-element array and blocks
 * in Await.until until that slot is filled. Each test uses its own phone numbers.
 */
package com.jallazo.busniess.mine.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;

import androidx.appcompat.app.AppCompatActivity;
import android.widget.TextView;

import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.storage.prefs.PreferenceHelper;
import com.jallazo.busniess.gamecard.activity.GameCardActivity;
import com.jallazo.busniess.main.startup.PrivacyPolicyStorage;
import com.jallazo.busniess.im.bean.IsBlackBean;
import com.jallazo.busniess.im.helper.BlackListApi;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.busniess.mine.api.UserProfileApi;
import com.jallazo.busniess.mine.dialog.UserOperatorDialog;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;
import com.jallazo.busniess.welcome.WelcomeActivity;
import com.jallazo.common.view.xrecycleview.XRecyclerView;
import com.xyz.wocwoc.Await;
import com.xyz.wocwoc.Backend;
import com.xyz.wocwoc.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class UserDetailActivityTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /**
     * A nickname saved to the server shows on the mine tab of the home page after the next start
     * (which signs in again with the saved token), with the user's id; the user bar opens the user's
     * own profile page. (The profile page itself can't open: FindTaView.java:53 parses a blanked color.)
     */
    @Test
    public void mineTabShowsTheSignedInUserFromTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn("13700137001");
        saveNickName("晴天小猪");
        // Read right after sign-in so it can later be compared with the id shown on the mine tab.
        String displayId = AccountManager.getInstance(app).getDisplayId();

        // Consent is marked given and the policy prompt as shown, so the welcome page moves on to
        // the home page; the finally block restores both flags.
        PrivacyPolicyStorage.setPolicyAccepted(app, true);
        PreferenceHelper.putBoolean("key_show_privacy_policy", false);
        Intent home;
        try {
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            // The welcome page finishes after starting its next page; that started intent becomes
            // the home page's intent, so it carries whatever the welcome page put in it.
            Await.until(welcome::isFinishing);
            home = shadowOf(welcome).getNextStartedActivity();
        } finally {
            // The consent is kept across tests; the next first start asks again.
            PrivacyPolicyStorage.setPolicyAccepted(app, false);
            PreferenceHelper.putBoolean("key_show_privacy_policy", true);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, home).setup();
        MainActivity main = controller.get();
        Await.click(main.findViewById(R.id.rl_mine_tab));
        TextView nickName = main.findViewById(R.id.tv_mine_nick_id);
        // The nickname comes from the server after setup, so the test waits for it; contentEquals
        // compares against the CharSequence without converting it.
        Await.until(() -> "晴天小猪".contentEquals(nickName.getText()));
        assertEquals(displayId, ((TextView) main.findViewById(R.id.tv_mine_id_id)).getText().toString());

        Await.click(main.findViewById(R.id.rl_user_bar));
        Intent profile = shadowOf(main).getNextStartedActivity();
        // The user bar opens the signed-in user's own profile: the started intent's tagaccid
        // equals the session's accid.
        assertEquals(UserSession.getAccid(), profile.getStringExtra("tagaccid"));
        // Leaving the home page stops the services it started.
        controller.pause().stop().destroy();
    }

    /**
     * Another user's profile as the profile page loads it (UserProfileApi, by their user id) shows
     * them; blocking them from the page's more menu (UserOperatorDialog) is kept by the server, so
     * the page's next check (BlackListApi) finds them blocked, until they are removed again.
     */
    @Test
    public void otherUsersProfileShowsThemAndBlockingThemIsKept() throws Exception {
        signIn("13700137002");
        saveNickName("月亮船长");
        // Both values are captured while signed in as the other user; the display id is later
        // expected as that profile's invite code.
        String otherAccid = UserSession.getAccid();
        String otherId = AccountManager.getInstance(RuntimeEnvironment.getApplication()).getDisplayId();
        signIn("13700137003");

        UserProfileBean profile = profile(otherAccid);
        assertEquals("月亮船长", profile.getNickName());
        assertEquals(otherId, profile.getInviteCode());
        // Before any block, the server reports status "0" for the other user.
        assertEquals("0", blackStatus(otherAccid));

        // A bare AppCompatActivity is the dialog's host window; the profile page itself is not
        // built.
        AppCompatActivity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A one-element array lets the anonymous listener count blacklist changes; the waits below
        // expect 1, then 2.
        final int[] changes = {0};
        UserOperatorDialog.UserOperatorListener listener = new UserOperatorDialog.UserOperatorListener() {
            public void onRemark() {
            }

            public void onReport() {
            }

            public void onBlacklistChanged() {
                changes[0]++;
            }
        };
        UserOperatorDialog menu = new UserOperatorDialog(page, otherAccid, listener);
        // With setBlacklisted(false) the dialog offers 拉黑; the label is checked before the click.
        menu.setBlacklisted(false);
        menu.show();
        TextView block = menu.findViewById(R.id.tv_pullblack_id);
        assertEquals("拉黑", block.getText().toString());
        Await.click(block);
        // Waits for both the listener call and the dialog closing; only then are the toast and the
        // server's status checked.
        Await.until(() -> changes[0] == 1 && !menu.isShowing());
        assertEquals("已加入黑名单", ShadowToast.getTextOfLatestToast());
        // The server now keeps the block: the same check returns "1".
        assertEquals("1", blackStatus(otherAccid));

        // A new dialog is built with setBlacklisted(true), so its same text view offers 移出黑名单
        // instead.
        UserOperatorDialog next = new UserOperatorDialog(page, otherAccid, listener);
        next.setBlacklisted(true);
        next.show();
        TextView unblock = next.findViewById(R.id.tv_pullblack_id);
        assertEquals("移出黑名单", unblock.getText().toString());
        Await.click(unblock);
        Await.until(() -> changes[0] == 2 && !next.isShowing());
        assertEquals("已移出黑名单", ShadowToast.getTextOfLatestToast());
        // After removal the server's status is back to "0".
        assertEquals("0", blackStatus(otherAccid));
    }

    /** A CP formed on the CP web page is in the profile as the page's CP card (and its 解除CP) reads it. */
    @Test
    public void profileCarriesTheCpCard() throws Exception {
        signIn("13700137005");
        String other = UserSession.getAccid();
        signIn("13700137004");
        String me = UserSession.getAccid();
        // The stub builds a level-2 CP between the two accounts directly on the backend; opening
        // and closing the stream is enough to send the request.
        new URL(Backend.start() + "/stub/cp/build?accid=" + me + "&otherAccid=" + other + "&cpLevel=2").openStream().close();
        UserProfileBean.CPInfo cp = profile(me).getCpInfo();
        // For the pair the profile reads status "4" and CP type "2", with the signed-in user as
        // self and the other as other.
        assertEquals("4", cp.getCp().getStatus());
        assertEquals("2", cp.getCp().getCpType());
        assertEquals(me, cp.getSelf().getAccid());
        assertEquals(other, cp.getOther().getAccid());
    }

    /** Another user's info page still shows them after the signed-in user's own profile changes (event 30). */
    @Test
    public void otherUsersInfoPageKeepsThemWhenOwnProfileChanges() throws Exception {
        signIn("13700137006");
        saveNickName("隔壁老王");
        String otherAccid = UserSession.getAccid();
        signIn("13700137007");
        saveNickName("我自己");
        // The page gets the other user's whole profile bean rather than an accid, so it shows that
        // bean without loading.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditUserInfoActivity.class)
                .putExtra(EditUserInfoActivity.USER_BEAN_EXTRA, profile(otherAccid));
        EditUserInfoActivity page = Robolectric.buildActivity(EditUserInfoActivity.class, intent).setup().get();
        TextView nickName = page.findViewById(R.id.tv_info_nick_id);
        assertEquals("隔壁老王", nickName.getText().toString());
        // Event 30 is fired while the page shows the other user.
        AppEventCenter.getInstance().notifyEvent(30);
        // Await.until serves here as a fixed 1.5-second wait, giving the page time to react to the
        // event before the nickname is read again.
        long end = System.currentTimeMillis() + 1500;
        Await.until(() -> System.currentTimeMillis() > end);
        assertEquals("隔壁老王", nickName.getText().toString());
    }

    /** A birthday saved on the profile edit page is where the page's birthday picker starts next time. */
    @Test
    public void savedBirthdayIsWhereThePickerStartsNextTime() throws Exception {
        signIn("13700137008");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditUserInfoActivity.class)
                .putExtra(EditUserInfoActivity.ACCID_EXTRA, UserSession.getAccid());
        EditUserInfoActivity page = Robolectric.buildActivity(EditUserInfoActivity.class, intent).setup().get();
        // Right after setup the latest dialog is the loading one; the picker is opened only once
        // it has closed.
        Dialog loading = ShadowDialog.getLatestDialog();
        Await.until(() -> !loading.isShowing());
        Await.click(page.findViewById(R.id.rl_birthday_id));
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.np_year)).setValue(1990);
        ((NumberPicker) picker.findViewById(R.id.np_month)).setValue(5);
        ((NumberPicker) picker.findViewById(R.id.np_day)).setValue(20);
        // Confirms the picked date; the next wait reuses the loading dialog reference taken at
        // setup.
        picker.findViewById(R.id.tv_sure).performClick();
        Await.until(() -> !loading.isShowing());

        // Reopening the picker shows the saved birthday: year 1990, month 5, day 20.
        Await.click(page.findViewById(R.id.rl_birthday_id));
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals(1990, ((NumberPicker) again.findViewById(R.id.np_year)).getValue());
        assertEquals(5, ((NumberPicker) again.findViewById(R.id.np_month)).getValue());
        assertEquals(20, ((NumberPicker) again.findViewById(R.id.np_day)).getValue());
    }

    /** The profile's game card page, its list refreshed while signed out, stops its refresh spinner. */
    @Test
    public void gameCardListFailingStopsItsRefresh() throws Exception {
        // Signed out, the page's list request fails, and the page shows its empty view.
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        GameCardActivity page = Robolectric.buildActivity(GameCardActivity.class).setup().get();
        XRecyclerView list = page.findViewById(R.id.rv_game_card);
        View empty = page.findViewById(R.id.rl_empty);
        Await.until(() -> empty.getVisibility() == View.VISIBLE);
        // refresh() starts another load; the test passes once isLoading returns to false after
        // that request fails.
        list.refresh();
        Await.until(() -> !list.isLoading());
    }

    /** A user's profile as the profile page loads it (UserProfileApi, by their user id). */
    private static UserProfileBean profile(String accid) {
        // Only onSuccess is overridden, so a failed fetch leaves the slot null and the wait never
        // sees a bean.
        final UserProfileBean[] profile = {null};
        UserProfileApi.getInstance().fetchUserProfile(accid, new ResultCallback<UserProfileBean>() {
            @Override
            public void onSuccess(UserProfileBean bean) {
                profile[0] = bean;
            }
        });
        Await.until(() -> profile[0] != null);
        return profile[0];
    }

    /** The blacklist status the profile page reads for a user ("1" blocked). */
    private static String blackStatus(String accid) {
        // Both outcomes fill the slot, so the wait ends either way; an error message then fails
        // the caller's comparison with "0" or "1".
        final String[] status = {null};
        BlackListApi.checkBlacklist(accid, new BlackListApi.BlackStatusCallback() {
            @Override
            public void onSuccess(IsBlackBean checkInfo) {
                status[0] = checkInfo.getStatus();
            }

            @Override
            public void onError(String message) {
                status[0] = message;
            }
        });
        Await.until(() -> status[0] != null);
        return status[0];
    }

    private static void signIn(String phone) throws Exception {
        // Logging out first means the new phone number's account replaces any session left by an
        // earlier test.
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        Await.signIn(phone);
    }

    /** Saves a nickname as the nickname page sends it. */
    private static void saveNickName(String nickName) {
        HashMap<String, String> params = new HashMap<>();
        // The nickname is sent under nickNameExamine, the key the nickname page uses.
        params.put("nickNameExamine", nickName);
        final String[] result = {null};
        UserProfileApi.getInstance().fetchWithParams(params, new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                result[0] = "ok";
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failure stores the server's message, so the assertion below reports it instead
                // of "ok".
                result[0] = msg;
            }
        });
        Await.until(() -> result[0] != null);
        assertEquals("ok", result[0]);
    }
}
