/*
 * Runs the family feature end to end under Robolectric against the stub backend: the test signs
 * one account in, reads the family square, joins a family through FamilyGroupApi.replyInvite,
 * loads its details, then leaves it from the settings page and loads the details again. The rows
 * helper turns a RecyclerView into a list of strings, and the details helper turns the
 * callback-based details load into a return value, so the asserts can compare plain values. The
 * order of steps matters: the membership asserts hold only after the join callback has reported,
 * and the settings page is given the role read from those details.
 */
package com.jallazo.busniess.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.family.activity.FamilySettingActivity;
import com.jallazo.busniess.family.activity.FamilySquareListActivity;
import com.jallazo.busniess.family.activity.FamilySquareOpenListActivity;
import com.jallazo.busniess.family.bean.FamilyDetailsBean;
import com.jallazo.busniess.family.bean.FamilyMemberInfo;
import com.xyz.wocwoc.Await;
import com.xyz.wocwoc.Backend;
import com.xyz.wocwoc.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FamilySquareTest {
    /**
     * FAMILY is the single id used in the invite reply, both details loads and the settings
     * intent, so all of them must name the same family.
     */
    private static final String PHONE = "13400134000";
    private static final String FAMILY = "800001";
    private static final String LEADER = "9000001";

    /**
     * Runs once before the class's tests; the backend must be up before any page or API call
     * below.
     */
    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /**
     * The family square lists the server's families. Accepting the leader's invitation makes the user a
     * member (the family then counts two, and the open family list marks it as the user's own);
     * leaving it from the family settings, after confirming, takes the user out again, and the
     * settings page closes.
     */
    @Test
    public void squareListsFamiliesAndMembershipFollowsJoinAndLeave() throws Exception {
        signIn();
        FamilySquareListActivity square = Robolectric.buildActivity(FamilySquareListActivity.class).setup().get();
        RecyclerView list = square.findViewById(R.id.recycler_view);
        // The square fills its list asynchronously, so the test waits on the activity's own data
        // before it reads the views.
        Await.until(() -> square.getGroupList().size() == 3);
        assertEquals(View.GONE, square.findViewById(R.id.view_empty).getVisibility());
        // Each entry comes from rows(): the family name, plus " enter" when that row's enter
        // button is VISIBLE.
        assertEquals("[星河家族 enter, 晚风家族 enter, 萌宠家族 enter]", rows(list).toString());

        // Success adds "joined" and failure adds the server's message, so a failed join shows its
        // reason in the assertion instead of ending in a timeout.
        List<String> results = new ArrayList<>();
        FamilyGroupApi.replyInvite("1", FAMILY, LEADER, "2", new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean joined) {
                results.add("joined");
            }

            @Override
            public void onFailure(int code, String msg) {
                results.add(msg);
            }
        });
        // Exactly one callback is expected; waiting for the count keeps the details load below
        // from running before the join has completed.
        Await.until(() -> results.size() == 1);
        assertEquals("joined", results.get(0));
        FamilyDetailsBean details = details();
        assertEquals(2, details.getFamilyMemberNum());
        // The role value read here is also passed to the settings page as key_group_role, so that
        // page opens with the joined user's role.
        assertEquals(3, details.getMemberRole());
        // The open family list now offers "enter" on the user's own family only.
        FamilySquareOpenListActivity open = Robolectric.buildActivity(FamilySquareOpenListActivity.class).setup().get();
        RecyclerView openList = open.findViewById(R.id.recycler_view);
        // The adapter count must go above the three family rows; rows() then keeps only the items
        // that carry a family-name view.
        Await.until(() -> openList.getAdapter().getItemCount() > 3);
        assertEquals("[星河家族 enter, 晚风家族, 萌宠家族]", rows(openList).toString());

        // The settings page takes its group id, type and role from these extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FamilySettingActivity.class);
        intent.putExtra("key_group_id", FAMILY);
        intent.putExtra("key_group_type", "1");
        intent.putExtra("key_group_role", details.getMemberRole());
        FamilySettingActivity settings = Robolectric.buildActivity(FamilySettingActivity.class, intent).setup().get();
        // The notice text arrives asynchronously; waiting for it means the page's data is loaded
        // before the leave button is clicked.
        Await.until(() -> "一起聊天一起玩".equals(((TextView) settings.findViewById(R.id.tv_notice)).getText().toString()));
        View leave = settings.findViewById(R.id.tv_commit);
        assertTrue(leave.isShown());
        Await.click(leave);
        // The leave button only opens a confirmation dialog, so its confirm view is clicked on the
        // most recent dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // The page finishing is the signal that the leave call has completed.
        Await.until(settings::isFinishing);
        assertEquals("你已退出该群组", ShadowToast.getTextOfLatestToast());
        details = details();
        assertEquals(1, details.getFamilyMemberNum());
        assertEquals(0, details.getMemberRole());
        // Checks each remaining member, so the user may not be found anywhere in the member list.
        for (FamilyMemberInfo member : details.getFamilyMemberList()) {
            assertFalse(UserSession.getAccid().equals(member.getAccid()));
        }
    }

    /** The family names the list shows, each followed by " enter" where its enter button shows. */
    private static List<String> rows(RecyclerView list) {
        // RecyclerView creates its item views only during layout, so an exact 1080x1920 measure
        // and layout pass is forced first; only rows that fit within that height are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_family_name);
            // Items without a family-name view are skipped.
            if (name != null) {
                // Only VISIBLE counts; GONE and INVISIBLE both leave the name without the marker.
                boolean enter = list.getChildAt(i).findViewById(R.id.tv_enter).getVisibility() == View.VISIBLE;
                rows.add(name.getText() + (enter ? " enter" : ""));
            }
        }
        return rows;
    }

    private static FamilyDetailsBean details() {
        // A one-element array lets the anonymous callback store the bean, since a captured local
        // variable must be effectively final.
        final FamilyDetailsBean[] loaded = {null};
        FamilyApi.loadFamilyDetails(FAMILY, true, new FamilyApi.FamilyDetailsCallback() {
            @Override
            public void onDetailsLoaded(FamilyDetailsBean bean) {
                loaded[0] = bean;
            }

            // A failure is ignored and leaves loaded[0] null, so the wait below never ends with a
            // bean.
            @Override
            public void onDetailsFailed(String msg) {
            }
        });
        Await.until(() -> loaded[0] != null);
        return loaded[0];
    }

    private static void signIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Logging out first means a session from an earlier test cannot carry over into
        // Await.signIn.
        AccountManager.getInstance(app).logout();
        Await.signIn(PHONE);
    }
}
