/*
 * Feeds a mixed list of stream items (banners, recommended users, topics, posts, weddings, empty
 * page) into a RecyclerView and picks a holder class from each item's view type. It also runs one
 * shared, muted, looping video player that moves from one video cell to another. On scroll, the
 * player stops once its position leaves the visible range; on idle, handleScrollState attaches it
 * to the first video container that is at least two-thirds visible. The player's tag stores the
 * position it plays (-1 for none), and currentHolder and playingPosition track that cell, so
 * attachPlayerTo, stopCurrentVideo and the public pause, resume and release methods all read and
 * update this shared state. Attach and detach callbacks report view and hide events for post cells
 * to ScreenLogger, and updateDynamic and removeDynamic find entries by request id.
 */
package com.jallazo.busniess.community.ui.view.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.ijk.ijkplayer.IjkVideoView;
import com.jallazo.busniess.community.video.VideoHolder;
import com.jallazo.busniess.community.bean.DynamicExtra;
import com.jallazo.busniess.community.bean.DynamicInfo;
import com.jallazo.busniess.community.bean.item.DynamicInfoItem;
import com.jallazo.busniess.community.bean.item.DynamicItem;
import com.jallazo.busniess.community.ui.view.viewholder.dynamicstream.SquareBannerHolder;
import com.jallazo.busniess.community.ui.view.viewholder.dynamicstream.SquareBaseHolder;
import com.jallazo.busniess.community.ui.view.viewholder.dynamicstream.SquareDynamicHolder;
import com.jallazo.busniess.community.ui.view.viewholder.dynamicstream.SquareEmptyHolder;
import com.jallazo.busniess.community.ui.view.viewholder.dynamicstream.SquareRecommendHolder;
import com.jallazo.busniess.community.ui.view.viewholder.dynamicstream.SquareTopicHolder;
import com.jallazo.busniess.community.ui.view.viewholder.dynamicstream.SquareWeddingHolder;
import com.jallazo.busniess.community.ui.view.viewholder.dynamicstream.UserDynamicHolder;
import com.jallazo.busniess.community.ui.view.viewholder.dynamicstream.UserWeddingDynamicHolder;
import com.jallazo.busniess.screenlog.BlockInfo;
import com.jallazo.busniess.screenlog.ScreenLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class DynamicAdapter extends RecyclerView.Adapter<SquareBaseHolder> {
    private Context context;
    private List<DynamicItem> dataList;
    private LayoutInflater inflater;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private Map<Integer, BlockInfo> blockInfoMap = new HashMap<>();

    /**
     * The video cell the shared player is attached to. It is not cleared by stopCurrentVideo, so
     * it still points at the last cell after a stop.
     */
    private VideoHolder currentHolder;

    /**
     * A single player instance is created in the constructor and reused for every cell;
     * attachPlayerTo moves it between containers instead of creating one per cell.
     */
    private IjkVideoView player;

    /**
     * Adapter position of the cell last given the player; onScrolled compares it with the visible
     * range.
     */
    private int playingPosition;

    /**
     * This one instance is handed to post and user holders when they are created, and
     * setExtraString and setExtraFlag change its fields.
     */
    private DynamicExtra extraInfo = new DynamicExtra();

    private int pendingPosition;

    public DynamicAdapter(Context context, List<DynamicItem> dataList, RecyclerView recyclerView) {
        this.context = context;
        this.dataList = dataList;
        inflater = LayoutInflater.from(context);
        this.recyclerView = recyclerView;
        // layoutManager stays null for any other layout manager, and then neither scroll callback
        // nor handleScrollState does anything.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        }
        // The player must exist before the scroll listener is added, because the listener and
        // handleScrollState call it without a null check.
        initPlayer();
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                handleScrollState(newState);
                ScreenLogger.getRecorder("community_dynamic").onScrollState(newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (layoutManager != null) {
                    int firstPosition = layoutManager.findFirstVisibleItemPosition();
                    int lastPosition = layoutManager.findLastVisibleItemPosition();
                    // Any scroll that moves the playing position above the first or below the last
                    // visible item stops playback right away, without waiting for the scroll to go
                    // idle.
                    if (playingPosition < firstPosition || playingPosition > lastPosition) {
                        if (player != null && player.isPlaying()) {
                            //停止正在播放的视频
                            stopCurrentVideo();
                        }
                    }
                }
            }
        });
    }

    public void setBlockInfoMap(Map<Integer, BlockInfo> blockInfoMap) {
        this.blockInfoMap = blockInfoMap;
    }

    public void setPendingPosition(int pendingPosition) {
        this.pendingPosition = pendingPosition;
    }

    public void setExtraString(String extraString) {
        extraInfo.setString(extraString);
    }

    public void setExtraFlag(boolean extraFlag) {
        extraInfo.setFlag(extraFlag);
    }

    /**
     * Runs only when scrolling is idle (SCROLL_STATE_IDLE, which is 0). It walks the visible
     * children in order and uses firstPosition, increased once per child, as that child's adapter
     * position.
     */
    public void handleScrollState(int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager != null) {
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            int lastPosition = layoutManager.findLastVisibleItemPosition();
            // count is one less than the number of visible items, so the loop covers each visible
            // child; with first 3 and last 6, children 0 to 3 stand for positions 3 to 6.
            int count = lastPosition - firstPosition;
            for (int i = 0; i <= count; i++) {
                View view = recyclerView.getChildAt(i);
                if (view == null) {
                    continue;
                }
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                if (holder instanceof VideoHolder) {
                    VideoHolder videoHolder = (VideoHolder) holder;
                    View videoContainer = videoHolder.getVideoContainer();
                    // A video that is at least two-thirds visible gets the player unless it is
                    // already playing this exact position. The break ensures only the first such
                    // video is started in one pass.
                    if (isViewMostlyVisible(videoContainer)) {
                        //视频出现在屏幕上
                        if (!player.isPlaying() ||
                                (player.getTag() != null && !player.getTag().equals(firstPosition))) {
                            stopCurrentVideo();
                            currentHolder = videoHolder;
                            playingPosition = firstPosition;
                            attachPlayerTo(videoContainer);
                        }
                        break;
                    } else if (isViewMostlyHidden(videoContainer)) {
                        //视频从屏幕消失
                        if (player.isPlaying() && player.getTag() != null
                                && player.getTag().equals(firstPosition)) {
                            //停止当前播放的视频
                            stopCurrentVideo();
                        }
                    } else {
                        //视频部分滑出屏幕，不能算完全滑出，所以下面一个视频播放不起来
                        if (player.isPlaying() && player.getTag() != null
                                && player.getTag().equals(firstPosition)) {
                            // The playing video is between one third and two thirds visible, so
                            // the pass stops here and keeps it playing; a later video will not
                            // take over the player until this one is mostly hidden.
                            break;
                        }
                    }
                }
                // Moves the position forward together with the child index i so the tag
                // comparisons above match the next child.
                firstPosition++;
            }
        }
    }

    @Override
    public SquareBaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inline labels mark what each view type shows; unknown types fall back to the post
        // holder below.
        switch (viewType) {
            case 4:// 轮播图
                return SquareBannerHolder.create(inflater, parent);
            case 2:// 推荐用户
                return SquareRecommendHolder.create(inflater, parent);
            case 3:// 话题
                return SquareTopicHolder.create(inflater, parent);
            case 0:// 动态
                return SquareDynamicHolder.createWithExtra(inflater, parent, extraInfo);
            case 8:// 婚礼
                return SquareWeddingHolder.create(inflater, parent, null, 0);
            case 7:// 用户卡片动态
                return UserDynamicHolder.create(inflater, parent, extraInfo);
            case 9:// 用户婚礼动态
                return UserWeddingDynamicHolder.create(inflater, parent, extraInfo);
            case 1:// 空页面
                return SquareEmptyHolder.createEmpty(inflater, parent);
        }
        // Any view type not listed above gets the same holder as type 0.
        return SquareDynamicHolder.createWithExtra(inflater, parent, extraInfo);
    }

    @Override
    public void onBindViewHolder(@NonNull SquareBaseHolder holder, int position) {
        holder.bindItem(dataList.get(position), position);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull SquareBaseHolder holder) {
        onHolderAttached(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull SquareBaseHolder holder) {
        onHolderDetached(holder);
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        if (dataList == null) {
            return 0;
        }
        return dataList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Clearing the tag to -1 means it matches no position, so the idle pass that follows stops the
     * current video and reattaches the player to the first mostly visible video, starting it again
     * from the beginning.
     */
    public void releaseVideo() {
        if (player != null) {
            player.setTag(-1);
        }
        handleScrollState(0);
    }

    /**
     * When the status is 4, the player is started in place and the post or user holder records
     * playback again. In any other status, an idle pass runs instead to find and start a video.
     */
    public void resumePlayback() {
        if (player != null && player.getCurrentStatue() == 4) {
            player.start();
            if (currentHolder instanceof SquareDynamicHolder) {
                ((SquareDynamicHolder) currentHolder).recordPlay(true);
            } else if (currentHolder instanceof UserDynamicHolder) {
                ((UserDynamicHolder) currentHolder).recordPlay(true);
            }
        } else {
            handleScrollState(0);
        }
    }

    /**
     * Pauses only when the player status is 3, and tells post or user holders that playback
     * stopped; in any other status it does nothing.
     */
    public void pausePlayback() {
        if (player != null && player.getCurrentStatue() == 3) {
            player.pause();
            if (currentHolder instanceof SquareDynamicHolder) {
                ((SquareDynamicHolder) currentHolder).recordPlay(false);
            } else if (currentHolder instanceof UserDynamicHolder) {
                ((UserDynamicHolder) currentHolder).recordPlay(false);
            }
        }
    }

    private void initPlayer() {
        player = new IjkVideoView(context, 1);
        player.setTag(-1);
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Volume is set to zero on prepare as well as in attachPlayerTo, so each video
                // stays muted.
                player.setVolume(0, 0);
            }
        });
        player.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // Starting again on completion makes each video loop until it is stopped.
                player.start();
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                if (currentHolder != null) {
                    // On a playback error the current cell's pauseVideo is called. The listener
                    // returns false and does not handle the error any further.
                    currentHolder.pauseVideo();
                }
                return false;
            }
        });
        player.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && currentHolder != null) {
                    // Once the first frame renders, the current holder's stopVideo is called.
                    currentHolder.stopVideo();
                }
                return false;
            }
        });
    }

    /**
     * Uses the integer percentage of the measured height that is visible against a threshold of
     * 66.67. For a 300-pixel view with 200 visible, 200*100/300 = 66, which is below the
     * threshold, so exactly two thirds does not count. A zero height gives -1, and a null or
     * not-visible view gives false.
     */
    private boolean isViewMostlyVisible(View view) {
        if (view != null) {
            Rect visibleRect = new Rect();
            boolean isVisible = view.getLocalVisibleRect(visibleRect);
            if (isVisible && view.getVisibility() == View.VISIBLE) {
                int percentage =
                        (view.getMeasuredHeight() > 0 ? (visibleRect.height() * 100) / view.getMeasuredHeight() : -1);
                return percentage >= (2.0 / 3.0 * 100);
            }
        }
        return false;
    }

    /**
     * Same measurement with a threshold of 33.33: for a 300-pixel view, 100 visible pixels give 33
     * (hidden) and 101 give 33 too, while 102 give 34 (not hidden). A zero height gives -1, which
     * counts as hidden.
     */
    private boolean isViewMostlyHidden(View view) {
        if (view != null) {
            Rect visibleRect = new Rect();
            boolean isVisible = view.getLocalVisibleRect(visibleRect);
            if (isVisible && view.getVisibility() == View.VISIBLE) {
                int percentage =
                        (view.getMeasuredHeight() > 0 ? (visibleRect.height() * 100) / view.getMeasuredHeight() : -1);
                return percentage <= (1.0 / 3.0 * 100);
            }
        }
        // A null view, a view with no visible rect, or a view that is not VISIBLE all count as
        // hidden.
        return true;
    }

    /**
     * The view passed in is the cell's video container. The player is placed in its child with id
     * video_container, filling it, and playback starts from the holder's video link.
     */
    private void attachPlayerTo(View view) {
        // A view can have only one parent, so the player is first taken out of its old container;
        // addView would throw otherwise. This clears every view in that old container.
        if (player != null && player.getParent() instanceof ViewGroup) {
            ((ViewGroup) player.getParent()).removeAllViews();
        }
        // If the view has no video_container ViewGroup, the player is left detached and nothing
        // plays.
        if (view != null && view.findViewById(R.id.video_container) instanceof ViewGroup) {
            ViewGroup container = view.findViewById(R.id.video_container);
            container.removeAllViews();
            container.addView(player, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The link gets a "cache:" prefix before it is given to the player. The tag is set to
            // playingPosition only after starting, and the handleScrollState checks compare
            // against that tag.
            if (!TextUtils.isEmpty(currentHolder.getVideoLink())) {
                Uri uri = Uri.parse("cache:" + currentHolder.getVideoLink());
                player.setVideoURI(uri);
                player.start();
                player.setTag(playingPosition);
                player.setVolume(0, 0);
                if (currentHolder != null) {
                    currentHolder.resumeVideo();
                }
                if (currentHolder instanceof SquareDynamicHolder) {
                    ((SquareDynamicHolder) currentHolder).recordPlay(true);
                } else if (currentHolder instanceof UserDynamicHolder) {
                    ((UserDynamicHolder) currentHolder).recordPlay(true);
                }
            }
        }
    }

    /**
     * Records the end of playback only if the player was actually playing, so a stop while paused
     * does not log a second stop. It then stops the player, clears the tag to -1 and calls the
     * holder's pauseVideo.
     */
    private void stopCurrentVideo() {
        if (currentHolder != null) {
            if (player.isPlaying()) {
                if (currentHolder instanceof SquareDynamicHolder) {
                    ((SquareDynamicHolder) currentHolder).recordPlay(false);
                } else if (currentHolder instanceof UserDynamicHolder) {
                    ((UserDynamicHolder) currentHolder).recordPlay(false);
                }
            }
        }
        player.stopPlayback();
        player.setTag(-1);
        if (currentHolder != null) {
            currentHolder.pauseVideo();
        }
    }

    /**
     * Replaces the data of the first entry whose request id matches, then refreshes the whole
     * list; it does nothing for null input or an empty list.
     */
    public void updateDynamic(DynamicInfo dynamicInfo) {
        if (dynamicInfo == null || dataList == null || dataList.size() <= 0) {
            return;
        }
        for (DynamicItem dynamicItem : dataList) {
            if (dynamicItem instanceof DynamicInfoItem) {
                DynamicInfoItem dynamicInfoItem = (DynamicInfoItem) dynamicItem;
                DynamicInfo info = dynamicInfoItem.getDynamicInfo();
                // TextUtils.equals treats two null request ids as equal, so null ids can match.
                if (TextUtils.equals(dynamicInfo.getRequestId(), info.getRequestId())) {
                    dynamicInfoItem.setDynamicInfo(dynamicInfo);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Removes the first entry whose request id matches from the caller's list, since the adapter
     * stores the list passed in, not a copy.
     */
    public void removeDynamic(DynamicInfo dynamicInfo) {
        if (dynamicInfo == null || dataList == null || dataList.size() <= 0) {
            return;
        }
        for (DynamicItem dynamicItem : dataList) {
            if (dynamicItem instanceof DynamicInfoItem) {
                DynamicInfoItem dynamicInfoItem = (DynamicInfoItem) dynamicItem;
                DynamicInfo info = dynamicInfoItem.getDynamicInfo();
                if (TextUtils.equals(dynamicInfo.getRequestId(), info.getRequestId())) {
                    // The loop breaks right after the removal; continuing a for-each loop after
                    // removing from the list would throw ConcurrentModificationException.
                    dataList.remove(dynamicInfoItem);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * Only post and user dynamic holders with a non-empty point id type report a view, to the
     * ScreenLogger recorder named by that type.
     */
    public void onHolderAttached(SquareBaseHolder holder) {
        if (!(holder instanceof SquareDynamicHolder) && !(holder instanceof UserDynamicHolder)) {
            return;
        }
        if (holder.dynamicInfo != null && !TextUtils.isEmpty(holder.dynamicInfo.getPointIdType())) {
            ScreenLogger.getRecorder(holder.dynamicInfo.getPointIdType()).recordView(holder.dynamicInfo);
        }
    }

    /**
     * Mirrors onHolderAttached, recording a hide for the same holders on the same recorder, so
     * each recorded view gets a matching hide.
     */
    public void onHolderDetached(SquareBaseHolder holder) {
        if (!(holder instanceof SquareDynamicHolder) && !(holder instanceof UserDynamicHolder)) {
            return;
        }
        if (holder.dynamicInfo != null && !TextUtils.isEmpty(holder.dynamicInfo.getPointIdType())) {
            ScreenLogger.getRecorder(holder.dynamicInfo.getPointIdType()).recordHide(holder.dynamicInfo);
        }
    }
}
