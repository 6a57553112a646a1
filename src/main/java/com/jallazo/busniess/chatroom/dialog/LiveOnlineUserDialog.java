/*
 * Bottom sheet listing the online audience of a live room, one page at a time. showForRoom stores
 * the room and owner ids, requests the first page and shows the dialog. Each load-more from the
 * list requests the next page with the pageParams cursor from the previous response. Results build
 * up in the audiences list shared with the adapter, and the adapter also gets a callback that
 * closes the dialog.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.callback.ValueCallback;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.common.view.widget.RecycleEmptyView;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.chatroom.adapter.LiveOnlineUserAdapter;
import com.jallazo.busniess.chatroom.api.RoomApi;
import com.jallazo.busniess.chatroom.bean.AudienceMemberDetails;
import com.jallazo.busniess.chatroom.bean.AudienceUser;
import com.jallazo.common.view.xrecycleview.XRecyclerView;
import com.jallazo.lib.common.utils.DrawableUtils;

import java.util.ArrayList;
import java.util.List;

public class LiveOnlineUserDialog extends BaseDialog {

    private Context context;
    private RelativeLayout bodyLayout;
    private TextView titleText;
    private XRecyclerView recyclerView;
    private RecycleEmptyView emptyView;
    private LiveOnlineUserAdapter adapter;
    private String roomId;
    private String ownerId;
    /**
     * List shared with the adapter; pages are appended to it, and the adapter sees them after
     * notifyDataSetChanged.
     */
    private List<AudienceUser> audiences = new ArrayList<>();
    /**
     * Paging cursor: empty for the first request, then replaced by the value each response
     * returns.
     */
    private String pageParams = "";

    public LiveOnlineUserDialog(@NonNull Context context) {
        this(context, R.style.defaultDialogTheme);
    }

    public LiveOnlineUserDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);

    }

    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_live_online_user, null);
        bodyLayout = view.findViewById(R.id.rl_body_view);
        titleText = view.findViewById(com.svglibrary.R.id.tv_title);
        recyclerView = view.findViewById(R.id.recyclerView);
        emptyView = view.findViewById(R.id.view_empty);
        setContentView(view);
        setupWindow();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // dismissCallback lets a list row close this dialog.
        adapter = new LiveOnlineUserAdapter(context, roomId, audiences, dismissCallback);
        recyclerView.setAdapter(adapter);
        // Only load-more paging is used; onRefresh stays empty because pull-to-refresh is switched
        // off.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onLoadMore() {
                loadAudiences();
            }

            @Override
            public void onRefresh() {

            }
        });

        emptyView.setEmptyText(R.string.live_str_empty_online_user);
        int radius = DensityUtils.dipToPx(30);
        int color = ResourceUtils.getColor(com.svglibrary.R.color.color_201F3D);
        // The 30 dp radius fills the first four corner values and the last four are zero.
        GradientDrawable drawable = DrawableUtils.createCornerDrawable(color, new float[]{radius, radius, radius, radius, 0, 0, 0, 0}, 255);
        bodyLayout.setBackground(drawable);

    }


    /**
     * Fixed height of 540 dp at full width, docked at the bottom; the transparent window
     * background lets the body's own background show.
     */
    private void setupWindow() {
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = DensityUtils.dipToPx(540);
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.AnimBottom);
    }


    public void showForRoom(String roomId, String ownerId) {
        // The request needs both ids, so if either one is missing the dialog neither loads nor
        // shows.
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(ownerId)) {
            return;
        }
        this.roomId = roomId;
        this.ownerId = ownerId;
        loadAudiences();
        show();
    }

    private void loadAudiences() {
        // pageParams is read when the request starts and overwritten in the response, so each load
        // continues where the previous one ended.
        RoomApi.getAudienceMembers(roomId, pageParams, ownerId, new ValueCallback<AudienceMemberDetails>() {
            @Override
            public void onValue(AudienceMemberDetails value) {
                recyclerView.a();
                // A null response leaves the list, the cursor and the empty view unchanged.
                if (value != null) {
                    // The title shows the audience count only on the first page, while the cursor
                    // is still empty.
                    if (TextUtils.isEmpty(pageParams)) {
                        titleText.setText("" + value.getAudienceNum() + "");
                    }
                    List<AudienceUser> list = value.getLiveAudiences();
                    // A non-empty page is appended and keeps load-more on. An empty page after 100
                    // or more users shows the limit footer and stops paging, and other empty pages
                    // turn load-more off. Example: 100 users loaded and an empty next page gives
                    // the live_str_online_user_max footer.
                    if (list != null && list.size() > 0) {
                        audiences.addAll(list);
                        adapter.notifyDataSetChanged();
                        recyclerView.setLoadingMoreEnabled(true);
                    } else if (audiences.size() >= 100) {
                        recyclerView.setFootViewText("", getContext().getString(R.string.live_str_online_user_max));
                        recyclerView.setNoMore(true);
                    } else if (audiences.size() > 0 && audiences.size() == 0) {
                        recyclerView.setFootViewText("", "没有更多了！");
                        recyclerView.setNoMore(true);
                        recyclerView.setLoadingMoreEnabled(false);
                    } else {
                        recyclerView.setLoadingMoreEnabled(false);
                    }
                    pageParams = value.getPageParams();
                    // The empty view follows the whole list built up so far, not only this page.
                    if (audiences.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Dismisses only while the dialog is showing, so repeated calls from rows do nothing extra.
     */
    private DismissCallback dismissCallback = new DismissCallback() {
        @Override
        public void onDismiss() {
            if (isShowing()) {
                dismiss();
            }
        }
    };

    public interface DismissCallback {
        void onDismiss();
    }
}
