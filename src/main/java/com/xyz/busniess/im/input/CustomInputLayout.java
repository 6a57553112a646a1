/*
 * Drives a chat input bar that switches between typing, hold-to-talk voice, an emoji/face panel
 * and a more-actions panel, and turns text, @-mentions, faces, images and voice clips into chat
 * messages handed to a MessageHandler. currentState records the active mode (0 typing, 1 voice, 2
 * face panel, 5 more panel, -1 while switching), and softInputShown is kept in step by the
 * KeyboardHelper callbacks. A panel asked for while the keyboard is still up is not shown at once;
 * onKeyboardHide reads currentState and opens it then. The three panel fragments share the
 * more_groups container, and the empty fragment added during init also hosts the activity results
 * of the photo picker and the camera. Every send first fetches a round attribute for the chat id,
 * then copies it, the chat info and the ids from setGroupInfo into IMMessageParams before an
 * IMMessageFactory builder runs.
 */
package com.xyz.busniess.im.input;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.xyz.business.AppContextHolder;
import com.xyz.business.app.account.AccountUtils;
import com.xyz.business.common.callback.BooleanCallback;
import com.xyz.business.common.callback.ResultCallback;
import com.xyz.business.common.toast.ToastUtils;
import com.xyz.business.permission.PermissionCallback;
import com.xyz.business.permission.PermissionManager;
import com.xyz.business.track.GiftTrackUtil;
import com.xyz.business.utils.ResourceUtils;
import com.xyz.business.utils.DimenUtils;
import com.xyz.busniess.family.FamilyGroupApi;
import com.xyz.busniess.family.activity.GroupMemberActivity;
import com.xyz.busniess.family.bean.FamilyGroupInfo;
import com.xyz.busniess.gamecard.activity.GameCardActivity;
import com.xyz.busniess.im.activity.SingleChatActivity;
import com.xyz.busniess.im.adapter.KeyFaceAdapter;
import com.xyz.busniess.im.audio.AudioRecorder;
import com.xyz.busniess.im.bean.IMMessageParams;
import com.xyz.busniess.im.chat.model.ChatMessage;
import com.xyz.busniess.im.face.Emoji;
import com.xyz.busniess.im.face.FaceManager;
import com.xyz.busniess.im.face.FaceUtil;
import com.xyz.busniess.im.face.SeriesFace;
import com.xyz.busniess.im.group.GroupInfo;
import com.xyz.busniess.im.helper.IMMessageFactory;
import com.xyz.busniess.im.helper.RoundAttributeFetcher;
import com.xyz.busniess.im.log.LogUtil;
import com.xyz.busniess.im.layout.base.ChatInfo;
import com.xyz.busniess.im.layout.base.CustomInputLayoutUI;
import com.xyz.busniess.im.layout.base.SimpleCallback;
import com.xyz.busniess.im.menu.CustomEmptyFragment;
import com.xyz.busniess.im.menu.CustomFaceFragment;
import com.xyz.busniess.im.menu.CustomMoreFragment;
import com.xyz.busniess.im.message.MessageRoundAttribute;
import com.xyz.common.imagepicker.view.activity.ImagePickerActivity;
import com.xyz.common.keyboard.KeyboardHelper;
import com.xyz.lib.common.utils.ClickGuard;
import com.xyz.lib.common.utils.ScreenUtils;
import com.xyz.lib.common.utils.StringUtils;
import com.xyz.wocwoc.R;

import java.io.File;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * One instance acts as the text watcher, the click listener for every menu button and the keyboard
 * listener, so it owns all input state; the widget fields it uses (inputText, faceBtn, faces,
 * activity and so on) come from CustomInputLayoutUI.
 */
public class CustomInputLayout extends CustomInputLayoutUI implements TextWatcher, View.OnClickListener, KeyboardHelper.KeyboardListener {

    private static final String TAG2 = "CustomInputLayout";
    private KeyboardHelper keyboardHelper;
    /**
     * Changed by the click branches, showSoftInput, showAudioInput and resetPanel; onKeyboardHide
     * and hidePanelIfShowing branch on it, so a new mode value needs handling in both places.
     */
    private int currentState;
    /**
     * Taken from the activity the first time a panel fragment is shown; init calls
     * showInputMoreLayout, which sets it before any other panel method can run.
     */
    private FragmentManager fragmentManager;
    private CustomMoreFragment moreFragment;
    private CustomFaceFragment faceFragment;
    private CustomEmptyFragment emptyFragment;
    /**
     * Written only by onKeyboardShow and onKeyboardHide; showSoftInput and hideSoftInput do
     * nothing when it already has the wanted value.
     */
    private boolean softInputShown;
    /**
     * Cleared by showSoftInput and resetPanel; while true, hidePanelIfShowing resets the panel
     * even when no panel state is set.
     */
    private boolean panelPending;
    /**
     * True only while the trimmed text is non-empty, as set by afterTextChanged; otherwise a tap
     * on the send button is ignored.
     */
    private boolean sendEnabled;
    /**
     * Line count seen at the last text change; the layout handler is told only when it differs,
     * e.g. when typing wraps from 1 line to 2.
     */
    private int lastLineCount;
    /**
     * Snapshot taken in beforeTextChanged and compared in afterTextChanged to decide whether faces
     * must be rendered again.
     */
    private String lastText;
    /**
     * Y position of the press on the voice button, in view pixels; moves and the release are
     * measured against it.
     */
    private float touchStartY;
    /**
     * Whether the finger is more than 100 pixels above the press point; recordComplete reads it to
     * drop the clip.
     */
    private boolean cancelVoice;
    /**
     * When true, typing '@' opens the member picker, and gift tracking depends on groupType.
     */
    protected boolean isGroup;
    private ChatInfo chatInfo;
    private ChatInputHandler chatInputHandler;
    private MessageHandler messageHandler;
    /**
     * Handed to the more fragment each time that fragment is shown.
     */
    private List<FamilyGroupInfo> myFamily;
    protected String groupType;
    private boolean isCp;
    private SendGiftListener sendGiftListener;
    /**
     * These three ids are copied into the params of every outgoing message and are not read
     * anywhere else.
     */
    private String familyId;
    private String userFamilyId;
    private String smallGroupId;

    /**
     * Told true when the keyboard or the face panel opens, and false on resetPanel or when the
     * keyboard hides while in typing mode.
     */
    private FaceViewListener faceViewListener;

    public CustomInputLayout(Context context) {
        super(context);
    }

