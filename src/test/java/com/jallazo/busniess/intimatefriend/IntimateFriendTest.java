/*
 * Tests the close-friend flow under Robolectric against the stub backend: applying, agreeing,
 * listing, visits, titles, levels and the CP bar. Accounts are switched by signIn, which logs out
 * and signs in again, so whichever account is signed in is the one acting, and each test relies on
 * that order. The helpers fund an account through the stub wallet URL, send invites from the
 * invite page, and count the resulting AppEventBus codes. befriend then signs the invited account
 * in and agrees to the first application. rows and row read nicknames from a RecyclerView after a
 * forced layout.
 */
package com.jallazo.busniess.intimatefriend;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.event.AppEventBus;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.DataCallback;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.family.FamilyApi;
import com.jallazo.busniess.intimatefriend.api.IntimateFriendApi;
import com.jallazo.busniess.intimatefriend.bean.IntimateFriendApplyBean;
import com.jallazo.busniess.intimatefriend.bean.IntimateFriendTagBean;
import com.jallazo.busniess.intimatefriend.bean.IntimateFriendVisitBean;
import com.jallazo.busniess.mine.api.UserProfileApi;
import com.xyz.wocwoc.Await;
import com.xyz.wocwoc.Backend;
import com.xyz.wocwoc.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Observer;

@RunWith(RobolectricTestRunner.class)
public class IntimateFriendTest {

    /**
     * Runs once before the tests; every stub URL below is built from the value Backend.start
     * returns.
     */
    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /**
     * One account invites another from the other's close-friend page (paying the invite gift); the
     * other sees the application and agrees, and then both close-friend pages list the relation. The
     * invite page's opening counts as a visit.
     */
    @Test
    public void applicationAcceptedShowsOnBothPages() throws Exception {
        // The second sign-in leaves 密友乙 signed in, so the invite below is sent by that account.
        String first = signIn("13733137001", "密友甲");
        String second = signIn("13733137002", "密友乙");
        // 100 gold covers one invite gift, which befriend counts as 52 gold each.
        new URL(Backend.start() + "/stub/wallet/recharge?accid=" + second + "&gold=100").openStream().close();
        List<Integer> events = new ArrayList<>();
        // Each event code is recorded, with -1 for any notification that is not an AppEvent, so
        // later checks can tell the codes apart.
        Observer observer = (o, arg) -> events.add(arg instanceof AppEvent ? ((AppEvent) arg).getCode() : -1);
        AppEventBus.getInstance().addObserver(observer);

        IntimateFriendActivity invitePage = page(IntimateFriendActivity.class, "key_target_accid", first);
        View invite = invitePage.findViewById(R.id.ll_intimate_invite);
        Await.until(invite::isShown);
        Await.click(invite);
        // Event code 30 is taken as the sign that the invite has gone through; befriend waits for
        // the same code once per invite.
        Await.until(() -> events.contains(30));

        // Switches to the invited account; a null nickname means its saved nickname is left
        // unchanged.
        signIn("13733137001", null);
        // The apply page reads its account from a different extra key than the close-friend page
        // does.
        IntimateFriendApplyActivity applies = page(IntimateFriendApplyActivity.class, "targetAccid", first);
        RecyclerView applyList = applies.findViewById(R.id.recyclerView);
        Await.until(() -> rows(applyList).contains("密友乙"));
        Await.click(row(applyList, "密友乙").findViewById(R.id.tv_agree));
        Await.until(() -> events.contains(125));
        // The observer is removed so that it does not keep adding to a list this test no longer
        // reads.
        AppEventBus.getInstance().deleteObserver(observer);

        IntimateFriendActivity own = page(IntimateFriendActivity.class, "key_target_accid", first);
        RecyclerView ownFriends = own.findViewById(R.id.recyclerView);
        Await.until(() -> rows(ownFriends).contains("密友乙"));
        IntimateFriendActivity other = page(IntimateFriendActivity.class, "key_target_accid", second);
        RecyclerView otherFriends = other.findViewById(R.id.recyclerView);
        Await.until(() -> rows(otherFriends).contains("密友甲"));

        final List<IntimateFriendVisitBean> visits = new ArrayList<>();
        final boolean[] loaded = {false};
        // Loaded while the first account is signed in; one visit, by the second account, is
        // expected from its opening of the invite page.
        IntimateFriendApi.getVisitList("", new DataCallback<List<IntimateFriendVisitBean>>() {
            @Override
            public void onSuccess(List<IntimateFriendVisitBean> data, String pageParams) {
                visits.addAll(data);
                loaded[0] = true;
            }
        });
        Await.until(() -> loaded[0]);
        assertEquals(1, visits.size());
        assertEquals(second, visits.get(0).getAccid());
        assertEquals(1, visits.get(0).getvNum());
    }

