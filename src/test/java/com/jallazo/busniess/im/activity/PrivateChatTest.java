package com.jallazo.busniess.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.widget.EditText;

import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.account.im.ImSelfInfoManager;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.im.bean.IMMessageParams;
import com.jallazo.busniess.im.convert.MessageBuilder;
import com.jallazo.busniess.im.layout.base.ChatInfo;
import com.jallazo.busniess.im.log.FileUtils;
import com.jallazo.busniess.im.login.ImLoginManager;
import com.jallazo.busniess.im.manager.C2CChatManager;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.busniess.login.view.activity.LoginLastActivity;
import com.jallazo.common.utils.ChatNavigator;
import com.tencent.imsdk.v2.V2TIMManager;
import com.xyz.wocwoc.Await;
import com.xyz.wocwoc.Backend;
import com.xyz.wocwoc.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;

/**
 * The chat page itself can't open here (CustomInputLayoutUI reads a colour from a blanked string),
 * so the test drives what its send button does: the chat manager the page binds, with the text
 * message its input builds.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    /**
     * A signed-in user opens a private chat with another user and sends a text: it shows at the end
     * of the conversation as sent, and the other user finds it in the same conversation on signing in.
     */
    @Test
    public void sentTextShowsInBothSidesOfTheConversation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signIn("13800138031");
        String peer = AccountManager.getInstance(app).getAccid();
        ImSelfInfoManager.logoutIm();
        LoginLastActivity login = signIn("13800138032");
        String me = AccountManager.getInstance(app).getAccid();

        ChatNavigator.openSingleChat(login, peer, peer, "小鹿");
        Await.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(SingleChatActivity.class.getName(), intent.getComponent().getClassName());
        ChatInfo chatInfo = (ChatInfo) intent.getSerializableExtra("chatInfo");
        assertEquals(peer, chatInfo.getAccId());

        C2CChatManager chat = C2CChatManager.getInstance();
        chat.setCurrentChatInfo(chatInfo);
        IMMessageParams params = new IMMessageParams();
        params.setToAccId(chatInfo.getAccId());
        params.setToInviteCode(chatInfo.getId());
        params.setData("你好，一起玩吗？");
        chat.sendMessage(MessageBuilder.createTextMessage(params), false, null);
        List<ChatMessage> shown = chat.getMessageList().getMessages();
        ChatMessage last = shown.get(shown.size() - 1);
        assertEquals("你好，一起玩吗？", last.getPayload());
        Await.until(() -> last.getPosition() == 2);

        // The other user signs in and opens the same conversation.
        chat.destroyChat();
        ImSelfInfoManager.logoutIm();
        signIn("13800138031");
        ChatInfo back = new ChatInfo();
        back.setType(1);
        back.setId(me);
        back.setAccId(me);
        chat.setCurrentChatInfo(back);
        chat.loadMessages(null, null);
        Await.until(() -> !chat.getMessageList().getMessages().isEmpty());
        ChatMessage received = chat.getMessageList().getMessages().get(0);
        assertEquals("你好，一起玩吗？", received.getPayload());
        assertFalse(received.isSelf());
    }

    /** A picture shared by another app under a name with its folder is copied into the cache. */
    @Test
    public void sharedPictureNamedWithItsFolderIsCopiedIntoTheCache() {
        Uri uri = Uri.parse("content://com.example.gallery/7");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        shadowOf(resolver).setCursor(uri, new BaseCursor() {
            @Override public boolean moveToFirst() { return true; }
            @Override public int getColumnIndex(String column) { return OpenableColumns.DISPLAY_NAME.equals(column) ? 0 : -1; }
            @Override public String getString(int column) { return "Pictures/cat.png"; }
            @Override public void close() { }
        });
        shadowOf(resolver).registerInputStream(uri, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        File copy = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cat.png");
        assertEquals(copy.getAbsolutePath(), FileUtils.resolveFilePath(uri));
        assertEquals(3, copy.length());
    }

    /** SMS sign-in on the login page, then the IM sign-in the home page starts. */
    private static LoginLastActivity signIn(String phone) throws Exception {
        AccountManager.getInstance(RuntimeEnvironment.getApplication()).logout();
        LoginLastActivity login = Robolectric.buildActivity(LoginLastActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.tv_get_code).performClick();
        Await.until(() -> "验证码已发送".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        ShadowToast.reset();
        ((EditText) login.findViewById(R.id.et_sms_code)).setText(Await.smsCode(phone));
        Await.click(login.findViewById(R.id.iv_privacy_check));
        Await.click(login.findViewById(R.id.tv_mobile_login));
        Await.until(UserSession::isLoggedIn);
        while (shadowOf(login).getNextStartedActivity() != null) {
            // the first-login profile page a new account goes on to
        }
        ImLoginManager.getInstance().autoLogin();
        Await.until(() -> V2TIMManager.getInstance().getLoginStatus() == V2TIMManager.V2TIM_STATUS_LOGINED);
        return login;
    }
}
