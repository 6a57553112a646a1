/*
 * Shows the media part of one community post as either a grid of pictures or a single video cover,
 * chosen by bind from the post's content type. bind stores the post, recomputes the grid cell
 * width, then calls bindPictures or bindVideo, both of which read the shared dynamicInfo field. A
 * tap on a picture opens the image gallery or an H5 page, and a touch release on the grid opens
 * the post detail. A tap on the video container starts the video player. The hide and show methods
 * let callers toggle the cover, the play icon and the duration label.
 */
package com.jallazo.busniess.community.ui.view.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.community.bean.DynamicExtra;
import com.jallazo.busniess.community.bean.DynamicInfo;
import com.jallazo.busniess.community.util.DynamicFormatter;
import com.jallazo.busniess.community.ui.activity.DynamicDetailActivity;
import com.jallazo.busniess.community.ui.view.adapter.DynamicPictureAdapter;
import com.jallazo.busniess.community.video.activity.PlayVideoActivity;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;
import com.jallazo.busniess.nativeh5.launcher.H5Launcher;
import com.jallazo.busniess.screenlog.CommunityLogHelper;
import com.jallazo.busniess.screenlog.CommunityLogInfo;
import com.jallazo.busniess.screenlog.ScreenLogger;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.common.imagepicker.bean.ImageInfo;
import com.jallazo.common.imagepicker.view.activity.ImageGalleryActivity;
import com.jallazo.lib.common.utils.ActivityNavigator;
import com.jallazo.lib.common.utils.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 用于显示图片或视频的view
 */
public class DynamicContentView extends LinearLayout implements View.OnClickListener {

    /**
     * Fallback pixel sizes for when the video's width or height string can't be parsed; dp2px runs
     * once, when the class loads.
     */
    private static final int DEFAULT_VIDEO_WIDTH = DensityUtil2.dp2px(143);
    private static final int DEFAULT_VIDEO_HEIGHT = DensityUtil2.dp2px(254);


    private Context context;
    /**
     * Gap between grid cells, in dp. It is handed as-is to the item decoration and goes through
     * dp2px in every width formula.
     */
    private int pictureSpacing = 4;//图片间距

    private RecyclerView pictureView; //图片列表

    private RelativeLayout videoContainer; // 视频容器
    private ImageView videoCoverView;
    private ImageView videoStartView;
    private TextView videoDurationView;

    /**
     * Pixel width of one grid cell. bind recomputes it on every call, so a value set through
     * setImageItemWidth lasts only until the next bind.
     */
    private int imageItemWidth;    // 图片列表 item 大小
    //根据类型设置
    private int contentType;
    /**
     * Set by bind and read by the click and touch listeners when they fire, so a listener always
     * acts on the most recently bound post.
     */
    private DynamicInfo dynamicInfo;
    private DynamicExtra dynamicExtra;
    private int screenWidth;
    /**
     * When true, bind and bindPictures use the narrower width formulas.
     */
    private boolean isTagView;

    public DynamicContentView(Context context) {
        super(context);
        init(context);
    }

    public DynamicContentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DynamicContentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        inflate(this.context, R.layout.community_dynamic_content_view, this);
        pictureView = findViewById(R.id.recyclerView_picture);
        videoContainer = findViewById(R.id.rl_video);
        videoCoverView = findViewById(R.id.iv_video_cover);
        videoStartView = findViewById(R.id.iv_video_start);
        videoDurationView = findViewById(R.id.tv_video_duration);
        videoContainer.setOnClickListener(this);
        // The decoration is added once here, not in bindPictures, because addItemDecoration
        // appends on each call and rebinding would stack the gaps.
        pictureView.addItemDecoration(new DynamicPictureItemDecoration(pictureSpacing));


        ResourceUtils.getDimension(R.dimen.dynamic_item_padding);
        ResourceUtils.getDimension(R.dimen.dynamic_item_avatar_size);
        ResourceUtils.getDimension(R.dimen.dynamic_item_avatar_marginRinght);

