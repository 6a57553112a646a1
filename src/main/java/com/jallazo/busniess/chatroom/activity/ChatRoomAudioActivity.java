/*
 * Hosts the audio chat room screen and provides the static entry points other code uses to get
 * into a room. joinRoom resolves the room id, then goes on to tryEnterRoom or enterRoomDirect.
 * tryEnterRoom picks one of three paths: direct entry for privileged accounts, a password dialog,
 * or plain entry. Every path ends in launchRoom, which checks canEnterRoom and starts this
 * activity with the room extras. onCreate and onNewIntent read those extras and have AudioRoomView
 * enter the room, coordinating with the RoomStateManager singleton. Two static flags make repeat
 * calls return early while an earlier request is still running.
 */
package com.jallazo.busniess.chatroom.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.manager.ActivityStack;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.TaggedCallback;
import com.jallazo.business.common.callback.ValueCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.busniess.chatroom.api.RoomApi;
import com.jallazo.busniess.chatroom.api.RoomStateManager;
import com.jallazo.busniess.chatroom.bean.AudioRoomEnterInfo;
import com.jallazo.busniess.chatroom.dialog.PasswordInputDialog;
import com.jallazo.busniess.chatroom.floatwindow.FloatWindowManager;
import com.jallazo.busniess.chatroom.manager.AudioController;
import com.jallazo.busniess.chatroom.view.AudioRoomView;
import com.jallazo.busniess.floatmsg.host.FloatMessageHost;
import com.jallazo.busniess.gift.message.GiftResourceManager;
import com.jallazo.busniess.udp.callback.LinkStateListener;
import com.jallazo.busniess.longconn.LongConnManager;
import com.jallazo.common.keyboard.KeyboardHeightObserver;

public class ChatRoomAudioActivity extends BaseActivity implements FloatMessageHost, KeyboardHeightObserver.KeyboardHeightListener {

    /**
     * Does the actual room work; the activity forwards lifecycle, keyboard and back-press events
     * to it.
     */
    private AudioRoomView roomView;
    /**
     * Watches the keyboard height and reports it to this activity while its listener is set.
     */
    private KeyboardHeightObserver floatMessageHost;
    /**
     * Static, so it is shared by every caller; true from the start of joinRoom until its request
     * is settled.
     */
    private static boolean isJoining;
    /**
     * Guards tryEnterRoom in the same way, from its start until the entry query answers or an
     * early exit clears it.
     */
    private static boolean isEnteringRoom;

    public static void enterRoom(final Context context, final String roomId, final int enterSource) {
        // Not a first join, so once the id is resolved the user enters directly without a password
        // check.
        joinRoom(context, roomId, enterSource, false);
    }

    /**
     * Enters the room an entry card describes: with its password check when it asks for one,
     * else straight in with its sources, batch, password and family-owner flag.
     */
    public static void enterRoom(final Context context, final AudioRoomEnterInfo info) {
        if (info == null) {
            return;
        }
        // The password check runs with no callback; otherwise the card's own values go straight to
        // launchRoom.
        if (info.isCheckPassword()) {
            tryEnterRoom(context, info.getId(), info.getEnterSource(), null);
        } else {
            launchRoom(context, info.getId(), info.getEnterSource(), info.getDispatchBatchId(),
                    info.getSubEnterSource(), info.getRoomPassword(), info.isFamilyOwner());
        }
    }

    public static void joinRoom(final Context context, final String roomId, final int enterSource, final boolean firstJoin) {
        // A second join started while one is pending is dropped silently.
        if (isJoining) {
            return;
        }
        isJoining = true;
        RoomApi.resolveRoomId(roomId, new ResultCallback<String>() {
            @Override
            public void onSuccess(String roomId) {
                // On a first join, isJoining stays set here and is left for tryEnterRoom to clear.
                if (firstJoin) {
                    enterRoomQuietly(context, roomId, enterSource);
                } else {
                    enterRoomDirect(context, roomId, enterSource);
                    isJoining = false;
                }
            }

            @Override
            public void onFailure(int code, String desc) {
                // Clearing the flag on failure lets a later call try again; the server's
                // description is shown as a toast.
                isJoining = false;
                ToastUtils.show(desc);
            }
        });
    }

    /**
     * 静默进入房间，如果需要输入密码也会提示
     */
    public static void enterRoomQuietly(final Context context, final String roomId, final int enterSource) {
        tryEnterRoom(context, roomId, enterSource, null);
    }

