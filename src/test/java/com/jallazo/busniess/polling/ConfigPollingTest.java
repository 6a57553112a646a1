/*
 * Robolectric test of the config poll. It signs in, saves sex 1 to the profile and signs in again.
 * It then starts the poll and checks that the polled switches reach PollingManager, the interval
 * reaches preferences and the invite bar shows on the mine tab of a freshly built home page. The
 * home page is built only after ConfigPolling.lastConfigJson is filled, so it reads the polled
 * values during setup.
 */
package com.jallazo.busniess.polling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.storage.prefs.PreferenceHelper;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.busniess.mine.api.UserProfileApi;
import com.xyz.wocwoc.Await;
import com.xyz.wocwoc.Backend;
import com.xyz.wocwoc.R;

import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ConfigPollingTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /**
     * The config poll that the start begins brings the server's switches to the screens that read
     * them (the mine tab's invite bar shows with the server's text) and its interval to the poll.
     */
    @Test
    public void polledSwitchesReachTheHomePage() throws Exception {
        Await.signIn("13900139800");
        HashMap<String, String> sex = new HashMap<>();
        // Sex 1 is saved on the server; the logout and second sign-in that follow start a new
        // session after that change.
        sex.put("sex", "1");
        String[] saved = {null};
        UserProfileApi.getInstance().fetchWithParams(sex, new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                saved[0] = data;
            }
        });
        // The callback only sets the slot on success, so the wait ends only once the save went
        // through.
        Await.until(() -> saved[0] != null);
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        Await.signIn("13900139800");

        PollingManager.start();
        // lastConfigJson is non-empty once a poll reply has arrived; the switches and interval are
        // checked only after that.
        Await.until(() -> !ConfigPolling.lastConfigJson.isEmpty());
        assertTrue(PollingManager.isFamilySquareEnabled() && PollingManager.isTempMatchEnabled());
        // The polled interval, 600, is stored under queue_request_interval; 0 is the default when
        // the key is absent.
        assertEquals(600, PreferenceHelper.getLong("queue_request_interval", 0));

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Await.click(main.findViewById(R.id.rl_mine_tab));
        // isShown is true only if the bar and all its ancestors are visible, so the mine tab's
        // layout must be showing too.
        assertTrue(main.findViewById(R.id.rl_invite_friend_bar).isShown());
        assertEquals("邀请好友一起玩", ((TextView) main.findViewById(R.id.tv_invite_friend_des)).getText().toString());
        controller.pause().stop().destroy();
    }
}
