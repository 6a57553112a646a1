/*
 * Edits an existing game card passed in the "key_game_card" extra, saving changes or deleting the
 * card. The game's info fields are fetched by game id, and each is prefilled with the id and name
 * of the card's stored info that has the same key; the nickname row is built separately from the
 * card. Saving collects every row into a key-to-params map and calls saveGameCard with the card's
 * id, while the delete button asks for confirmation before calling deleteGameCards. Both success
 * paths set RESULT_OK so GameCardActivity reloads its list.
 */
package com.jallazo.busniess.gamecard.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.dialog.CommonDialog;
import com.jallazo.business.common.dialog.DialogFactory;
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
 * 功能描述：编辑游戏名片信息并提交更新，并提供删除按钮
 */
public class GameCardEditActivity extends BaseActivity {
    private TitleBar titleBar;
    private LinearLayout infoContainer;
    private TextView deleteButton;

    private GameCardBean gameCard;
    /**
     * Holds the nickname view followed by one view per fetched field, in display order;
     * collectAndSubmit reads values only from this list.
     */
    private List<GameInfoView> infoViews = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.game_card_edit_activity);

        findViews();
        setupViews();
    }

    private void findViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        infoContainer = (LinearLayout) findViewById(R.id.ll_infos);
        deleteButton = (TextView) findViewById(R.id.tv_delete);
    }

    private void setupViews() {

        gameCard = (GameCardBean) getIntent().getSerializableExtra("key_game_card");
        // Without a card there is nothing to edit, so the screen closes before any view uses it.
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

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });

        loadGameInfos();
    }

    private void loadGameInfos() {

        GameCardApi.fetchGameInfos(gameCard.getGameId(), new ResultCallback<List<GameInfoBean>>() {
            @Override
            public void onSuccess(List<GameInfoBean> beans) {

                // A null or empty response leaves the screen without rows, and submit then passes
                // an empty map to the save.
                if (beans == null || beans.isEmpty()) {
                    return;
                }

                infoContainer.removeAllViews();
                addNickNameView();
                for (GameInfoBean bean : beans) {
                    // Each fetched field is matched against every stored info of the card; if
                    // several stored entries share a key, the last one wins.
                    GameInfoView view = new GameInfoView(context);
                    //匹配名片中的信息并填充
                    List<GameInfoBean> cardInfos = gameCard.getInfos();
                    if (cardInfos != null) {
                        for (GameInfoBean bean2 : cardInfos) {
                            if (TextUtils.equals(bean.getKey(), bean2.getKey())) {
                                // Only id and name are copied, so the fetched bean keeps its own
                                // title and options while showing the card's saved value; fields
                                // with no match keep the fetched values unchanged.
                                bean.setId(bean2.getId());
                                bean.setName(bean2.getName());
                            }
                        }
                    }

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
        // When getNickNameStatus() equals "1", the row shows getNickNameExamine() instead of
        // getNickName(), so a pending nickname is what the user edits.
        String nkName = TextUtils.equals("1", gameCard.getNickNameStatus()) ? gameCard.getNickNameExamine() : gameCard.getNickName();
        info.setName(nkName);
        info.setHasOption(false);
        info.setKey("nickName");
        GameInfoView nkView = new GameInfoView(context);
        nkView.bind(info);
        infoContainer.addView(nkView);

        infoViews.add(nkView);
    }

    /**
     * Same validation as creation: the first row with an empty name shows a toast and cancels the
     * whole save.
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

        updateCard(valuesMap);
    }

    private void updateCard(Map<String, String> valuesMap) {
        // Passing the card's own id makes this an update of the existing card; the nickname and
        // the three field values are looked up by fixed keys.
        GameCardApi.saveGameCard(gameCard.getId(), gameCard.getParams(), valuesMap.get("nickName"), valuesMap.get("systems"), valuesMap.get("areas"), valuesMap.get("grades"), new ResultCallback<GameCardBean>() {
            @Override
            public void onSuccess(GameCardBean card) {
                // A null card with no error keeps the screen open and shows nothing.
                if (card != null) {
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.show(message);
                }
            }
        });
    }

    /**
     * Both buttons dismiss the dialog, and confirm dismisses it before the delete request starts,
     * so the dialog is gone while the request runs.
     */
    private void confirmDelete() {

        DialogFactory.builder(context)
                .setParams("是否删除当前游戏名片？")
                .setCancelText("")
                .setCancelTextColor(ResourceUtils.getColor2(com.svglibrary.R.color.color_333333))
                .setConfirmText("")
                .setConfirmTextColor(ResourceUtils.parseColor(""))
                .setCancelListener(new CommonDialog.CancelListener() {
                    @Override
                    public void onCancel(Dialog dialog, View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }).setConfirmListener(new CommonDialog.ConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog, View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                GameCardApi.deleteGameCards(gameCard.getId(), new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean success) {

                        // Only a true result closes the screen; false, like a failure, leaves it
                        // open with no message.
                        if (success) {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                    }
                });
            }
        }).show();

    }

    @Override
    protected boolean isDefaultStyleEnabled() {
        return false;
    }
}