        screenWidth = ScreenUtils.getScreenWidth(this.context);
        // Three cells per row, with 32 dp and 48 dp of margins and three gaps taken off. At 1080
        // px wide and 3x density this is (1080 - 96 - 144 - 36) / 3 = 268 px.
        imageItemWidth = (ScreenUtils.getScreenWidth(AppContext.getContext()) - DensityUtil2.dp2px(32) - DensityUtil2.dp2px(48) - DensityUtil2.dp2px(pictureSpacing) * 3) / 3;

    }

    public void setImageItemWidth(int imageItemWidth) {
        this.imageItemWidth = imageItemWidth;
    }

    /**
     * dynamicInfo must be non-null because its content type is read directly. Type 4 shows video,
     * types 1 and 2 show pictures, and any other type hides both. Each branch hides only the other
     * view and lets the bind method set its own view's visibility, so a reused view switches
     * cleanly between kinds.
     */
    public void bind(DynamicInfo dynamicInfo, DynamicExtra extra, boolean isTagView) {
        this.isTagView = isTagView;
        if (isTagView) {
            // Tag view width at 1080 px and 3x density: (1080 - 210 - 36) / 3 = 278 px.
            imageItemWidth = (ScreenUtils.getScreenWidth(AppContext.getContext()) - DensityUtil2.dp2px(70) - DensityUtil2.dp2px(pictureSpacing) * 3) / 3;
        } else {
            imageItemWidth = (ScreenUtils.getScreenWidth(AppContext.getContext()) - DensityUtil2.dp2px(32) - DensityUtil2.dp2px(48) - DensityUtil2.dp2px(pictureSpacing) * 3) / 3;
        }
        this.dynamicExtra = extra;
        this.dynamicInfo = dynamicInfo;
        contentType = dynamicInfo.getContentType();

        switch (contentType) {
            case 4:
                pictureView.setVisibility(View.GONE);
                bindVideo();
                break;
            case 1:
            case 2:
                videoContainer.setVisibility(View.GONE);
                bindPictures();
                break;
            default:
                pictureView.setVisibility(View.GONE);
                videoContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The grid is hidden if any of the three lists is null. The thumbnail list sets how many
     * images are built, and each thumbnail is paired with the original at the same index.
     */
    private void bindPictures() {
        List<DynamicInfo.PreviewBean> previews = dynamicInfo.getPreview();
        List<DynamicInfo.ThumbnailBean> thumbnails = dynamicInfo.getThumbnail();
        List<DynamicInfo.OriBean> ris = dynamicInfo.getOri();
        if (previews == null || thumbnails == null || ris == null) {
            pictureView.setVisibility(View.GONE);
            return;
        }

        List<ImageInfo> imageInfos = new ArrayList<>();
        for (int i = 0; i < thumbnails.size(); i++) {
            DynamicInfo.ThumbnailBean thumbnailBean = thumbnails.get(i);
            // When ris is shorter than thumbnails, a new empty OriBean is used, so the thumbnail
            // is still listed but its url and id come from that empty bean. riBean is null only
            // when ris holds a null entry.
            DynamicInfo.OriBean riBean = new DynamicInfo.OriBean();
            if (i < ris.size()) {
                riBean = ris.get(i);
            }
            if (thumbnailBean == null || riBean == null) {
                continue;
            }
            ImageInfo info = new ImageInfo();
            info.setCover(thumbnailBean.getUrl());
            info.setUrl(riBean.getUrl());
            info.setId(riBean.getId());
            info.setRatio(thumbnailBean.getRatio());
            info.setWidth(thumbnailBean.getWidth());
            imageInfos.add(info);
        }
        int count = imageInfos.size();
        if (count == 0) {
            pictureView.setVisibility(View.GONE);
            return;
        } else {
            pictureView.setVisibility(View.VISIBLE);
        }

        // One image gets one column. Two or four images get two columns, so four form a 2x2 block.
        // Any other count gets three columns.
        int spanCount = 3;
        switch (count) {
            case 1:
                spanCount = 1;
                break;
            case 2:
            case 4:
                spanCount = 2;
                break;
            default:
                spanCount = 3;
                break;
        }
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, spanCount);
        pictureView.setLayoutManager(mLayoutManager);
        pictureView.setNestedScrollingEnabled(false);


        int width = imageItemWidth;
        // Integer math runs left to right. For a non-tag view at 1080 px and 3x density: 1080 - 96
        // - 24 - 153 = 807, then 807 / 2 = 403, then 403 * 2 / 3 = 268 px.
        if (count == 4 || count == 2) {
            //(屏幕宽度-左右外边距-间距)/2 得出两张图每张的宽度，再取其2/3
            if (isTagView) {
                width = (screenWidth - DensityUtil2.dp2px(16) - DensityUtil2.dp2px(pictureSpacing) * 2 - DensityUtil2.dp2px(69)) / 2 * 2 / 3;
            } else {
                width = (screenWidth - DensityUtil2.dp2px(32) - DensityUtil2.dp2px(pictureSpacing) * 2 - DensityUtil2.dp2px(51)) / 2 * 2 / 3;
            }
        }
        DynamicPictureAdapter adapter = new DynamicPictureAdapter(context, imageInfos, width, new DynamicPictureAdapter.OnImageClickListener() {
            @Override
            public void onImageClick(String url, String index, String total, Bundle bundle) {
                // If the post's cloud field has its image switch on and a non-empty activity URL,
                // an image tap opens that page instead of the gallery.
                boolean activity = dynamicInfo.getQtCloudPostField() != null && dynamicInfo.getQtCloudPostField().getImageUrlSwitch()
                    && !TextUtils.isEmpty(dynamicInfo.getQtCloudPostField().getActivityUrl());
                if (activity) {
                    H5Launcher.open(context, dynamicInfo.getQtCloudPostField().getActivityUrl());
                } else {
                    // Profile data goes into the gallery bundle only when the poster is not the
                    // signed-in user.
                    if (!TextUtils.equals(AccountManager.getInstance(AppContext.getContext()).getUserId(), dynamicInfo.getUserId())) {
                        UserProfileBean userProfileBean = new UserProfileBean();
                        userProfileBean.setAccid(dynamicInfo.getUserId());
                        userProfileBean.setInviteCode(dynamicInfo.getInviteCode());
                        userProfileBean.setNickName(dynamicInfo.getUserName());
                        userProfileBean.setHeadImage(dynamicInfo.getHeadImage());
                        bundle.putSerializable("user_bean", userProfileBean);
                    }
                    CommunityLogInfo logInfo = CommunityLogHelper.build(dynamicInfo);
                    logInfo.setPostid(dynamicInfo.getRequestId());
                    logInfo.setPrisrc("dtxq");
                    logInfo.setImgurl(url);
                    logInfo.setImgidx(index);
                    logInfo.setImgsum(total);
                    logInfo.setImgtype("1");
                    // This replaces the "dtxq" value set above, so the logged prisrc is the post's
                    // own scr value.
                    logInfo.setPrisrc(dynamicInfo.getScrPrisrc());
                    logInfo.setSecsrc(dynamicInfo.getScrSecsrc());
                    logInfo.setTrdsrc(dynamicInfo.getScrTrdsrc());
                    bundle.putSerializable("community_log_info", logInfo);
                    ActivityNavigator.start(context, ImageGalleryActivity.class, bundle);
                }
            }
        });
        //布局宽度
        ViewGroup.LayoutParams layoutParams = pictureView.getLayoutParams();
        // Two or four images use two thirds of the content width, for example (1080 - 96 - 144) *
        // 2 / 3 = 560 px at 3x density. Any other count uses -1, which is MATCH_PARENT.
        if (count == 2 || count == 4) {
            layoutParams.width = (screenWidth - DensityUtil2.dp2px(32) - DensityUtil2.dp2px(48)) * 2 / 3;
        } else {
            layoutParams.width = -1;
        }
        pictureView.setLayoutParams(layoutParams);
        pictureView.setAdapter(adapter);
        /*抬起时打开动态详情*/
        pictureView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Fires on a finger lift, or on any event at exactly (0, 0). Returning false
                // leaves the event unconsumed, so the RecyclerView and its items still receive it.
                if (event.getAction() == MotionEvent.ACTION_UP || (event.getX() == 0 && event.getY() == 0)) {
                    if (v.getId() != 0) {
                        DynamicDetailActivity.start(context, dynamicInfo);
                        //上报日志
                        if (dynamicInfo != null && !TextUtils.isEmpty(dynamicInfo.getPointIdType())) {
                            ScreenLogger.get(dynamicInfo.getPointIdType())
                                .logClick(dynamicInfo);
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * The container is hidden unless media, its data and its video are all present.
     */
    private void bindVideo() {
        DynamicInfo.MediaBean mediaBean = dynamicInfo.getMedia();
        if (mediaBean == null || mediaBean.getData() == null ||
            mediaBean.getData().getVideo() == null) {
            videoContainer.setVisibility(View.GONE);
            return;
        } else {
            videoContainer.setVisibility(View.VISIBLE);
        }
        DynamicInfo.VideoBean videoBean = mediaBean.getData().getVideo();
        /*
          video 布局动态匹配宽高
         */
        ViewGroup.LayoutParams layoutParams = videoContainer.getLayoutParams();
        int videoWidth = StringUtils.toInt(videoBean.getWidth(), DEFAULT_VIDEO_WIDTH);
        int videoHeight = StringUtils.toInt(videoBean.getHeight(), DEFAULT_VIDEO_HEIGHT);
        /*
         * 蒙层动态匹配宽高
         */
        View view = findViewById(R.id.v_round_bg);
        if (videoHeight > 0) {
            // Integer division decides the orientation. 1920 / 1080 = 1 gives the 225x126 dp
            // landscape box, and a square video lands here too. 1080 / 1920 = 0 gives the portrait
            // branch.
            if (videoWidth / videoHeight >= 1) {
                layoutParams.width = DensityUtil2.dp2px(225);
                layoutParams.height = DensityUtil2.dp2px(126);
                view.setBackgroundResource(R.drawable.dynamic_video_hbg);
            } else {
                layoutParams.width = DensityUtil2.dp2px(180);
                // Portrait example: a 720x1280 video has a ratio of 0.5625. At 3x density the
                // width is 540 px, so the height is 540 / 0.5625 = 960 px, capped at
                // DynamicPictureAdapter.maxHeight.
                float whRatio = (videoWidth * 1.0f) / videoHeight;
                layoutParams.height = Math.min(
                    (int) (layoutParams.width / whRatio), DynamicPictureAdapter.maxHeight);
                view.setBackgroundResource(R.drawable.dynamic_video_bg);
            }
        } else {
            // Reached when the parsed height is zero or negative; the box uses the same size as
            // the default constants.
            layoutParams.width = DensityUtil2.dp2px(143);
            layoutParams.height = DensityUtil2.dp2px(254);
            view.setBackgroundResource(R.drawable.dynamic_video_bg);
        }

        videoContainer.setLayoutParams(layoutParams);


        videoDurationView.setText(DynamicFormatter.formatDuration(videoBean.getTime()));
        ViewGroup.LayoutParams layoutParamsCover = videoCoverView.getLayoutParams();
        // The cover takes the container's final size, so the image fills the box chosen above.
        layoutParamsCover.width = layoutParams.width;
        layoutParamsCover.height = layoutParams.height;
        videoCoverView.setLayoutParams(layoutParamsCover);
        // For status -1 the thumbnail is taken from the video URL itself; in every other case the
        // separate cover image is loaded.
        if (dynamicInfo.getStatus() == -1) {
            ImageLoader.loadVideoThumb(context, videoCoverView, videoBean.getUrl());
        } else {
            ImageLoader.load(context, videoCoverView, videoBean.getMediaCover());
        }
    }

    /**
     * 隐藏播放按钮和视频时长
     */
    public void hideVideoControls() {
        // Leaves the cover visible; only the play icon and the duration are hidden.
        videoStartView.setVisibility(View.INVISIBLE);
        videoDurationView.setVisibility(View.INVISIBLE);
    }

    /**
     * 把 视频相关控件 隐藏起来
     */
    public void hideVideoViews() {
        videoCoverView.setVisibility(View.INVISIBLE);
        videoStartView.setVisibility(View.INVISIBLE);
        videoDurationView.setVisibility(View.INVISIBLE);
    }

    /**
     * 把 视频相关控件 的隐藏还原。
     */
    public void showVideoViews() {
        // Also restores the controls hidden by hideVideoControls.
        videoCoverView.setVisibility(View.VISIBLE);
        videoStartView.setVisibility(View.VISIBLE);
        videoDurationView.setVisibility(View.VISIBLE);
    }

    public View getVideoContainer() {
        return videoContainer;
    }

    public String getVideoLink() {
        // Before any bind, an empty string is returned instead of null.
        if (dynamicInfo == null) {
            return "";
        }
        return dynamicInfo.getVideoUrl();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_video) {
            // The cast requires that this view was created with an Activity context; any other
            // context throws ClassCastException.
            PlayVideoActivity.start((Activity) context, dynamicInfo);
        }
    }
}
