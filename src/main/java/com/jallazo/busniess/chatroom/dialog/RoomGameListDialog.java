/*
 * Shows a bottom sheet with a four-column grid of games for one room. The games come from a JSON
 * list in polling config, filtered by the room's live type code. The constructor inflates the
 * layout and sets up the window, then loads the games and installs the adapter. A tap checks the
 * game's jump type against room state from RoomManager. It then either shows a toast and keeps the
 * dialog open, posts an EventMessage with a type number and the bean, or opens the game's URL as
 * an H5 page. Every branch that does not return early dismisses the dialog. loadGames is static,
 * so the list can also be built without a dialog.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.m7.imkfsdk.R;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.app.event.EventMessage;
import com.jallazo.business.common.storage.prefs.PollingConfig;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.util.DensityUtil;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.RoomGameBean;
import com.jallazo.busniess.chatroom.manager.RoomManager;
import com.jallazo.busniess.gamecard.listener.OnItemClickListener;
import com.jallazo.busniess.nativeh5.launcher.H5Launcher;
import com.jallazo.lib.common.utils.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.lib.common.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoomGameListDialog extends BaseDialog {
    private RecyclerView gameList;
    /**
     * Key for every RoomManager lookup, both when the list is loaded at construction and on each
     * tap.
     */
    private final String roomId;

    /**
     * The constructor is private, so this is how the dialog is created; it shows the dialog first
     * and then records a tracking event.
     */
    public static void showDialog(Context context, String roomId) {
        new RoomGameListDialog(context, roomId).show();
        EventTracker.onEvent("");
    }

    private RoomGameListDialog(@NonNull Context context, String roomId) {
        super(context, R.style.common_dialog);
        this.roomId = roomId;
        // initView must run before setupAdapter, because gameList is only assigned once the layout
        // is inflated.
        initView();
        setupAdapter();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(com.xyz.wocwoc.R.layout.dialog_room_game_list, null);
        setContentView(view);
        gameList = view.findViewById(com.xyz.wocwoc.R.id.rv_game);
        configWindow();
    }

    private void setupAdapter() {
        gameList.setLayoutManager(new GridLayoutManager(mContext, 4));
        // Games are read once here; the grid does not change while the dialog stays open.
        GameAdapter adapter = new GameAdapter(loadGames(roomId));
        gameList.setAdapter(adapter);
        adapter.setOnGameClickListener(new OnItemClickListener<RoomGameBean>() {
            @Override
            public void onItemClick(int position, RoomGameBean bean) {
                EventTracker.onEventWithValue("", bean.getName());
                // The forbidden-switch check applies to every jump type except "9", including
                // types no branch below handles, so only "9" items get through while switching is
                // forbidden.
                if (!TextUtils.equals("9", bean.getJumpType())&&RoomManager.getInstance().isGameSwitchForbidden(roomId)){
                    ToastUtils.showToast("");
                    return;
                }
                // Type "6": the room owner of a game room is stopped with a toast; anyone else
                // posts event type 61 carrying the bean.
                if (TextUtils.equals("6", bean.getJumpType())) {
                    if (RoomManager.getInstance().isRoomOwner(roomId, UserSession.getUid())
                            && RoomManager.getInstance().isGameRoom(roomId)) {
                        ToastUtils.showToast("");
                        return;
                    }
                    EventMessage event = new EventMessage();
                    event.setType(61);
                    event.setData(bean);
                    AppEventCenter.getInstance().post(event);
                }else if (TextUtils.equals("8", bean.getJumpType())) {
                    if (RoomManager.getInstance().isGameRoom(roomId)){
                        LiveInfo liveInfo = RoomManager.getInstance().getLiveInfo(roomId);
                        if (RoomManager.getInstance().isRoomOwner(roomId, UserSession.getUid())
                                && liveInfo.getNewRoomGameInfo()!=null && liveInfo.getNewRoomGameInfo().isGameStart()){
                            ToastUtils.showToast("\u9700\u5148\u7ed3\u675f\u6e38\u620f\uff0c\u624d\u53ef\u4ee5\u5207\u6362\u6e38\u620f");
                            return;
                        }
                    }
                    EventMessage event = new EventMessage();
                    event.setType(61);
                    event.setData(bean);
                    AppEventCenter.getInstance().post(event);
                }else if (TextUtils.equals("9", bean.getJumpType())) {
                    EventMessage event = new EventMessage();
                    event.setType(207);
                    event.setData(bean);
                    AppEventCenter.getInstance().post(event);
                }else if (TextUtils.equals("11", bean.getJumpType())) {
                    if (RoomManager.getInstance().isGameRoom(roomId)){
                        LiveInfo liveInfo = RoomManager.getInstance().getLiveInfo(roomId);
                        if (liveInfo.getNewRoomGameInfo() != null && liveInfo.getNewRoomGameInfo().isGameStart()){
                            ToastUtils.showToast("\u9700\u5148\u7ed3\u675f\u6e38\u620f\uff0c\u624d\u53ef\u4ee5\u5207\u6362\u6e38\u620f");
                            return;
                        }
                    }
                    EventMessage event = new EventMessage();
                    event.setType(218);
                    event.setData(bean);
                    AppEventCenter.getInstance().post(event);
                }else if (TextUtils.equals("1", bean.getJumpType())){
                    // mContext is cast to Activity, so this path needs the dialog to have been
                    // created from an Activity context; the H5 page is sized to the full screen
                    // height.
                    new H5Launcher((Activity) mContext, ScreenUtils.getScreenHeight(getContext()), 1).open(bean.getUrl());
                }
                // Reached by every branch that did not return, including jump types no branch
                // handles, which close the dialog without any other action.
                dismiss();
            }
        });
    }

    /**
     * Always returns a new list. It is empty when the config string is empty. When parsing throws,
     * it keeps whatever entries were added before the failure.
     */
    public static List<RoomGameBean> loadGames(String roomId) {
        LiveInfo liveInfo = RoomManager.getInstance().getLiveInfo(roomId);
        // The code joins live type and sub type with an underscore; for example, live type 2 and
        // sub type 5 give "2_5".
        String code = liveInfo != null ? liveInfo.getLiveType() + "_" + liveInfo.getSubLiveType() : "";
        List<RoomGameBean> list = new ArrayList<>();
        String str = PollingConfig.getString("polling_voice_room_game", "");
        if (StringUtils.isEmpty(str)) {
            return list;
        }

        try {
            JSONArray jsonArray = new JSONArray(str);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                JSONArray site = jsonObject.optJSONArray("site");
                StringBuilder sites = new StringBuilder();
                // Entries whose "site" array is missing or empty are never added.
                if (site != null && site.length() > 0) {
                    // Joins the configured sites and matches them against the room's type code
                    for (int j = 0; j < site.length(); j++) {
                        sites.append(site.optString(j));
                        if (j != site.length() - 1) {
                            sites.append(",");
                        }
                    }
                    // Matching is a substring test on the joined string. Sites ["1_3","2_5"] join
                    // to "1_3,2_5", which contains "2_5". A site list that is exactly "0" matches
                    // every room. The entry's "onoff" flag must also be true.
                    if ((sites.toString().contains(code) || TextUtils.equals("0", sites.toString())) && jsonObject.optBoolean("onoff")) {
                        RoomGameBean gameBean = new RoomGameBean();
                        gameBean.setJumpType(jsonObject.optString("jump_type"));
                        gameBean.setGameId(jsonObject.optString("gameid"));
                        gameBean.setCover(jsonObject.optString("icon3"));
                        gameBean.setIcon(jsonObject.optString("icon"));
                        gameBean.setName(jsonObject.optString("name"));
                        gameBean.setUrl(jsonObject.optString("url"));
                        // optInt gives 0 when "start_t" or "end_t" is missing.
                        gameBean.setStartTime(jsonObject.optInt("start_t"));
                        gameBean.setEndTime(jsonObject.optInt("end_t"));
                        gameBean.setNeedShowTag(jsonObject.optBoolean("tag_onoff"));

                        // Entries without a game id are dropped only when the game filter is
                        // enabled in PollingConfig; otherwise they are kept.
                        if (!(TextUtils.equals(gameBean.getGameId(), "") && PollingConfig.isGameFilterEnabled())) {
                            list.add(gameBean);
                        }
                    }
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return list;
    }

    /**
     * Anchors the dialog to the bottom at full width with no background dim, uses the bottom slide
     * animation, and lets a touch outside cancel it.
     */
    private void configWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.dimAmount = 0f;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setWindowAnimations(com.xyz.wocwoc.R.style.AnimBottom);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Static nested adapter that keeps the list it is given. Taps are ignored until
     * setOnGameClickListener supplies a listener.
     */
    private static class GameAdapter extends RecyclerView.Adapter<GameAdapter.GameViewHolder> {

        private final List<RoomGameBean> data;
        private OnItemClickListener<RoomGameBean> listener;

        public void setOnGameClickListener(OnItemClickListener<RoomGameBean> listener) {
            this.listener = listener;
        }

        public GameAdapter(List<RoomGameBean> data) {
            this.data = data;
        }

        @NonNull
        @Override
        public GameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(com.xyz.wocwoc.R.layout.item_room_game, parent, false);
            return new GameViewHolder(view);
        }

        public static class GameViewHolder extends RecyclerView.ViewHolder {
            private final ImageView cover;
            private final TextView nameText;
            private final TextView timeText;
            private final ImageView startIcon;

            public GameViewHolder(@NonNull View itemView) {
                super(itemView);
                cover = itemView.findViewById(com.xyz.wocwoc.R.id.iv_cover);
                nameText = itemView.findViewById(com.xyz.wocwoc.R.id.tv_game_name);
                timeText = itemView.findViewById(com.xyz.wocwoc.R.id.tv_time);
                startIcon = itemView.findViewById(com.xyz.wocwoc.R.id.im_game_start);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull GameViewHolder holder, @SuppressLint("RecyclerView") int position) {
            RoomGameBean item = data.get(position);
            holder.nameText.setText(item.getName());
            ImageLoader.loadRoundImage(
                    holder.cover.getContext(),
                    holder.cover,
                    item.getIcon(),
                    DensityUtil.dp2px(16)
            );
            // The click listener is replaced on every bind and captures the position and item from
            // that bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position, item);
                    }
                }
            });
            int startTime = item.getStartTime();
            int endTime = item.getEndTime();
            // The badge and time row appear only when the item's tag flag is on and TimeUtils
            // reports the current time within start and end. Both branches set visibility because
            // recycled holders keep the previous item's state.
            if (item.isNeedShowTag() && TimeUtils.isInTimeRange(startTime, endTime)) {
                holder.startIcon.setVisibility(View.VISIBLE);
                holder.timeText.setVisibility(View.VISIBLE);
                holder.timeText.setText(startTime + "" + endTime + "");
            } else {
                holder.startIcon.setVisibility(View.GONE);
                holder.timeText.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

}
