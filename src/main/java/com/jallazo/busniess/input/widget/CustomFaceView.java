/*
 * Emoji picker panel holding a seven-column grid built from the helper's emoji list and a delete
 * icon, sized to the saved keyboard height. Grid taps and delete taps are both forwarded to a
 * single FaceListener, and the owner sets the delete icon's look from the current text.
 */
package com.jallazo.busniess.input.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;
import com.jallazo.busniess.im.face.Emoji;
import com.jallazo.busniess.im.face.EmojiTextHelper;
import com.jallazo.busniess.im.menu.CustomFaceFragment;
import com.jallazo.busniess.im.pager.EmojiFacePager;
import com.jallazo.common.keyboard.util.KeyboardUtils;

import java.util.List;

public class CustomFaceView extends FrameLayout implements View.OnClickListener {
    private Context context;
    private RelativeLayout rootLayout;
    private GridView faceGrid;
    private RelativeLayout deleteLayout;
    private ImageView deleteIcon;
    private CustomFaceFragment.FaceListener listener;
    private List<Emoji> emojis;



    public CustomFaceView(@NonNull Context context) {
        this(context, null);
    }

    public CustomFaceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CustomFaceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // initViews must run first, because loadFaces attaches its adapter to the grid that
        // initViews finds.
        initViews();
        loadFaces();
    }

    private void initViews() {
        inflate(context, R.layout.custom_face_view, this);
        rootLayout = (RelativeLayout) findViewById(com.svglibrary.R.id.rl_root);
        faceGrid = (GridView) findViewById(R.id.gv_chat_face);
        deleteLayout = (RelativeLayout) findViewById(R.id.rl_face_delete);
        deleteIcon = (ImageView) findViewById(R.id.iv_face_delete);
        // Gives the panel the last saved keyboard height, so it takes the same space the keyboard
        // used.
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, KeyboardUtils.getSavedKeyboardHeight()));

        deleteLayout.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
    }

    private void loadFaces() {
            // The same list backs both the adapter and the click lookup, so a tapped position maps
            // straight to its Emoji.
            emojis = EmojiTextHelper.getEmojiList();
            EmojiFacePager.FaceAdapter adapter = new EmojiFacePager.FaceAdapter(context, (List<Emoji>) emojis);
            faceGrid.setAdapter(adapter);
            faceGrid.setNumColumns(7);
            faceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Taps made before setListener are ignored.
                    if(listener != null){
                        listener.onEmojiSelected(emojis.get(position));
                    }
                }
            });
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.iv_face_delete:
                if(listener != null){
                    listener.onClearClick();
                }
                break;
        }
    }

    /**
     * Empty or null text shows the disabled delete image; any other text shows the active one.
     */
    public void setInputText(String text) {
        if(TextUtils.isEmpty(text)){
            deleteIcon.setImageResource(R.drawable.face_delete_unable_new);
        }else{
            deleteIcon.setImageResource(R.drawable.face_delete_new);

        }
    }

    public void setListener(CustomFaceFragment.FaceListener listener) {
        this.listener = listener;
    }
}
