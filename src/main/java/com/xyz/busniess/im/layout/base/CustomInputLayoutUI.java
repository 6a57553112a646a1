/*
 * Abstract chat input bar: every constructor inflates one shared layout into this LinearLayout,
 * looks up each input, media and menu control into protected fields, builds a rounded input
 * background, then hands over to the subclass through setupEvents. Subclasses supply the
 * behaviour; this base only provides the views, the face and extra-item lists, and the two hooks.
 */
package com.xyz.busniess.im.layout.base;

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

import com.xyz.business.utils.DisplayUtils;
import com.xyz.business.widget.CustomChatEditText;
import com.xyz.busniess.im.adapter.KeyFaceAdapter;
import com.xyz.busniess.im.face.SeriesFace;
import com.xyz.lib.common.utils.DrawableUtils;
import com.xyz.wocwoc.R;

import java.util.ArrayList;
import java.util.List;

public abstract class CustomInputLayoutUI extends LinearLayout {
    private static String TAG = "CustomInputLayoutUI";

    protected FragmentActivity activity;
    protected RecyclerView faceRecycler;
    /**
     * Starts empty and is only emptied in this class, through clearExtras; filling it is left to
     * subclasses.
     */
    protected List<Object> extraItems = new ArrayList<>();
     protected List<SeriesFace> faces = new ArrayList<>();
    protected KeyFaceAdapter faceAdapter;
     protected ImageView faceBtn;
    protected LinearLayout inputRoot;
    protected LinearLayout menuLayout;
    protected LinearLayout inputLayout;
    protected TextView sendBtn;
    protected CustomChatEditText inputText;
    protected ImageView voiceSwitchBtn;
    protected TextView voiceText;
    protected ImageView photoBtn;
    protected ImageView takePhotoBtn;
    protected ImageView giftBtn;
    protected View giftFrame;
    protected ImageView newGiftTip;
    protected ImageView chatFaceBtn;
    protected ImageView gameCardBtn;
    protected ImageView moreBtn;
    protected GradientDrawable inputBackground;
    protected View moreGroupsView;
    protected Object extraHolder;

    /**
     * All three constructors end in initViews, so view lookup and setupEvents run however the view
     * is created, from code or from XML.
     */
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
        // The cast requires the hosting context to be a FragmentActivity; any other context throws
        // ClassCastException during construction.
        activity = (FragmentActivity) getContext(); //返回上下文
        inflate(activity, R.layout.im_chat_custom_input_layout, this);//附着于activity
        inputRoot = findViewById(R.id.ll_input_root); //获取对应的控件
        menuLayout = findViewById(R.id.ll_input_menu);
        moreGroupsView = findViewById(R.id.more_groups); //群组按钮
        voiceSwitchBtn = findViewById(R.id.voice_input_switch);
        voiceText = findViewById(R.id.tv_voice);
        faceBtn = findViewById(R.id.face_btn); //表情按钮
        sendBtn = findViewById(R.id.send_btn);
        chatFaceBtn = findViewById(R.id.chat_face); //表情包按钮
        inputText = findViewById(R.id.chat_message_input); //消息输入框
        inputLayout = findViewById(R.id.llInput);//消息输入整体框
        giftFrame = findViewById(R.id.flGift); //送礼物布局（框）
        giftBtn = findViewById(R.id.ivGift);
        newGiftTip = findViewById(R.id.iv_new_gift_tip);
        photoBtn = findViewById(R.id.ivPhoto); //相册按钮
        takePhotoBtn = findViewById(R.id.ivTakePhoto); //相机按钮
        gameCardBtn = findViewById(R.id.iv_game_card); //游戏卡片按钮
        moreBtn = findViewById(R.id.input_more); //更多
        faceRecycler = findViewById(R.id.rv_key_face);//表情包整体
        // A 20dp-radius rounded rectangle filled with roughly 8% opaque black; it is only built
        // here, and applying it to a view is left to subclasses.
        inputBackground = DrawableUtils.createRoundRect(Color.parseColor("#14000000"), DisplayUtils.dp2px(20));
        // setupEvents runs from this superclass constructor, before any subclass field
        // initializers have run, so a subclass cannot rely on its own initialized fields inside
        // it; it comes last so every view field above is already assigned.
        setupEvents();
    }

    public CustomChatEditText getInputText() {
        return inputText;
    }

    public void clearExtras() {
        extraItems.clear();
    }

    protected abstract void setupEvents();

    /**
     * Declared for subclasses but never called from this class.
     */
    protected abstract void refreshLayout();
}