    /**
     * A close friend's title, set as the title page sets it (paid in gold: "204" sends a user who can't
     * pay to the charge dialog), is the relation's name on both close-friend pages.
     */
    @Test
    public void titleSetForARelationShowsOnBothPages() throws Exception {
        String first = signIn("13733137011", "称号甲");
        String second = signIn("13733137012", "称号乙");
        // One invite, paid with 52 gold, is enough to form the relation.
        befriend("13733137011", first, second, 1);

        final List<String> answers = new ArrayList<>();
        final List<IntimateFriendTagBean> tags = new ArrayList<>();
        // The title is taken from the third tag, so the tag list must have at least three entries.
        FamilyApi.getIntimateTags(second, new FamilyApi.TagListCallback() {
            @Override
            public void onSuccess(String level, String titleChangeStatus, List<IntimateFriendTagBean> data) {
                tags.addAll(data);
            }

            @Override
            public void onFailure(String msg) {
            }
        });
        Await.until(() -> !tags.isEmpty());
        String title = tags.get(2).getTag();
        // The first account has no recharge yet, so this attempt is expected to be answered with
        // 204.
        FamilyApi.setIntimateTitle(second, title, answerTo(answers));
        Await.until(() -> answers.contains("204"));
        // 10 gold is recharged before retrying.
        new URL(Backend.start() + "/stub/wallet/recharge?accid=" + first + "&gold=10").openStream().close();
        FamilyApi.setIntimateTitle(second, title, answerTo(answers));
        // Requires a 200 answer that comes after the 204, not just any 200 in the list.
        Await.until(() -> answers.lastIndexOf("200") > answers.indexOf("204"));

        RecyclerView own = page(IntimateFriendActivity.class, "key_target_accid", first).findViewById(R.id.recyclerView);
        Await.until(() -> rows(own).contains("称号乙"));
        // The level text is the level, a space, then the title that was set.
        assertEquals("1 " + title, ((TextView) row(own, "称号乙").findViewById(R.id.tv_level)).getText().toString());
        RecyclerView other = page(IntimateFriendActivity.class, "key_target_accid", second).findViewById(R.id.recyclerView);
        Await.until(() -> rows(other).contains("称号甲"));
        assertEquals("1 " + title, ((TextView) row(other, "称号甲").findViewById(R.id.tv_level)).getText().toString());
    }

    /**
     * A relation's level is 1 and one more for each 100 of value (the page's configBorderValue): two
     * invite gifts of 52 gold make it 2.
     */
    @Test
    public void levelFollowsTheRelationsValue() throws Exception {
        String first = signIn("13733137031", "等级甲");
        String second = signIn("13733137032", "等级乙");
        // Two invites give a value of 2 × 52 = 104, so the level is 1 + 104/100 = 2 in integer
        // division; a single invite of 52 would leave it at 1.
        befriend("13733137031", first, second, 2);
        RecyclerView own = page(IntimateFriendActivity.class, "key_target_accid", first).findViewById(R.id.recyclerView);
        Await.until(() -> rows(own).contains("等级乙"));
        // With no title set, the level text shows 密友 after the level number.
        assertEquals("2 密友", ((TextView) row(own, "等级乙").findViewById(R.id.tv_level)).getText().toString());
    }

