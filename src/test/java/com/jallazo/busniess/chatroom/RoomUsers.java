package com.jallazo.busniess.chatroom;

import static org.junit.Assert.assertTrue;

import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.chatroom.api.ImGroupHelper;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.manager.FriendService;
import com.jallazo.busniess.im.login.ImLoginManager;
import com.jallazo.busniess.im.message.facade.MessageFacade;
import com.jallazo.busniess.main.api.MainRoomApi;
import com.jallazo.busniess.userdata.api.UserInfoApi;
import com.jallazo.busniess.userdata.bean.UserEditParams;
import com.jallazo.busniess.userdata.bean.UserEditResultBean;
import com.jallazo.busniess.userdata.listener.UserEditCallback;
import com.jallazo.busniess.welcome.WelcomeActivity;
import com.tencent.imsdk.v2.V2TIMManager;
import com.xyz.wocwoc.Await;
import com.xyz.wocwoc.Backend;
import com.xyz.wocwoc.R;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The users of the room tests, one app: each sign-in ends the last user's session as the settings'
 * logout does and signs the next one in, also to IM. Rooms are entered as the room page does.
 */
final class RoomUsers {
    /** The app (each test has its own) whose start has run. */
    private static Object started;

    private RoomUsers() {
    }

    /** Signs in; a first sign-in also picks the name and sex (the profile shows on later sign-ins). */
    static String signIn(String phone, String nickName, String sex) throws Exception {
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        MessageFacade.releaseMessageManager();
        if (started != RuntimeEnvironment.getApplication()) {
            // The app's start, once the privacy terms are agreed, sets up its services (IM among them).
            Robolectric.buildActivity(WelcomeActivity.class).setup();
            Await.until(() -> ShadowDialog.getLatestDialog() != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_policy_agree).performClick();
            started = RuntimeEnvironment.getApplication();
        }
        Await.signIn(phone);
        // Signed in to IM too, as the home page does at its start.
        ImLoginManager.getInstance().autoLogin();
        Await.until(() -> UserSession.getAccid().equals(V2TIMManager.getInstance().getLoginUser()));
        if (nickName != null) {
            final boolean[] saved = {false};
            UserEditParams params = new UserEditParams();
            params.setNickNameExamine(nickName);
            params.setSex(sex);
            UserInfoApi.submitUserInfo(params, new UserEditCallback() {
                public void onSuccess(UserEditResultBean resultBean) {
                    saved[0] = true;
                }

                public void onFailure(String msg) {
                }
            });
            Await.until(() -> saved[0]);
        }
        return UserSession.getAccid();
    }

    /** Enters as the room page does: joins as audience, loads the room and joins its IM group. */
    static LiveInfo enter(String roomId) {
        final LiveInfo[] room = {null};
        FriendService.enterRoom(roomId, "", new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean entered) {
                FriendService.getLiveInfo(roomId, new ResultCallback<LiveInfo>() {
                    @Override
                    public void onSuccess(LiveInfo liveInfo) {
                        ImGroupHelper.joinImGroup(liveInfo.getChannelId());
                        room[0] = liveInfo;
                    }
                });
            }
        });
        Await.until(() -> room[0] != null);
        return room[0];
    }

    /** A room of the signed-in user, whom the operator puts on the room white list first. */
    static String createRoom(String name) throws Exception {
        try (InputStream in = new URL(Backend.start() + "/stub/white_user?accid=" + UserSession.getAccid()
                + "&roomTypes=1").openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("1"));
        }
        final String[] roomId = {null};
        MainRoomApi.createRoom("", "1", "", name, name, "cover.png", new MainRoomApi.RoomCallback() {
            public void onSuccess(String id) {
                roomId[0] = id;
            }

            public void onFailure(String msg) {
            }
        });
        Await.until(() -> roomId[0] != null);
        return roomId[0];
    }
}
