/*
 * Binds the user profile's interest-topic records to game cards in a RecyclerView. The topic id
 * chooses the card background, and the system, area and grade texts fall back to a shared string
 * when empty. The clickable flag given at construction decides both whether the edit label is
 * shown and whether taps reach the listener, which receives the whole topic object. Each view
 * holder sizes its card background from the screen width when it is created, so every card keeps
 * the same aspect ratio.
 */
package com.jallazo.busniess.mine.view.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;
import com.jallazo.lib.common.utils.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.List;

/**
 * 个人主页资料Adapter
 */

public class UserGameCardAdapter extends RecyclerView.Adapter<UserGameCardAdapter.GameCardViewHolder>  {

    private boolean clickable;
    private Context context;
    private List<UserProfileBean.InterestTopicBean> topics;
    private UserGameCardAdapter.OnItemClickListener listener;


    public UserGameCardAdapter(Context context, boolean clickable, List<UserProfileBean.InterestTopicBean> data,
                               UserGameCardAdapter.OnItemClickListener listener) {
            this.context = context;
            this.clickable = clickable;
            this.topics = data;
            this.listener = listener;

    }

    @Override
    public GameCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_game_card, parent, false);
        return new UserGameCardAdapter.GameCardViewHolder(v);
    }

    @Override
    public void onBindViewHolder(GameCardViewHolder holder, int position) {

        // Nothing is bound for a null or empty list or for a null entry, so in those cases the row
        // keeps the content it was recycled with.
        if (topics == null || topics.isEmpty()) {
            return;
        }
        final UserProfileBean.InterestTopicBean topic = topics.get(position);
        // The position tag is set before the null-entry check, so even a row for a null topic
        // carries its position.
        holder.itemView.setTag(position);
        if (topic == null) {
            return;
        }
        // The topic id arrives as a string and is parsed. A parsed value of 1 gets
        // bg_wangzhe_card, and every other value gets bg_heping_card.
        if (1 == StringUtils.parseInt(topic.getId())) {
            holder.cardBg.setBackgroundResource(R.drawable.bg_wangzhe_card);
        } else {
            holder.cardBg.setBackgroundResource(R.drawable.bg_heping_card);
        }
        String systems = topic.getSystems();
        String areas = topic.getAreas();
        String grades = topic.getGrades();
        // Each of the three fields falls back to the zan_no string when it is null or empty. For
        // example, empty areas shows that string instead of a blank line.
        String zanno = ResourceUtils.getString(R.string.zan_no);
        holder.systemText.setText(TextUtils.isEmpty(systems) ? zanno : systems);
        holder.areasText.setText(TextUtils.isEmpty(areas) ? zanno: areas);
        holder.gradesText.setText(TextUtils.isEmpty(grades) ? zanno : grades);
        // Visibility is set on every bind, so a recycled row never keeps the edit label from a row
        // with a different clickable setting.
        holder.editText.setVisibility(clickable ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is only called when clickable is true, and it is called without a
                // null check, so a clickable adapter needs a non-null listener.
                if (clickable) {
                    listener.onItemClick(topic);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null here, because the constructor stores it without copying or
        // checking it.
        return topics.size();
    }


    /**
     * A non-static inner class, so it can read the adapter's context when sizing the card to the
     * screen width.
     */
    class GameCardViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout root;
        private ImageView cardBg;
        private LinearLayout baseLayout;
        private TextView systemText;
        private LinearLayout baseLayout2;
        private TextView areasText;
        private LinearLayout baseLayout3;
        private TextView gradesText;
        private TextView editText;

        GameCardViewHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView.findViewById(R.id.rl_game_card);
            cardBg = (ImageView)itemView.findViewById(R.id.iv_card_bg);
            baseLayout = (LinearLayout)itemView.findViewById(R.id.ll_base);
            systemText = (TextView) itemView.findViewById(R.id.tv_game_system);
            baseLayout2 = (LinearLayout)itemView.findViewById(R.id.ll_base2);
            areasText = (TextView)itemView.findViewById(R.id.tv_game_areas);
            baseLayout3 = (LinearLayout)itemView.findViewById(R.id.ll_base3);
            gradesText = (TextView) itemView.findViewById(R.id.tv_game_grades);
            editText = (TextView) itemView.findViewById(R.id.tv_game_edit);
            // Card width is the screen width less 32 dp, and the height follows the 343:70 ratio
            // with integer division. For example, a 1080 px screen at 3x density loses 96 px,
            // giving width 984 and height 984 * 70 / 343 = 200.
            int width = ScreenUtils.getScreenWidth(context) - DensityUtils.dipToPx(32);
            // 卡片背景宽高比 343:70
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cardBg.getLayoutParams();
            layoutParams.height = width * 70 / 343;
            cardBg.setLayoutParams(layoutParams);
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id. This only has an effect when stable ids are turned
        // on for the adapter.
        return position;
    }

    public interface OnItemClickListener {

        void onItemClick(UserProfileBean.InterestTopicBean topicBean);

    }
}
