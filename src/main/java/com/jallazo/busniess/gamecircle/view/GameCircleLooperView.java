/*
 * Shows a gradient-backed flipper of users and refreshes the list by counting down one tick per
 * interval, fetching again when the count runs out. loadUsers refills the shared users list that
 * the adapter shows and resets remainingCount to its size. The main-thread handler then decrements
 * remainingCount every INTERVAL milliseconds while running is true, and calls loadUsers once the
 * count reaches zero. start and stop set running, clear pending ticks and start or stop the
 * flipper; ticks that arrive while running is false do nothing.
 */
package com.jallazo.busniess.gamecircle.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.busniess.gamecircle.api.GameCircleApi;
import com.jallazo.busniess.gamecircle.adapter.GameCircleLooperAdapter;
import com.jallazo.busniess.gamecircle.bean.GameCircleUserBean;
import com.jallazo.lib.common.utils.DrawableUtils;

import java.util.ArrayList;
import java.util.List;

public class GameCircleLooperView extends FrameLayout {

    private Context context;
    private View backgroundView;
    private AdapterViewFlipper flipper;
    private List<GameCircleUserBean> users = new ArrayList<>();
    private GameCircleLooperAdapter adapter;
    private boolean running;
    private int INTERVAL = 3000;
    /**
     * Ticks left before the next reload. It stays 0 until a non-empty list arrives, so the first
     * start() fetches users instead of waiting.
     */
    private int remainingCount = 0;

    public GameCircleLooperView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public GameCircleLooperView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.view_game_circle_looper, this);
        flipper = findViewById(R.id.rv_looper);
        backgroundView = findViewById(R.id.v_bg);
        GradientDrawable gradientDrawable = DrawableUtils.createGradientDrawable(DensityUtil2.dp2px(20), new int[]{0xFFEDE1FF, 0xFFCCF5FF}, GradientDrawable.Orientation.LEFT_RIGHT);
        backgroundView.setBackground(gradientDrawable);
        loadUsers();
        adapter = new GameCircleLooperAdapter(this.context, users);
        flipper.setAdapter(adapter);
        // Field initialisers run before this constructor body, so handler already exists here. The
        // tick posted now is ignored unless start() sets running before it fires.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(0, INTERVAL);
    }

    /**
     * 加载游戏圈用户列表
     */
    public void loadUsers() {
        GameCircleApi.fetchLooperUsers(new GameCircleApi.GameCircleUserCallback() {
            @Override
            public void onSuccess(List<GameCircleUserBean> list) {
                // An empty result keeps the previous users and remainingCount. When remainingCount
                // is 0, the next tick calls loadUsers again, so fetching repeats every INTERVAL
                // until users arrive.
                if (list.size() > 0){
                    users.clear();
                    users.addAll(list);
                    adapter.notifyDataSetChanged();
                    remainingCount = users.size();
                }
                // Success and failure both re-arm the countdown, but only while running.
                if (running){
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessageDelayed(0, INTERVAL);
                }
            }
            @Override
            public void onFailure(String str) {
                if (running){
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessageDelayed(0, INTERVAL);
                }
            }
        });
    }

    /**
     * Returns the internal list itself, which loadUsers clears and refills in place.
     */
    public List<GameCircleUserBean> getUserList() {
        return users;
    }

    public void start() {
        running = true;
        handler.removeCallbacksAndMessages(null);
        // With nothing left to show, the method fetches first; the load callback posts the next
        // tick if running is still true.
        if (remainingCount <= 0){
            loadUsers();
        } else {
            handler.sendEmptyMessageDelayed(0, INTERVAL);
        }
        flipper.startFlipping();
    }

    public void stop() {
        running = false;
        handler.removeCallbacksAndMessages(null);
        flipper.stopFlipping();
    }

    // 每个间隔递减剩余数量，全部轮播完后重新加载用户
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (running){
                // With 3 users, ticks at 3s, 6s and 9s take remainingCount to 2, 1 and 0, and the
                // third tick reloads instead of posting another tick.
                remainingCount--;
                if (remainingCount <= 0){
                    loadUsers();
                } else {
                    // Clearing before posting leaves a single pending tick.
                    handler.removeCallbacksAndMessages(null);
                    handler.sendEmptyMessageDelayed(0, INTERVAL);
                }
            }
        }
    };

}
