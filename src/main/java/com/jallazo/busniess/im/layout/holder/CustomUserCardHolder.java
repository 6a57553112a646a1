/*
 * Shows a user profile card as a row in a chat message list. findViews builds the views once: the
 * avatar, name, sex/age badge, match-rate label and three horizontal lists for interests, games
 * and photos. bindData then fills them from the UserCardInfo stored by setUser, so setUser must
 * run before bindData. With no user stored, the row shrinks to zero size and is hidden. Taps on
 * the card or on any list item all reach openUserDetail, which opens the detail screen for the
 * user's accid and records a click.
 */
package com.jallazo.busniess.im.layout.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xyz.wocwoc.R;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.busniess.im.adapter.ChatUserCardGameAdapter;
import com.jallazo.busniess.im.adapter.ChatUserCardInterestAdapter;
import com.jallazo.busniess.im.adapter.ChatUserCardPhotoAdapter;
import com.jallazo.busniess.im.bean.UserCardInfo;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.busniess.mine.view.activity.UserDetailActivity;
import com.jallazo.busniess.mine.view.widget.LiveSexAgeView;
import com.jallazo.common.imagepicker.utils.HDividerItemDecoration;
import com.jallazo.lib.common.utils.ActivityNavigator;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.List;

/**
 * 用户信息名片
 */

public class CustomUserCardHolder extends CustomMessageEmptyHolder {

    /**
     * Read at bind time and at click time; null collapses the row and makes every tap a no-op.
     */
    private UserCardInfo user;
    private ImageView avatarView;
    private TextView nameView;
    private LiveSexAgeView sexAgeView;
    private TextView matchNumView;
    private RecyclerView interestList;
    private ChatUserCardInterestAdapter interestAdapter;
    private RecyclerView gameTagList;
    private ChatUserCardGameAdapter gameAdapter;
    private TextView signView;
    private RecyclerView photoList;
    private ChatUserCardPhotoAdapter photoAdapter;
    private TextView title2View;
    private View title1View, title3View;

    public CustomUserCardHolder(View itemView) {
        super(itemView);
    }

    public void setUser(UserCardInfo user) {
        this.user = user;
    }

    @Override
    public void findViews() {
        avatarView = itemView.findViewById(R.id.iv_user_header);
        nameView = itemView.findViewById(R.id.tv_user_name);
        sexAgeView = itemView.findViewById(R.id.sex_view);

        matchNumView = itemView.findViewById(R.id.tv_user_match_num);
        // Pill-shaped background with a 20dp corner radius behind the match-rate text, drawn as a
        // left-to-right gradient.
        matchNumView.setBackground(DrawableUtils.createGradientDrawable(DensityUtil2.dp2px(20.0F),
                new int[]{Color.parseColor(""), Color.parseColor("")}, GradientDrawable.Orientation.LEFT_RIGHT));

        interestList = itemView.findViewById(R.id.rv_interest_list);
        interestList.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
        // 6dp gap between interest tags, the same as for game tags below.
        interestList.addItemDecoration(new HDividerItemDecoration(DensityUtil2.dp2px(6)));
        interestAdapter = new ChatUserCardInterestAdapter();
        TextView emptyInterest = new TextView(itemView.getContext());
        emptyInterest.setTextColor(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_999999));
        emptyInterest.setTextSize(12);
        emptyInterest.setText("");
        // The empty placeholder stays off until bindData turns it on, so a holder that has not
        // been bound shows nothing in this list.
        interestAdapter.setUseEmpty(false);
        interestAdapter.setEmptyView(emptyInterest);
        interestList.setAdapter(interestAdapter);
        // All three list click handlers ignore which item was tapped; any item opens the same user
        // detail.
        interestAdapter.setOnItemClickListener((adapter, view, position) -> onInterestClick(adapter, view, position));

        gameTagList = itemView.findViewById(R.id.rv_game_tag);
        gameTagList.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
        gameTagList.addItemDecoration(new HDividerItemDecoration(DensityUtil2.dp2px(6)));
        gameAdapter = new ChatUserCardGameAdapter();
        gameTagList.setAdapter(gameAdapter);
        gameAdapter.setOnItemClickListener((adapter, view, position) -> onGameClick(adapter, view, position));

        signView = itemView.findViewById(R.id.tv_user_sign);

        photoList = itemView.findViewById(R.id.rv_user_photo_list);
        photoList.setLayoutManager(new LinearLayoutManager(itemView.getContext(), RecyclerView.HORIZONTAL, false));
        // Photos get a wider 10dp gap than the tag lists.
        photoList.addItemDecoration(new HDividerItemDecoration(DensityUtil2.dp2px(10)));
        photoAdapter = new ChatUserCardPhotoAdapter();
        photoList.setAdapter(photoAdapter);
        photoAdapter.setOnItemClickListener((adapter, view, position) -> onPhotoClick(adapter, view, position));

