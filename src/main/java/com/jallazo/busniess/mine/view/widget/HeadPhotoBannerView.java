/*
 * Pairs an auto-scrolling photo pager with a horizontal strip of thumbnails and keeps their
 * selection in step through a checked flag on each shared bean. A page change checks the matching
 * thumbnail and scrolls the strip to it. A thumbnail tap checks that item and moves the pager
 * there. setPhotos loads new data and starts auto-scrolling if photos remain, or stops it if none
 * do. Taps on a large photo go to the outside item listener with the data index.
 */
package com.jallazo.busniess.mine.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.view.widget.cycleViewPager.InitRecycleViewpager;
import com.jallazo.business.common.view.widget.cycleViewPager.RecycleBannerAdapter;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.busniess.mine.bean.HeadPhotoBean;
import com.jallazo.busniess.mine.view.activity.adapter.HeadPhotoSmallAdapter;
import com.jallazo.common.imagepicker.utils.HDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class HeadPhotoBannerView extends LinearLayout {

    private RecyclerView smallList;
    private InitRecycleViewpager cycleViewPager;
    private Context context;
    /**
     * This list is handed to the thumbnail adapter at construction. setPhotos therefore clears and
     * refills it, because assigning a new list would leave the strip showing the old one.
     */
    private List<HeadPhotoBean> photos = new ArrayList<>();
    private HeadPhotoSmallAdapter smallAdapter;
    private HeadPhotoBannerView.OnItemClickListener itemClickListener;

    public void setOnItemClickListener(HeadPhotoBannerView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    public HeadPhotoBannerView(Context context) {
        super(context);
        initViews(context);
    }

    public HeadPhotoBannerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        inflate(context, R.layout.banner_head_photo_view, this);
        cycleViewPager = findViewById(R.id.initRecycleView);
        smallList = findViewById(R.id.rv_small);
        cycleViewPager.setAutoscroollTime(4 * 1000);
        cycleViewPager.setNeedReAutoScroll(true);
        cycleViewPager.setNeedJudgeOutSideWindow(true);
        cycleViewPager.setPageChangeListener(new InitRecycleViewpager.OnPageChangeListener() {
            @Override
            public void onPageChanged(int pageIndex, int itemClickedPos) {
                // The whole strip is refreshed because the checked flag can change on two items at
                // once.
                setCheckedPosition(itemClickedPos);
                smallAdapter.notifyDataSetChanged();
                smallList.scrollToPosition(itemClickedPos);
            }
        });
        smallAdapter = new HeadPhotoSmallAdapter(context, photos);
        smallList.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
        smallList.addItemDecoration(new HDividerItemDecoration(DensityUtils.dipToPx(5)));
        smallList.setAdapter(smallAdapter);
        smallAdapter.setItemClickListener(new HeadPhotoSmallAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The flag is updated before the pager moves, so the strip already shows the
                // tapped item as selected.
                setCheckedPosition(position);
                smallAdapter.notifyDataSetChanged();
                cycleViewPager.setCurrentPosition(position);
            }
        });
    }

    /**
     * The first bean of the caller's list is checked before copying, so the caller's object
     * changes too; other flags are left as given. A null or empty list empties the strip and stops
     * auto-scrolling.
     */
    public void setPhotos(List<HeadPhotoBean> photos) {
        if (photos!=null && photos.size()>0){
            //默认选中第一个
            photos.get(0).setChecked(true);
        }
        this.photos.clear();
        if (photos!=null){
            this.photos.addAll(photos);
        }
        smallAdapter.notifyDataSetChanged();
        cycleViewPager.setData(R.layout.item_head_photo_banner, this.photos, new InitRecycleViewpager.OnBindItemListener() {
            @Override
            public void onBindItem(RecycleBannerAdapter.BannerViewHolder holder, View contentView, int dataPos, int playPos) {
                // dataPos indexes this.photos, which was refilled just above. The same index is
                // what the item click listener receives.
                HeadPhotoBean model = HeadPhotoBannerView.this.photos.get(dataPos);
                ImageView ivIcon = contentView.findViewById(R.id.iv_icon);
                ImageLoader.loadImage(context, ivIcon, model.getImage());
                ivIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener!=null){
                            itemClickListener.onItemClick(dataPos);
                        }
                    }
                });
            }
        });
        if (this.photos.size()>0){
            cycleViewPager.startAutoScroll();
        }else{
            cycleViewPager.stopAutoScroll();
        }
    }

    public void setSmallShow(boolean isShow){
        smallList.setVisibility(isShow? VISIBLE:GONE);
    }


    /**
     * Checks only the bean at position and unchecks all others. A position outside the list
     * unchecks every bean.
     */
    private void setCheckedPosition(int position) {
        for (int i = 0;i<photos.size();i++){
            HeadPhotoBean model = photos.get(i);
            if (position == i){
                model.setChecked(true);
            }else{
                model.setChecked(false);
            }
        }
    }


    /**
     * Does nothing on an empty list, matching the guard at the end of setPhotos.
     */
    public void startAutoScroll(){
        if (photos.size()>0){
            cycleViewPager.startAutoScroll();
        }
    }

    public void stopAutoScroll(){
        cycleViewPager.stopAutoScroll();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
