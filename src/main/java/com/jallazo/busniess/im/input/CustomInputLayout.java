/*
 * Drives a chat screen's input bar, switching between keyboard text entry, hold-to-talk voice
 * recording, and three bottom panels (faces, quick messages, "more" actions) shown as fragments in
 * the more_groups container. The int field currentState records the active mode, and the keyboard
 * observer's shown/hidden callbacks finish each switch: a button click hides the keyboard and the
 * panel for the chosen mode only opens once softInputShown is false. Text, image, voice and
 * quick-message sends first fetch conversation attributes asynchronously, then fill an
 * IMMessageParams with the target, the group ids from setGroupIds and the last-message data, and
 * pass the built ChatMessage to the MessageHandler. Face and game items go through
 * CardMessageSender without that lookup.
 */
package com.jallazo.busniess.im.input;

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
import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.DataCallback;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.permission.PermissionCallback;
import com.jallazo.business.permission.PermissionManager;
import com.jallazo.business.statistics.StatisticsTracker;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.family.FamilyApi;
import com.jallazo.busniess.family.activity.GroupMemberActivity;
import com.jallazo.busniess.family.bean.FamilyGroupInfo;
import com.jallazo.busniess.gamecard.activity.GameCardActivity;
import com.jallazo.busniess.im.activity.SingleChatActivity;
import com.jallazo.busniess.im.adapter.InputQuickMsgAdapter;
import com.jallazo.busniess.im.adapter.KeyFaceAdapter;
import com.jallazo.busniess.im.audio.AudioPlayerManager;
import com.jallazo.busniess.im.bean.IMMessageParams;
import com.jallazo.busniess.im.bean.QuickMsgInfo;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.busniess.im.convert.CardMessageSender;
import com.jallazo.busniess.im.convert.ConversationUtil;
import com.jallazo.busniess.im.convert.MessageBuilder;
import com.jallazo.busniess.im.face.EmojiTextHelper;
import com.jallazo.busniess.im.face.Emoji;
import com.jallazo.busniess.im.face.SeriesFace;
import com.jallazo.busniess.im.face.SeriesFaceManager;
import com.jallazo.busniess.im.group.GroupInfo;
import com.jallazo.busniess.im.helper.QuickMsgManager;
import com.jallazo.busniess.im.layout.base.ChatInfo;
import com.jallazo.busniess.im.layout.base.CustomInputLayoutUI;
import com.jallazo.busniess.im.layout.base.ValueCallback;
import com.jallazo.busniess.im.log.TuiLog;
import com.jallazo.busniess.im.menu.CustomEmptyFragment;
import com.jallazo.busniess.im.menu.CustomFaceFragment;
import com.jallazo.busniess.im.menu.CustomMoreFragment;
import com.jallazo.busniess.im.menu.QuickMsgFragment;
import com.jallazo.busniess.im.message.MessageRoundAttribute;
import com.jallazo.common.imagepicker.utils.DividerItemDecoration;
import com.jallazo.common.imagepicker.view.activity.ImagePickerActivity;
import com.jallazo.common.keyboard.KeyboardHeightObserver;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.io.File;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * The host must call setChatInfo, setMessageHandler and setChatInputHandler before sending works:
 * every send path returns silently when chatInfo is null, and messages are only handed off when a
 * MessageHandler is set. The fields of CustomInputLayoutUI (buttons, messageInput, recyclers, the
 * seriesFaces and quickMsgs lists) are used throughout.
 */
