package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.busniess.chatroom.adapter.FleetGameAdapter;
import com.jallazo.busniess.chatroom.adapter.FleetGameItemAdapter;
import com.jallazo.busniess.chatroom.bean.FleetConfigItemBean;
import com.jallazo.busniess.chatroom.bean.RoomGameBean;
import com.jallazo.busniess.gamecard.listener.OnItemSelectListener;
import com.jallazo.lib.common.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host builds a game fleet (开黑车队): a game, a rank (段位), an area (区服) and a mode, from
 * carTeam/config {roomId} -> {games: [RoomGameBean], levels, areas, modes: [{name}]}. Confirm sends
 * carTeam/create {roomId, gameId, level, area, mode} and then tells the listener.
 */
public class GameSelectDialog extends BaseDialog {

    public interface OnGameSelectedListener {
        void onGameSelected(String level, String area, String levelName, RoomGameBean gameBean);
    }

    private final List<RoomGameBean> games = new ArrayList<>();
    private final List<FleetConfigItemBean> levels = new ArrayList<>();
    private final List<FleetConfigItemBean> areas = new ArrayList<>();
    private final List<FleetConfigItemBean> modes = new ArrayList<>();
    private final FleetGameAdapter gameAdapter;
    private final RecyclerView levelList;
    private final RecyclerView areaList;
    private final RecyclerView modeList;
    private String roomId;
    private OnGameSelectedListener listener;

    public GameSelectDialog(@NonNull Context context) {
        super(context, R.style.WeslyDialog_Half);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_game_select, null);
        setContentView(view);
        RecyclerView gameList = view.findViewById(R.id.rv_game);
        gameList.setLayoutManager(new GridLayoutManager(context, 4));
        gameAdapter = new FleetGameAdapter(games);
        gameAdapter.setListener(new OnItemSelectListener<RoomGameBean>() {
            @Override
            public void onItemSelect(int position, RoomGameBean item) {
                for (RoomGameBean game : games) {
                    game.setSelected(game == item ? 1 : 0);
                }
                gameAdapter.notifyDataSetChanged();
            }
        });
        gameList.setAdapter(gameAdapter);
        levelList = view.findViewById(R.id.rv_level);
        areaList = view.findViewById(R.id.rv_area);
        modeList = view.findViewById(R.id.rv_mode);
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }

    public void open(String roomId, OnGameSelectedListener listener) {
        this.roomId = roomId;
        this.listener = listener;
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        RoomDialogApi.post("carTeam/config", params, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                fill(games, data.optJSONArray("games"), RoomGameBean.class);
                fill(levels, data.optJSONArray("levels"), FleetConfigItemBean.class);
                fill(areas, data.optJSONArray("areas"), FleetConfigItemBean.class);
                fill(modes, data.optJSONArray("modes"), FleetConfigItemBean.class);
                gameAdapter.notifyDataSetChanged();
                bindItems(levelList, levels);
                bindItems(areaList, areas);
                bindItems(modeList, modes);
                show();
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(msg);
            }
        });
    }

    private static <T> void fill(List<T> target, JSONArray source, Class<T> type) {
        target.clear();
        target.addAll(JsonUtils.fromJsonList(source != null ? source.toString() : "[]", type));
    }

    private void bindItems(RecyclerView list, List<FleetConfigItemBean> items) {
        list.setLayoutManager(new GridLayoutManager(getContext(), 4));
        list.setAdapter(new FleetGameItemAdapter(items, DensityUtils.dipToPx(76), null));
    }

    private static <T> T selected(List<T> items) {
        for (T item : items) {
            int flag = item instanceof RoomGameBean ? ((RoomGameBean) item).getSelected() : ((FleetConfigItemBean) item).getSelected();
            if (flag == 1) {
                return item;
            }
        }
        return null;
    }

    private static String nameOf(FleetConfigItemBean item) {
        return item == null ? "" : item.getName();
    }

    private void submit() {
        final RoomGameBean game = selected(games);
        final FleetConfigItemBean level = selected(levels);
        if (game == null || level == null) {
            ToastUtils.showRes(R.string.fleet_select_game);
            return;
        }
        final String area = nameOf(selected(areas));
        final String mode = nameOf(selected(modes));
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("gameId", game.getGameId());
        params.put("level", level.getName());
        params.put("area", area);
        params.put("mode", mode);
        showLoading();
        RoomDialogApi.post("carTeam/create", params, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                hideLoading();
                dismiss();
                if (listener != null) {
                    listener.onGameSelected(level.getName(), area, mode, game);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                hideLoading();
                ToastUtils.show(msg);
            }
        });
    }
}
