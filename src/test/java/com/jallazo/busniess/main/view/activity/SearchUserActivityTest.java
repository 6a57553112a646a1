/*
 * Checks user search by invite code on SearchUserActivity. A first account signs in only to record
 * its accid and display id, and the display id serves as the invite code. A second account then
 * searches that code. The test counts and taps the result rows, expecting exactly one, whose click
 * starts the profile page with the first account's accid. Searching a code that no account has
 * must show the no-result text and hide the list.
 */
package com.jallazo.busniess.main.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.session.UserSession;
import com.xyz.wocwoc.Await;
import com.xyz.wocwoc.Backend;
import com.xyz.wocwoc.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchUserActivityTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /**
     * Searching another account's invite code lists that account (its row opens their profile); a
     * code nobody has gives the page's empty answer.
     */
    @Test
    public void searchByInviteCodeListsThatAccount() throws Exception {
        AccountManager accounts = AccountManager.getInstance(RuntimeEnvironment.getApplication());
        accounts.logout();
        Await.signIn("13722137001");
        String accid = UserSession.getAccid();
        // This display id is what the second account types as the invite code.
        String inviteCode = accounts.getDisplayId();
        accounts.logout();
        Await.signIn("13722137002");

        SearchUserActivity page = Robolectric.buildActivity(SearchUserActivity.class).setup().get();
        EditText input = page.findViewById(R.id.et_input);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // The item count before any search is kept as a baseline, so the wait below ends only once
        // the search has added items.
        int none = list.getAdapter().getItemCount();
        input.setText(inviteCode);
        Await.click(page.findViewById(R.id.tv_search));
        Await.until(() -> list.getAdapter().getItemCount() > none);
        // The list is measured and laid out at a fixed 1080 by 1920 so that the RecyclerView
        // creates its child rows; without a layout pass, getChildCount would stay at zero.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        int rows = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only children that hold a name view count as result rows, so other kinds of item in
            // the list are neither counted nor clicked.
            if (row.findViewById(R.id.tv_name) != null) {
                rows++;
                row.performClick();
            }
        }
        assertEquals(1, rows);
        // The only row clicked above started this intent, so its tagaccid extra must be the first
        // account's accid.
        Intent profile = shadowOf(page).getNextStartedActivity();
        assertEquals(accid, profile.getStringExtra("tagaccid"));

        input.setText("0000000");
        Await.click(page.findViewById(R.id.tv_search));
        TextView noResult = page.findViewById(R.id.tv_null_result);
        Await.until(() -> noResult.getVisibility() == View.VISIBLE);
        // The empty answer repeats the searched code before the not-found text.
        assertEquals("0000000”\n未搜索到相关用户", noResult.getText().toString());
        assertEquals(View.GONE, list.getVisibility());
    }
}
