package com.jallazo.busniess.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.im.activity.SingleChatActivity;
import com.jallazo.busniess.im.conversation.bean.LoveBellStatus;
import com.jallazo.busniess.im.conversation.manager.ConversationStatusManager;
import com.jallazo.busniess.im.helper.MessageStatusLoader;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.busniess.mine.api.UserProfileApi;
import com.xyz.wocwoc.Await;
import com.xyz.wocwoc.Backend;
import com.xyz.wocwoc.R;

import java.time.Duration;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoveBellDispatchTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /**
     * A minute on the home page brings a love-bell card of a signed-in girl that the server picks;
     * choosing to chat opens the chat with her, and the server keeps the match, so the conversation
     * carries the running love-bell mark.
     */
    @Test
    public void loveBellCardOpensAChatWithTheGirlTheServerPicked() throws Exception {
        String girl = signIn("13900139830", "0", "小桃");
        signIn("13900139831", "1", "阿杰");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The card lies over the page's content.
        Await.until(() -> main.findViewById(R.id.tv_love_nick) != null);
        assertEquals("小桃", ((TextView) main.findViewById(R.id.tv_love_nick)).getText().toString());
        main.findViewById(R.id.tv_love_chat).performClick();
        Await.until(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(SingleChatActivity.class.getName(), chat.getComponent().getClassName());

        LoveBellStatus[] status = {null};
        ConversationStatusManager.getInstance().requestLoveBellStatus(girl, new ResultCallback<LoveBellStatus>() {
            @Override
            public void onSuccess(LoveBellStatus data) {
                status[0] = data;
            }
        });
        Await.until(() -> status[0] != null);
        assertTrue(MessageStatusLoader.hasConversationTag(girl));
        controller.pause().stop().destroy();
    }

    /** Signs in anew with the given sex and name; returns the user's invite code. */
    private static String signIn(String phone, String sex, String name) throws Exception {
        AccountManager accounts = AccountManager.getInstance(RuntimeEnvironment.getApplication());
        accounts.logout();
        Await.signIn(phone);
        HashMap<String, String> params = new HashMap<>();
        params.put("sex", sex);
        params.put("nickNameExamine", name);
        String[] saved = {null};
        UserProfileApi.getInstance().fetchWithParams(params, new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                saved[0] = data;
            }
        });
        Await.until(() -> saved[0] != null);
        accounts.logout();
        Await.signIn(phone);
        return accounts.getInviteCode();
    }
}
