/*
 * Binds one chat row that shows an image, a sticker or an animated game face, chosen by the
 * message's status code. bindContent clears the bubble background, sets the top margin and then
 * takes one of two paths. bindImage sizes the thumbnail from the message's stored dimensions,
 * loads a local or remote image and wires tap-to-gallery and long-press. bindFace reads the
 * message's ext JSON and either plays a one-shot animation, loads a sticker from a URL or file, or
 * falls back to a tips text inside a normal bubble. The holder keeps per-view state in loadingUrls
 * so that rebinding during an animation does not restart it.
 */
package com.jallazo.busniess.im.layout.holder;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.image.ImageLoadCallback2;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUriUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.im.message2.ChatMessage;
import com.jallazo.common.imagepicker.bean.ImageInfo;
import com.jallazo.common.imagepicker.view.activity.ImageGalleryActivity;
import com.jallazo.common.view.widget.RoundCornerImageView;
import com.jallazo.lib.common.utils.ActivityNavigator;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

/**
 * 图片消息
 */
public class CustomMessageImageHolder extends MessageContentHolder {

    // 缩略图
    private RoundCornerImageView contentImage;
    // 表情
    private ImageView faceView;
    // 视频时长
    private TextView durationView;
    /**
     * Shown only by the bindFace fallback, when the face URL is neither an http URL nor a local
     * path.
     */
    private TextView tipsView;

    // 加载表情动画的消息
    private HashSet<String> loadingUrls = new HashSet<>();

    public CustomMessageImageHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void findViews() {
        contentImage = rootView.findViewById(R.id.content_image_iv);
        faceView = rootView.findViewById(R.id.content_face);
        durationView = rootView.findViewById(R.id.video_duration_tv);
        tipsView = rootView.findViewById(R.id.tv_tips);
    }

