/*
 * Shows one game-info row: a title plus either a tappable value label for fields that have an
 * option list, or a free-text box limited to ten characters for fields without one. bind() stores
 * the GameInfoBean and chooses which control is shown; typing and option picks then write straight
 * back into that same bean. getGameInfo() returns the bean from the last non-null bind, or null
 * before any bind, so callers read edits from the object they passed in.
 */
package com.jallazo.busniess.gamecard.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.gamecard.callback.ResultCallback;
import com.jallazo.busniess.gamecard.dialog.GameInfoDialog;
import com.jallazo.busniess.gamecard.bean.GameInfoBean;

/**
 * 游戏信息view
 */
public class GameInfoView extends RelativeLayout {

    private TextView             titleView;
    private TextView             valueView;
    private EditText             editView;
    /**
     * Bean from the last non-null bind; the text watcher and the option dialog callback both
     * change it in place.
     */
    private GameInfoBean         info;

    public GameInfoView(Context context) {
        this(context, null);
    }

    public GameInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here, so the layout is always inflated and the three
     * child views are found.
     */
    public GameInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.game_info_view, this);
        // The title id is taken from the svglibrary R class, while the value and edit ids come
        // from the app's R class.
        titleView = findViewById(com.svglibrary.R.id.tv_title);
        valueView = findViewById(R.id.tv_value);
        editView = findViewById(R.id.tv_edit_value);
    }

    public void bind(GameInfoBean gameInfo) {
        // A null bean hides the whole row and leaves the previously stored info unchanged.
        if (gameInfo == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        info = gameInfo;
        titleView.setText(gameInfo.getTitle());

        // hasOption decides which control the user works with: the label for list choices, the
        // edit box for free text.
        if (gameInfo.isHasOption()){
                valueView.setVisibility(View.VISIBLE);
                editView.setVisibility(View.GONE);
        }else {
            valueView.setVisibility(View.GONE);
            editView.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(gameInfo.getName())) {
            if (gameInfo.isHasOption()){
                valueView.setText(gameInfo.getName());
                valueView.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_111111));
            }else {
                editView.setText(gameInfo.getName());
            }
        } else {
            // Both controls are cleared so no text from an earlier bind stays visible.
            valueView.setText("");
            editView.setText("");
        }

        editView.addTextChangedListener(new TextWatcher() {
            private CharSequence text;
            private int start;
            private int end;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                text = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (s != null && text != null) {
                        start = editView.getSelectionStart();
                        end = editView.getSelectionEnd();
                        // With 12 characters and the cursor at the end, start and end are 12, so
                        // delete(10, 12) removes the two extra characters; with the cursor at 5
                        // after inserting 2, delete(3, 5) removes the characters just typed,
                        // before the cursor is moved to 10 and a toast is shown.
                        if (text.length() > 10) {
                            s.delete(start - (text.length() - 10), end);
                            editView.setText(s);
                            editView.setSelection(10);
                            ToastUtils.show("已超出最大字数限制");
                        }else {
                            // Only text within the limit is written back to the bean's name.
                            info.setName(s.toString());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        valueView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker for the bean passed to this bind; showOptionDialog does nothing
                // when the field has no options.
                showOptionDialog(gameInfo);
            }
        });
    }

    public GameInfoBean getGameInfo() {
        return info;
    }

    private void showOptionDialog(GameInfoBean info) {
        if (info.isHasOption()){
            GameInfoDialog dialog = new GameInfoDialog(getContext(), info, new ResultCallback<GameInfoBean>() {
                @Override
                public void onResult(int code, GameInfoBean gameInfo) {
                    // The chosen option's id and name are copied into the stored bean, and the
                    // label switches to the dark text color used for a set value.
                    GameInfoView.this.info.setId(gameInfo.getId());
                    GameInfoView.this.info.setName(gameInfo.getName());
                    valueView.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_111111));
                    valueView.setText(gameInfo.getName());
                }
            });
            dialog.show();
        }
    }
}
