/*
 * Runs the quick-match page: it loads players and the remaining daily match count through
 * GameCircleApi, and starts or stops animations and match state as the page is shown or hidden. A
 * deferred load waits in pendingLoad until the page is shown while visible, and loading keeps two
 * fetches from overlapping. Hiding cancels queued handler work, stops both wave views, hides the
 * container and clears the match id, result and matching flag, so each showing starts without a
 * previous match.
 */
package com.jallazo.busniess.main.view.pager.sub;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalronix.SVGAImageView;
import com.zalronix.h;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.busniess.chatroom.widget.CustomWaveView;
import com.jallazo.busniess.gamecircle.api.GameCircleApi;
import com.jallazo.busniess.gamecircle.adapter.GameCirclePlayerAdapter;
import com.jallazo.busniess.gamecircle.bean.GameCircleMatchResultBean;
import com.jallazo.busniess.gamecircle.bean.GameCirclePlayer;
import com.jallazo.busniess.gamecircle.tagcloub.TagCloudView;
import com.jallazo.busniess.main.view.pager.BasePager;

import java.util.List;

public class MainGameCirclePlayPager extends BasePager {

    private CustomWaveView waveViewLeft, waveViewRight;
    private SVGAImageView matchButton;
    private GameCirclePlayerAdapter playAdapter;
    private TextView remainingText;
    private TagCloudView tagCloudView;
    private FrameLayout container;
    private int remainingTimes;
    private boolean loading;
    private boolean pendingLoad;
    private boolean matching;
    private String matchId;
    private GameCircleMatchResultBean matchResult;
    private Handler handler = new Handler(Looper.getMainLooper());

    private void loadPlayers() {
        // Returns early while a fetch is outstanding; both callback branches clear the flag, so a
        // failed fetch does not block later ones.
        if (loading) {
            return;
        }
        loading = true;
        GameCircleApi.fetchPlayers(new GameCircleApi.PlayerCallback() {
            @Override
            public void onPlayersLoaded(List<GameCirclePlayer> dataList, int rest) {
                loading = false;
                // The adapter's list is replaced in place rather than appended, so each successful
                // fetch shows exactly the returned players.
                playAdapter.getPlayers().clear();
                playAdapter.getPlayers().addAll(dataList);
                playAdapter.notifyDataChanged();
                // A rest of zero or less shows the used-up text instead of a count.
                if (rest > 0) {
                    remainingText.setText("今日剩余" + rest + "次");
                } else {
                    remainingText.setText("今日速配机会已用完");
                }
                remainingTimes = rest;
            }

            @Override
            public void onLoadError(String msg) {
                loading = false;
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.show(msg);
                }
            }
        });
    }

    @Override
    public void onPageShow(boolean isNotFirstShow) {
        super.onPageShow(isNotFirstShow);
        if (visible) {
            if (pendingLoad) {
                pendingLoad = false;
                loadPlayers();
            }
        }
        h.b(matchButton, "game_match_button.svga");
        // These lines run whether the page became visible or not. The mode is 1 here and 0 after
        // onPageHide, and the scale is reset to 1.
        tagCloudView.a = 1;
        tagCloudView.setScaleX(1);
        tagCloudView.setScaleY(1);
    }

    @Override
    public void onPageHide(boolean hidden) {
        super.onPageHide(hidden);
        handler.removeCallbacksAndMessages(null);
        matchButton.e();
        tagCloudView.a = 0;
        waveViewLeft.stop();
        waveViewRight.stop();
        container.setVisibility(View.GONE);
        matchResult = null;
        // Reset to an empty string rather than null.
        matchId = "";
        matching = false;
    }

    protected MainGameCirclePlayPager() {
        super(null);
    }
}
