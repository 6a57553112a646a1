/*
 * Shows a bottom sheet with a three-column grid of room backgrounds fetched from
 * RoomApi.getRoomBgList. Tapping a background other than the current one opens a
 * RoomBgPreviewDialog. When that preview reports a choice through its BgSelectListener, this
 * dialog marks the matching entries as in use, clears the flag on all others, remembers the choice
 * as currentBg and refreshes the grid. The list handed to the adapter is the one refilled when the
 * fetch succeeds.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.svglibrary.R;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.widget.GridSpaceItemDecoration;
import com.jallazo.busniess.chatroom.adapter.RoomBgAdapter;
import com.jallazo.busniess.chatroom.api.RoomApi;
import com.jallazo.busniess.chatroom.bean.RoomBgBean;

import java.util.ArrayList;
import java.util.List;

public class RoomBgDialog extends BaseDialog {

    private RecyclerView recyclerView;
    private RoomBgAdapter adapter;

    private Context context;
    private String roomId;
    /**
     * The background in use, matched against tapped entries by getBackgroundImg. It may be null,
     * in which case every tap opens a preview.
     */
    private RoomBgBean currentBg;
    /**
     * Created once and handed to the adapter; after that it is only changed in place through
     * clear, addAll and setUsing, never reassigned.
     */
    private List<RoomBgBean> backgrounds = new ArrayList<>();
    private int bgType;

    /**
     * Fields are assigned before setupViews because the adapter callbacks and the load request
     * read roomId, bgType and currentBg.
     */
    public RoomBgDialog(@NonNull Context context, String liveId, int type, RoomBgBean bean) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.roomId = liveId;
        this.bgType = type;
        this.currentBg = bean;
        setupViews();
        setWindowParams();
    }

    private void setupViews() {
        View view = LayoutInflater.from(context).inflate(com.xyz.wocwoc.R.layout.dialog_room_bg, null);
        setContentView(view);

        recyclerView = view.findViewById(com.xyz.wocwoc.R.id.rv_room_bg);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);
        // The decoration's span count of 3 matches the grid's three columns, with 18dp and 10dp
        // spacing.
        recyclerView.addItemDecoration(new GridSpaceItemDecoration(3, DensityUtils.dipToPx(18), DensityUtils.dipToPx(10)));
        //设置适配器
        adapter = new RoomBgAdapter(context, backgrounds, new BgSelectListener() {
            @Override
            public void onSelected(RoomBgBean bean) {
                // Tapping the background already in use does nothing. TextUtils.equals also treats
                // two null image values as equal.
                if (currentBg != null && TextUtils.equals(currentBg.getBackgroundImg(), bean.getBackgroundImg())) {
                    return;
                }
                RoomBgPreviewDialog dialog = new RoomBgPreviewDialog(context, roomId, bgType, bean, new BgSelectListener() {
                    @Override
                    public void onSelected(RoomBgBean bean) {
                        // The chosen background is matched by image value, and every entry is
                        // rewritten: "1" for a match and "0" for the rest, so only the chosen
                        // image ends up marked in use.
                        for (RoomBgBean bg : backgrounds) {
                            if (TextUtils.equals(bg.getBackgroundImg(), bean.getBackgroundImg())) {
                                bg.setUsing("1");
                            } else {
                                bg.setUsing("0");
                            }
                        }
                        currentBg = bean;
                        adapter.notifyDataSetChanged();
                    }
                });
                dialog.show();
            }
        });
        recyclerView.setAdapter(adapter);
        // The fetch starts as soon as the grid is built, so the grid stays empty until the reply
        // arrives.
        loadBackgrounds();
    }

    private void setWindowParams() {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams attrParams = window.getAttributes();
            // The sheet is a fixed 606dp tall and full width, anchored to the bottom, with no
            // dimming behind it.
            attrParams.height = DensityUtils.dipToPx(606);
            attrParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(attrParams);
            window.setDimAmount(0f);//设置透明
            window.setWindowAnimations(com.xyz.wocwoc.R.style.AnimBottom);
        }
    }

    private void loadBackgrounds() {
        RoomApi.getRoomBgList(roomId, "1", new ResultCallback<List<RoomBgBean>>() {
            @Override
            public void onSuccess(List<RoomBgBean> beans) {
                // A null or empty reply leaves the current entries as they are, and a failure is
                // ignored, so the grid keeps whatever it already showed.
                if (beans != null && !beans.isEmpty()) {
                    backgrounds.clear();
                    backgrounds.addAll(beans);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    public interface BgSelectListener {
        void onSelected(RoomBgBean bean);
    }
}
