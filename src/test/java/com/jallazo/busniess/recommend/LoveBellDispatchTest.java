package com.jallazo.busniess.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.chatroom.api.RoomApi;
import com.jallazo.busniess.chatroom.bean.FriendGift;
import com.jallazo.busniess.im.activity.SingleChatActivity;
import com.jallazo.busniess.im.conversation.bean.LoveBellStatus;
import com.jallazo.busniess.im.conversation.manager.ConversationStatusManager;
import com.jallazo.busniess.im.helper.MessageStatusLoader;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.busniess.mine.api.UserProfileApi;
import com.xyz.wocwoc.Await;
import com.xyz.wocwoc.Backend;
import com.xyz.wocwoc.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Scanner;

import org.json.JSONObject;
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
     * A minute on the home page brings a love-bell card of an online girl (her device's long
     * connection up) that the server picks; choosing to chat opens the chat with her, and the server
     * keeps the match, so the conversation carries the running love-bell mark. Made friends, the
     * message list's conversation with her (kept under her accid) shows them friends.
     */
    @Test
    public void loveBellCardOpensAChatWithTheGirlTheServerPicked() throws Exception {
        signIn("13900139832", "0", "小梅"); // signed in once; her device is off line
        String girl = signIn("13900139830", "0", "小桃");
        String girlId = UserSession.getAccid();
        Socket device = online(girlId);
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

        loveBell(girl);
        assertTrue(MessageStatusLoader.hasConversationTag(girl));

        // The friend gift, as the profile page sends it (FriendGiftDialog).
        new URL(Backend.start() + "/stub/wallet/recharge?accid=" + UserSession.getAccid() + "&gold=100")
                .openStream().close();
        Boolean[] sent = {null};
        RoomApi.getFriendGift(new ResultCallback<FriendGift>() {
            @Override
            public void onSuccess(FriendGift gift) {
                RoomApi.sendGift(gift.getGiftId(), girlId, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        sent[0] = data;
                    }
                });
            }
        });
        Await.until(() -> sent[0] != null);
        assertTrue(loveBell(girlId).isFriend());
        controller.pause().stop().destroy();
        device.close();
    }

    /** The love-bell status of the conversation with this id, as the chat page asks for it. */
    private static LoveBellStatus loveBell(String id) {
        LoveBellStatus[] status = {null};
        ConversationStatusManager.getInstance().requestLoveBellStatus(id, new ResultCallback<LoveBellStatus>() {
            @Override
            public void onSuccess(LoveBellStatus data) {
                status[0] = data;
            }
        });
        Await.until(() -> status[0] != null);
        return status[0];
    }

    /** Her own device's long connection to the access server, signed in as her, in its frames. */
    private static Socket online(String accid) throws Exception {
        JSONObject server;
        try (InputStream in = new URL(Backend.start() + "/carry-im-gateway/getAccessServers").openStream()) {
            server = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
                    .getJSONArray("data").getJSONObject(0);
        }
        Socket link = new Socket(server.getString("ip"), server.getInt("port"));
        byte[] frame = new JSONObject().put("accid", accid)
                .put("body", new JSONObject().put("imBizType", "USER_AUTHENTICATE")).toString()
                .getBytes(StandardCharsets.UTF_8);
        DataOutputStream out = new DataOutputStream(link.getOutputStream());
        out.writeInt(13417420);
        out.writeInt(frame.length);
        out.write(frame);
        new DataInputStream(link.getInputStream()).readInt(); // the answer's first word: she is signed in
        return link;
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
