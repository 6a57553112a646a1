/*
 * Shows a list of game-circle pairs, each row with two round avatars and two text lines.
 * onCreateViewHolder inflates the row and caches its four views in the holder, and
 * onBindViewHolder passes the row at that position to bindUserInfo. That method loads both avatars
 * with a half-transparent white border. It masks each nickname to its first character plus three
 * asterisks, appends a fixed phrase and colours the masked part pink. Each half of the row is only
 * updated when that user's info is present.
 */
package com.jallazo.busniess.gamecircle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.busniess.gamecircle.bean.GameCircleUserBean;

import java.util.List;

public class GameCircleLooperUserAdapter extends RecyclerView.Adapter {

    /**
     * Both are kept as passed in, and the list is read at bind time, so changes to it appear only
     * after the adapter is notified.
     */
    private Context context;
    private List<GameCircleUserBean> users;

    public GameCircleLooperUserAdapter(Context context, List<GameCircleUserBean> users) {
        this.context = context;
        this.users = users;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Inflates with attachToRoot false because RecyclerView adds the row to its parent itself.
     */
    @NonNull
    public GameInvitationHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_game_circle_looper_user, parent, false);
        return new GameInvitationHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only source of holders in this adapter.
        bindUserInfo((GameInvitationHolder) holder, position);
    }

    public void bindUserInfo(@NonNull GameInvitationHolder holder, int position) {
        GameCircleUserBean item = users.get(position);
        // One builder is cleared and reused for both users, and each text is copied out before its
        // span is set.
        final SpannableStringBuilder sb = new SpannableStringBuilder("");
        if(item.getOneUserInfo() != null) {
            sb.clear();
            ImageLoader.loadCircleWithBorder(context, holder.avatarOne, item.getOneUserInfo().getHeadImg(), DensityUtils.dp2px(1), Color.parseColor("#80FFFFFF"));
            // highlighted length: the masked nickname prefix
            int length = 3;
            // Worked example: nickname "Ann" gives "A***和" with indices 0 to 4 ("A***") coloured;
            // a null or empty name gives "***和" with only the three asterisks coloured.
            if(item.getOneUserInfo().getNickName() != null && item.getOneUserInfo().getNickName().length() > 0) {
                sb.append(item.getOneUserInfo().getNickName().substring(0,1) + "***和");
                length = 4;
            }else {
                sb.append("***和");
            }
            // Setting the span on a copy keeps the shown text independent of sb, which is cleared
            // again for the second user.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(sb);
            ForegroundColorSpan span = new ForegroundColorSpan(0xfffa83cf);
            spannableStringBuilder.setSpan(span, 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.descOne.setText(spannableStringBuilder);
        }
        if(item.getTwoUserInfo() != null) {
            sb.clear();
            ImageLoader.loadCircleWithBorder(context, holder.avatarTwo, item.getTwoUserInfo().getHeadImg(), DensityUtils.dp2px(1), Color.parseColor("#80FFFFFF"));
            // Here the default is 4 and drops to 3 for a missing name: "A*** 正在甜蜜双排" colours
            // "A***", while "*** 正在甜蜜双排" colours only the asterisks.
            int length = 4;
            if (item.getTwoUserInfo().getNickName() != null && item.getTwoUserInfo().getNickName().length() > 0) {
                sb.append(item.getTwoUserInfo().getNickName().substring(0, 1) + "*** 正在甜蜜双排");
            } else {
                sb.append("*** 正在甜蜜双排");
                length = 3;
            }
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(sb);
            ForegroundColorSpan span = new ForegroundColorSpan(0xfffa83cf);
            spannableStringBuilder.setSpan(span, 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.descTwo.setText(spannableStringBuilder);
        }

    }


    @Override
    public int getItemCount() {
        // A null list shows no rows, so bindUserInfo is never reached with it.
        return users == null ? 0 : users.size();
    }

    public static class GameInvitationHolder extends RecyclerView.ViewHolder {
        private ImageView avatarOne;
        private ImageView avatarTwo;
        private TextView descOne;
        private TextView descTwo;

        public GameInvitationHolder(@NonNull View itemView) {
            super(itemView);
            avatarOne = itemView.findViewById(R.id.iv_avatar1);
            avatarTwo = itemView.findViewById(R.id.iv_avatar2);
            descOne = itemView.findViewById(R.id.tv_desc1);
            descTwo = itemView.findViewById(R.id.tv_desc2);
        }
    }

}
