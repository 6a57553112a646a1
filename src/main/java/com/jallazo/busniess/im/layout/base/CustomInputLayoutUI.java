/*
 * Base for a chat input bar. Each constructor inflates one shared layout into this LinearLayout
 * and looks up its buttons, text field and two RecyclerViews into protected fields. It then builds
 * a rounded background drawable and calls onInitialized, so the subclass can wire behaviour only
 * after every view reference is in place. Subclasses implement onInitialized and onBindFaces and
 * work from these fields and the lists declared here.
 */
package com.jallazo.busniess.im.layout.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.widget.CustomChatEditText;
import com.jallazo.busniess.im.adapter.InputQuickMsgAdapter;
import com.jallazo.busniess.im.adapter.KeyFaceAdapter;
import com.jallazo.busniess.im.bean.QuickMsgInfo;
import com.jallazo.busniess.im.face.SeriesFace;
import com.jallazo.lib.common.utils.DrawableUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class CustomInputLayoutUI extends LinearLayout {

    private static String TAG = "CustomInputLayoutUI";
    protected FragmentActivity activity;
    protected LinearLayout inputRoot;
    protected View moreGroupsView;
    protected ImageView voiceInputSwitch;
    protected TextView voiceText;
    protected LinearLayout inputMenu;
    protected ImageView faceButton;
    protected TextView sendButton;
    protected ImageView chatFaceButton;
    protected ImageView quickMsgButton;
    protected CustomChatEditText messageInput;
    protected View giftLayout;
    protected ImageView giftButton;
    protected ImageView newGiftTip;
    protected ImageView photoButton;
    protected ImageView takePhotoButton;
    protected ImageView moreButton;
    protected ImageView gameCardButton;
    protected RecyclerView faceRecycler;
    protected RecyclerView quickMsgRecycler;
    protected Object placeholder;
    protected GradientDrawable backgroundDrawable;
    protected KeyFaceAdapter keyFaceAdapter;

    /**
     * pendingItems is emptied only through clearItems; the face and quick-message lists start
     * empty and are left for subclasses to fill.
     */
    protected List<Object> pendingItems = new ArrayList<>();
    protected List<SeriesFace> seriesFaces = new ArrayList<>();
    protected List<QuickMsgInfo> quickMsgs = new ArrayList<>();
    protected InputQuickMsgAdapter quickMsgAdapter;

    public CustomInputLayoutUI(Context context) {
        super(context);
        initViews();
    }

    public CustomInputLayoutUI(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CustomInputLayoutUI(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The view's context must be a FragmentActivity; any other context, such as an application
        // context, makes this cast throw ClassCastException.
        activity = (FragmentActivity) getContext();
        // Inflating with this view as the root attaches the layout's children here, which is why
        // every findViewById below must come after this line.
        inflate(activity, R.layout.im_chat_custom_input_layout, this);
        inputRoot = findViewById(R.id.ll_input_root);
        inputMenu = findViewById(R.id.ll_input_menu);
        moreGroupsView = findViewById(R.id.more_groups);
        voiceInputSwitch = (ImageView) findViewById(R.id.voice_input_switch);
        voiceText = (TextView) findViewById(R.id.tv_voice);
        faceButton = (ImageView) findViewById(R.id.face_btn);
        sendButton = (TextView) findViewById(R.id.send_btn);
        chatFaceButton = (ImageView) findViewById(R.id.chat_face);
        quickMsgButton = (ImageView) findViewById(R.id.ivQuickMsg);
        messageInput = (CustomChatEditText) findViewById(R.id.chat_message_input);
        giftLayout = findViewById(R.id.flGift);
        giftButton = (ImageView) findViewById(R.id.ivGift);
        newGiftTip = (ImageView) findViewById(R.id.iv_new_gift_tip);
        photoButton = (ImageView) findViewById(R.id.ivPhoto);
        takePhotoButton = (ImageView) findViewById(R.id.ivTakePhoto);
        gameCardButton = (ImageView) findViewById(R.id.iv_game_card);
        moreButton = (ImageView) findViewById(R.id.input_more);
        faceRecycler = (RecyclerView) findViewById(R.id.rv_key_face);
        quickMsgRecycler = (RecyclerView) findViewById(R.id.rv_quick_msg);
        // Rounded background with a 20dp corner radius, converted to pixels for the current screen
        // density.
        backgroundDrawable = DrawableUtils.createRoundDrawable(Color.parseColor(""), DensityUtils.dipToPx(20));
        // Runs inside the base constructor, so a subclass's own field initializers have not run
        // yet when its onInitialized executes, while the views found above and the lists declared
        // in this class are already set.
        onInitialized();
    }

    protected abstract void onInitialized();

    /**
     * Not called from this class; a subclass chooses when to bind faces.
     */
    protected abstract void onBindFaces();

    public CustomChatEditText getInputText() {
        return messageInput;
    }

    /**
     * Clears only pendingItems; seriesFaces and quickMsgs keep their contents.
     */
    public void clearItems() {
        pendingItems.clear();
    }
}