    /**
     * 静默进入房间，进入时回调 callback
     */
    public static void tryEnterRoom(final Context context, final String roomId, final int enterSource, final ValueCallback<Boolean> callback) {
        if (isEnteringRoom) {
            return;
        }
        isEnteringRoom = true;
        final Activity top = ActivityStack.getTopActivity();
        // Needs a foreground activity to host the password dialog; if there is none, or a room
        // screen is already on top, both flags are reset and the callback is never called.
        if (top == null || top instanceof ChatRoomAudioActivity) {
            isJoining = false;
            isEnteringRoom = false;
            return;
        }

        // Privileged accounts skip the server query and any password.
        if (AccountManager.getAccount(context).isPrivileged()) {
            enterRoomWithBatch(context, roomId, enterSource, "");
            isJoining = false;
            isEnteringRoom = false;
            if (callback != null) {
                callback.onResult(true);
            }
            return;
        }

        RoomApi.queryEnterInfo(roomId, new TaggedCallback<Boolean>() {
            @Override
            public void onResult(Boolean isSuc, final String desc) {
                // Success: desc is passed on as the room password and the family-owner flag is set
                // to true.
                if (isSuc) {
                    launchRoom(context, roomId, enterSource, "", 1, desc, true);
                } else {
                    // On failure, a non-empty desc is handed to the password dialog, and the room
                    // is entered with it as the password only after a match; the callback fires
                    // only on that match.
                    if (!TextUtils.isEmpty(desc)) {
                        PasswordInputDialog passwordInputDialog = new PasswordInputDialog(top);
                        passwordInputDialog.open(desc, new PasswordInputDialog.PasswordInputCallback() {
                            @Override
                            public void onPasswordMatched() {
                                launchRoomWithSource(context, roomId, enterSource, "", 1, desc);
                                if (callback != null) {
                                    callback.onResult(true);
                                }
                            }
                        });
                    } else {
                        // On failure with an empty desc, the room is entered with no password.
                        enterRoomDirect(context, roomId, enterSource);
                        if (callback != null) {
                            callback.onResult(true);
                        }
                    }
                }
                // Both flags clear as soon as the query answers, even while the password dialog is
                // still open.
                isJoining = false;
                isEnteringRoom = false;
            }
        });
    }

    public static void enterRoomDirect(final Context context, final String roomId, final int enterSource) {
        enterRoomWithBatch(context, roomId, enterSource, "");
    }

    public static void enterRoomWithBatch(final Context context, final String roomId, final int enterSource, final String dispatchBatchId) {
        // Sub-source 1 and an empty password are the defaults for entries that do not supply them.
        launchRoomWithSource(context, roomId, enterSource, dispatchBatchId, 1, "");
    }

    public static void launchRoomWithSource(Context context, String roomId, int roomEnterSource, String dispatchBatchId, int enterSource, String password) {
        launchRoom(context, roomId, roomEnterSource, dispatchBatchId, enterSource, password, false);
    }

