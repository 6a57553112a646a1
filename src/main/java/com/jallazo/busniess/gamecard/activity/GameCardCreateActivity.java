/*
 * Collects field values for a new card of the game chosen in GameSelectActivity and saves it. The
 * card template comes from the "key_game_card" extra; its game id drives a fetch of the game's
 * info fields, which become a nickname row followed by one GameInfoView per field. The right title
 * button reads every view into a key-to-params map and calls saveGameCard. On success RESULT_OK is
 * set so the caller can close and refresh, and the submitting flag blocks a second save while one
 * is in flight.
 */
package com.jallazo.busniess.gamecard.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.gamecard.api.GameCardApi;
import com.jallazo.busniess.gamecard.bean.GameCardBean;
import com.jallazo.busniess.gamecard.bean.GameInfoBean;
import com.jallazo.busniess.gamecard.view.GameInfoView;
import com.jallazo.common.view.widget.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：新建名片页面，填充属性信息
 */
public class GameCardCreateActivity extends BaseActivity {

    private TitleBar titleBar;
    private LinearLayout infoContainer;

    private GameCardBean gameCard;
    /**
     * Mirrors the views added to infoContainer in display order, nickname first; collectAndSubmit
     * reads values only from this list.
     */
    private List<GameInfoView> infoViews = new ArrayList<>();
    /**
     * True from the moment a save starts until it fails or returns no card; on success the screen
     * finishes without clearing it.
     */
    private boolean submitting;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.game_card_create_activity);

        findViews();
        setupViews();
    }

    private void findViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        infoContainer = (LinearLayout) findViewById(R.id.ll_infos);
    }

    private void setupViews() {
        gameCard = (GameCardBean) getIntent().getSerializableExtra("key_game_card");
        // Without the template there is no game id to fetch fields for, so the screen closes; the
        // return keeps the rest of setup from dereferencing null.
        if (gameCard == null) {
            finish();
            return;
        }


        titleBar.setTitelText(gameCard.getName());
        titleBar.setTitelTextColor(ResourceUtils.getColor2(com.svglibrary.R.color.color_111111));
        titleBar.setDividerVisible(false);
        titleBar.setLeftImgBtnImg(R.drawable.im_ic_chat_back);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        titleBar.setRightBtnTvVisibility(View.VISIBLE);
        titleBar.setRightBtnText("");
        titleBar.setRightBtnTextColor(ResourceUtils.getColor2(com.svglibrary.R.color.color_111111));
        titleBar.setRightBtnOnClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onClick() {
                collectAndSubmit();
            }
        });

        loadGameInfos();
    }

    private void loadGameInfos() {
        GameCardApi.fetchGameInfos(gameCard.getGameId(), new ResultCallback<List<GameInfoBean>>() {
            @Override
            public void onSuccess(List<GameInfoBean> beans) {

                // With no fields the layout is left as it is and no nickname row is added, so
                // infoViews stays empty.
                if (beans == null || beans.isEmpty()) {
                    return;
                }
                infoContainer.removeAllViews();
                // Added before the game fields, so the nickname row appears on top and is the
                // first one validated on submit.
                addNickNameView();
                for (GameInfoBean bean : beans) {
                    GameInfoView view = new GameInfoView(context);
                    view.bind(bean);
                    infoContainer.addView(view);

                    infoViews.add(view);
                }
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    //单独创建昵称信息
    private void addNickNameView() {
        GameInfoBean info = new GameInfoBean();
        info.setTitle("");
        info.setHasOption(false);
        // This key is how createCard finds the nickname in the values map.
        info.setKey("nickName");
        GameInfoView nkView = new GameInfoView(context);
        nkView.bind(info);
        infoContainer.addView(nkView);

        infoViews.add(nkView);
    }

    /**
     * Stops at the first view whose info has an empty name, so nothing is sent until every row is
     * filled; each row's getParams value is stored under its key, and a repeated key keeps the
     * later view's value.
     */
    private void collectAndSubmit() {
        Map<String, String> valuesMap = new HashMap<>();
        for (GameInfoView infoView : infoViews) {
            GameInfoBean infoBean = infoView.getGameInfo();
            if (TextUtils.isEmpty(infoBean.getName())) {//提示填写信息
                ToastUtils.show("");
                return;
            }
            valuesMap.put(infoBean.getKey(), infoBean.getParams());
        }

        createCard(valuesMap);
    }

    private void createCard(Map<String, String> valuesMap) {
        // Repeated taps on the title button while a save is pending are ignored.
        if (submitting) {
            return;
        }
        submitting = true;

        // Values are looked up by fixed keys; a key that is not among the fetched fields yields
        // null for that argument.
        GameCardApi.saveGameCard("", gameCard.getParams(), valuesMap.get("nickName"), valuesMap.get("systems"), valuesMap.get("areas"), valuesMap.get("grades"), new ResultCallback<GameCardBean>() {
            @Override
            public void onSuccess(GameCardBean card) {
                // A null card with no error leaves the screen open and re-enables submit so the
                // user can try again.
                if (card != null) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    submitting = false;
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.show(message);
                }
                // Reset after the toast so a failed save can be retried.
                submitting = false;
            }
        });
    }

    @Override
    protected boolean isDefaultStyleEnabled() {
        return false;
    }
}