    /**
     * Only the four listed status codes bind anything; any other status leaves the views as the
     * previous bind left them.
     */
    @Override
    public void bindContent(ChatMessage message, int position) {
        contentFrame.setBackground(null);
        // The content layout's parent may be a RelativeLayout or a LinearLayout, so each params
        // type is set on its own; any other type gets no margin.
        if (msgContentLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) msgContentLayout.getLayoutParams();
            param.topMargin = DensityUtils.dipToPx(7);
        } else if (msgContentLayout.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) msgContentLayout.getLayoutParams();
            param.topMargin = DensityUtils.dipToPx(7);
        }
        // For the sender, a non-zero read state takes priority over the send status; for a
        // received message only the send status counts. Example: own message with read state 0 and
        // send status 32 gives 32 and goes to bindImage.
        int status = message.isSelf() ? (message.getReadState() == 0 ? message.getSendStatus() : message.getReadState()) : message.getSendStatus();
        switch (status) {
            case 32:
            case 33:
                bindImage(message, position);
                break;
            case 112:
            case 113:
                bindFace(message);
                break;
        }
    }

    /**
     * Missing keys and a null or failing JSON leave type 0, result 0 and an empty URL, so such a
     * message falls to the tips-text branch.
     */
    private void bindFace(ChatMessage message) {
        int type = 0;
        int result = 0;
        String faceUrl = "";
        try {
            JSONObject json = message.getExtJson();
            if (json != null) {
                type = json.optInt("faceType");
                result = json.optInt("faceResult");
                faceUrl = json.optString("faceUrl");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Hides the video and tips views and drops any click listener from an earlier image bind,
        // because holders are reused across rows.
        durationView.setVisibility(View.GONE);
        tipsView.setVisibility(View.GONE);
        adjustPadding();
        contentImage.setOnClickListener(null);
        // 4: 猜拳, 5: 骰子
        if (type == 5 || type == 4) {
            faceView.setVisibility(View.VISIBLE);
            contentImage.setVisibility(View.GONE);
            loadFaceAnimation(message, type, result);
        } else {
            if (StringUtils.isHttpUrl(faceUrl)) {
                faceView.setVisibility(View.GONE);
                contentImage.setVisibility(View.VISIBLE);
                loadImageUrl(faceUrl);
            } else if (StringUtils.isLocalPath(faceUrl)) {
                faceView.setVisibility(View.GONE);
                contentImage.setVisibility(View.VISIBLE);
                loadLocalImage(faceUrl);
            } else {
                faceView.setVisibility(View.GONE);
                contentImage.setVisibility(View.GONE);
                tipsView.setVisibility(View.VISIBLE);
                tipsView.setTextColor(ResourceUtils.getColor2(
                        message.isSelf() ? com.svglibrary.R.color.color_ffffffff : com.svglibrary.R.color.color_333333));
                contentFrame.setBackgroundResource(
                        message.isSelf() ? R.drawable.ic_chat_msg_right_bg : R.drawable.ic_chat_msg_left_bg);
            }
        }
    }

    /**
     * Shows the animated face once and a static frame afterwards, with the message's customInt as
     * the played flag. The drawable is found by name at runtime: for type 4, result 2, not yet
     * played, the name is face_guess_anim_2; type 5 uses the face_dice_ prefix. getIdentifier
     * returns 0 when no drawable has that name.
     */
    private void loadFaceAnimation(ChatMessage message, int type, int result) {
        // A load for this message is already running on this view, so a rebind leaves it running
        // instead of starting the animation again.
        if (loadingUrls.contains(message.getUuid())) return;
        // A new load on this view replaces any earlier one for another message in this holder.
        loadingUrls.clear();
        boolean loadStatic = false;
        if (message.getCustomInt() == 1) {
            loadStatic = true;
        }
        int res;
        if (type == 4) {
            res = AppContext.getContext().getResources().getIdentifier("face_guess_" + (loadStatic ? "static_" : "anim_") + result,
                    "drawable", AppContext.getContext().getPackageName());
        } else {
            res = AppContext.getContext().getResources().getIdentifier("face_dice_" + (loadStatic ? "static_" : "anim_") + result,
                    "drawable", AppContext.getContext().getPackageName());
        }
        // Set by onDrawableReady after the first successful animated load, so later binds of the
        // same message show the static frame.
        if (loadStatic) {
            ImageLoader.loadResource(faceView.getContext(), faceView, res);
        } else {
            // Added before the load starts and removed in both the ready and failure callbacks, so
            // a failed load can be retried on the next bind.
            loadingUrls.add(message.getUuid());
            ImageLoader.loadWebpAnimation(faceView, ResourceUriUtils.toUri(res), 1, new ImageLoadCallback2() {
                @Override
                public void onStart() {}

                @Override
                public void onEnd() {}

                @Override
                public void onDrawableReady(WebpDrawable drawable) {
                    message.setCustomInt(1);
                    loadingUrls.remove(message.getUuid());
                }

                @Override
                public void onLoadFailed() {
                    loadingUrls.remove(message.getUuid());
                }
            });
        }
    }

    /**
     * 加载网络图
     *
     * @param url 表情url
     */
    private void loadImageUrl(String url) {
        // Starts from a 132dp square centred in the parent; handleResourceReady later reshapes it
        // to the image's aspect ratio.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(DensityUtils.dipToPx(132), DensityUtils.dipToPx(132));
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentImage.setLayoutParams(param);
        contentImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoader.loadImage(contentImage.getContext(), contentImage, url, 0, true, new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean b) {
                // Returning false lets the image library go on to its normal failure handling for
                // the target.
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean b) {
                return handleResourceReady((Drawable) resource, model, target, dataSource, b);
            }
        });
    }

    /**
     * 加载本地图
     *
     * @param imagePath 表情本地路径
     */
    private void loadLocalImage(String imagePath) {
        // Same 132dp centred square as loadImageUrl, but a local image keeps that square because
        // its ready callback does not resize.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(DensityUtils.dipToPx(132), DensityUtils.dipToPx(132));
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentImage.setLayoutParams(param);
        contentImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoader.loadImageWithListener(context, contentImage, imagePath, new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean b) {
                // A failed local load shows the default face as the background behind the image.
                contentImage.setBackgroundResource(R.drawable.default_face);
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean b) {
                return false;
            }
        });
    }

    /**
     * Fits the loaded image inside 132dp on its longer side and keeps the aspect ratio. Example:
     * 300x150 gives ratio 2, so width is 132dp and height 66dp; 100x200 gives ratio 0.5, so height
     * is 132dp and width 66dp. Drawables with no positive intrinsic size keep the square. It
     * always returns false so the library still sets the drawable on the view.
     */
    private boolean handleResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        if (null == resource) {
            contentImage.setBackgroundResource(R.drawable.default_face);
            return false;
        }
        int width = resource.getIntrinsicWidth();
        int height = resource.getIntrinsicHeight();
        if (width > 0 && height > 0) {
            float aspectRatio = width / (float) height;
            // With both sides positive, this integer division is at least 1 exactly when width is
            // at least height, so square images take the width branch.
            if (width / height >= 1) {
                width = DensityUtils.dipToPx(132);
                height = (int) (width / aspectRatio);
            } else {
                height = DensityUtils.dipToPx(132);
                width = (int) (height * aspectRatio);
            }
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width, height);
            param.addRule(RelativeLayout.CENTER_IN_PARENT);
            contentImage.setLayoutParams(param);
        }
        return false;
    }

    /**
     * Scales the thumbnail so its longer side is 540 pixels, using percent as the width and
     * duration as the height. Example: 1080 and 720 give 540x360; 600 and 1200 give 270x540. If
     * either value is 0, the layout's existing params are returned unchanged.
     */
    private ViewGroup.LayoutParams scaleParams(ViewGroup.LayoutParams params, ChatMessage message) {
        int THUMB_MAX_LIMIT = 540;
        if (message.getPercent() != 0 && message.getDuration() != 0) {
            if (message.getPercent() > message.getDuration()) {
                params.width = THUMB_MAX_LIMIT;
                params.height = message.getDuration() * THUMB_MAX_LIMIT / message.getPercent();
            } else {
                params.width = message.getPercent() * THUMB_MAX_LIMIT / message.getDuration();
                params.height = THUMB_MAX_LIMIT;
            }
        }
        return params;
    }

    private void adjustPadding() {
        // Assumes the image's grandparent in the layout is a FrameLayout; any other type makes
        // this cast throw. Padding is in raw pixels, not dp.
        FrameLayout frameLayout = (FrameLayout) contentImage.getParent().getParent();
        frameLayout.setPadding(17, 0, 13, 0);
    }

    private void bindImage(ChatMessage message, final int position) {
        contentImage.setLayoutParams(scaleParams(contentImage.getLayoutParams(), message));
        contentImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

        adjustPadding();
        durationView.setVisibility(View.GONE);
        tipsView.setVisibility(View.GONE);
        faceView.setVisibility(View.GONE);
        contentImage.setVisibility(View.VISIBLE);

        // Sizing and visibility are set before this check, so a message without an image element
        // still shows an empty, sized view.
        V2TIMElem elem = message.getElem();
        if (!(elem instanceof V2TIMImageElem)) return;
        List<V2TIMImageElem.V2TIMImage> imgList = ((V2TIMImageElem) elem).getImageList();
        // A local path, set for the sender's own image, is shown first; otherwise the first image
        // of type 1 in the element's list is loaded, and nothing is loaded if none has that type.
        if (TextUtils.isEmpty(message.getLocalPath())) {
            for (int i = 0; i < imgList.size(); i++) {
                V2TIMImageElem.V2TIMImage img = imgList.get(i);
                if (img.getType() == 1) {
                    ImageLoader.loadUrl(contentImage.getContext(), contentImage, img.getUrl());
                    break;
                }
            }
        } else {
            ImageLoader.loadUrl(contentImage.getContext(), contentImage, message.getLocalPath());
        }
        contentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery opens at index 0. For own messages, the element's local path is used
                // when present; otherwise the URLs of images of type 0 are collected.
                ArrayList<ImageInfo> mImageList = new ArrayList<>();
                ImageInfo info = new ImageInfo();
                if (message.getElem() instanceof  V2TIMImageElem) {
                    V2TIMImageElem imgElem = (V2TIMImageElem) message.getElem();
                    if (message.isSelf()) {
                        if (!TextUtils.isEmpty(imgElem.getPath())) {
                            info.setUrl(imgElem.getPath());
                            mImageList.add(info);
                        } else {
                            List<V2TIMImageElem.V2TIMImage> imgList = imgElem.getImageList();
                            int count = imgList.size();
                            for (int i = 0; i < count; i++) {
                                V2TIMImageElem.V2TIMImage img = imgList.get(i);
                                if (img.getType() == 0) {
                                    info.setUrl(img.getUrl());
                                    mImageList.add(info);
                                }
                            }
                        }
                    } else {
                        List<V2TIMImageElem.V2TIMImage> imgList = imgElem.getImageList();
                        int count = imgList.size();
                        for (int i = 0; i < count; i++) {
                            V2TIMImageElem.V2TIMImage img = imgList.get(i);
                            if (img.getType() == 0) {
                                info.setUrl(img.getUrl());
                                mImageList.add(info);
                            }
                        }
                    }

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("image_index", 0);
                    bundle.putSerializable("image_list", mImageList);
                    // Passes the message ID so the gallery knows which chat message the image came
                    // from.
                    bundle.putString("im_image_msgId", message.getMessage().getMsgID());
                    ActivityNavigator.start(AppContext.getContext(), ImageGalleryActivity.class, bundle);

                }

            }
        });

        contentImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onItemLongClick(v, position, message);
                }
                // Returning true consumes the long press, so releasing the finger does not also
                // fire the click that opens the gallery.
                return true;
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_adapter_content_image;
    }
}