        title2View = itemView.findViewById(R.id.tv_title_2);
        title1View = itemView.findViewById(R.id.tv_title_1);
        title3View = itemView.findViewById(R.id.tv_title_3);

        ConstraintLayout cl_card_container = itemView.findViewById(R.id.cl_card_container);
        cl_card_container.setBackground(DrawableUtils.createRoundRectDrawable(Color.WHITE, DensityUtil2.dp2px(10.0F)));
        // The whole card is clickable too, so taps outside the lists also open the detail screen.
        cl_card_container.setOnClickListener(view -> onCardClick(cl_card_container, view));

        int padding = DensityUtil2.dp2px(12F);
        // Sets 12dp on the start, top and end of the inherited contentFrame, and keeps its
        // existing bottom padding.
        contentFrame.setPaddingRelative(padding, padding, padding, contentFrame.getPaddingBottom());
    }

    private void onInterestClick(BaseQuickAdapter adapter, View view, int position) {
        // photoList only supplies a Context here; it belongs to the same item view as the tapped
        // list.
        openUserDetail(photoList.getContext());
    }

    private void onGameClick(BaseQuickAdapter adapter, View view, int position) {
        openUserDetail(photoList.getContext());
    }

    private void onPhotoClick(BaseQuickAdapter adapter, View view, int position) {
        openUserDetail(photoList.getContext());
    }

    private void onCardClick(ConstraintLayout cl_card_container, View view) {
        openUserDetail(cl_card_container.getContext());
    }

    /**
     * Does nothing until a user is set. The accid goes in the Bundle under the key "tagaccid".
     */
    private void openUserDetail(Context context) {
        if (user != null) {
            Bundle bundle = new Bundle();
            bundle.putString("tagaccid", user.getAccid());
            ActivityNavigator.startActivity(context, UserDetailActivity.class, bundle);
            EventTracker.trackClick("");
        }
    }

    @Override
    public void bindData(ChatMessage msg, int position) {
        // The cast assumes the item view sits directly inside a RecyclerView.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (user != null) {
            EventTracker.trackShow("");

            // Restores the normal size because a recycled holder may have been shrunk to 0x0 by an
            // earlier bind with no user.
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            itemView.setVisibility(View.VISIBLE);

            ImageLoader.loadAvatar(avatarView.getContext(), avatarView, user.getAvatar());
            nameView.setText(user.getNickname());
            // Both values become strings by concatenation, e.g. 1 and 23 become "1" and "23".
            sexAgeView.setSexAge(user.getSex() + "", user.getAge() + "");
            // For example, a match rate of 85 shows as "85%".
            matchNumView.setText(user.getMatchRate() + "%");
            // Turns on the placeholder that findViews disabled, so an empty interest list now
            // shows it.
            interestAdapter.setUseEmpty(true);
            interestAdapter.setList(user.getInterests());
            String sign = user.getSign();
            // The signature and its section title are hidden or shown together.
            if (StringUtils.isEmpty(sign)) {
                signView.setVisibility(View.GONE);
                title2View.setVisibility(View.GONE);
            } else {
                title2View.setVisibility(View.VISIBLE);
                signView.setVisibility(View.VISIBLE);
                signView.setText(sign);
            }

            List<String> photos = user.getPhotos();
            // A null or empty photo list hides the photo section and its title; the adapter's
            // earlier data stays but is not visible.
            if (photos != null && photos.size() > 0) {
                photoAdapter.setList(photos);
                photoList.setVisibility(View.VISIBLE);
                title3View.setVisibility(View.VISIBLE);
            } else {
                title3View.setVisibility(View.GONE);
                photoList.setVisibility(View.GONE);
            }

            List<UserCardInfo.GameItem> games = user.getGames();
            // Same pattern for games: a null or empty list hides both the list and its title.
            if (games != null && games.size() > 0) {
                gameTagList.setVisibility(View.VISIBLE);
                title1View.setVisibility(View.VISIBLE);
                gameAdapter.setList(user.getGames());
            } else {
                title1View.setVisibility(View.GONE);
                gameTagList.setVisibility(View.GONE);
            }
        } else {
            // A zero size plus GONE keeps the RecyclerView from reserving any space for a card
            // with no user.
            layoutParams.height = 0;
            layoutParams.width = 0;
            itemView.setVisibility(View.GONE);
        }
        // Writes the changed params back so the new size takes effect on the next layout.
        itemView.setLayoutParams(layoutParams);
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_adapter_content_user_detail;
    }
}