    public CustomInputLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomInputLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Wires every click, text and touch listener, creates the empty panel fragment and sets up the
     * keyword face strip; it must run before any photo or panel method, because those rely on
     * emptyFragment and fragmentManager.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void init() {
        // Created once; the helper reports keyboard show and hide back to this view through
        // onKeyboardShow and onKeyboardHide.
        initKeyboardHelper();
        voiceSwitchBtn.setOnClickListener(this);
        faceBtn.setOnClickListener(this);
        sendBtn.setOnClickListener(this);
        inputText.addTextChangedListener(this);
        chatFaceBtn.setOnClickListener(this);
        giftFrame.setOnClickListener(this);
        photoBtn.setOnClickListener(this);
        takePhotoBtn.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
        voiceText.setOnClickListener(this);
        gameCardBtn.setOnClickListener(this);
        // Touching the box always asks for the keyboard and closes any panel; returning false lets
        // the text field still handle the touch itself, e.g. to move the cursor.
        inputText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showSoftInput();
                return false;
            }
        });
        // This listener and the editor-action listener below both return false, so key presses and
        // IME actions fall through to default handling.
        inputText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });

        inputText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false; // 返回 false 表示事件未被处理
            }
        });
        // Hold-to-talk. pressed tracks whether the finger is still down while the permission
        // requests, which may answer later, are pending; recording tracks whether startRecord was
        // actually called, so stopRecord runs only after a real start.
        voiceText.setOnTouchListener(new View.OnTouchListener() {
            boolean recording = false;
            boolean pressed = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtil.d(TAG2, "mSendAudioButton onTouch action:" + event.getAction());
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        pressed = true;
                        // Set true on press and cleared only by the first move that stays within
                        // 100 pixels; the release computes it again anyway.
                        cancelVoice = true;
                        touchStartY = event.getY();
                        voiceText.setBackground(inputBackground);
                        if (chatInputHandler != null) {
                            // Mode 1 goes with the release-to-send prompt. The handler gets codes
                            // 1, 3 and 2 from this listener and 5, 3, 4 or 2 from recordComplete.
                            chatInputHandler.onModeChanged(1);
                            voiceText.setText(ResourceUtils.getString(R.string.im_str_voice_loosen_send));
                        }
                        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                        recording = false;
                        // Storage permission is asked first, then the microphone; each denial is
                        // passed to onPermissionDenied with the same request code that was used to
                        // ask.
                        PermissionManager.getInstance().request(activity, permissions, 2, new PermissionCallback() {
                            @SuppressLint("ClickableViewAccessibility")
                            @Override
                            public void onGranted() {
                                PermissionManager.getInstance().request(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 5, new PermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        // If the finger was lifted before the grants came back,
                                        // nothing is recorded.
                                        if (!pressed) {
                                            return;
                                        }
                                        recording = true;
                                        AudioRecorder.getInstance().startRecord(new AudioRecorder.AudioRecordCallback() {
                                            @Override
                                            public void onRecordComplete(Boolean isSuccess) {
                                                // The recorder calls back whether it succeeded or
                                                // not, and recordComplete decides from success,
                                                // duration and cancelVoice.
                                                recordComplete(isSuccess);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onDenied() {
                                        PermissionManager.getInstance().onPermissionDenied((Activity) activity, 5);
                                    }
                                });
                            }

                            @Override
                            public void onDenied() {
                                PermissionManager.getInstance().onPermissionDenied((Activity) activity, 2);
                            }
                        });
                        // Returning false here and in the other cases lets the view's own click
                        // handling still see the events.
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        // Example: a press at y=500 dragged to y=380 gives -120, below -100, so
                        // the gesture enters cancel mode; dragging back to y=450 gives -50 and
                        // returns to send mode, and the prompt changes only on that transition.
                        if (event.getY() - touchStartY < -100) {
                            cancelVoice = true;
                            if (chatInputHandler != null) {
                                chatInputHandler.onModeChanged(3);
                                voiceText.setText(ResourceUtils.getString(R.string.im_str_voice_loosen_cancel));
                            }
                        } else {
                            if (cancelVoice) {
                                if (chatInputHandler != null) {
                                    chatInputHandler.onModeChanged(1);
                                    voiceText.setText(ResourceUtils.getString(R.string.im_str_voice_loosen_send));
                                }
                            }
                            cancelVoice = false;
                        }
                        return false;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        pressed = false;
                        // Final decision at release: a release at y=390 after a press at 500 gives
                        // -110 and the clip is cancelled, while a release at 420 gives -80 and the
                        // clip is kept.
                        cancelVoice = event.getY() - touchStartY < -100;
                        voiceText.setBackground(ResourceUtils.getDrawable(R.drawable.radius_20_f6f7f8_bg));
                        if (chatInputHandler != null) {
                            chatInputHandler.onModeChanged(2);
                            voiceText.setText(ResourceUtils.getString(R.string.im_str_voice_hold_down_text));
                        }

                        // stopRecord is called only when recording really started; the recorder's
                        // callback then leads to recordComplete.
                        if (recording) {
                            AudioRecorder.getInstance().stopRecord();
                            recording = false;
                        }
                        break;
                    default:
                        return false;
                }
                return false;
            }
        });

        // Adds the empty fragment to the panel container and hides the container, so emptyFragment
        // exists for photo results before any panel is opened.
        showInputMoreLayout();

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        faceRecycler.setLayoutManager(layoutManager);
        // Keyword face strip: tapping a suggestion sends it with relative flag "1", clears the
        // typed keyword and empties the strip.
        faceAdapter = new KeyFaceAdapter(activity, faces, new KeyFaceAdapter.OnFaceClickListener() {
            @Override
            public void onFaceClick(SeriesFace info) {
                sendFaceMessage(info, "1");
                inputText.setText("");
                hideFaceList();
            }
        });
        faceRecycler.setAdapter(faceAdapter);
    }

    /**
     * Stores the ids that every outgoing message carries; groupType also picks the tracking branch
     * in showGameMenu and in the gift click.
     */
    public void setGroupInfo(String familyId, String userFamilyId, String smallGroupId, String groupType) {
        this.familyId = familyId;
        this.userFamilyId = userFamilyId;
        this.smallGroupId = smallGroupId;
        this.groupType = groupType;
    }

    /**
     * Hides the photo, game card and more buttons and moves faceBtn from its parent into
     * menuLayout. The insert index is childCount - 1 when menuLayout has at most three children,
     * else 3: with 3 children the button goes to index 2, before the last child, and with 5
     * children it goes to 3. With 0 children the index is -1, which addView treats as append.
     */
    public void showSimpleMenu() {
        takePhotoBtn.setVisibility(GONE);
        gameCardBtn.setVisibility(GONE);
        moreBtn.setVisibility(GONE);
        if (faceBtn.getParent() instanceof ViewGroup) {
            ((ViewGroup) faceBtn.getParent()).removeView(faceBtn);
        }

        // After the removal above the parent is null, so this runs both for a button that had a
        // parent and for one that had none.
        if (faceBtn.getParent() == null) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.leftMargin = DimenUtils.dp2px(25);
            layoutParams.rightMargin = DimenUtils.dp2px(14);
            faceBtn.setLayoutParams(layoutParams);
            menuLayout.addView(faceBtn, menuLayout.getChildCount() <= 3 ? menuLayout.getChildCount() - 1 : 3);
        }
    }


    /**
     * Shows the game card and more buttons, hides take-photo and records show events, with one
     * extra event chosen by groupType "1" or "2".
     */
    public void showGameMenu() {
        takePhotoBtn.setVisibility(GONE);
        gameCardBtn.setVisibility(VISIBLE);
        moreBtn.setVisibility(VISIBLE);

        GiftTrackUtil.trackShow("");
        GiftTrackUtil.trackShow("");

        GiftTrackUtil.trackShow("");

        GiftTrackUtil.trackShow("");

        GiftTrackUtil.trackShow("");

        GiftTrackUtil.trackShow("");

        if (TextUtils.equals("1", groupType)) {
            GiftTrackUtil.trackShow("");

        } else if (TextUtils.equals("2", groupType)) {
            GiftTrackUtil.trackShow("");
        }
    }

    private void initKeyboardHelper() {
        if (keyboardHelper == null) {
            keyboardHelper = new KeyboardHelper(activity);
            keyboardHelper.setKeyboardListener(this);
        }
    }

    /**
     * Only detaches this view as the listener, so keyboard callbacks no longer reach it; the
     * helper object itself is kept.
     */
    private void releaseKeyboardHelper() {
        if (keyboardHelper != null) {
            keyboardHelper.setKeyboardListener(null);
        }
    }

    /**
     * Stops text and keyboard callbacks once the view leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        inputText.removeTextChangedListener(this);
        releaseKeyboardHelper();
    }

    /**
     * Asks for storage permission, then opens the image picker for one image, with camera capture
     * allowed, through emptyFragment under request code 1012. The callback set on emptyFragment
     * just before the launch receives the chosen path, and an empty path sends nothing. Each
     * launch replaces the previous callback, so only the latest request is answered.
     */
    @Override
    protected void startSendPhoto() {
        LogUtil.d(TAG2, "startSendPhoto");
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        PermissionManager.getInstance().request(activity, permissions, 2, new PermissionCallback() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(getContext(), ImagePickerActivity.class);
                intent.putExtra("key_max_image_select_num", 1);
                intent.putExtra("key_take_pic", true);
                intent.putExtra("key_is_for_send", true);
                emptyFragment.setResultCallback(new SimpleCallback<String>() {
                    @Override
                    public void onSuccess(String path) {
                        LogUtil.d(TAG2, "onSuccess: " + path);
                        if (TextUtils.isEmpty(path))
                            return;
                        sendImageMessage(path);
                    }
                });
                emptyFragment.startActivityForResult(intent, 1012);
            }

            @Override
            public void onDenied() {
                PermissionManager.getInstance().onPermissionDenied((Activity) activity, 2);

            }
        });
    }

    /**
     * Asks for storage and then camera permission, and then lets the system camera write into a
     * Pictures folder on external storage, under a file name built from the current time in
     * milliseconds.
     */
    private void startTakePhoto() {
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionManager.getInstance().request(activity, permissions, 2, new PermissionCallback() {
            @Override
            public void onGranted() {
                PermissionManager.getInstance().request(activity, new String[]{Manifest.permission.CAMERA}, 4, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        try {
                            // mkdir creates only this last level of the path.
                            File dir = new File(Environment.getExternalStorageDirectory(), "Pictures");
                            if (!dir.exists()) {
                                dir.mkdir();
                            }
                            final String photoPath = dir.getAbsolutePath() + "/" + "IMG_" + System.currentTimeMillis() + ".jpg";
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File imageFile = new File(photoPath);
                            Uri uri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                uri = FileProvider.getUriForFile(AppContextHolder.getContext(), AppContextHolder.getContext().getPackageName() + ".fileprovider", imageFile);
                            } else {
                                uri = Uri.fromFile(imageFile);
                            }
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

                            // The result string is ignored and the known photoPath is used
                            // instead. The media scan broadcast makes the new file visible to
                            // galleries, and the image is sent only if the camera actually wrote
                            // the file; otherwise a toast is shown.
                            emptyFragment.setResultCallback(new SimpleCallback<String>() {
                                @Override
                                public void onSuccess(String target) {
                                    LogUtil.d(TAG2, "onSuccess: " + target);
                                    if (TextUtils.isEmpty(photoPath))
                                        return;
                                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    Uri uri = Uri.parse("file://" + photoPath);
                                    scanIntent.setData(uri);
                                    activity.sendBroadcast(scanIntent);
                                    if (new File(photoPath).exists()) {
                                        sendImageMessage(photoPath);
                                    } else {
                                        ToastUtils.show("");
                                    }
                                }
                            });
                            // Request code 1 tells this result apart from the picker's 1012; an
                            // exception while preparing the intent is only printed, and then
                            // nothing is launched.
                            emptyFragment.startActivityForResult(intent, 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onDenied() {
                        PermissionManager.getInstance().onPermissionDenied((Activity) activity, 4);
                    }
                });
            }

            @Override
            public void onDenied() {
                PermissionManager.getInstance().onPermissionDenied((Activity) activity, 2);

            }
        });
    }

    /**
     * Does nothing without chat info. The round attribute fetched for the chat id supplies the
     * last and next message types and the last message's id, sender and time, and the image path
     * goes into both data and imagePath. The keyboard is hidden only when a MessageHandler took
     * the message.
     */
    private void sendImageMessage(String imagePath) {
        ChatInfo chatInfo = getChatInfo();
        if (chatInfo == null) return;
         RoundAttributeFetcher.fetch(chatInfo.getId(), false, new BooleanCallback<MessageRoundAttribute>() {
            @Override
            public void onResult(MessageRoundAttribute roundAttr) {
                int lastMessageType = roundAttr.getLastMessageType();
                IMMessageParams imMessageParams = new IMMessageParams();
                imMessageParams.setData(imagePath);
                imMessageParams.setImagePath(imagePath);
                imMessageParams.setLastMType(lastMessageType);
                imMessageParams.setMessageType(roundAttr.getSendMessageType());
                imMessageParams.setToInviteCode(chatInfo.getId());
                imMessageParams.setToAccId(chatInfo.getAccId());
                imMessageParams.setOtherSex(chatInfo.getGender());
                imMessageParams.setLastMId2(roundAttr.getLastV2Mid());
                imMessageParams.setRoomId(getChatInfo().getRoomId());
                imMessageParams.setFamilyId(familyId);
                imMessageParams.setUserFamilyId(userFamilyId);
                imMessageParams.setSmallGroupId(smallGroupId);
                imMessageParams.setGroupType(groupType);
                V2TIMMessage lastMessage = roundAttr.getLastMessage();
                if (lastMessage != null) {
                    // The last sender is this account when the last message was our own, otherwise
                    // the peer from the chatInfo field.
                    imMessageParams.setLastAccId(lastMessage.isSelf() ? AccountUtils.getAccId() : CustomInputLayout.this.chatInfo.getAccId());
                    imMessageParams.setLastMId(lastMessage.getMsgID());
                    imMessageParams.setLastMTime(lastMessage.getTimestamp());
                }
                ChatMessage chatMessage = IMMessageFactory.buildImageMessage(imMessageParams);
                if (messageHandler != null) {
                    messageHandler.onMessageReady(chatMessage);
                    hideSoftInput();
                }
            }
        });
    }

    public void setChatInputHandler(ChatInputHandler chatInputHandler) {
        this.chatInputHandler = chatInputHandler;
    }

    public void setMessageHandler(MessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }


    /**
     * Needs to be set before sending; the send button, sendFaceMessage and joinFamilyGroup read
     * the chat info without a null check.
     */
    public void setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
    }

    public ChatInfo getChatInfo() {
        return chatInfo;
    }

    public void setMyFamily(List<FamilyGroupInfo> list) {
        this.myFamily = list;
    }

    /**
     * Handed to the more fragment each time that fragment is shown.
     */
    public void setIsCp(boolean isCp) {
        this.isCp = isCp;
    }

    /**
     * A single dispatcher for every button, keyed by view id; the panel branches first clear any
     * other active mode to -1 and then toggle their own.
     */
    @Override
    public void onClick(View v) {
        LogUtil.d(TAG2, "onClick id:" + v.getId() + "|" + "voice_input_switch:" + R.id.voice_input_switch
                + "|" + "face_btn:" + R.id.face_btn + "|" + "send_btn:" + R.id.send_btn
                + "|" + "mCurrentState:" + currentState + "|" + "mSendEnable:" + sendEnabled
                + "|" + "mMoreInputEvent:" + extraHolder);

        // From typing, faces or more, voice mode needs the permission checks first and then
        // showAudioInput; from voice or -1 it goes back to text, showing send only when the box is
        // not empty and raising the keyboard if it is hidden.
        if (v.getId() == R.id.voice_input_switch) {
            if (currentState == 0 || currentState == 2 || currentState == 5) {
                // 语音权限检查
                checkAudioPermission();
            } else {
                voiceSwitchBtn.setImageResource(R.drawable.im_ic_voice);
                currentState = 0;
                voiceText.setVisibility(GONE);
                sendBtn.setVisibility(StringUtils.isEmpty(inputText.getText().toString()) ? GONE : VISIBLE);
                inputText.setVisibility(VISIBLE);
                if (!softInputShown) {
                    showSoftInput();
                }
            }
            GiftTrackUtil.trackClick("");
        } else if (v.getId() == R.id.face_btn || v.getId() == R.id.chat_face) {
            if (currentState == 1) {
                currentState = -1;
                voiceSwitchBtn.setImageResource(R.drawable.im_ic_voice);
                voiceText.setVisibility(View.GONE);
                inputText.setVisibility(View.VISIBLE);
            } else if (currentState == 5) {
                currentState = -1;
                moreBtn.setImageResource(R.drawable.im_ic_more_normal);
            }
            if (currentState == 2) {
                currentState = -1;
                hideMoreGroups();
                faceBtn.setImageResource(R.drawable.im_ic_emoji);
                chatFaceBtn.setImageResource(R.drawable.im_ic_emoji);
                inputText.setVisibility(View.VISIBLE);
                showSoftInput();
            } else {
                currentState = 2;
                faceBtn.setImageResource(R.drawable.im_ic_emoji_press);
                chatFaceBtn.setImageResource(R.drawable.im_ic_emoji_press);
                hideSoftInput();
                if (!softInputShown)
                    showFaceViewGroup();
            }
            GiftTrackUtil.trackClick("");
        } else if (v.getId() == R.id.input_more) {
            if (currentState == 1) {
                currentState = -1;
                voiceSwitchBtn.setImageResource(R.drawable.im_ic_voice);
                voiceText.setVisibility(View.GONE);
                inputText.setVisibility(View.VISIBLE);
            } else if (currentState == 2) {
                currentState = -1;
                faceBtn.setImageResource(R.drawable.im_ic_emoji);
                chatFaceBtn.setImageResource(R.drawable.im_ic_emoji);

            }
            if (currentState == 5) {
                currentState = -1;
                hideMoreGroups();
                moreBtn.setImageResource(R.drawable.im_ic_more_normal);
                inputText.setVisibility(View.VISIBLE);
                showSoftInput();
            } else {
                currentState = 5;
                moreBtn.setImageResource(R.drawable.im_ic_more_press);
                hideSoftInput();
                if (!softInputShown)
                    showMoreFragment();
            }
            GiftTrackUtil.trackClick("");
        } else if (v.getId() == R.id.send_btn) {
            if (sendEnabled) {
                if (activity instanceof SingleChatActivity)
                    ((SingleChatActivity) activity).onSendTextClick();
                if (messageHandler != null) {
                    RoundAttributeFetcher.fetch(getChatInfo().getId(), false, new BooleanCallback<MessageRoundAttribute>() {
                        @Override
                        public void onResult(MessageRoundAttribute roundAttr) {
                            int lastMType = roundAttr.getLastMessageType();
                            IMMessageParams imMessageParams = new IMMessageParams();
                            imMessageParams.setToAccId(getChatInfo().getAccId());
                            imMessageParams.setToInviteCode(getChatInfo().getId());
                            imMessageParams.setOtherSex(getChatInfo().getGender());
                            imMessageParams.setLastMType(lastMType);
                            imMessageParams.setMessageType(roundAttr.getSendMessageType());
                            imMessageParams.setLastMId2(roundAttr.getLastV2Mid());
                            imMessageParams.setRoomId(getChatInfo().getRoomId());
                            imMessageParams.setFamilyId(familyId);
                            imMessageParams.setUserFamilyId(userFamilyId);
                            imMessageParams.setSmallGroupId(smallGroupId);
                            imMessageParams.setGroupType(groupType);
                            V2TIMMessage lastMessage = roundAttr.getLastMessage();
                            if (lastMessage != null) {
                                imMessageParams.setLastAccId(lastMessage.isSelf() ? AccountUtils.getAccId() : chatInfo.getAccId());
                                imMessageParams.setLastMId(lastMessage.getMsgID());
                                imMessageParams.setLastMTime(lastMessage.getTimestamp());
                            }
                            // The text is read inside the callback, so what gets sent is whatever
                            // the box holds when the fetch answers.
                            ChatMessage chatMessage = null;
                            // With @-mentions the text is sent as custom JSON with msgType 11, the
                            // untrimmed content and the mention data under atUserInfo, and the
                            // message gets subtype 2056; plain text is trimmed and built as a text
                            // message.
                            if (inputText.hasAtSpan()) {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("msgType", 11);
                                    jsonObject.put("content", inputText.getText().toString());
                                    if (inputText.getAtSpanData() != null)
                                        jsonObject.put("atUserInfo", inputText.getAtSpanData());
                                    imMessageParams.setData(jsonObject.toString());
                                    chatMessage = IMMessageFactory.buildCustomMessage(imMessageParams);
                                    chatMessage.setSubType(2056);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                imMessageParams.setData(inputText.getText().toString().trim());
                                chatMessage = IMMessageFactory.buildTextMessage(imMessageParams);
                            }

                            messageHandler.onMessageReady(chatMessage);
                            // Clearing the box runs afterTextChanged, which hides send and resets
                            // the @ state; clearAtState is also called here directly.
                            inputText.setText("");
                            clearAtState();
                        }
                    });

                }
            }
        } else if (v.getId() == R.id.flGift) {
            //礼物
            resetPanel();
            // The panel and the keyboard are closed before the ClickGuard check, so rapid taps
            // still close them, while only the gift callback and the tracking are throttled.
            hideSoftInput();
            if (!ClickGuard.canClick()) return;

            if (sendGiftListener != null) {
                sendGiftListener.onSendGift();
            }

            if (isGroup) {
                if (TextUtils.equals("1", groupType)) {
                    GiftTrackUtil.trackClick("");
                } else if (TextUtils.equals("2", groupType)) {
                    GiftTrackUtil.trackClick("");
                }
            } else {
                GiftTrackUtil.trackClick("");
            }
        } else if (v.getId() == R.id.ivPhoto) {
            //照片
            startSendPhoto();
            // The picker is requested before the panel is reset; resetPanel only changes views and
            // state.
            resetPanel();

            GiftTrackUtil.trackClick("");
        } else if (v.getId() == R.id.ivTakePhoto) {
            //拍照
            startTakePhoto();
            resetPanel();
        } else if (v.getId() == R.id.iv_game_card) {
            // Opens the game card screen with the current chat info under key_chat_info.
            Intent intent = new Intent(activity, GameCardActivity.class);
            intent.putExtra("key_chat_info", chatInfo);
            activity.startActivity(intent);
            resetPanel();

            GiftTrackUtil.trackClick("");
        }
    }

    /**
     * Does nothing while the keyboard is already up. Otherwise it returns to typing: hides panels,
     * restores every button icon and focuses the box, where clearFocus before requestFocus forces
     * a fresh focus gain so the keyboard can be asked for again. The layout handler is called 200
     * ms after the request.
     */
    private void showSoftInput() {
        if (!softInputShown) {
            LogUtil.i(TAG2, "showSoftInput");
            // 显示输入法，隐藏其他所有层
            hideMoreGroups();
            currentState = 0;
            voiceSwitchBtn.setImageResource(R.drawable.im_ic_voice);
            voiceText.setVisibility(View.GONE);
            inputText.setVisibility(View.VISIBLE);
            faceBtn.setImageResource(R.drawable.im_ic_emoji);
            chatFaceBtn.setImageResource(R.drawable.im_ic_emoji);
            moreBtn.setImageResource(R.drawable.im_ic_more_normal);
            inputText.clearFocus();
            inputText.requestFocus();
            ScreenUtils.showSoftInput(inputText);
            panelPending = false;
            if (chatInputHandler != null) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        chatInputHandler.onLayoutChanged();
                    }
                }, 200);
            }

            if (faceViewListener != null) faceViewListener.onFaceVisibilityChanged(true);
        }
    }

    /**
     * Does nothing while the keyboard is already hidden, and in that case the panel and the face
     * strip are not hidden either. The face listener is told false only when leaving typing mode;
     * when a panel is being opened the state is already 2 or 5, so no false is sent, and the panel
     * itself appears in onKeyboardHide.
     */
    public void hideSoftInput() {
        if (softInputShown) {
            if (currentState == 0 && faceViewListener != null) {
                faceViewListener.onFaceVisibilityChanged(false);
            }
            LogUtil.d(TAG2, "hideSoftInput");
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
            inputText.clearFocus();
            hideMoreGroups();
            hideFaceList();
        }
    }


    public void setOverlayVisible(boolean visible) {
        if (visible) newGiftTip.setVisibility(View.VISIBLE);
        else newGiftTip.setVisibility(View.GONE);
    }

    /**
     * Top padding is the given value minus 94dp, never below 0: with 94dp as 282 px at 3x density,
     * 300 gives 18 and 200 gives 0. The keyword face strip is hidden as well.
     */
    public void setRootPaddingTop(int paddingTop) {
        int top = (paddingTop < DimenUtils.dp2px(94)) ? 0 : paddingTop - DimenUtils.dp2px(94);
        inputRoot.setPadding(0, top, 0, 0);
        faceRecycler.setVisibility(GONE);
    }

    /**
     * Resets only while a face or more panel is open or panelPending is set; typing and voice
     * modes are left as they are.
     */
    public void hidePanelIfShowing() {
        if (currentState == 2 || currentState == 5 || panelPending) {
            resetPanel();
        }
    }

    /**
     * Goes back to state 0 with every icon and the text box restored and the panel hidden, but
     * without raising the keyboard; the face listener is told false.
     */
    public void resetPanel() {
        currentState = 0;
        hideMoreGroups();
        faceBtn.setImageResource(R.drawable.im_ic_emoji);
        chatFaceBtn.setImageResource(R.drawable.im_ic_emoji);
        voiceSwitchBtn.setImageResource(R.drawable.im_ic_voice);
        moreBtn.setImageResource(R.drawable.im_ic_more_normal);
        voiceText.setVisibility(View.GONE);
        inputText.setVisibility(View.VISIBLE);
        panelPending = false;

        if (faceViewListener != null) faceViewListener.onFaceVisibilityChanged(false);
    }

    /**
     * Keys over 8 characters return at once and leave the strip as it was: "abc" is looked up,
     * while a 9-character text keeps the previous suggestions. A non-empty match replaces the
     * shared faces list and shows the strip, and no match hides it.
     */
    public void updateFaceList(String key) {
        if (key.length() > 8) return;
        List<SeriesFace> list = FaceManager.getInstance().findSeriesFaces(key);
        if (list != null && !list.isEmpty()) {
            faceRecycler.setVisibility(VISIBLE);
            faces.clear();
            faces.addAll(list);
            faceAdapter.notifyDataSetChanged();
        } else {
            hideFaceList();
        }
    }

    /**
     * Clears the list before notifying, so the adapter and its data stay in step, then hides the
     * strip.
     */
    private void hideFaceList() {
        faces.clear();
        faceAdapter.notifyDataSetChanged();
        faceRecycler.setVisibility(GONE);
    }

    /**
     * Storage first, then microphone, each denial reported under its own request code; only a full
     * grant switches to voice mode. Called from the voice button and from onKeyboardHide while the
     * state is 1.
     */
    private void checkAudioPermission() {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        PermissionManager.getInstance().request(activity, permissions, 2, new PermissionCallback() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void onGranted() {
                PermissionManager.getInstance().request(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 5, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        showAudioInput();
                    }

                    @Override
                    public void onDenied() {
                        PermissionManager.getInstance().onPermissionDenied((Activity) activity, 5);
                    }
                });
            }

            @Override
            public void onDenied() {
                PermissionManager.getInstance().onPermissionDenied((Activity) activity, 2);
            }
        });
    }

    /**
     * Shows the panel container, hides every fragment in it and then shows or adds the face
     * fragment in one commit. The face listener object is replaced on every call, the fragment
     * gets the trimmed current text, and the layout handler runs 100 ms later.
     */
    private void showFaceViewGroup() {
        LogUtil.d(TAG2, "showFaceViewGroup");
        fragmentManager = fragmentManager == null ? activity.getSupportFragmentManager() : fragmentManager;
        showMoreGroups();
        inputText.requestFocus();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideMoreGroupFragments();
        if (faceFragment != null)
            transaction.show(faceFragment);
        else {
            faceFragment = CustomFaceFragment.newInstance();
            transaction.add(R.id.more_groups, faceFragment);
        }
        transaction.commitAllowingStateLoss();
        // faceFragment cannot be null here, because it was assigned above even when the add has
        // not executed yet.
        faceFragment.setInputText(inputText.getText().toString().trim());
        faceFragment.setFaceSelectListener(new CustomFaceFragment.FaceSelectListener() {
            // Deletes before the cursor: one character, or a whole bracketed face code when the
            // text ends in ']' and the nearest '[' before it starts text that FaceUtil accepts.
            // Example: "hi[abc]" with the cursor at 7 scans from index 5, finds '[' at 2 and tests
            // "[abc]"; if it is accepted, 5 characters go and "hi" is left, otherwise only the ']'
            // is removed. At cursor 0 nothing is deleted.
            @Override
            public void onDeleteClick() {
                int index = inputText.getSelectionStart();
                final Editable edit = inputText.getText();
                if (index <= 0)
                    return;
                int expressionLength = 1;
                boolean nomarlExpression = false;
                if (edit.charAt(index - 1) == ']') {
                    int k;
                    for (k = index - 2; k >= 0; k--) {
                        if (edit.charAt(k) == '[') {
                            CharSequence chars = edit.subSequence(k, index);
                            String value = chars.toString();
                            nomarlExpression = FaceUtil.isFaceText(value);
                            if (nomarlExpression) {
                                expressionLength = index - k;
                                break;
                            }
                            // only the nearest '[' is considered
                            break;
                        }
                    }
                }
                if (!nomarlExpression) {
                    edit.delete(index - expressionLength, index);
                } else {
                    edit.delete(index - expressionLength, index);
                }

            }

            @Override
            public void onEmojiClick(Emoji emoji) {
                // A null emoji is ignored. When the filter equals the empty string, a random entry
                // of the emoji_filter_webp array replaces the whole text and the send button is
                // clicked, which sends only if afterTextChanged enabled sending; otherwise the
                // filter text is inserted at the cursor and faces are rendered.
                if (emoji == null) {
                    return;
                }
                if (TextUtils.equals(emoji.getFilter(), "")) {
                    String[] array = ResourceUtils.getStringArray(R.array.emoji_filter_webp);
                    Random random = new Random();
                    String emojiStr = array[random.nextInt(array.length)];
                    inputText.setText(emojiStr);
                    sendBtn.performClick();
                } else {
                    // 如果是emoji表情，直接把表情图标塞到输入框中
                    int index = inputText.getSelectionStart();
                    Editable editable = inputText.getText();
                    editable.insert(index, emoji.getFilter());
                    FaceUtil.renderFaces(inputText, editable.toString(), true);
                }

            }

            @Override
            public void onSeriesFaceClick(SeriesFace face) {
                // Faces picked in the panel are sent with relative flag "0", unlike the keyword
                // strip's "1".
                sendFaceMessage(face, "0");
            }
        });

        if (chatInputHandler != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatInputHandler.onLayoutChanged();
                }
            }, 100);
        }

        if (faceViewListener != null) faceViewListener.onFaceVisibilityChanged(true);
    }

    /**
     * Builds a custom face message. The JSON payload carries msgType 3, the name wrapped in
     * brackets, the URL, the relative flag, the face type and the result, while the params use
     * msgType 112 and idType 1. The built message also gets msgType 112, the bracketed name as
     * extra and the URL as data URL. A JSON error is only printed, leaving a partly filled
     * payload.
     */
    private void sendFaceMessage(SeriesFace faceInfo, String relative) {
        RoundAttributeFetcher.fetch(getChatInfo().getId(), false, new BooleanCallback<MessageRoundAttribute>() {
            @Override
            public void onResult(MessageRoundAttribute roundAttr) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("msgType", 3);
                    jsonObject.put("faceName", '[' + faceInfo.getName() + ']');
                    jsonObject.put("faceUrl", faceInfo.getUrl());
                    jsonObject.put("faceRelative", relative);
                    // 普通表情，特殊表情
                    jsonObject.put("faceType", faceInfo.getFaceType());
                    jsonObject.put("faceResult", faceInfo.getFaceResult());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int lastMType = roundAttr.getLastMessageType();
                IMMessageParams imMessageParams = new IMMessageParams();
                imMessageParams.setMsgType(112);
                imMessageParams.setToAccId(getChatInfo().getAccId());
                imMessageParams.setToInviteCode(getChatInfo().getId());
                imMessageParams.setOtherSex(getChatInfo().getGender());
                imMessageParams.setIdType(1);
                imMessageParams.setFaceName(faceInfo.getName());
                imMessageParams.setFaceUrl(faceInfo.getUrl());
                imMessageParams.setIsRelativeFace(relative);
                imMessageParams.setData(jsonObject.toString());
                imMessageParams.setLastMType(lastMType);
                imMessageParams.setLastMId2(roundAttr.getLastV2Mid());
                imMessageParams.setMessageType(roundAttr.getSendMessageType());
                imMessageParams.setRoomId(getChatInfo().getRoomId());
                imMessageParams.setFamilyId(familyId);
                imMessageParams.setUserFamilyId(userFamilyId);
                imMessageParams.setSmallGroupId(smallGroupId);
                imMessageParams.setGroupType(groupType);
                V2TIMMessage lastMessage = roundAttr.getLastMessage();
                if (lastMessage != null) {
                    imMessageParams.setLastAccId(lastMessage.isSelf() ? AccountUtils.getAccId() : chatInfo.getAccId());
                    imMessageParams.setLastMId(lastMessage.getMsgID());
                    imMessageParams.setLastMTime(lastMessage.getTimestamp());
                }

                ChatMessage chatMessage = IMMessageFactory.buildCustomMessage(imMessageParams);
                chatMessage.setMsgType(112);
                chatMessage.setExtra("[" + faceInfo.getName() + "]");
                chatMessage.setDataUrl(faceInfo.getUrl());

                messageHandler.onMessageReady(chatMessage);
            }
        });
    }

    /**
     * Run from init: adds or shows the empty fragment and then hides the container, so nothing is
     * visible until a panel is opened.
     */
    private void showInputMoreLayout() {
        LogUtil.d(TAG2, "showInputMoreLayout");

        fragmentManager = fragmentManager == null ? activity.getSupportFragmentManager() : fragmentManager;

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideMoreGroupFragments();
        if (emptyFragment != null)
            transaction.show(emptyFragment);
        else {
            emptyFragment = CustomEmptyFragment.newInstance();
            transaction.add(R.id.more_groups, emptyFragment);
        }
        transaction.commitAllowingStateLoss();
        hideMoreGroups();

        if (chatInputHandler != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatInputHandler.onLayoutChanged();
                }
            }, 100);
        }
    }

    /**
     * Does nothing when already in voice mode. Otherwise it shows the hold-to-talk button in place
     * of the box and the send button and hides the keyboard if it is up; onKeyboardHide then calls
     * checkAudioPermission, which comes back here and returns at once.
     */
    public void showAudioInput() {
        if (currentState == 1)
            return;
        voiceSwitchBtn.setImageResource(R.drawable.im_ic_input);
        currentState = 1;
        voiceText.setVisibility(View.VISIBLE);
        sendBtn.setVisibility(View.GONE);
        inputText.setVisibility(View.GONE);
        if (softInputShown) {
            hideSoftInput();
        }
    }

    /**
     * The first matching rule picks the mode: failure or zero duration gives 5, cancel gives 3,
     * under 1000 ms gives 4, else 2, and the first three end the method. For example, a successful
     * 800 ms clip that was not cancelled reports 4 and is not sent, while 2500 ms reports 2 and is
     * sent.
     */
    private void recordComplete(boolean sendMessage) {
        int duration = AudioRecorder.getInstance().getDuration();
        LogUtil.d(TAG2, "recordComplete duration:" + duration);

        if (chatInputHandler != null) {
            if (!sendMessage || duration == 0) {
                chatInputHandler.onModeChanged(5);
                return;
            } else if (cancelVoice) {
                chatInputHandler.onModeChanged(3);
                return;
            } else if (duration < 1000) {
                chatInputHandler.onModeChanged(4);
                return;
            } else {
                chatInputHandler.onModeChanged(2);
            }
        }

        // The checks above run only when a chatInputHandler is set; the send here needs only a
        // MessageHandler, a successful recording and chat info. The duration is read before the
        // fetch, and the audio path is read from the recorder inside the callback.
        if (messageHandler != null && sendMessage) {
            ChatInfo chatInfo = getChatInfo();
            if (chatInfo == null) return;
            RoundAttributeFetcher.fetch(chatInfo.getId(), false, new BooleanCallback<MessageRoundAttribute>() {
                @Override
                public void onResult(MessageRoundAttribute roundAttr) {
                    IMMessageParams imMessageParams = new IMMessageParams();
                    imMessageParams.setAudioPath(AudioRecorder.getInstance().getAudioPath());
                    imMessageParams.setDuration(duration);
                    imMessageParams.setLastMType(roundAttr.getLastMessageType());
                    imMessageParams.setMessageType(roundAttr.getSendMessageType());
                    imMessageParams.setToInviteCode(chatInfo.getId());
                    imMessageParams.setToAccId(chatInfo.getAccId());
                    imMessageParams.setOtherSex(chatInfo.getGender());
                    imMessageParams.setLastMId2(roundAttr.getLastV2Mid());
                    imMessageParams.setRoomId(getChatInfo().getRoomId());
                    imMessageParams.setFamilyId(familyId);
                    imMessageParams.setUserFamilyId(userFamilyId);
                    imMessageParams.setSmallGroupId(smallGroupId);
                    imMessageParams.setGroupType(groupType);
                    V2TIMMessage lastMessage = roundAttr.getLastMessage();
                    if (lastMessage != null) {
                        imMessageParams.setLastAccId(lastMessage.isSelf() ? AccountUtils.getAccId() : chatInfo.getAccId());
                        imMessageParams.setLastMId(lastMessage.getMsgID());
                        imMessageParams.setLastMTime(lastMessage.getTimestamp());
                    }
                    ChatMessage chatMessage = IMMessageFactory.buildAudioMessage(imMessageParams);
                    messageHandler.onMessageReady(chatMessage);
                }
            });
        }
    }

    /**
     * Does nothing without chat info. Otherwise it hides the other fragments, shows or adds the
     * more fragment, refreshes its family list, CP flag and item listener on every call, commits,
     * shows the container and calls the layout handler 100 ms later.
     */
    private void showMoreFragment() {
        ChatInfo chatInfo = getChatInfo();
        if (chatInfo == null) return;
        LogUtil.d(TAG2, "showMoreFragment");
        moreBtn.setImageResource(R.drawable.im_ic_more_press);
        fragmentManager = fragmentManager == null ? activity.getSupportFragmentManager() : fragmentManager;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideMoreGroupFragments();
        if (moreFragment != null)
            transaction.show(moreFragment);
        else {
            moreFragment = CustomMoreFragment.newInstance();
            transaction.add(R.id.more_groups, moreFragment);
        }
        moreFragment.setFamilyList(myFamily);
        moreFragment.setIsCp(isCp);
        moreFragment.setMoreItemListener(new CustomMoreFragment.MoreItemListener() {
            @Override
            public void onPhotoClick() {
                startSendPhoto();
            }

            @Override
            public void onTakePhotoClick() {
                startTakePhoto();
            }

            // Builds a face locally, named by the type. Each branch sets a face type and a random
            // result, where nextInt(3)+1 gives 1 to 3 and nextInt(6)+1 gives 1 to 6, and the face
            // is then sent like a panel face with relative flag "0".
            @Override
            public void onFaceGameClick(String type) {
                SeriesFace info = new SeriesFace();
                info.setName(type);
                if (TextUtils.equals(type, "")) {
                    info.setFaceType(4);
                    info.setFaceResult(new Random().nextInt(3) + 1);
                } else if (TextUtils.equals(type, "")) {
                    info.setFaceType(5);
                    info.setFaceResult(new Random().nextInt(6) + 1);
                }
                sendFaceMessage(info, "0");
            }

            @Override
            public void onFamilyGroupClick(FamilyGroupInfo item) {
                joinFamilyGroup(item);
            }

            @Override
            public void onFamilyGroupJoinClick(FamilyGroupInfo item) {
                joinFamilyGroup(item);
            }
        });
        transaction.commitAllowingStateLoss();

        showMoreGroups();
        if (chatInputHandler != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatInputHandler.onLayoutChanged();
                }
            }, 100);
        }
    }

    /**
     * A null item only shows a toast. Otherwise it calls the family API with the item's group type
     * and id and the chat peer's account id; success does nothing here, and an error shows its
     * message when that is not empty.
     */
    private void joinFamilyGroup(FamilyGroupInfo item) {
        if (item == null) {
            ToastUtils.show("");
            return;
        }
        FamilyGroupApi.joinGroup(item.getGroupType(), item.getGroupId(), chatInfo.getAccId(), "2", new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean target) {

            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                if (!TextUtils.isEmpty(errorInfo)) {
                    ToastUtils.show(errorInfo);
                }
            }
        });
    }

    /**
     * Hides every fragment whose container id is more_groups, each in its own transaction; it
     * needs fragmentManager to be set, and every caller sets it first.
     */
    private void hideMoreGroupFragments() {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment.getId() == R.id.more_groups)
                fragmentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
        }
    }

    private void hideMoreGroups() {
        moreGroupsView.setVisibility(View.GONE);
    }

    private void showMoreGroups() {
        moreGroupsView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs before every edit, including the edits made inside afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        lastText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Empty or whitespace-only text disables sending, hides send and the face strip and clears the
     * @ state. In a group, text ending in '@' loses that '@', and for a group chat the member
     * picker opens; the deletion re-enters this method, which updates the buttons for the
     * remaining text, and the outer call then returns. Example: "hi@" becomes "hi" and the picker
     * opens.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s.toString().trim())) {
            sendEnabled = false;
            sendBtn.setVisibility(GONE);
            clearAtState();
            hideFaceList();
        } else {
            if (isGroup) {
                boolean isAll = (s.length() == 1) && TextUtils.equals(s.toString(), "@");
                boolean isEndWithAt = s.toString().endsWith("@");
                boolean needAt = isAll || isEndWithAt;

                if (needAt) {
                    if (isAll) {
                        inputText.getText().delete(0, s.length());
                    } else
                        inputText.getText().delete(s.length() - 1, s.length());
                    ChatInfo info = getChatInfo();
                    if (info instanceof GroupInfo) {
                        GroupInfo groupInfo = (GroupInfo) info;
                        GroupMemberActivity.start(getContext(), groupInfo.getId(), groupInfo.getGroupType(), "", true);
                    }
                    return;
                }
            }

            // For non-empty text the trimmed string is looked up as a face keyword and send is
            // enabled, and the layout handler hears only of line count changes.
            updateFaceList(s.toString().trim());
            sendEnabled = true;
            sendBtn.setVisibility(VISIBLE);
            int lineCount = inputText.getLineCount();
            if (lineCount != lastLineCount) {
                lastLineCount = lineCount;
                if (chatInputHandler != null) {
                    chatInputHandler.onLayoutChanged();
                }
            }
            // Faces are rendered again only when the string differs from the one captured by
            // beforeTextChanged for this edit.
            if (!TextUtils.equals(lastText, inputText.getText().toString())) {
                FaceUtil.renderFaces(inputText, inputText.getText().toString(), true);
            }
        }

        // Once the face fragment exists it gets the trimmed text here, except after the @ branch
        // above, whose nested call does it instead.
        if (faceFragment != null) {
            faceFragment.setInputText(s.toString().trim());
        }
    }

    /**
     * Bottom padding equal to the keyboard height keeps the menu above the keyboard.
     */
    @Override
    public void onKeyboardShow(int keyboardHeight) {
        softInputShown = true;
        menuLayout.setPadding(0, 0, 0, keyboardHeight);
    }

    /**
     * Second half of panel switching: a mode chosen while the keyboard was up opens here, state 2
     * the face panel, 1 voice through the permission check and 5 the more panel; state 0 or -1
     * opens nothing.
     */
    @Override
    public void onKeyboardHide(int elapsedTime) {
        softInputShown = false;
        menuLayout.setPadding(0, 0, 0, 0);
        if (currentState == 2) {
            showFaceViewGroup();
        } else if (currentState == 1) {
            checkAudioPermission();
        } else if (currentState == 5) {
            showMoreFragment();
        }
    }


    private void clearAtState() {
        inputText.setAt(false);
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public void setOnSendGiftCallbackListener(SendGiftListener sendGiftListener) {
        this.sendGiftListener = sendGiftListener;
    }


    public void setOnFaceViewListener(FaceViewListener faceViewListener) {
        this.faceViewListener = faceViewListener;
    }


    /**
     * onLayoutChanged is called after a panel opens, after the keyboard is requested and when the
     * line count changes; onModeChanged gets the voice codes 1 to 5 set by the touch listener and
     * recordComplete.
     */
    public interface ChatInputHandler {
        void onLayoutChanged();

        void onModeChanged(int i);
    }

    /**
     * Receives each built message; actually sending it is left to the handler.
     */
    public interface MessageHandler {
        void onMessageReady(ChatMessage chatMessage);
    }


    public interface SendGiftListener {
        void onSendGift();
    }

    public interface FaceViewListener {
        void onFaceVisibilityChanged(boolean isShow);
    }
}
