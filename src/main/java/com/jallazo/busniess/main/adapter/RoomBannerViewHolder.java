/*
 * Holds the banner view found by room_banner_view in an inflated row, plus a room bean field that
 * callers fill when binding.
 */
package com.jallazo.busniess.main.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.busniess.banner.view.BannerView;
import com.jallazo.busniess.main.bean.MainCPRoomBean;

public class RoomBannerViewHolder extends RecyclerView.ViewHolder {

    MainCPRoomBean roomBean;
    BannerView bannerView;

    public RoomBannerViewHolder(@NonNull View itemView) {
        super(itemView);
        bannerView = itemView.findViewById(R.id.room_banner_view);
    }
}
