/*
 * Drives the family features against the local backend: accepting invitations through
 * FamilyGroupApi, reading the resulting role from sign-in and from the profile API, the two
 * messages pages, the family settings with their notice editor, and the group member picker. Every
 * test signs in through signIn, which logs out first, so AccountManager and UserSession hold only
 * the number just used. Families are created on demand through the backend's stub family endpoint
 * with the signed-in user as leader and "欢迎新朋友" as notice, which the settings tests wait for.
 * Callback results are appended to lists and awaited with Await.until; a role change shows only
 * after the next sign-in, so the order of signIn calls matters.
 */
package com.jallazo.busniess.family;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.account.im.ImSelfInfoManager;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.app.event.EventMessage;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.TaggedResultCallback;
import com.jallazo.busniess.family.activity.FamilyNoticeEditActivity;
import com.jallazo.busniess.family.activity.FamilySettingActivity;
import com.jallazo.busniess.family.activity.GroupMemberActivity;
import com.jallazo.busniess.family.bean.FamilyMemberInfo;
import com.jallazo.busniess.family.bean.GroupMemberInfo;
import com.jallazo.busniess.family.bean.SelectMemberResult;
import com.jallazo.busniess.im.conversation.ConversationManager;
import com.jallazo.busniess.im.login.ImLoginManager;
import com.jallazo.busniess.main.view.pager.MainNormalMsgPager;
import com.jallazo.busniess.mine.api.UserProfileApi;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;
import com.tencent.imsdk.v2.V2TIMManager;
import com.xyz.wocwoc.Await;
import com.xyz.wocwoc.Backend;
import com.xyz.wocwoc.R;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observer;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The family details, members and group chat pages can't open here (they read colours from blanked
 * strings), so the tests drive the messages tab, the settings pages and the member picker the
 * family screens open.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyGroupTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /**
     * A user who accepts a family invitation has the member role from the next sign-in on (and in
     * the profile): the messages tab then shows the family and the family-square entrance.
     */
    @Test
    public void memberSeesFamilyAndSquareEntranceInMessagesTab() throws Exception {
        signIn("13400134101");
        AccountManager account = AccountManager.getInstance(RuntimeEnvironment.getApplication());
        // Before the invitation is accepted, the role is the empty string.
        assertEquals("", account.getFamilyRole());
        List<Boolean> joined = new ArrayList<>();
        // The callback appends each success, so the wait passes once the reply has been answered;
        // a failure adds nothing and the wait never passes.
        FamilyGroupApi.replyInvite("1", "800001", "9000001", "2", callback(joined));
        Await.until(() -> joined.size() == 1);

        // Signing in again is what refreshes the account's role; it reads "3" only after this
        // call.
        signIn("13400134101");
        assertEquals("3", account.getFamilyRole());
        List<UserProfileBean> profile = new ArrayList<>();
        // The profile reports the role as an int, checked against the same 3 the account holds as
        // a string.
        UserProfileApi.getInstance().fetchUserProfile(UserSession.getAccid(), new ResultCallback<UserProfileBean>() {
            @Override
            public void onSuccess(UserProfileBean bean) {
                profile.add(bean);
            }
        });
        Await.until(() -> profile.size() == 1);
        assertEquals(3, profile.get(0).getUserFamily().getRole());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainNormalMsgPager tab = new MainNormalMsgPager(host);
        host.setContentView(tab);
        // Both checks are needed: the family row may not exist yet, or may exist but not be shown
        // until the data arrives.
        Await.until(() -> tab.findViewById(R.id.group_family) != null && tab.findViewById(R.id.group_family).isShown());
        View family = tab.findViewById(R.id.group_family);
        assertEquals("星河家族", ((TextView) family.findViewById(R.id.conversation_title)).getText().toString());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.family_square_entrance).getVisibility());
    }

    /**
     * The messages page (the one the close-friends message tab holds) follows the conversations only
     * until it is destroyed: a message sent after that leaves its list as it was.
     */
    @Test
    public void destroyedMessagesPageNoLongerFollowsConversations() throws Exception {
        signIn("13400134107");
        // The first user's accid becomes the peer the second user sends to.
        String peer = UserSession.getAccid();
        signIn("13400134108");
        // The IM session is dropped and logged in again for the second user, and the wait for
        // LOGINED ensures the message below is sent as that user.
        ImSelfInfoManager.logoutIm();
        ImLoginManager.getInstance().autoLogin();
        Await.until(() -> V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Fully qualified because this page shares its simple name with the imported messages tab.
        com.jallazo.busniess.main.view.pager.sub.MainNormalMsgPager page =
                new com.jallazo.busniess.main.view.pager.sub.MainNormalMsgPager(host);
        host.setContentView(page);
        RecyclerView rows = page.findViewById(R.id.recyclerView);
        // Waiting for layout fixes the row count before the page is destroyed.
        Await.until(rows::isLaidOut);
        int shown = rows.getAdapter().getItemCount();
        page.onPageDestroy();

        V2TIMManager.getMessageManager().sendMessage(V2TIMManager.getMessageManager().createTextMessage("你好"),
                peer, null, 0, false, null, null);
        // Waits until the conversation store itself has the peer's conversation, so the message
        // has been processed before the destroyed page's count is compared.
        Await.until(() -> ConversationManager.getInstance().getConversations().stream().anyMatch(c -> peer.equals(c.getId())));
        assertEquals(shown, rows.getAdapter().getItemCount());
    }

    /** The leader edits the notice from the family settings; reopened, the settings show it. */
    @Test
    public void leadersSavedNoticeShowsOnReopening() throws Exception {
        signIn("13400134102");
        // The new family starts with the notice "欢迎新朋友", which the wait below looks for.
        String family = found("海风家族");
        FamilySettingActivity settings = settings(family);
        Await.until(() -> "欢迎新朋友".equals(notice(settings)));
        Await.click(settings.findViewById(R.id.rl_item_notice));
        Intent intent = shadowOf(settings).getNextStartedActivity();
        FamilyNoticeEditActivity edit = Robolectric.buildActivity(FamilyNoticeEditActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.et_notice)).setText("周五晚上八点家族语音");
        edit.findViewById(R.id.tv_title_right).performClick();
        // Finishing is the sign that saving was answered; the reopened page below then reads the
        // notice anew.
        Await.until(edit::isFinishing);

        FamilySettingActivity reopened = settings(family);
        Await.until(() -> "周五晚上八点家族语音".equals(notice(reopened)));
    }

    /** A notice pasted far past the 200-character limit is cut back to the limit at once. */
    @Test
    public void longPastedNoticeIsCutToTheLimit() throws Exception {
        signIn("13400134106");
        FamilySettingActivity settings = settings(found("云海家族"));
        Await.until(() -> "欢迎新朋友".equals(notice(settings)));
        Await.click(settings.findViewById(R.id.rl_item_notice));
        Intent intent = shadowOf(settings).getNextStartedActivity();
        FamilyNoticeEditActivity edit = Robolectric.buildActivity(FamilyNoticeEditActivity.class, intent).setup().get();
        EditText notice = edit.findViewById(R.id.et_notice);
        // Appends 20000 copies of '字' in a single edit; the length check shows the box keeps only
        // the first 200.
        notice.getText().append(new String(new char[20000]).replace('\0', '字'));
        assertEquals(200, notice.length());
    }

    /**
     * The family's member list (FamilyMemberActivity's request) holds the leader and the members; the
     * member picker lists the family's other members, both ticked rows show the tick, and the ticked
     * members are handed on (event 44).
     */
    @Test
    public void memberPickerTicksTwoMembersAndHandsThemOn() throws Exception {
        signIn("13400134103");
        // The leader's accid is kept before the loop signs in as each member.
        String leader = UserSession.getAccid();
        String family = found("山岚家族");
        List<String> members = new ArrayList<>();
        // Each member signs in and accepts an invitation into the leader's family, one reply
        // awaited before the next.
        for (String phone : new String[] {"13400134104", "13400134105"}) {
            signIn(phone);
            members.add(UserSession.getAccid());
            List<Boolean> joined = new ArrayList<>();
            FamilyGroupApi.replyInvite("1", family, leader, "2", callback(joined));
            Await.until(() -> joined.size() == 1);
        }
        List<String> listed = new ArrayList<>();
        FamilyApi.getFamilyMembers(family, "", "", new TaggedResultCallback<List<FamilyMemberInfo>>() {
            public void onSuccess(List<FamilyMemberInfo> list, String next) {
                // Each entry is recorded as accid:role, so the order and roles can be compared as
                // one string.
                list.forEach(info -> listed.add(info.getAccid() + ":" + info.getRole()));
            }

            public void onError(int code, String tag) {
            }
        });
        Await.until(() -> !listed.isEmpty());
        // The leader comes first with role 1, then the two members with role 3 in the order they
        // joined.
        assertEquals("[" + leader + ":1, " + members.get(0) + ":3, " + members.get(1) + ":3]", listed.toString());

        // Back to the leader, who opens the picker.
        signIn("13400134103");
        List<SelectMemberResult> picked = new ArrayList<>();
        Observer observer = (o, arg) -> {
            // Only event 44 messages are kept; their data is cast to SelectMemberResult.
            if (arg instanceof EventMessage && ((EventMessage) arg).getEventId() == 44) {
                picked.add((SelectMemberResult) ((EventMessage) arg).getData());
            }
        };
        AppEventCenter.getInstance().addObserver(observer);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupMemberActivity.class);
        intent.putExtra("key_group_id", family);
        intent.putExtra("key_group_type", "1");
        intent.putExtra("key_accid", "");
        intent.putExtra("key_is_at", true);
        GroupMemberActivity picker = Robolectric.buildActivity(GroupMemberActivity.class, intent).setup().get();
        RecyclerView rows = picker.findViewById(R.id.recyclerView);
        // Two rows showing the unticked drawable means the two members are listed; rows without a
        // tick image are not counted.
        Await.until(() -> ticks(rows, R.drawable.ic_select_gift_normal) == 2);
        assertEquals(View.GONE, picker.findViewById(R.id.view_empty).getVisibility());
        View first = rows.getChildAt(1);
        View second = rows.getChildAt(2);
        Await.click(first);
        Await.click(second);
        // Both clicked rows must now show the ticked drawable before the choice is confirmed.
        Await.until(() -> ticks(rows, R.drawable.ic_select_gift_check) == 2);
        picker.findViewById(R.id.tv_title_right).performClick();
        Await.until(() -> picked.size() == 1);
        // The observer is removed so later events in the shared event centre no longer reach this
        // test's list.
        AppEventCenter.getInstance().deleteObserver(observer);
        List<String> accids = new ArrayList<>();
        for (GroupMemberInfo info : picked.get(0).getResult()) {
            accids.add(info.getAccId());
        }
        // Both lists are sorted because the picked members' order is not fixed.
        Collections.sort(accids);
        Collections.sort(members);
        assertEquals(members, accids);
    }

    /** Rows whose tick shows this drawable. */
    private static int ticks(RecyclerView rows, int drawable) {
        int count = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            ImageView tick = rows.getChildAt(i).findViewById(R.id.iv_check);
            // Compares the resource id the tick's drawable was created from; a row without
            // iv_check counts as zero.
            count += tick != null && shadowOf(tick.getDrawable()).getCreatedFromResId() == drawable ? 1 : 0;
        }
        return count;
    }

    private static FamilySettingActivity settings(String family) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilySettingActivity.class);
        intent.putExtra("key_group_id", family);
        intent.putExtra("key_group_type", "1");
        // Role 1 is the value the member list reports for the leader.
        intent.putExtra("key_group_role", 1);
        return Robolectric.buildActivity(FamilySettingActivity.class, intent).setup().get();
    }

    private static String notice(FamilySettingActivity settings) {
        return ((TextView) settings.findViewById(R.id.tv_notice)).getText().toString();
    }

    /** The family the service's operators found with the signed-in user as its leader. */
    private static String found(String name) throws Exception {
        // The accid and URL-encoded name and notice go in the query; the response's data.groupId
        // is the new family's id.
        String path = "/stub/family?accid=" + UserSession.getAccid() + "&groupName=" + URLEncoder.encode(name, "UTF-8")
                + "&notice=" + URLEncoder.encode("欢迎新朋友", "UTF-8");
        try (InputStream in = new URL(Backend.start() + path).openStream()) {
            // The \A delimiter makes the scanner return the whole response as one token.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("data").getString("groupId");
        }
    }

    private static ResultCallback<Boolean> callback(List<Boolean> results) {
        // Only onSuccess is overridden, so only successful replies reach the list.
        return new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean ok) {
                results.add(ok);
            }
        };
    }

    private static void signIn(String phone) throws Exception {
        // Logging out first clears the previous user's session before Await.signIn runs.
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        Await.signIn(phone);
    }
}