    /** A CP formed on the CP web page shows on the close-friend page's CP bar. */
    @Test
    public void cpShowsOnTheCloseFriendPage() throws Exception {
        // The order of sign-ins leaves "me" signed in when the page opens.
        String other = signIn("13733137042", null);
        String me = signIn("13733137041", null);
        new URL(Backend.start() + "/stub/cp/build?accid=" + me + "&otherAccid=" + other).openStream().close();
        TextView degree = page(IntimateFriendActivity.class, "key_target_accid", me).findViewById(R.id.tv_cp_degree);
        // contentEquals compares against the CharSequence directly, whatever type getText returns.
        Await.until(() -> "0℃".contentEquals(degree.getText()));
    }

    /**
     * second (signed in) invites first from first's close-friend page, invites times (each invite gift
     * paid in gold); first agrees.
     */
    private static void befriend(String firstPhone, String first, String second, int invites) throws Exception {
        // Funds the sender with exactly the gold its invites cost; for example, 2 invites need
        // 104.
        new URL(Backend.start() + "/stub/wallet/recharge?accid=" + second + "&gold=" + 52 * invites).openStream().close();
        List<Integer> events = new ArrayList<>();
        Observer observer = (o, arg) -> events.add(arg instanceof AppEvent ? ((AppEvent) arg).getCode() : -1);
        AppEventBus.getInstance().addObserver(observer);
        View invite = page(IntimateFriendActivity.class, "key_target_accid", first).findViewById(R.id.ll_intimate_invite);
        Await.until(invite::isShown);
        // Each click waits until the count of code 30 reaches i, so every invite is counted
        // separately; sent is a final copy of i for use in the lambda.
        for (int i = 1; i <= invites; i++) {
            final int sent = i;
            Await.click(invite);
            Await.until(() -> Collections.frequency(events, 30) == sent);
        }
        AppEventBus.getInstance().deleteObserver(observer);
        // Switches to the invited account, which must answer the application.
        signIn(firstPhone, null);
        final List<String> answers = new ArrayList<>();
        IntimateFriendApi.getApplyList(first, "", new DataCallback<List<IntimateFriendApplyBean>>() {
            @Override
            public void onSuccess(List<IntimateFriendApplyBean> data, String pageParams) {
                // Replies only to the first application returned; only onSuccess is handled, so if
                // the list load fails no reply is sent.
                FamilyApi.replyIntimateFriendApply("1", second, data.get(0).getId(), answerTo(answers));
            }
        });
        // An answer code of 200 marks the agreement as done.
        Await.until(() -> answers.contains("200"));
    }

    /** Keeps the code each answer brings. */
    private static ResultCallback<String> answerTo(final List<String> answers) {
        // Only successes add a code; a failure adds nothing, so callers waiting for a specific
        // code keep waiting.
        return new ResultCallback<String>() {
            @Override
            public void onSuccess(String code) {
                answers.add(code);
            }
        };
    }

    /**
     * Builds and fully sets up the page, with the accid passed under the given extra key.
     */
    private static <T extends Activity> T page(Class<T> type, String key, String accid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        intent.putExtra(key, accid);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The nicknames the list's rows show. */
    private static List<String> rows(RecyclerView list) {
        // RecyclerView creates its item views only during layout, so an exact 1080x1920 pass is
        // forced before the children are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_nick_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /**
     * Reads the children as they are, without a new layout, so it depends on an earlier rows()
     * call having laid the list out.
     */
    private static View row(RecyclerView list, String nickName) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_nick_name);
            if (name != null && nickName.contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        // Throws an AssertionError when no row matches, which fails the test immediately instead
        // of waiting.
        throw new AssertionError("no row " + nickName);
    }

    /** Signs in (saving the nickname when one is given, as the nickname page does); returns the accid. */
    private static String signIn(String phone, String nickName) throws Exception {
        // Logging out first means the sign-in always starts a new session for this phone.
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        Await.signIn(phone);
        if (nickName != null) {
            HashMap<String, String> params = new HashMap<>();
            // The nickname is sent under nickNameExamine.
            params.put("nickNameExamine", nickName);
            final boolean[] saved = {false};
            UserProfileApi.getInstance().fetchWithParams(params, new ResultCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    saved[0] = true;
                }
            });
            Await.until(() -> saved[0]);
        }
        // Returns the accid of the account that is now signed in.
        return UserSession.getAccid();
    }
}
