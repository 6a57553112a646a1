package com.jallazo.busniess.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;
import com.jallazo.busniess.login.view.activity.LoginLastActivity;
import com.jallazo.busniess.main.view.activity.CreateCustomRoomActivity;
import com.jallazo.busniess.main.view.activity.MainActivity;
import com.jallazo.busniess.main.view.pager.MainGameTabPager;
import com.jallazo.busniess.main.view.pager.MainTabPager;
import com.jallazo.busniess.main.view.pager.sub.MainNewGameRoomListPager;
import com.jallazo.busniess.main.view.pager.sub.MainSubGameRoomListPager;
import com.jallazo.common.crop.ImageCropActivity;
import com.xyz.wocwoc.Await;
import com.xyz.wocwoc.Backend;
import com.xyz.wocwoc.R;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeRoomListTest {
    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /**
     * After sign-in the home page lists the live CP rooms the server recommends, the game tab lists the
     * game rooms, and tapping a room opens the room screen for that room.
     */
    /** Screens this test opened; closed afterwards, since the app treats an open home page as "running". */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    @Test
    public void homePageListsTheServersRoomsAndOpensOne() throws Exception {
        signIn("13700137000");
        MainActivity main = open(MainActivity.class, null);
        MainTabPager cpTab = find(main.getWindow().getDecorView(), MainTabPager.class);
        Await.until(() -> withText(cpTab, "主持人: 晚风") != null);
        assertNotNull(withText(cpTab, "晚风的交友房"));
        assertNotNull(withText(cpTab, "嘉宾1"));

        Await.click(roomCard(withText(cpTab, "主持人: 晚风")));
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatRoomAudioActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("600001", room.getStringExtra("room_id"));

        Await.click(main.findViewById(R.id.rl_game_tab));
        MainGameTabPager gameTab = find(main.getWindow().getDecorView(), MainGameTabPager.class);
        Await.until(() -> withText(gameTab, "主持人: 野王") != null);
        assertNotNull(withText(gameTab, "QQ区 · 王者"));
        assertTrue(withText(gameTab, "主持人: 晚风") == null);
        Await.click(roomCard(withText(gameTab, "主持人: 野王")));
        assertEquals("600014", shadowOf(main).getNextStartedActivity().getStringExtra("room_id"));
    }

    /** Tapping the home tab while it is shown, more than once, leaves the room list in place. */
    @Test
    public void tappingTheShownHomeTabTwiceKeepsTheRoomList() throws Exception {
        signIn("13700137002");
        MainActivity main = open(MainActivity.class, null);
        MainTabPager cpTab = find(main.getWindow().getDecorView(), MainTabPager.class);
        Await.until(() -> withText(cpTab, "主持人: 晚风") != null);
        Await.click(main.findViewById(R.id.rl_main_tab));
        Await.click(main.findViewById(R.id.rl_main_tab));
        assertNotNull(withText(cpTab, "主持人: 晚风"));
    }

    /**
     * Only users on the server's room white list get the create button; it opens the create page with
     * the room types the server allows, which refuses to create a room without a cover.
     */
    @Test
    public void createRoomButtonFollowsTheWhiteList() throws Exception {
        signIn("13700137001");
        MainActivity main = open(MainActivity.class, null);
        View create = find(main.getWindow().getDecorView(), MainTabPager.class).findViewById(R.id.tv_create_custom_room);
        Await.until(() -> create.getVisibility() == View.GONE);

        whiteList(UserSession.getAccid(), "2,1");
        main = open(MainActivity.class, null);
        View shown = find(main.getWindow().getDecorView(), MainTabPager.class).findViewById(R.id.tv_create_custom_room);
        Await.until(() -> withText(shown.getRootView(), "主持人: 晚风") != null);
        assertTrue(shown.isShown());
        Await.click(shown);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CreateCustomRoomActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Arrays.asList("2", "1"), intent.getStringArrayListExtra(CreateCustomRoomActivity.KEY_ROOM_TYPE_LIST));

        CreateCustomRoomActivity page = open(CreateCustomRoomActivity.class, intent);
        assertTrue(page.findViewById(R.id.tv_room1).isShown() && page.findViewById(R.id.tv_room2).isShown());
        Await.click(page.findViewById(R.id.tv_create));
        Await.until(() -> "头像不可为空!".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /** With two room types and none tapped, the create page keeps the first type, shown selected, for the request. */
    @Test
    public void createPageKeepsTheFirstTypeWhenNoneIsTapped() throws Exception {
        signIn("13700137010");
        CreateCustomRoomActivity page = open(CreateCustomRoomActivity.class,
                new Intent().putStringArrayListExtra(CreateCustomRoomActivity.KEY_ROOM_TYPE_LIST, new ArrayList<>(Arrays.asList("2", "1"))));
        // The name and notice inputs take no text here (their filter pattern is a hidden string), so the
        // type the create button would send is read from the page.
        Field roomType = CreateCustomRoomActivity.class.getDeclaredField("roomType");
        roomType.setAccessible(true);
        assertEquals("1", roomType.get(page));
    }

    /** A cover crop the user cancels uploads nothing, not even the picture an earlier crop left. */
    @Test
    public void cancelledCoverCropUploadsNothing() throws Exception {
        signIn("13700137011");
        CreateCustomRoomActivity page = open(CreateCustomRoomActivity.class,
                new Intent().putStringArrayListExtra(CreateCustomRoomActivity.KEY_ROOM_TYPE_LIST, new ArrayList<>(Arrays.asList("1"))));
        File earlier = new File(page.getFilesDir(), "Pictures/IMG_CROP.jpg");
        earlier.getParentFile().mkdirs();
        assertTrue(earlier.createNewFile());
        Intent picked = new Intent().putStringArrayListExtra("selectItems", new ArrayList<>(Arrays.asList("/sdcard/DCIM/cover.jpg")));
        shadowOf(page).callOnActivityResult(2, Activity.RESULT_OK, picked);
        shadowOf(page).callOnActivityResult(ImageCropActivity.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** A refresh that finds no game room live any more empties a game list tab; scrolling it then is safe. */
    @Test
    public void emptyRefreshClearsTheGameListTab() throws Exception {
        signIn("13700137006");
        FragmentActivity host = open(FragmentActivity.class, null);
        MainSubGameRoomListPager tab = new MainSubGameRoomListPager(host, new MainNewGameRoomListPager(host, "2"), "2", "7");
        host.setContentView(tab);
        tab.onPageShow(false);
        Await.until(() -> withText(tab, "已加载全部哦~") != null);
        assertNotNull(withText(tab, "主持人: 野王"));

        tab.refresh();
        // The server answers the refresh: no game room is live now.
        tab.onDataLoaded(new ArrayList<>(), "0", "", "1");
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        list.scrollBy(0, list.getHeight());
        assertNull(withText(tab, "主持人: 野王"));
    }

    private static void whiteList(String accid, String roomTypes) throws Exception {
        try (InputStream in = new URL(Backend.start() + "/stub/white_user?accid=" + accid + "&roomTypes=" + roomTypes).openStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains(roomTypes.substring(0, 1)));
        }
    }

    static void signIn(String phone) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountManager.getInstance(app).logout();
        LoginLastActivity page = Robolectric.buildActivity(LoginLastActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.et_phone)).setText(phone);
        Await.click(page.findViewById(R.id.iv_privacy_check));
        page.findViewById(R.id.tv_get_code).performClick();
        Await.until(() -> "验证码已发送".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        ((EditText) page.findViewById(R.id.et_sms_code)).setText(Await.smsCode(phone));
        Await.click(page.findViewById(R.id.tv_mobile_login));
        Await.until(UserSession::isLoggedIn);
        // Screens started so far (the first-login profile page) are not the home page's.
        while (shadowOf(page).getNextStartedActivity() != null) {
        }
    }

    /** The room card (the list's item view) that holds the given view. */
    static View roomCard(View view) {
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    static TextView withText(View root, String text) {
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText())) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
