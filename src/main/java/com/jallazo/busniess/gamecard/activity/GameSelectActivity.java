/*
 * Lists game types through GameNameTypeAdapter so the user can pick the game for a new card. The
 * adapter reports a pick through cardSelectListener, which opens GameCardCreateActivity with the
 * chosen card template under request code 100. When creation reports RESULT_OK, this screen sets
 * RESULT_OK too and closes, so GameCardActivity gets the result and reloads. The listener uses the
 * gamecard package's ResultCallback, while API responses use the common ResultCallback with
 * onSuccess and onFailure.
 */
package com.jallazo.busniess.gamecard.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.gamecard.adapter.GameNameTypeAdapter;
import com.jallazo.busniess.gamecard.api.GameCardApi;
import com.jallazo.busniess.gamecard.bean.GameCardBean;
import com.jallazo.busniess.gamecard.bean.GameTypeBean;
import com.jallazo.busniess.gamecard.callback.ResultCallback;
import com.jallazo.busniess.main.adapter.VDividerItemDecoration;
import com.jallazo.common.view.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：游戏名片游戏选择
 */
public class GameSelectActivity extends BaseActivity {

    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private GameNameTypeAdapter adapter;

    private List<GameTypeBean> types = new ArrayList<>();
    /**
     * Shared with the adapter, which calls onResult with the row position and the picked card; the
     * position is not used here.
     */
    private ResultCallback<GameCardBean> cardSelectListener = new ResultCallback<GameCardBean>() {
        @Override
        public void onResult(int pos, GameCardBean card) {

            // A null card shows a toast instead of opening the create screen, which would close
            // itself on a missing template.
            if (card == null) {
                ToastUtils.show("");
                return;
            }
            //跳转到名片填写
            Intent intent = new Intent(context, GameCardCreateActivity.class);
            intent.putExtra("key_game_card", card);
            // Request code 100 is the one onActivityResult checks before passing the result on.
            startActivityForResult(intent, 100);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.game_select_activity);

        findViews();
        setupViews();
    }

    private void findViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        recyclerView = (RecyclerView) findViewById(R.id.rv_game);
    }

    private void setupViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        adapter = new GameNameTypeAdapter(context, types, cardSelectListener);
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new VDividerItemDecoration(DensityUtils.dipToPx(10), DensityUtils.dipToPx(10)));

        titleBar.setTitelText("");
        titleBar.setTitelTextColor(ResourceUtils.getColor2(com.svglibrary.R.color.color_111111));
        titleBar.setDividerVisible(false);
        titleBar.setLeftImgBtnImg(R.drawable.im_ic_chat_back);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        loadGameTypes();
    }

    private void loadGameTypes() {
        GameCardApi.fetchGameTypes(new com.jallazo.business.common.callback.ResultCallback<List<GameTypeBean>>() {
            @Override
            public void onSuccess(List<GameTypeBean> beans) {
                // An empty or failed fetch leaves the current list as it is; a failure shows no
                // message.
                if (beans == null || beans.isEmpty()) {
                    return;
                }

                // The list is shared with the adapter, so it is refilled in place before
                // notifying.
                types.clear();
                types.addAll(beans);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Closing here after a successful create takes the user straight back to the card list
        // instead of this picker.
        if (resultCode == RESULT_OK && requestCode == 100) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected boolean isDefaultStyleEnabled() {
        return false;
    }
}
