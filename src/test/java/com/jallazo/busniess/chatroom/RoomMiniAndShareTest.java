package com.jallazo.busniess.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.share.ShareContent;
import com.jallazo.busniess.chatroom.api.MiniRoomManager;
import com.jallazo.busniess.chatroom.api.RoomStateManager;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.manager.FriendService;
import com.jallazo.busniess.im.dialog.ShareDialog;
import com.jallazo.busniess.im.helper.InviteLinkHelper;
import com.jallazo.busniess.im.log.ShareHelper;
import com.jallazo.busniess.push.foreground.LocalPushNotificationService;
import com.xyz.wocwoc.Await;
import com.xyz.wocwoc.Backend;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The room screen itself can't open here (its gift panel parses a blanked colour), so these jobs run
 * through the classes the screen uses, as it wires them.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomMiniAndShareTest {
    /** The backend's three-seat room 周末开黑交友. */
    private static final String ROOM = "20001";
    /** The first room of the home page's list (a seeded host's). */
    private static final String LISTED = "600001";

    private LiveInfo room;

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /** A signed-in user in the room, entered and loaded as AudioRoomView.enterRoom does. */
    @Before
    public void enterRoom() throws Exception {
        Await.signIn("13200132000");
        room = enter(ROOM);
    }

    private static LiveInfo enter(String id) {
        final List<LiveInfo> loaded = new ArrayList<>();
        FriendService.enterRoom(id, "", new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean entered) {
                FriendService.getLiveInfo(id, new ResultCallback<LiveInfo>() {
                    @Override
                    public void onSuccess(LiveInfo liveInfo) {
                        loaded.add(liveInfo);
                    }
                });
            }
        });
        Await.until(() -> !loaded.isEmpty());
        return loaded.get(0);
    }

    /**
     * Leaving the room screen while staying in the room (AudioRoomView.release) keeps the user in the
     * mini room, with the in-room notification that opens the room again; leaving the room stops it.
     */
    @Test
    public void screenLeftInTheRoomShowsTheNotificationUntilTheRoomIsLeft() {
        Application app = RuntimeEnvironment.getApplication();
        MiniRoomManager.getInstance().showMiniRoom(room);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(LocalPushNotificationService.class.getName(), start.getComponent().getClassName());
        LocalPushNotificationService service = Robolectric.buildService(LocalPushNotificationService.class, start)
                .create().startCommand(0, 1).get();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("正在房间中", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("房间名【周末开黑交友】", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(ROOM, shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("room_id"));

        RoomStateManager.getInstance().leaveRoom();
        Intent stop = shadowOf(app).getNextStoppedService();
        assertEquals(LocalPushNotificationService.class.getName(), stop.getComponent().getClassName());
    }

    /** The share sheet's copy-link copies the link the server builds for the room. */
    @Test
    public void copyLinkCopiesTheServersLinkForTheRoom() throws Exception {
        copyLink(room);
    }

    /** A room opened from the home page's list copies a link too: it carries its host's invite code. */
    @Test
    public void copyLinkOfARoomFromTheHomeList() throws Exception {
        copyLink(enter(LISTED));
    }

    private static void copyLink(LiveInfo room) throws Exception {
        Activity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ShareDialog sheet = new ShareDialog(screen);
        sheet.showShare(room);
        // RoomInputNavBottomBar.sendShare and shareRoom.
        sheet.setCallBack(channel -> InviteLinkHelper.requestInviteLink(channel, room, new ResultCallback<String>() {
            @Override
            public void onSuccess(String url) {
                ShareContent content = new ShareContent();
                content.setTitle(room.getName());
                content.setUrl(url);
                ShareHelper.shareContent(channel, content);
            }
        }));
        sheet.findViewById(com.jallazo.wockaihei.R.id.ll_share_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        Await.until(clipboard::hasPrimaryClip);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(link, link.matches(java.util.regex.Pattern.quote(Backend.start() + "/invite/share?s=") + "[0-9a-f]{16}"));
    }
}
