/*
 * A bar with a game cover, a self-card entry text and a send text. loadGameCard fetches the card
 * list, keeps the first card as the current selection and sets the cover to match. The getters
 * expose the two text views, so the owner can attach click handlers and read the selected card.
 */
package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.gamecard.api.GameCardApi;
import com.jallazo.busniess.gamecard.bean.GameCardBean;

import java.util.List;

public class SelfGameCardKeyboardView extends LinearLayout {

    private ImageView gameCoverIcon;
    private TextView selfGameCardEnter;
    private TextView sendView;

    private GameCardBean currentGameCard;

    public SelfGameCardKeyboardView(Context context) {
        super(context);
        initViews(context);
    }

    public SelfGameCardKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public SelfGameCardKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.self_game_card_keyboard, this);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.ic_game_card_keyboard_bg);
        gameCoverIcon = findViewById(R.id.iv_game_cover);
        selfGameCardEnter = findViewById(R.id.tv_self_game_card);
        sendView = findViewById(R.id.tv_send);
    }

    public TextView getSelfGameCardEnter() {
        return selfGameCardEnter;
    }

    public TextView getSendView() {
        return sendView;
    }

    /**
     * Null until loadGameCard succeeds with a non-empty list. An empty result keeps any previously
     * selected card.
     */
    public GameCardBean getCurrentGameCardBean() {
        return currentGameCard;
    }

    public void loadGameCard() {
        GameCardApi.fetchCardList(new ResultCallback<List<GameCardBean>>() {
            @Override
            public void onSuccess(List<GameCardBean> result) {
                // The first card becomes current. Game id "1" selects one tag icon and any other
                // id selects the other one; an empty list shows the default cover.
                if (result.size() > 0) {
                    currentGameCard = result.get(0);
                    sendView.setText("");
                    if (TextUtils.equals(currentGameCard.getGameId(), "1")) {
                        gameCoverIcon.setImageResource(R.drawable.ic_small_tag_wzry);
                    } else {
                        gameCoverIcon.setImageResource(R.drawable.ic_small_tag_hpjy);
                    }
                } else {
                    sendView.setText("");
                    gameCoverIcon.setImageResource(R.drawable.ic_default_game);
                }
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

}