    public static void launchRoom(Context context, String roomId, int roomEnterSource, String dispatchBatchId, int enterSource, String password, boolean isFamilyRoomOwner) {
        // A refused entry ends here silently; canEnterRoom has already shown the toast.
        if (!canEnterRoom(roomId)) {

            return;
        }

        Intent intent = new Intent(context, ChatRoomAudioActivity.class);
        intent.putExtra("room_id", roomId);
        intent.putExtra("enter_source", roomEnterSource);
        intent.putExtra("dispatchBatchId", dispatchBatchId);
        intent.putExtra("sub_enter_source", enterSource);
        intent.putExtra("room_enter_password", password);
        intent.putExtra("room_family_owner", isFamilyRoomOwner);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean canEnterRoom(String roomId) {
        if (RoomStateManager.getInstance().isCurrentGameRoom()) {
            // Entry to a different room is refused while the user holds a seat in the current one,
            // and both branches apply this test. Example: current room A with the user seated,
            // roomId B returns false, roomId A returns true.
            if (!TextUtils.equals(roomId, RoomStateManager.getInstance().getCurrentRoomId()) && RoomStateManager.getInstance().isSelfOnCurrentSeat()) {
                ToastUtils.show("");

                return false;
            }
        } else if (!TextUtils.equals(roomId, RoomStateManager.getInstance().getCurrentRoomId()) && RoomStateManager.getInstance().isSelfOnCurrentSeat()) {
            ToastUtils.show("");

            return false;
        }
        return true;
    }

    /**
     * Registered in onCreate and removed in onDestroy; each time the long connection
     * authenticates, the room is reloaded.
     */
    private final LinkStateListener roomEventListener = new LinkStateListener() {
        @Override
        public void onAuthenticated() {
            roomView.reloadRoom();
        }
        @Override
        public void onDisconnected() {
        }
    };

    @Override
    protected boolean allowsBackgroundPlay() {
        return false;
    }

    @Override
    protected boolean allowsFloatWindow() {
        return false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room_audio);

        roomView = findViewById(R.id.chat_room_audio);

        String roomId = getIntent().getStringExtra("room_id");
        boolean fromChatRoom;
        // Reopening the room that is already active counts as coming back from it; any other case
        // leaves the old room first.
        if (RoomStateManager.getInstance().isActive()) {
            if (TextUtils.equals(roomId, RoomStateManager.getInstance().getCurrentRoomId())) {
                fromChatRoom = true;
            } else {
                RoomStateManager.getInstance().leaveRoom();
                fromChatRoom = false;
            }
            // Cleared because this screen now shows the room.
            RoomStateManager.getInstance().setActive(false);
        } else {
            RoomStateManager.getInstance().leaveRoom();
            fromChatRoom = false;
        }
        FloatWindowManager.getInstance().dismiss();
        // Paused is set true only when the same active room is reopened.
        RoomStateManager.getInstance().setPaused(fromChatRoom);
        // The entry source defaults to -1 when the extra is missing.
        int enterSource = getIntent().getIntExtra("enter_source", -1);
        int subSource = getIntent().getIntExtra("sub_enter_source", 1);
        String dispatchBatchId = getIntent().getStringExtra("dispatchBatchId");
        String pass = getIntent().getStringExtra("room_enter_password");
        boolean isFamilyRoomOwner = getIntent().getBooleanExtra("room_family_owner", false);
        roomView.enterRoom(roomId, enterSource, dispatchBatchId, pass);

        bindFloatMessageHost();
        GiftResourceManager.refreshIfStale();

        // Paired with removeStateListener in onDestroy.
        LongConnManager.getInstance().addStateListener(roomEventListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String roomId = roomView.getRoomId();
        String newRoomId = intent.getStringExtra("room_id");
        // The same room id changes nothing. A different id leaves the old room, clears the view's
        // state for the old id, then enters the new room.
        if (!TextUtils.equals(roomId, newRoomId)) {
            RoomStateManager.getInstance().leaveRoom();
            roomView.clearRoomState(roomId);
            int enterSource = intent.getIntExtra("enter_source", -1);
            String dispatchBatchId = intent.getStringExtra("dispatchBatchId");
            String password = intent.getStringExtra("room_enter_password");
            int subSource = intent.getIntExtra("sub_enter_source", 1);
            boolean isFamilyRoomOwner = intent.getBooleanExtra("room_family_owner", false);
            roomView.enterRoom(newRoomId, enterSource, dispatchBatchId, password);
        }
    }

    private void bindFloatMessageHost() {
        // The observer is created once and reused on later bind calls.
        if (floatMessageHost == null) {
            this.floatMessageHost = new KeyboardHeightObserver(this);
        }
        floatMessageHost.setListener(this);
    }

    private void releaseFloatMessageHost() {
        if (floatMessageHost != null) {
            floatMessageHost.setListener(null);
        }
    }

    @Override
    public void onKeyboardShown(int height) {
        roomView.expandChat(height);
    }

    @Override
    public void onKeyboardHidden(int height) {
        roomView.collapseChat(height);
    }

    @Override
    public void onBackPressed() {
        // Back press goes to the view's close handling instead of the default finish.
        roomView.onCloseRoomClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        roomView.release();
        LongConnManager.getInstance().removeStateListener(roomEventListener);
        releaseFloatMessageHost();
    }

    @Override
    public void finish() {
        super.finish();
        // Remote room audio is paused whenever this screen finishes.
        AudioController.getInstance().pauseRemoteAudio();
    }

    @Override
    public String getRoomId() {
        return roomView.getRoomId();
    }
}
