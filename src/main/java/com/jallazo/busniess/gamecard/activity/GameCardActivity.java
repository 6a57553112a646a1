/*
 * Shows the user's game cards in a pull-to-refresh list and sends a tapped card into the chat
 * described by the ChatInfo passed in the intent. Tapping a card saves it through
 * GameCardApi.sendGameCard and, on success, posts it as an IM card message before closing. The
 * edit action opens GameCardEditActivity and the right title button opens GameSelectActivity; both
 * use request code 100, and a RESULT_OK reply reloads the list. The cards list is shared with the
 * adapter, and loadCards refills it in place before notifying.
 */
package com.jallazo.busniess.gamecard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.ValueCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.statistics.StatisticsTracker;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.gamecard.adapter.GameCardAdapter;
import com.jallazo.busniess.gamecard.api.GameCardApi;
import com.jallazo.busniess.gamecard.bean.GameCardBean;
import com.jallazo.busniess.im.convert.CardMessageSender;
import com.jallazo.busniess.im.layout.base.ChatInfo;
import com.jallazo.busniess.main.adapter.VDividerItemDecoration;
import com.jallazo.common.view.widget.TitleBar;
import com.jallazo.common.view.xrecycleview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：游戏名片列表页
 */
public class GameCardActivity extends BaseActivity {

    private TitleBar titleBar;
    private XRecyclerView recyclerView;
    /**
     * Shown when a fetch returns no cards or fails, and hidden again as soon as a pull-to-refresh
     * starts.
     */
    private LinearLayout emptyView;
    private GameCardAdapter adapter;

    /**
     * Read from the "key_chat_info" extra and may be null, in which case every card tap only shows
     * the send-failure toast.
     */
    private ChatInfo chatInfo;
    /**
     * The same list instance is handed to the adapter, so loadCards must clear and refill it
     * rather than assign a new list, or the adapter would keep showing the old one.
     */
    private List<GameCardBean> cards = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.game_card_activity);

        // setupViews dereferences every view found here, so the order must stay find-then-setup.
        findViews();
        setupViews();
    }

    private void findViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        recyclerView = (XRecyclerView) findViewById(R.id.rv_game_card);
        emptyView = (LinearLayout) findViewById(R.id.rl_empty);
    }

    private void setupViews() {
        chatInfo = (ChatInfo) getIntent().getSerializableExtra("key_chat_info");

        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        adapter = new GameCardAdapter(context, cards, new GameCardAdapter.OnCardActionListener() {
            @Override
            public void onCardClick(int pos, GameCardBean bean) {
                StatisticsTracker.trackClick("");
                // Checked before any network call, so no card is saved server-side when there is
                // no chat to send it to.
                if (chatInfo == null) {
                    ToastUtils.show("发送失败，请稍后再试~");
                    return;
                }
                // Two steps: the server call produces the card to send, and only its onSuccess
                // result, not the tapped bean, is passed to CardMessageSender.
                GameCardApi.sendGameCard(bean.getId(), chatInfo.getAccId(), new ResultCallback<GameCardBean>() {
                    @Override
                    public void onSuccess(final GameCardBean card) {

                        // The response can arrive after the user has left the screen; skipping
                        // here avoids sending a message and calling finish on a destroyed
                        // activity.
                        if (isActivityDestroyed()) {
                            return;
                        }
                        CardMessageSender.sendCardMessage(chatInfo, card, new ValueCallback<Boolean>() {
                            @Override
                            public void onValue(Boolean data) {
                                // The screen closes whatever Boolean comes back, including false,
                                // so a failed IM send still ends the flow.
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // Server errors with no message text are dropped silently.
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtils.show(message);
                        }
                    }
                });
            }

            @Override
            public void onCardEdit(int pos, GameCardBean bean) {
                // The card travels as a Serializable extra; request code 100 is the same one the
                // add flow uses, so onActivityResult treats both alike.
                Intent intent = new Intent(context, GameCardEditActivity.class);
                intent.putExtra("key_game_card", bean);
                startActivityForResult(intent, 100);
            }
        });
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new VDividerItemDecoration(DensityUtils.dipToPx(16), DensityUtils.dipToPx(16)));

        // The tip text is added as an XRecyclerView header, so it scrolls with the list and sits
        // above the first card.
        TextView tipsTV = new TextView(context);
        tipsTV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tipsTV.setText("温馨提示：点击名片即可发送给好友");
        tipsTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.spToPx(12.0F));
        tipsTV.setTextColor(ResourceUtils.parseColor(""));
        tipsTV.setGravity(Gravity.CENTER_HORIZONTAL);
        recyclerView.addHeaderView(tipsTV);
        // Paging is switched off; the whole list comes from one fetch, so onLoadMore below has
        // nothing to do.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.RefreshLoadListener() {
            @Override
            public void onRefresh() {
                // Hides the empty state while reloading; loadCards shows it again if the result is
                // still empty.
                emptyView.setVisibility(View.GONE);

                loadCards();
            }

            @Override
            public void onLoadMore() {
            }
        });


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
        titleBar.setRightBtnTvVisibility(View.VISIBLE);
        titleBar.setRightBtnText("");
        titleBar.setRightBtnTextColor(ResourceUtils.getColor2(com.svglibrary.R.color.color_111111));
        titleBar.setRightBtnOnClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(context, GameSelectActivity.class);
                startActivityForResult(intent, 100);
            }
        });

        // The first load is called directly instead of through recyclerView.refresh(), so no
        // refresh indicator is shown on open.
        loadCards();
    }

    private void loadCards() {
        GameCardApi.fetchCardList(new com.jallazo.business.common.callback.ResultCallback<List<GameCardBean>>() {
            @Override
            public void onSuccess(List<GameCardBean> beans) {
                // Both callbacks end the refresh indicator first, since a refresh started by pull
                // or by onActivityResult waits on this call.
                recyclerView.refreshComplete();
                cards.clear();
                if (beans == null || beans.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    cards.addAll(beans);
                    emptyView.setVisibility(View.GONE);
                    // Exposure is tracked only when at least one card arrived.
                    StatisticsTracker.trackExposure("");
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int code, String message) {
                recyclerView.refreshComplete();
                // On failure the previous cards are dropped and the empty state is shown rather
                // than keeping stale data.
                cards.clear();
                emptyView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both child screens report RESULT_OK only after a save or delete, so cancelling either
        // leaves the list untouched.
        if (resultCode == RESULT_OK && requestCode == 100) {
            recyclerView.refresh();
        }
    }

    @Override
    protected boolean isDefaultStyleEnabled() {
        return false;
    }
}