public class CustomInputLayout extends CustomInputLayoutUI
        implements TextWatcher, View.OnClickListener, KeyboardHeightObserver.KeyboardHeightListener {

    private static final String LOG_TAG = "CustomInputLayout";
    /**
     * Mode of the bar: 0 keyboard/text, 1 hold-to-talk voice, 2 face panel, 4 quick-message panel,
     * 5 more panel. onClick sets -1 only for a moment while leaving one mode, and always
     * overwrites it before returning.
     */
    private int currentState;
    private ChatInputHandler chatInputHandler;
    private MessageHandler messageHandler;
    /**
     * Y of the ACTION_DOWN on the hold-to-talk view; later moves and the release are measured
     * against it to detect an upward cancel swipe.
     */
    private float touchStartY;
    /**
     * Read by onRecordComplete to decide whether a finished recording is discarded; written by the
     * voice touch listener.
     */
    private boolean voiceCancelled;
    /**
     * Snapshot taken in beforeTextChanged so afterTextChanged can skip emoji re-rendering when the
     * text did not really change.
     */
    private String previousText;
    /**
     * Only the keyboard observer callbacks change this flag. showSoftInput and hideSoftInput
     * return early based on it, so it must match the real keyboard state.
     */
    private boolean softInputShown;
    /**
     * Obtained lazily from the activity by each panel method before hideAllFragments, which needs
     * it to be non-null.
     */
    private FragmentManager fragmentManager;
    private ChatInfo chatInfo;
    private KeyboardHeightObserver keyboardHelper;
    /**
     * Copied into the params of every outgoing message, together with userFamilyId, smallGroupId
     * and groupType.
     */
    private String familyId;
    private String smallGroupId;
    private String userFamilyId;
    protected boolean isGroup;
    private boolean sendEnabled;//发送按钮可用状态
    private Object moreInputEvent;//更多面板的自定义事件，只记入日志

    //一些面板的缓存
    private QuickMsgFragment quickMsgFragment;
    /**
     * Panel fragments are created on first use, then reused and only shown or hidden, so their
     * listeners and state survive between openings.
     */
    private CustomMoreFragment moreFragment;
    private CustomFaceFragment faceFragment;
    /**
     * Created by showEmptyPanel during onInitialized and used as the host for
     * startActivityForResult in the album and camera flows, so those flows depend on
     * initialization having run.
     */
    private CustomEmptyFragment emptyFragment;
    /**
     * Last seen line count of messageInput; a change makes afterTextChanged call onInputReady so
     * the host can re-anchor its message list.
     */
    private int lastLineCount;
    private GiftListener giftListener;
    private List<FamilyGroupInfo> myFamilyList;
    /**
     * Passed to the more panel as the permission to show family cards.
     */
    private boolean isCp = false;
    private FaceViewListener faceViewListener;
    protected String groupType;

    /**
     * Receives true when the keyboard or a bottom panel opens, and false when resetToDefault runs
     * or the keyboard is hidden while in text mode.
     */
    public interface FaceViewListener {
        void onFaceViewVisibility(boolean isShow);
    }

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
     * Stores the group identifiers that every message path later copies into IMMessageParams;
     * groupType also picks which tracking event showActionButtons and the gift click record.
     */
    public void setGroupIds(String familyId, String userFamilyId, String smallGroupId,String groupType) {
        this.familyId = familyId;
        this.userFamilyId = userFamilyId;
        this.smallGroupId = smallGroupId;
        this.groupType = groupType;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onInitialized() {
        // The keyboard observer must exist before any panel switching, because panels for states
        // 1, 2, 4 and 5 are reopened from its onKeyboardHidden callback.
        initKeyboardHelper();
        voiceInputSwitch.setOnClickListener(this);
        faceButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        messageInput.addTextChangedListener(this);
        chatFaceButton.setOnClickListener(this);
        quickMsgButton.setOnClickListener(this);
        giftLayout.setOnClickListener(this);

        photoButton.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        voiceText.setOnClickListener(this);

        gameCardButton.setOnClickListener(this);

        // Touching the input switches to keyboard mode. Returning false lets the EditText still
        // handle the touch, for example to place the cursor.
        messageInput.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showSoftInput();
                return false;
            }
        });

        // Both listeners return false, so key presses and IME actions keep their default handling
        // and the IME action does not send.
        messageInput.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });
        messageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return false;
            }
        });
        // 按住录音
        voiceText.setOnTouchListener(new OnTouchListener() {
            // Per-listener state: pressed tracks whether the finger is still down, so a permission
            // grant that arrives after release does not start recording; recordStarted makes sure
            // stopRecord is only called for a recording that really began.
            boolean recordStarted;
            boolean pressed;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                TuiLog.logInfo(LOG_TAG, "mSendAudioButton onTouch action:" + event.getAction());
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    {
                        pressed = true;
                        // A press starts in the cancelled state. The first move within the
                        // threshold clears it, and release recomputes it from the final position
                        // anyway.
                        voiceCancelled = true;
                        touchStartY = event.getY();
                        voiceText.setBackground(backgroundDrawable);
                        if (chatInputHandler != null) {
                            chatInputHandler.onVoiceStateChanged(1);
                            voiceText.setText(ResourceUtils.getString(R.string.im_str_voice_loosen_send));
                        }

                         // 存储权限
                            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                            recordStarted = false;
                            // Recording needs two permission steps in a row, storage first and
                            // then microphone. On a denial at either step the same request code is
                            // passed to promptSettings.
                            PermissionManager.getInstance().requestPermissions(activity, permissions, 2, new PermissionCallback() {
                                @SuppressLint("ClickableViewAccessibility")
                                @Override
                                public void onGranted() {
                                    // 麦克风权限
                                    String[] permissions = {Manifest.permission.RECORD_AUDIO};
                                    PermissionManager.getInstance().requestPermissions(activity, permissions, 5, new PermissionCallback() {
                                        @Override
                                        public void onGranted() {
                                            if (!pressed) {
                                                return;
                                            }
                                            recordStarted = true;
                                            // The completion callback hands the success flag to
                                            // onRecordComplete, which checks the duration and the
                                            // cancel flag before anything is sent.
                                            AudioPlayerManager.getInstance().startRecord(new AudioPlayerManager.AudioPlayCallback() {
                                                @Override
                                                public void onComplete(Boolean aBoolean) {
                                                    onRecordComplete(aBoolean);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onDenied() {
                                            PermissionManager.getInstance().promptSettings((Activity) activity, 5);
                                        }
                                    });

                                }

                                @Override
                                public void onDenied() {
                                    PermissionManager.getInstance().promptSettings((Activity) activity, 2);
                                }
                            });

                   }break;
                case MotionEvent.ACTION_MOVE:
                    {
                        // A finger more than 100 px above the press point means cancel. For
                        // example, a press at y=400 moved to y=280 gives -120 < -100, so the hint
                        // switches to "release to cancel" (state 3). Moving back to y=350 gives
                        // -50, which restores state 1 and clears voiceCancelled.
                        if (event.getY() - touchStartY < -100) {
                            voiceCancelled = true;
                            // 提示状态回调
                            if (chatInputHandler != null) {
                                chatInputHandler.onVoiceStateChanged(3);
                                voiceText.setText(ResourceUtils.getString(R.string.im_str_voice_loosen_cancel));
                            }
                        } else {
                            if (voiceCancelled && chatInputHandler != null) {
                                // 提示状态回调
                                chatInputHandler.onVoiceStateChanged(1);
                                voiceText.setText(ResourceUtils.getString(R.string.im_str_voice_loosen_send));
                            }
                            voiceCancelled = false;
                        }
                        break;
                    }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    pressed = false;
                    // The cancel decision is taken again from the release position, so only the
                    // final finger position matters, whatever earlier moves did.
                    voiceCancelled = event.getY() - touchStartY < -100;
                    voiceText.setBackground(ResourceUtils.getDrawable(R.drawable.radius_20_f6f7f8_bg));
                    if (chatInputHandler != null) {
                        // 还原状态回调
                        chatInputHandler.onVoiceStateChanged(2);
                        voiceText.setText(ResourceUtils.getString(R.string.im_str_voice_hold_down_text));
                    }
                    // stopRecord runs only if the permission chain actually reached startRecord
                    // while the finger was down.
                    if (recordStarted) {
                        AudioPlayerManager.getInstance().stopRecord();
                        recordStarted = false;
                    }
                    break;
                default:
                    break;
                }
                return false;
            }
        });
        // 默认显示空白Fragment
        showEmptyPanel();

        // 按输入内容匹配的表情列表
        LinearLayoutManager keyLayoutManager = new LinearLayoutManager(activity);
        keyLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        faceRecycler.setLayoutManager(keyLayoutManager);
        // The adapter shares the seriesFaces list that refreshFaceSearch fills. Picking a
        // suggested face sends it, empties the input and hides the suggestion row.
        keyFaceAdapter = new KeyFaceAdapter(activity, seriesFaces, new KeyFaceAdapter.OnFaceSelectListener() {
            @Override
            public void onFaceSelected(SeriesFace item) {
                sendFace(item, "1");
                messageInput.setText("");
                clearFaceList();
            }
        });
        faceRecycler.setAdapter(keyFaceAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        quickMsgRecycler.setLayoutManager(layoutManager);
        // Horizontal row of quick messages with 12dp transparent spacing; the adapter shares the
        // quickMsgs list that loadQuickMsgs fills.
        quickMsgRecycler.addItemDecoration(new DividerItemDecoration(0, ResourceUtils.getColor(com.svglibrary.R.color.transparent), DensityUtils.dipToPx(12)));

        // A tap on a quick message sends its text right away as a plain text message through
        // sendText.
        quickMsgAdapter = new InputQuickMsgAdapter(quickMsgs, new QuickMsgFragment.OnQuickMsgSelectedListener() {
            @Override
            public void onQuickMsgSelected(QuickMsgInfo quickMsg) {
                sendText(quickMsg.getText());
            }
        });
        quickMsgRecycler.setAdapter(quickMsgAdapter);
    }

    /**
     * Hides the camera, game card, more and quick-message buttons, and moves the face button into
     * inputMenu with fixed margins.
     */
    public void initViews() {
        takePhotoButton.setVisibility(GONE);
        gameCardButton.setVisibility(GONE);
        moreButton.setVisibility(GONE);
        quickMsgButton.setVisibility(GONE);
        // The face button is detached from its current parent first, because addView requires a
        // view with no parent.
        if(faceButton.getParent() instanceof ViewGroup) {
            ((ViewGroup) faceButton.getParent()).removeView(faceButton);
        }
        if(null == faceButton.getParent()) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.leftMargin = DensityUtils.dipToPx(25);
            layoutParams.rightMargin = DensityUtils.dipToPx(14);
            faceButton.setLayoutParams(layoutParams);
            // Insert index: at most three children gives childCount - 1 (3 children gives index 2,
            // just before the last one); more than three gives index 3. With zero children the
            // index would be -1, and addView treats -1 as the end.
            inputMenu.addView(faceButton, inputMenu.getChildCount() <= 3 ? (inputMenu.getChildCount() - 1) : 3);
        }
    }

    /**
     * Shows the game card and more buttons and records show events, with an extra event chosen by
     * groupType "1" or "2".
     */
    public void showActionButtons() {
        takePhotoButton.setVisibility(GONE);
        gameCardButton.setVisibility(VISIBLE);
        moreButton.setVisibility(VISIBLE);
        StatisticsTracker.trackShow("");
        StatisticsTracker.trackShow("");
        StatisticsTracker.trackShow("");
        StatisticsTracker.trackShow("");

        StatisticsTracker.trackShow("");
        StatisticsTracker.trackShow("");
        if(TextUtils.equals("1", groupType)) {
            StatisticsTracker.trackShow("");
        } else if(TextUtils.equals("2", groupType)) {
            StatisticsTracker.trackShow("");
        }
    }

    /**
     * Idempotent. It creates the observer once and registers this view for keyboard height
     * changes.
     */
    private void initKeyboardHelper() {
        if (keyboardHelper == null) {
            keyboardHelper = new KeyboardHeightObserver(activity);
            keyboardHelper.setListener(this);
        }
    }

    /**
     * Only detaches the listener; the observer object is kept.
     */
    private void releaseKeyboardHelper() {
        if (keyboardHelper != null) {
            keyboardHelper.setListener(null);
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters the text watcher and keyboard listener so callbacks stop once the view
        // leaves the window.
        messageInput.removeTextChangedListener(this);
        releaseKeyboardHelper();
    }

    /**
     * Opens the image picker for a single image after storage permission. The result arrives
     * through the empty fragment's callback under request code 1012, and an empty URL is ignored;
     * otherwise it is sent as an image message.
     */
    @Override
    protected void onBindFaces() {
        TuiLog.logInfo(LOG_TAG, "startSendPhoto");

        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        PermissionManager.getInstance().requestPermissions(activity, permissions, 2, new PermissionCallback() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(getContext(), ImagePickerActivity.class);
                intent.putExtra("key_max_image_select_num", 1);
                intent.putExtra("key_take_pic", true);
                intent.putExtra("key_is_for_send", true);
                // The callback is set before the launch because the empty fragment receives the
                // activity result and forwards it here.
                emptyFragment.setCallback(new ValueCallback<String>() {
                    @Override
                    public void accept(String url) {
                        TuiLog.logInfo(LOG_TAG, "onSuccess: " + url);
                        if (TextUtils.isEmpty(url)) {
                            return;
                        }
                        sendImageMessage(url);
                    }
                });
                emptyFragment.startActivityForResult(intent, 1012);
            }

            @Override
            public void onDenied() {
                PermissionManager.getInstance().promptSettings((Activity) activity, 2);
            }
        });
    }

    /**
     * Captures a photo with the system camera after storage and then camera permission. The image
     * is written to a new timestamped file under external Pictures and sent from that path once
     * the camera returns.
     */
    private void takePhoto() {
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionManager.getInstance().requestPermissions(activity, permissions, 2, new PermissionCallback() {
            @Override
            public void onGranted() {
                PermissionManager.getInstance().requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 4, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        try {
                            File filePath = new File(Environment.getExternalStorageDirectory(), "Pictures");
                            if (!filePath.exists()) {
                                filePath.mkdir();
                            }
                            // The name comes from the current time, for example
                            // Pictures/IMG_1700000000000.jpg, so every capture gets its own file.
                            final String path = filePath.getAbsolutePath() + "/IMG_" + System.currentTimeMillis() + ".jpg";
                            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File file = new File(path);
                            Uri uri;
                            if (Build.VERSION.SDK_INT >= 24) {
                                uri = FileProvider.getUriForFile(AppContext.getContext(), AppContext.getContext().getPackageName() + ".fileprovider", file);
                            } else {
                                uri = Uri.fromFile(file);
                            }
                            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            // The callback ignores the returned url and uses the captured path. It
                            // asks the media scanner to index the file and sends it only if the
                            // camera actually wrote it; otherwise it shows a toast.
                            emptyFragment.setCallback(new ValueCallback<String>() {
                                @Override
                                public void accept(String url) {
                                    TuiLog.logInfo(LOG_TAG, "onSuccess: " + url);
                                    if (TextUtils.isEmpty(path)) {
                                        return;
                                    }
                                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
                                    if (new File(path).exists()) {
                                        sendImageMessage(path);
                                    } else {
                                        ToastUtils.showToast("");
                                    }
                                }
                            });
                            emptyFragment.startActivityForResult(cameraIntent, 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onDenied() {
                        PermissionManager.getInstance().promptSettings((Activity) activity, 4);
                    }
                });

            }

            @Override
            public void onDenied() {
                PermissionManager.getInstance().promptSettings((Activity) activity, 2);
            }
        });
    }

    /**
     * Builds an image message in the conversation attribute callback. The image path is used as
     * both data and image path, and the keyboard is hidden only when a handler received the
     * message.
     */
    private void sendImageMessage(String imagePath) {
        final ChatInfo targetInfo = getChatInfo();
        if (targetInfo == null) {
            return;
        }
        // The attribute lookup supplies the last message type, the send message type and the last
        // V2 message id, which the message needs.
        ConversationUtil.getConversationAttribute(targetInfo.getId(), false, new DataCallback<MessageRoundAttribute>() {
            @Override
            public void onValue(MessageRoundAttribute attribute) {
                int lastMType = attribute.getLastMessageType();
                IMMessageParams params = new IMMessageParams();
                params.setData(imagePath);
                params.setImagePath(imagePath);
                params.setLastMType(lastMType);
                params.setMessageType(attribute.getSendMessageType());
                params.setToInviteCode(targetInfo.getId());
                params.setToAccId(targetInfo.getAccId());
                params.setOtherSex(targetInfo.getGender());
                params.setLastMId2(attribute.getLastV2Mid());
                params.setRoomId(targetInfo.getRoomId());
                params.setFamilyId(familyId);
                params.setUserFamilyId(userFamilyId);
                params.setSmallGroupId(smallGroupId);
                params.setGroupType(groupType);
                V2TIMMessage v2MIMMessage = attribute.getLastMessage();
                if (v2MIMMessage != null) {
                    // The last sender's account is our own id when the last message is self-sent,
                    // otherwise the chat partner's; the message id and timestamp also come from
                    // that last message.
                    params.setLastAccId(v2MIMMessage.isSelf() ? UserSession.getAccId() : targetInfo.getAccId());
                    params.setLastMId(v2MIMMessage.getMsgID());
                    params.setLastMTime(v2MIMMessage.getTimestamp());
                }
                ChatMessage message = MessageBuilder.createImageMessage(params);
                if (messageHandler != null) {
                    messageHandler.onMessageReady(message);
                    // 发送图片后，隐藏软键盘
                    hideSoftInput();
                }
            }
        });
    }

    /**
     * The handler receives the voice-state codes and the onInputReady layout notices.
     */
    public void setChatInputHandler(ChatInputHandler handler) {
        this.chatInputHandler = handler;
    }

    /**
     * Without this handler the text, quick-message, image and voice paths build nothing or drop
     * the built message.
     */
    public void setMessageHandler(MessageHandler handler) {
        this.messageHandler = handler;
    }

    public void setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
    }

    public ChatInfo getChatInfo() {
        return chatInfo;
    }

    /**
     * Passed to the more panel each time it opens, so updates show up on the next opening.
     */
    public void setMyFamily(List<FamilyGroupInfo> data) {
        myFamilyList = data;
    }

    public void setIsCp(boolean isCp) {
        this.isCp = isCp;
    }

    /**
     * Dispatches by view id. The mode buttons (voice, face, more, quick message) first undo
     * whatever mode was active, then toggle their own mode.
     */
    @Override
    public void onClick(View v) {

        TuiLog.logInfo(LOG_TAG, "onClick id:" + v.getId()
                + "|voice_input_switch:2131297770|face_btn:2131296520|send_btn:2131297275|mCurrentState:" + currentState
                + "|mSendEnable:" + sendEnabled
                + "|mMoreInputEvent:" + moreInputEvent);
        if (v.getId() == R.id.voice_input_switch) {
            // 声音,点击事件
            if (currentState != 1) {
                requestVoiceInput();
            } else {
                voiceInputSwitch.setImageResource(R.drawable.im_ic_voice);
                currentState = 0;
                voiceText.setVisibility(GONE);
                // Going back to text mode shows the send button only if the input already holds
                // text.
                sendButton.setVisibility(StringUtils.isEmpty(messageInput.getText().toString()) ? View.GONE : View.VISIBLE);
                messageInput.setVisibility(VISIBLE);
                if (!softInputShown) {
                    showSoftInput();
                }
            }
            StatisticsTracker.trackClick("");
        } else if (v.getId() == R.id.face_btn || v.getId() == R.id.chat_face) {
            // Leaving voice, more or quick-message mode resets that mode's UI and sets -1, so the
            // check below only sees 2 when the face panel was already open. For example, from
            // state 5 the more icon is reset, then the face panel opens with state 2.
            if (currentState == 1) {
                currentState = -1;
                voiceInputSwitch.setImageResource(R.drawable.im_ic_voice);
                voiceText.setVisibility(GONE);
                messageInput.setVisibility(VISIBLE);
            } else if (currentState == 5) {
                currentState = -1;
                moreButton.setImageResource(R.drawable.im_ic_more_normal);
            } else if (currentState == 4) {
                currentState = -1;
                quickMsgButton.setImageResource(R.drawable.ic_quick_msg_normal);
            }
            // Pressing the face button again closes the panel and goes back to the keyboard.
            if (currentState == 2) {
                currentState = -1;
                hideMoreGroupsView();
                faceButton.setImageResource(R.drawable.im_ic_emoji);
                chatFaceButton.setImageResource(R.drawable.im_ic_emoji);
                messageInput.setVisibility(VISIBLE);
                showSoftInput();
            } else {
                currentState = 2;
                faceButton.setImageResource(R.drawable.im_ic_emoji_press);
                chatFaceButton.setImageResource(R.drawable.im_ic_emoji_press);
                hideSoftInput();
                // If the keyboard is still up, the panel is not opened here; onKeyboardHidden
                // opens it for state 2 once the keyboard has gone. Opening it now would stack the
                // panel on top of the keyboard.
                if (!softInputShown) {
                    showFacePanel();
                }
            }
            StatisticsTracker.trackClick("");
        } else if (v.getId() == R.id.input_more) {
            // Same pattern as the face button for the more panel (state 5): undo the other mode,
            // then toggle, and leave the opening to onKeyboardHidden while the keyboard is
            // visible.
            if (currentState == 1) {
                currentState = -1;
                voiceInputSwitch.setImageResource(R.drawable.im_ic_voice);
                voiceText.setVisibility(GONE);
                messageInput.setVisibility(VISIBLE);
            } else if (currentState == 2) {
                currentState = -1;
                faceButton.setImageResource(R.drawable.im_ic_emoji);
                chatFaceButton.setImageResource(R.drawable.im_ic_emoji);
            } else if (currentState == 4) {
                currentState = -1;
                quickMsgButton.setImageResource(R.drawable.ic_quick_msg_normal);
            }
            if (currentState == 5) {
                currentState = -1;
                hideMoreGroupsView();
                moreButton.setImageResource(R.drawable.im_ic_more_normal);
                messageInput.setVisibility(VISIBLE);
                showSoftInput();
            } else {
                currentState = 5;
                moreButton.setImageResource(R.drawable.im_ic_more_press);
                hideSoftInput();
                if (!softInputShown) {
                    showMorePanel();
                }
            }
            StatisticsTracker.trackClick("");
        } else if (v.getId() == R.id.send_btn) {
            // Sending needs sendEnabled, which afterTextChanged sets, and non-blank trimmed text.
            if (!sendEnabled) {
                return;
            }
            String inputText = messageInput.getText().toString().trim();
            if (StringUtils.isEmpty(inputText)) {
                return;
            }
            // In one-to-one chat the activity is told typing has stopped before the message is
            // built.
            if (activity instanceof SingleChatActivity) {
                ((SingleChatActivity) activity).sendTypingStop();
            }
            if (messageHandler != null) {
                ChatInfo targetInfo = getChatInfo();
                if (targetInfo == null) {
                    return;
                }
                ConversationUtil.getConversationAttribute(targetInfo.getId(), false, new DataCallback<MessageRoundAttribute>() {
                    @Override
                    public void onValue(MessageRoundAttribute attribute) {
                        int lastMType = attribute.getLastMessageType();
                        IMMessageParams params = new IMMessageParams();
                        params.setToAccId(targetInfo.getAccId());
                        params.setToInviteCode(targetInfo.getId());
                        params.setOtherSex(targetInfo.getGender());
                        params.setLastMType(lastMType);
                        params.setMessageType(attribute.getSendMessageType());
                        params.setLastMId2(attribute.getLastV2Mid());
                        params.setRoomId(targetInfo.getRoomId());
                        params.setFamilyId(familyId);
                        params.setUserFamilyId(userFamilyId);
                        params.setSmallGroupId(smallGroupId);
                        params.setGroupType(groupType);
                        V2TIMMessage v2MIMMessage = attribute.getLastMessage();
                        if (v2MIMMessage != null) {
                            params.setLastAccId(v2MIMMessage.isSelf() ? UserSession.getAccId() : targetInfo.getAccId());
                            params.setLastMId(v2MIMMessage.getMsgID());
                            params.setLastMTime(v2MIMMessage.getTimestamp());
                        }
                        ChatMessage message = null;
                        // While the input is in @-mode the message is a custom one: JSON with
                        // msgType 11, the untrimmed content and, when present, the @-span data.
                        // Plain text messages are trimmed instead.
                        if (messageInput.isAt()) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("msgType", 11);
                                jsonObject.put("content", messageInput.getText().toString());
                                if (messageInput.getAtSpanData() != null) {
                                    jsonObject.put("atUserInfo", messageInput.getAtSpanData());
                                }

                                params.setData(jsonObject.toString());
                                message = MessageBuilder.createCustomMessage(params);
                                message.setReadState(2056);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            params.setData(messageInput.getText().toString().trim());
                            message = MessageBuilder.createTextMessage(params);
                        }
                        // After handing off, the input is emptied (afterTextChanged then disables
                        // send) and @-mode is cleared.
                        messageHandler.onMessageReady(message);
                        messageInput.setText("");
                        clearAtState();
                    }
                });
            }
        } else if (v.getId() == R.id.flGift) {
            // The gift action closes any panel and the keyboard first. The listener call and
            // tracking run only when ClickUtils.isFastClick() returns true, and the tracking event
            // depends on isGroup and groupType.
            resetToDefault();
            hideSoftInput();
            if (!ClickUtils.isFastClick()) {
                return;
            }
            if (giftListener != null) {
                giftListener.onSendGift();
            }
            if (isGroup) {
                if (TextUtils.equals("1", groupType)) {
                    StatisticsTracker.trackClick("");
                } else if(TextUtils.equals("2", groupType)) {
                    StatisticsTracker.trackClick("");
                }
            } else {
                StatisticsTracker.trackClick("");
            }

        } else if (v.getId() == R.id.ivPhoto) {
            // Album and camera both reset the bar to text mode right after starting their
            // permission flows, so the bar is back in text mode whatever happens to the permission
            // request.
            onBindFaces();
            resetToDefault();
            StatisticsTracker.trackClick("");
        } else if (v.getId() == R.id.ivTakePhoto) {
            takePhoto();
            resetToDefault();
        } else if (v.getId() == R.id.iv_game_card) {
            // The game card screen needs the chat info passed as an extra, so nothing happens
            // without it.
            if (chatInfo == null) {
                return;
            }
            Intent intent = new Intent(activity, GameCardActivity.class);
            intent.putExtra("key_chat_info", chatInfo);
            activity.startActivity(intent);
            resetToDefault();
            StatisticsTracker.trackClick("");
        } else if (v.getId() == R.id.ivQuickMsg) {
            // Quick-message toggle: undo voice, face or more mode, then open the quick-message
            // panel (state 4), or close it and bring up the keyboard if it was already open.
            if (currentState == 1) {
                currentState = -1;
                voiceInputSwitch.setImageResource(R.drawable.im_ic_voice);
                voiceText.setVisibility(GONE);
                messageInput.setVisibility(VISIBLE);
            } else if (currentState == 2) {
                currentState = -1;
                faceButton.setImageResource(R.drawable.im_ic_emoji);
                chatFaceButton.setImageResource(R.drawable.im_ic_emoji);
            } else if (currentState == 5) {
                currentState = -1;
                moreButton.setImageResource(R.drawable.im_ic_more_normal);
            }
            if (currentState == 4) {
                resetToDefault();
                showSoftInput();
            } else {
                currentState = 4;
                quickMsgButton.setImageResource(R.drawable.ic_quick_msg_press);
                hideSoftInput();
                if (!softInputShown) {
                    showQuickMsgPanel();
                }
            }
            StatisticsTracker.trackClick("");
        }
    }

    /**
     * Switches to text mode and opens the keyboard. It does nothing while softInputShown is
     * already true, so repeated touches don't reset the bar.
     */
    private void showSoftInput() {
        if (softInputShown) {
            return;
        }
        TuiLog.logVerbose(LOG_TAG, "showSoftInput");

        hideMoreGroupsView();
        currentState = 0;
        voiceInputSwitch.setImageResource(R.drawable.im_ic_voice);
        voiceText.setVisibility(GONE);
        messageInput.setVisibility(View.VISIBLE);
        faceButton.setImageResource(R.drawable.im_ic_emoji);
        chatFaceButton.setImageResource(R.drawable.im_ic_emoji);
        quickMsgButton.setImageResource(R.drawable.ic_quick_msg_normal);
        moreButton.setImageResource(R.drawable.im_ic_more_normal);

        // Clearing focus before requesting it makes the EditText gain focus anew even if it
        // already had it, before the keyboard is asked to show.
        messageInput.clearFocus();
        messageInput.requestFocus();
        ScreenUtils.showKeyboard(messageInput);

        if (chatInputHandler != null) {
            // onInputReady is delayed 200 ms, longer than the 100 ms the panel paths use, giving
            // the keyboard time to resize the layout before the host re-anchors its list.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatInputHandler.onInputReady();
                }
            }, 200);
        }
        if (faceViewListener != null) {
            faceViewListener.onFaceViewVisibility(true);
        }
    }

    /**
     * Hides the keyboard, the panel container and the face suggestions. It returns at once when
     * the keyboard is not shown, so those panels are not hidden in that case.
     */
    public void hideSoftInput() {
        if (!softInputShown) {
            return;
        }
        // Only in text mode is the listener told that nothing is shown; in panel modes a panel is
        // about to take the keyboard's place.
        if (currentState == 0) {
            if (faceViewListener != null) {
                faceViewListener.onFaceViewVisibility(false);
            }
        }
        TuiLog.logInfo(LOG_TAG, "hideSoftInput");
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
        messageInput.clearFocus();
        //隐藏面板
        hideMoreGroupsView();
        clearFaceList();
    }

    /**
     * Showing the quick-message button also fills its row from QuickMsgManager and records a show
     * event.
     */
    public void setQuickMsgButtonVisible(boolean state) {
        if (state) {
            quickMsgButton.setVisibility(VISIBLE);
            loadQuickMsgs();
            StatisticsTracker.trackShow("");
        } else {
            quickMsgButton.setVisibility(GONE);
        }
    }

    /**
     * Shows at most the first five quick messages; for example, seven stored entries give a row of
     * five. With none stored the row is hidden. The shared list is cleared first, so repeated
     * calls never add duplicates.
     */
    private void loadQuickMsgs() {
        List<QuickMsgInfo> quickMsgInfos = QuickMsgManager.getInstance().getQuickMsgs();
        quickMsgs.clear();
        if (!quickMsgInfos.isEmpty()) {
            quickMsgRecycler.setVisibility(VISIBLE);
            int size = quickMsgInfos.size();
            if (size > 5) {
                // subList returns a view of the manager's list, and addAll copies its entries into
                // quickMsgs.
                quickMsgInfos = quickMsgInfos.subList(0, 5);
            }
            quickMsgs.addAll(quickMsgInfos);
        } else {
            quickMsgRecycler.setVisibility(GONE);
        }
        quickMsgAdapter.notifyDataSetChanged();
    }

    /**
     * Despite the name, this only toggles the new-gift tip view.
     */
    public void setBottomBarVisible(boolean state) {
        // 礼物显示
        if (state) {
            newGiftTip.setVisibility(VISIBLE);
        } else {
            newGiftTip.setVisibility(GONE);
        }
    }

    /**
     * 设置输入区面板距离顶部的距离
     */
    public void setRootPaddingTop(int paddingTop) {
        // Keeps only the part of paddingTop beyond 94dp. For example, with 1dp = 3px, 94dp is
        // 282px, so 300 gives top padding 18 and 250 gives 0. The face suggestion row is hidden
        // too.
        int top = 0;
        if(paddingTop >= DensityUtils.dipToPx(94)) {
            top = paddingTop - DensityUtils.dipToPx(94);
        }
        inputRoot.setPadding(0, top, 0, 0);
        faceRecycler.setVisibility(GONE);
    }

    /**
     * Closes the bar only when a face (2), more (5) or quick-message (4) panel is open; text and
     * voice modes are left alone.
     */
    public void resetStateIfPanelOpen() {
        if (currentState == 2 || currentState == 5 || currentState == 4) {
            resetToDefault();
        }
    }

    /**
     * Returns to text mode with the panel container hidden and every mode icon in its normal
     * state. It does not open the keyboard; callers that want it call showSoftInput afterwards.
     */
    public void resetToDefault() {
        currentState = 0;
        hideMoreGroupsView();
        faceButton.setImageResource(R.drawable.im_ic_emoji);
        chatFaceButton.setImageResource(R.drawable.im_ic_emoji);
        quickMsgButton.setImageResource(R.drawable.ic_quick_msg_normal);
        voiceInputSwitch.setImageResource(R.drawable.im_ic_voice);
        moreButton.setImageResource(R.drawable.im_ic_more_normal);
        voiceText.setVisibility(GONE);
        messageInput.setVisibility(View.VISIBLE);
        if (faceViewListener != null) {
            faceViewListener.onFaceViewVisibility(false);
        }
    }

    /**
     * Keys longer than 8 characters are not searched and leave the current suggestions in place.
     * For "hello" (length 5) the SeriesFaceManager results replace the row's contents, and no
     * match hides the row.
     */
    public void refreshFaceSearch(String searchKey) {
        int len = searchKey.length();
        if (len > 8) {
            return;
        }
        List<SeriesFace> seriesFaceList = SeriesFaceManager.getInstance().search(searchKey);
        if (seriesFaceList == null || seriesFaceList.isEmpty()) {
            clearFaceList();
            return;
        }
        faceRecycler.setVisibility(VISIBLE);
        seriesFaces.clear();
        seriesFaces.addAll(seriesFaceList);
        keyFaceAdapter.notifyDataSetChanged();
    }

    /**
     * Empties the shared suggestion list, notifies the adapter and hides the row, so the row never
     * shows stale faces.
     */
    private void clearFaceList() {
        seriesFaces.clear();
        keyFaceAdapter.notifyDataSetChanged();
        faceRecycler.setVisibility(GONE);
    }

    /**
     * Storage and then microphone permission are requested before the voice panel opens. Each
     * denial passes its own request code to promptSettings.
     */
    private void requestVoiceInput() {
        // 存储权限和麦克风权限
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        PermissionManager.getInstance().requestPermissions(activity, permissions, 2, new PermissionCallback() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public void onGranted() {
                // 麦克风权限
                String[] permissions = {Manifest.permission.RECORD_AUDIO};
                PermissionManager.getInstance().requestPermissions(activity, permissions, 5, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        showVoiceRecordPanel();
                    }

                    @Override
                    public void onDenied() {
                        PermissionManager.getInstance().promptSettings((Activity) activity, 5);
                    }
                });
            }

            @Override
            public void onDenied() {
                PermissionManager.getInstance().promptSettings((Activity) activity, 2);
            }
        });
    }

    /**
     * Opens the face panel: the container becomes visible, other panel fragments are hidden, and
     * the cached face fragment is shown or created and added.
     */
    private void showFacePanel() {
        TuiLog.logInfo(LOG_TAG, "showFaceViewGroup");

        if (fragmentManager == null) {
            fragmentManager = activity.getSupportFragmentManager();
        }
        showMoreGroupsView();

        // 如果没有获取焦点,重新获取并打开键盘
        messageInput.requestFocus();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragments();

        if (faceFragment != null) {
            transaction.show(faceFragment);
        } else {
            faceFragment = CustomFaceFragment.newInstance();
            transaction.add(R.id.more_groups, faceFragment);
        }
        transaction.commitAllowingStateLoss();
        // The fragment gets the current trimmed text and a new listener each time the panel opens.
        faceFragment.setInputText(messageInput.getText().toString().trim());
        faceFragment.setFaceListener(new CustomFaceFragment.FaceListener() {
            @Override
            public void onClearClick() {
                // 删除时兼容emoji和文字表情
                int index = messageInput.getSelectionStart();
                Editable editable = messageInput.getText();
                if (index <= 0) {
                    return;
                }
                int start = index - 1;
                boolean deleted = false;
                //文字表情
                if (editable.charAt(start) == ']') {
                    for (int i = start - 1; i >= 0; i--) {
                        //删除表情
                        if (editable.charAt(i) == '[') {
                            CharSequence faceKey = editable.subSequence(i, index);
                            if (EmojiTextHelper.isFaceTag(faceKey.toString())) {
                                editable.delete(i, index);
                                deleted = true;
                            }
                            // The search stops at the nearest '['. If that span is not a face tag,
                            // only the single ']' is deleted.
                            break;
                        }
                    }
                }
                //emoji表情
                if (!deleted) {
                    editable.delete(start, index);
                }
            }

            @Override
            public void onEmojiSelected(Emoji emoji) {
                if (emoji != null) {
                    //键盘大表情
                    if (TextUtils.equals(emoji.getFilter(),"")) {
                        // For this kind of emoji the input is replaced by a random entry of the
                        // emoji_filter_webp array (nextInt gives an index from 0 to length - 1).
                        // performClick then sends it through the normal send-button path.
                        String[] strArray = ResourceUtils.getStringArray(R.array.emoji_filter_webp);
                        Random random = new Random();
                        int index = random.nextInt(strArray.length);
                        String txt = strArray[index];

                        messageInput.setText(txt);
                        sendButton.performClick();
                        return;
                    }
                    int index = messageInput.getSelectionStart();
                    Editable editable = messageInput.getText();
                    // The emoji's filter text is inserted at the cursor, then the whole input is
                    // re-rendered so face tags show as images.
                    editable.insert(index, emoji.getFilter());
                    EmojiTextHelper.render(messageInput, editable.toString(), true);
                }
            }

            @Override
            public void onSeriesFaceSelected(SeriesFace item) {
                sendFace(item, "0");
            }
        });
        if (chatInputHandler != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatInputHandler.onInputReady();
                }
            }, 100);
        }
        if (faceViewListener != null) {
            faceViewListener.onFaceViewVisibility(true);
        }
    }

    /**
     * Fills only the target and group fields, without the conversation attribute lookup the other
     * sends use, and passes the item with isGroup to CardMessageSender.
     */
    private void sendFace(SeriesFace item, String sourceType) {
        ChatInfo targetInfo = getChatInfo();
        if (targetInfo == null) {
            return;
        }

        IMMessageParams params = new IMMessageParams();
        params.setToAccId(targetInfo.getAccId());
        params.setToInviteCode(targetInfo.getId());
        params.setOtherSex(targetInfo.getGender());
        params.setRoomId(targetInfo.getRoomId());
        params.setFamilyId(familyId);
        params.setUserFamilyId(userFamilyId);
        params.setSmallGroupId(smallGroupId);
        params.setGroupType(groupType);
        CardMessageSender.send(isGroup, params, item);
    }

    /**
     * Sends a quick-message text after the conversation attribute lookup. It empties the input
     * afterwards even if the input held unrelated typed text.
     */
    private void sendText(final String text) {
        if (messageHandler != null) {
            ChatInfo targetInfo = getChatInfo();
            if (targetInfo == null) {
                return;
            }
            ConversationUtil.getConversationAttribute(targetInfo.getId(), false, new DataCallback<MessageRoundAttribute>() {
                @Override
                public void onValue(MessageRoundAttribute attribute) {
                    int lastMType = attribute.getLastMessageType();
                    IMMessageParams params = new IMMessageParams();
                    params.setToAccId(targetInfo.getAccId());
                    params.setToInviteCode(targetInfo.getId());
                    params.setOtherSex(targetInfo.getGender());
                    params.setLastMType(lastMType);
                    params.setMessageType(attribute.getSendMessageType());
                    params.setLastMId2(attribute.getLastV2Mid());
                    params.setRoomId(targetInfo.getRoomId());
                    params.setFamilyId(familyId);
                    params.setUserFamilyId(userFamilyId);
                    params.setSmallGroupId(smallGroupId);
                    params.setGroupType(groupType);
                    params.setData(text);
                    V2TIMMessage v2MIMMessage = attribute.getLastMessage();
                    if (v2MIMMessage != null) {
                        params.setLastAccId(v2MIMMessage.isSelf() ? UserSession.getAccId() : targetInfo.getAccId());
                        params.setLastMId(v2MIMMessage.getMsgID());
                        params.setLastMTime(v2MIMMessage.getTimestamp());
                    }

                    ChatMessage message = MessageBuilder.createTextMessage(params);
                    messageHandler.onMessageReady(message);
                    messageInput.setText("");
                }
            });
        }
    }

    /**
     * Puts the empty fragment into the panel container and hides the container, leaving the bar
     * with no visible panel. It stays added afterwards, only hidden, so it can keep launching and
     * receiving photo results.
     */
    private void showEmptyPanel() {
        TuiLog.logInfo(LOG_TAG, "showInputMoreLayout");

        if (fragmentManager == null) {
            fragmentManager = activity.getSupportFragmentManager();
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragments();
        if (emptyFragment != null) {
            transaction.show(emptyFragment);
        } else {
            emptyFragment = CustomEmptyFragment.newInstance();
            transaction.add(R.id.more_groups, emptyFragment);
        }
        transaction.commitAllowingStateLoss();
        hideMoreGroupsView();
        if (chatInputHandler != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatInputHandler.onInputReady();
                }
            }, 100);
        }
    }

    /**
     * Enters voice mode: any panel is closed, the input and send button are hidden, and the
     * hold-to-talk text is shown. Calls while already in state 1 do nothing.
     */
    public void showVoiceRecordPanel() {
        if (currentState == 1) {
            return;
        }
        resetToDefault();
        voiceInputSwitch.setImageResource(R.drawable.im_ic_input);
        currentState = 1;
        voiceText.setVisibility(VISIBLE);
        sendButton.setVisibility(View.GONE);
        messageInput.setVisibility(GONE);

        // The keyboard is closed last. onKeyboardHidden then sees state 1 and runs
        // requestVoiceInput again, which ends here and returns because the state is already 1.
        if (softInputShown) {
            hideSoftInput();
        }
    }

    /**
     * Turns a finished recording into a voice message. The checks run in order: failure or zero
     * length gives state 5, a cancel swipe gives 3, less than 1000 ms gives 4, anything else gives
     * 2 and the recording is sent. For example, 800 ms gives state 4 and nothing is sent, while
     * 1500 ms gives state 2 and a voice message with duration 1500.
     */
    private void onRecordComplete(boolean success) {
        // 录音时长，毫秒
        final int duration = AudioPlayerManager.getInstance().getRecordDuration();
        TuiLog.logInfo(LOG_TAG, "recordComplete duration:" + duration);

        if (chatInputHandler != null) {
            if (!success || duration == 0) {
                // 结束状态回调
                chatInputHandler.onVoiceStateChanged(5);
                return;
            }
            if (voiceCancelled) {
                // 结束状态取消
                chatInputHandler.onVoiceStateChanged(3);
                return;
            }

            if (duration < 1000) {
                // 录音过短
                chatInputHandler.onVoiceStateChanged(4);
                return;
            }
            // 结束状态回调
            chatInputHandler.onVoiceStateChanged(2);
        }

        // With no ChatInputHandler set, the checks above are skipped and any successful recording
        // is sent, including a cancelled or very short one.
        if (messageHandler != null && success) {
            final ChatInfo targetInfo = getChatInfo();
            if (targetInfo == null) {
                return;
            }
            ConversationUtil.getConversationAttribute(targetInfo.getId(), false, new DataCallback<MessageRoundAttribute>() {
                @Override
                public void onValue(MessageRoundAttribute attribute) {
                    IMMessageParams params = new IMMessageParams();
                    // The recording's path is read inside the callback, after the asynchronous
                    // attribute lookup, and duration is the value captured when recording
                    // finished.
                    params.setAudioPath(AudioPlayerManager.getInstance().getRecordPath());
                    params.setDuration(duration);
                    params.setLastMType(attribute.getLastMessageType());
                    params.setMessageType(attribute.getSendMessageType());
                    params.setToInviteCode(targetInfo.getId());
                    params.setToAccId(targetInfo.getAccId());
                    params.setOtherSex(targetInfo.getGender());
                    params.setLastMId2(attribute.getLastV2Mid());
                    params.setRoomId(targetInfo.getRoomId());
                    params.setFamilyId(familyId);
                    params.setUserFamilyId(userFamilyId);
                    params.setSmallGroupId(smallGroupId);
                    params.setGroupType(groupType);
                    V2TIMMessage v2MIMMessage = attribute.getLastMessage();
                    if (v2MIMMessage !=null){
                        params.setLastAccId(v2MIMMessage.isSelf() ? UserSession.getAccId() : targetInfo.getAccId());
                        params.setLastMId(v2MIMMessage.getMsgID());
                        params.setLastMTime(v2MIMMessage.getTimestamp());
                    }
                    ChatMessage message = MessageBuilder.createVoiceMessage(params);
                    messageHandler.onMessageReady(message);
                }
            });
        }
    }

    /**
     * Opens the quick-message panel in the shared container. Its listeners send the selected text,
     * and adding an entry reloads the inline quick-message row so both stay in step.
     */
    private void showQuickMsgPanel() {
        TuiLog.logInfo(LOG_TAG, "showQuickMsgFragment");

        if (fragmentManager == null) {
            fragmentManager = activity.getSupportFragmentManager();
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragments();
        if (quickMsgFragment != null) {
            transaction.show(quickMsgFragment);
        } else {
            quickMsgFragment = QuickMsgFragment.newInstance();
            transaction.add(R.id.more_groups, quickMsgFragment);
        }
        transaction.commitAllowingStateLoss();
        showMoreGroupsView();
        if (chatInputHandler != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatInputHandler.onInputReady();
                }
            }, 100);
        }

        quickMsgFragment.setSelectedListener(new QuickMsgFragment.OnQuickMsgSelectedListener() {
            @Override
            public void onQuickMsgSelected(QuickMsgInfo quickMsg) {
                sendText(quickMsg.getText());
            }
        });
        quickMsgFragment.setAddedListener(new QuickMsgFragment.OnQuickMsgAddedListener() {
            @Override
            public void onQuickMsgAdded(QuickMsgInfo quickMsg) {
                loadQuickMsgs();
            }
        });
        if (faceViewListener != null) {
            faceViewListener.onFaceViewVisibility(true);
        }
    }

    /**
     * Opens the more panel. It needs chat info and returns otherwise, which leaves state 5 set but
     * no panel visible. The family list and card flag are pushed to the fragment on every opening.
     */
    private void showMorePanel() {
        if (getChatInfo() == null) {
            return;
        }
        TuiLog.logInfo(LOG_TAG, "showMoreFragment");

        moreButton.setImageResource(R.drawable.im_ic_more_press);

        if (fragmentManager == null) {
            fragmentManager = activity.getSupportFragmentManager();
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideAllFragments();
        if (moreFragment != null) {
            transaction.show(moreFragment);
        } else {
            moreFragment = CustomMoreFragment.newInstance();
            transaction.add(R.id.more_groups, moreFragment);
        }
        // The fragment is configured before commit; on first use it has not been attached yet at
        // this point.
        moreFragment.setFamilyGroups(myFamilyList);
        moreFragment.setFamilyCardAllowed(isCp);
        moreFragment.setMoreListener(new CustomMoreFragment.MoreActionListener() {
            @Override
            public void onAlbumClick() {
                onBindFaces();
            }

            @Override
            public void onCameraClick() {
                takePhoto();
            }

            @Override
            public void onGameSelected(String name) {
                // Builds a game face from the name: type 4 with nextInt(3)+1, a result from 1 to
                // 3, or type 5 with nextInt(6)+1, a result from 1 to 6. Then it is sent like any
                // face.
                SeriesFace item = new SeriesFace();
                item.setName(name);
                if (TextUtils.equals(name, "")) {
                    item.setFaceType(4);
                    item.setFaceResult(new Random().nextInt(3) + 1);
                } else if (TextUtils.equals(name, "")) {
                    item.setFaceType(5);
                    item.setFaceResult(new Random().nextInt(6) + 1);
                }
                sendFace(item, "0");
            }

            @Override
            public void onFamilyCardClick(FamilyGroupInfo info) {
                // Family and team cards both send an invitation for that group to the current chat
                // partner.
                joinFamilyGroup(info);
            }

            @Override
            public void onTeamCardClick(FamilyGroupInfo info) {
                joinFamilyGroup(info);
            }
        });
        transaction.commitAllowingStateLoss();
        showMoreGroupsView();
        if (chatInputHandler != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    chatInputHandler.onInputReady();
                }
            }, 100);
        }
        if (faceViewListener != null) {
            faceViewListener.onFaceViewVisibility(true);
        }
    }

    /**
     * Invites the chat partner (chatInfo's account id) to the chosen group. A null group shows a
     * toast; errors show the server message when there is one, and success shows nothing.
     */
    private void joinFamilyGroup(final FamilyGroupInfo info) {
        if (info == null) {
            ToastUtils.showToast("");
            return;
        }
        if(chatInfo == null) {
            return;
        }
        FamilyApi.inviteToGroup(info.getGroupType(), info.getGroupId(), chatInfo.getAccId(), "2", new ResultCallback<Boolean>() {
            @Override
            public void onError(int code, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(msg);
                }
            }

            @Override
            public void onSuccess(Boolean data) {
                //发送邀请成功
            }
        });
    }

    /**
     * hide all panel
     */
    private void hideAllFragments() {
        // Hides every fragment in the more_groups container, each in its own transaction. These
        // commit before the caller's own transaction, so the panel that caller shows ends up the
        // only visible one.
        List<Fragment> fragments = fragmentManager.getFragments();

        for (Fragment fragment : fragments) {
            if (fragment.getId() == R.id.more_groups) {
                fragmentManager
                        .beginTransaction()
                        .hide(fragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    /**
     * Hides the panel container view; the fragments inside keep their own shown/hidden state.
     */
    private void hideMoreGroupsView() {
        moreGroupsView.setVisibility(View.GONE);
    }

    private void showMoreGroupsView() {
        moreGroupsView.setVisibility(View.VISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Captures the text before each edit for the comparison in afterTextChanged.
        previousText = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // A blank input (only whitespace) disables and hides send, leaves @-mode, and removes face
        // suggestions.
        if (TextUtils.isEmpty(editable.toString().trim())) {
            sendEnabled = false;
            sendButton.setVisibility(View.GONE);
            clearAtState();
            clearFaceList();
        } else {
            // 群聊中输入@时，打开群成员列表
            if (isGroup) {
                boolean isAt = false;
                // In group chat a lone "@" or a trailing "@" is removed from the text and opens
                // the group member picker instead. For "hi@" the last character is deleted, which
                // runs this watcher again with "hi" before the member screen opens.
                if (editable.length() == 1 && TextUtils.equals(editable.toString(), "@")) {
                    isAt = true;
                }
                if (isAt || editable.toString().endsWith("@")) {
                    if (isAt) {
                        messageInput.getText().delete(0, editable.length());
                    } else {
                        messageInput.getText().delete(editable.length() - 1, editable.length());
                    }
                    ChatInfo chatInfo = getChatInfo();
                    if (chatInfo instanceof GroupInfo) {
                        GroupInfo groupInfo = (GroupInfo) chatInfo;
                        GroupMemberActivity.open(getContext(), groupInfo.getId(), groupInfo.getGroupType(), "", true);
                    }
                    // Returning skips the face search and send-button update for the "@" edit; the
                    // nested watcher call from the deletion already handled the remaining text.
                    return;
                }
            }
            String searchKey = editable.toString().trim();
            refreshFaceSearch(searchKey);
            sendEnabled = true;
            sendButton.setVisibility(View.VISIBLE);
            // A change in the number of text lines changes the bar's height, so the host is told
            // to re-anchor its message list.
            if (messageInput.getLineCount() != lastLineCount) {
                lastLineCount = messageInput.getLineCount();
                if (chatInputHandler != null) {
                    chatInputHandler.onInputReady();
                }
            }
            // Rendering only runs when the text differs from the before-edit snapshot.
            if (!TextUtils.equals(previousText, messageInput.getText().toString())) {
                EmojiTextHelper.render(messageInput, messageInput.getText().toString(), true);
            }
        }
        // The face panel, if created, gets the current trimmed text after every edit, including
        // the blank case.
        if (faceFragment != null) {
            faceFragment.setInputText(editable.toString().trim());
        }
    }


    @Override
    public void onKeyboardShown(int height) {
        // Lifts the menu above the keyboard with bottom padding equal to its height, except in
        // quick-message mode, where the padding is left unchanged.
        softInputShown = true;
        if (currentState != 4) {
            inputMenu.setPadding(0, 0, 0, height);
        }
    }

    @Override
    public void onKeyboardHidden(int height) {
        // Second half of every mode switch: once the keyboard is gone, the panel for the current
        // mode opens. This is why the click handlers only set currentState while the keyboard is
        // still up.
        softInputShown = false;
        inputMenu.setPadding(0, 0, 0, 0);
        if (currentState == 2) {
            showFacePanel();
        } else if (currentState == 1) {
            requestVoiceInput();
        } else if (currentState == 5) {
            showMorePanel();
        } else if (currentState == 4) {
            showQuickMsgPanel();
        }
    }

    private void clearAtState() {
        // Turns off @-mode on the input; called after a send and when the input becomes blank.
        messageInput.setAt(false);
    }

    /**
     * 是否是群聊
     */
    public void setGroup(boolean isGroup) {
        // Enables the "@" member picker in afterTextChanged and is passed to CardMessageSender; it
        // also picks which gift tracking event is recorded.
        this.isGroup = isGroup;
    }

    /**
     * Called from the gift button click, after panels and keyboard are closed.
     */
    public void setOnSendGiftCallbackListener(GiftListener listener) {
        this.giftListener = listener;
    }

    /**
     * Only one listener is kept; a new one replaces the old.
     */
    public void setOnFaceViewListener(FaceViewListener listener) {
        this.faceViewListener = listener;
    }

    public interface MessageHandler {
        /**
         * 准备发送消息
         *
         * @param message 回调的消息
         */
        void onMessageReady(ChatMessage message);
    }

    public interface ChatInputHandler {
        /**
         * ChatInputLayout的尺寸更改时，由于要确保消息列表位于底部，此时需要重新定位消息位置.
         */
        void onInputReady();

        /**
         * 语音状态回调 1：手指悬浮状态 2：手指还原状态，完成录制 3:取消录制  4:录音过短   5：录音失败
         *
         * @param state 语音状态
         */
        void onVoiceStateChanged(int state);
    }

    /**
     * Receives the gift button click once the bar has been reset.
     */
    public interface GiftListener {
        void onSendGift();
    }
}
