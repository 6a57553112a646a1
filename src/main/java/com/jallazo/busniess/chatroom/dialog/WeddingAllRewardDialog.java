/*
 * Shows a centred dialog listing wedding rewards, each as an avatar, nickname and gift name with
 * count. showRewards requests the rewards for a live id through GiftRequest. Its callback builds
 * and shows the dialog unless the context is an Activity that is finishing. The constructor copies
 * the rewards into the dialog's own list, then sets up a vertical XRecyclerView, wires the close
 * icon and positions the window.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.callback.Callback;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.util.ActivityUtil;
import com.jallazo.business.util.DensityUtil;
import com.jallazo.busniess.chatroom.bean.WeddingRewardInfo;
import com.jallazo.busniess.gift.request.GiftRequest;
import com.jallazo.common.view.xrecycleview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class WeddingAllRewardDialog extends BaseDialog {

    /**
     * Filled once in the constructor by addAll, so later changes to the caller's list do not reach
     * the adapter.
     */
    private List<WeddingRewardInfo> rewards = new ArrayList<>();
    private XRecyclerView rewardList;
    private RewardAdapter adapter;

    public WeddingAllRewardDialog(@NonNull Context context, List<WeddingRewardInfo> rewards) {
        super(context, R.style.WeslyDialog);
        this.rewards.addAll(rewards);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_wedding_all_reward, null);
        setContentView(view);
        ImageView closeIcon = view.findViewById(R.id.iv_close);
        rewardList = view.findViewById(R.id.rv_data);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rewardList.setLayoutManager(manager);
        adapter = new RewardAdapter();
        rewardList.setAdapter(adapter);
        // Pull-to-refresh and load-more are both off because the whole list is supplied up front.
        rewardList.setPullRefreshEnabled(false);
        rewardList.setLoadingMoreEnabled(false);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeddingAllRewardDialog.this.dismiss();
            }
        });
        adapter.notifyItemRangeChanged(0, this.rewards.size());
        setWindowLayout();
    }

    public static void showRewards(Context context, String liveId){
        GiftRequest.requestWeddingRewards(liveId, new Callback() {
            @Override
            public void onCallback(Object o) {
                // The callback result is cast without a check, so the request must deliver a List
                // of WeddingRewardInfo.
                onRewardsLoaded((List<WeddingRewardInfo>) o);
            }

            public void onRewardsLoaded(List<WeddingRewardInfo> rewards) {
                // Only Activity contexts are checked for finishing; any other context shows the
                // dialog directly.
                if (context instanceof Activity) {
                    if (ActivityUtil.isFinishing((Activity) context))
                        return;
                }
                new WeddingAllRewardDialog(context, rewards).show();
            }
        });
    }

    private void setWindowLayout() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            // With CENTER gravity, a negative y offset lifts the dialog 50dp above the vertical
            // centre.
            params.y = -DensityUtil.dp2px(50);
            window.setAttributes(params);
        }
    }

    /**
     * Inner (non-static) class so it reads the enclosing dialog's rewards list directly; item
     * count and binding both follow that list.
     */
    private class RewardAdapter extends RecyclerView.Adapter<RewardAdapter.RewardViewHolder> {

        public class RewardViewHolder extends RecyclerView.ViewHolder {
            private final ImageView avatar;
            private final TextView nickName;
            private final TextView giftInfo;

            public RewardViewHolder(@NonNull View itemView) {
                super(itemView);
                avatar = itemView.findViewById(R.id.iv_avatar);
                nickName = itemView.findViewById(R.id.tv_nick_name);
                giftInfo = itemView.findViewById(R.id.tv_gift_name_num);
            }
        }

        @NonNull
        @Override
        public RewardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wedding_reward_item, parent, false);
            return new RewardViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RewardViewHolder holder, int position) {
            WeddingRewardInfo rewardInfo = rewards.get(position);
            holder.nickName.setText(rewardInfo.getNickName());
            // Shows the default round head image when the avatar is loading or missing, as passed
            // to ImageLoader.
            ImageLoader.loadCircleImage(
                    holder.avatar.getContext(),
                    holder.avatar,
                    rewardInfo.getHeadImage(),
                    R.drawable.default_circle_head
            );
            holder.giftInfo.setText(rewardInfo.getItemName() + ""
                    + rewardInfo.getGiftNum());
        }

        @Override
        public int getItemCount() {
            return rewards.size();
        }

    }
}
