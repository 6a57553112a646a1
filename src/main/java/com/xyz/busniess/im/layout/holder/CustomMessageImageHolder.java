/*
 * Renders custom picture messages and face (sticker) messages in a chat row. After a shared bubble
 * and margin reset, the message type picks a path. Face messages show a network image via
 * bindImage, a fallback tip inside a chat bubble, or a game animation. The animation path,
 * loadFaceAnimation, uses loadingMessageIds and the message's custom int so the animated WebP
 * plays once per message and a static drawable is shown afterwards. Picture messages size the view
 * from the stored image size, load a thumbnail or local path, open a gallery on tap and forward
 * long presses to itemListener.
 */
package com.xyz.busniess.im.layout.holder;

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
import com.xyz.business.AppContextHolder;
import com.xyz.business.util.ResourceUtils;
import com.xyz.business.util.DimenUtils;
import com.xyz.business.util.DrawableResUtils;
import com.xyz.business.image.ImageLoader;
import com.xyz.business.image.WebpLoadCallback;
import com.xyz.busniess.im.model.message.ChatMessage;
import com.xyz.common.imagepicker.bean.ImageInfo;
import com.xyz.common.imagepicker.view.activity.ImageGalleryActivity;
import com.xyz.common.view.widget.RoundCornerImageView;
import com.xyz.lib.common.util.ActivityUtils;
import com.xyz.lib.common.util.StringUtils;
import com.xyz.wocwoc.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

/**
 * 自定义消息 - 图片
 */
public class CustomMessageImageHolder extends MessageContentHolder {

    private RoundCornerImageView imageView;
    private ImageView faceView;
    private TextView videoDurationView;
    private TextView tipsView3;

    /**
     * Ids of messages whose animated face is still loading into faceView. loadFaceAnimation clears
     * the set before adding, so it holds at most one id.
     */
    private HashSet<String> loadingMessageIds = new HashSet<>();

    public CustomMessageImageHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindContent() {
        // Every bind method below uses these fields, so they stay null until this lookup has run.
        imageView = rootView.findViewById(R.id.content_image_iv);
        faceView = rootView.findViewById(R.id.content_face);
        videoDurationView = rootView.findViewById(R.id.video_duration_tv);
        tipsView3 = rootView.findViewById(R.id.tv_tips);
    }

    @Override
    public void onBindContent(ChatMessage msg, int position) {
        bubbleView.setBackground(null);
        // Only RelativeLayout and LinearLayout params get the 7dp top margin; any other params
        // type keeps its current margin.
        if(contentLayout2.getLayoutParams() instanceof  RelativeLayout.LayoutParams){
            ((RelativeLayout.LayoutParams)contentLayout2.getLayoutParams()).topMargin = DimenUtils.dp2px(7);
        }else if(contentLayout2.getLayoutParams() instanceof  LinearLayout.LayoutParams){
            ((LinearLayout.LayoutParams)contentLayout2.getLayoutParams()).topMargin = DimenUtils.dp2px(7);
        }
        int msgType = msg.getMsgType();
                // Types 32 and 33 take the picture path and 112 and 113 the face path; any other
                // type gets only the bubble and margin reset above.
                if (msgType == 32 || msgType == 33) {
            bindImageContent(msg,position);
        }else if(msgType == 112 || msgType == 113){
            //显示表情
            bindFaceContent(msg);
        }
    }

    private void bindFaceContent(ChatMessage msg) {
        JSONObject jo;
        // type and result stay 0 when the custom JSON is null or reading it throws, and optInt
        // also gives 0 for a missing key. A face message without faceType therefore takes the
        // image or fallback branch, not the animation.
        int type = 0 , result = 0;
        try{
            jo = msg.getCustomJson();
            if(jo!=null) {
                //type 4：猜拳 5：骰子
                type = jo.optInt("faceType");
                result = jo.optInt("faceResult");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        videoDurationView.setVisibility(View.GONE);
        tipsView3.setVisibility(View.GONE);
        // setupContent casts imageView's grandparent to FrameLayout, so the layout must nest the
        // image that way or this throws.
        setupContent();
        if(type != 4 && type != 5) {
            //有图片地址则展示图片
            if (StringUtils.isNotEmpty(msg.getImageUrl())) {
                faceView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                // Removes any gallery click listener left from an earlier picture message bound to
                // this recycled holder.
                imageView.setOnClickListener(null);
                bindImage(msg);
            }else {
                //显示降级表情
                faceView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                tipsView3.setVisibility(View.VISIBLE);
                // White text on the sender's own bubble and dark text on the other side, matching
                // the right and left bubble backgrounds set next.
                tipsView3.setTextColor(ResourceUtils.getColor(msg.isSelf() ? R.color.color_ffffffff : R.color.color_333333));
                bubbleView.setBackgroundResource(msg.isSelf() ?
                        R.drawable.ic_chat_msg_right_bg : R.drawable.ic_chat_msg_left_bg);
            }
        }else{
            faceView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            loadFaceAnimation(msg, type, result);
        }
    }

    /**
     * The drawable name is "face_guess_" for type 4 or "face_dice_" otherwise, then "static_" or
     * "anim_", then result. For example, dice with result 3 not yet played resolves
     * "face_dice_anim_3". getIdentifier gives 0 when no drawable has that name.
     */
    private void loadFaceAnimation(ChatMessage timMessage, int type, int result) {
        //防止多次触发动画
        if(loadingMessageIds.contains(timMessage.getId())){
            // A rebind while this message's animation is still loading returns here instead of
            // restarting it.
            return;
        }
        // A new load on faceView replaces any earlier one for another message in this holder.
        loadingMessageIds.clear();
        //已播放过动画时显示静态图
        boolean isMine = timMessage.getCustomInt()==1;
        String res = "static_";
        if(!isMine)res="anim_";
        int resId;
        if(type == 4) {
            //猜拳
            resId = AppContextHolder.getContext().getResources().getIdentifier("face_guess_" + res+result, "drawable", AppContextHolder.getContext().getPackageName());
        }else{
            //骰子
            resId = AppContextHolder.getContext().getResources().getIdentifier("face_dice_" + res+result, "drawable", AppContextHolder.getContext().getPackageName());
        }
        if(isMine) {
            ImageLoader.loadDrawable(faceView.getContext(), faceView, resId);
        }else{
            // Added before the load starts, so a rebind during loading returns early. onComplete
            // and onFailed remove the id again.
            loadingMessageIds.add(timMessage.getId());
            ImageLoader.loadWebp(faceView, DrawableResUtils.getResourceUri(resId), 1, new WebpLoadCallback() {
                @Override
                public void onComplete(WebpDrawable resource) {
                    //标记本条消息动画已播放
                    timMessage.setCustomInt(1);
                    //完成动画加载
                    loadingMessageIds.remove(timMessage.getId());
                }
                @Override
                public void onStart() {

                }
                @Override
                public void onFailed() {
                    loadingMessageIds.remove(timMessage.getId());
                }
            });
        }
    }

    /**
     * Starts with a centred 132dp square so the view has a size during loading. When the drawable
     * is ready, applyResource resizes it to the image's aspect ratio with the longer side at
     * 132dp. Both listener methods return false, so Glide still delivers the result to the target.
     */
    private void bindImage(ChatMessage msg) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DimenUtils.dp2px(132), DimenUtils.dp2px(132));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String url = msg.getImageUrl();
        ImageLoader.loadImageWithListener(imageView.getContext(), imageView, url,0,true,new RequestListener(){
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                // The listener is raw-typed, so the resource is cast on the expectation that the
                // loader yields a Drawable.
                return applyResource((Drawable) resource, model, target, dataSource, isFirstResource);
            }

            public boolean applyResource(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // A null drawable shows default_face as the background and keeps the 132dp square.
                if(resource == null){
                    imageView.setBackgroundResource(R.drawable.default_face);
                    return false;
                }
                //等比例缩放
                int width = resource.getIntrinsicWidth();
                int height = resource.getIntrinsicHeight();

                // A drawable without an intrinsic size, such as a ColorDrawable reporting -1,
                // keeps the square layout.
                if (width <= 0 || height <= 0) {
                    return false;
                }
                float ratio = (float) width / height;
                int targetWidth = 0;
                int targetHeight = 0;
                // Integer division is at least 1 exactly when width >= height. With dp2px(132) =
                // 396 px, a 300x200 image gets 396x264 and a 200x300 image gets 264x396.
                if (width / height >= 1) {
                    targetWidth = DimenUtils.dp2px(132);
                    targetHeight = (int) (targetWidth / ratio);
                } else {
                    targetHeight = DimenUtils.dp2px(132);
                    targetWidth = (int) (targetHeight * ratio);
                }
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(targetWidth, targetHeight);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                imageView.setLayoutParams(params);
                return false;
            }
        });
    }

    /**
     * Mutates and returns the given params so the longer image side is 540 px and the other is
     * proportional, using integer arithmetic. For example, 1080x720 gives 540x360, and a square
     * image takes the else branch and gets 540x540. If either stored dimension is 0, the params
     * are returned unchanged.
     */
    private ViewGroup.LayoutParams scaleLayoutParams(ViewGroup.LayoutParams layoutParams, ChatMessage message) {
        int pW = 540;    //默认
        if (message.getImgWidth() != 0 && message.getImgHeight() != 0) {
            if (message.getImgWidth() > message.getImgHeight()) {
                layoutParams.width = pW;
                layoutParams.height = (pW * message.getImgHeight()) / message.getImgWidth();
            } else {
                layoutParams.width = (pW * message.getImgWidth()) / message.getImgHeight();
                layoutParams.height = pW;
            }
        }
        return layoutParams;
    }

    private void setupContent() {
        // The padding values are raw pixels, not dp, and apply to the FrameLayout two levels above
        // imageView.
        FrameLayout frameLayout = (FrameLayout) (imageView.getParent().getParent());
        int left = 17;
        int right = 13;
        frameLayout.setPadding(left, 0, right, 0);
    }

    private void bindImageContent(final ChatMessage message, final int position) {
        // The view is sized before the load so the image is fitted into its final box.
        imageView.setLayoutParams(scaleLayoutParams(imageView.getLayoutParams(), message));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setupContent();
        videoDurationView.setVisibility(View.GONE);
        tipsView3.setVisibility(View.GONE);
        V2TIMElem timElem = message.getElement();
        // A non-image element returns before anything is loaded and before the listeners are set.
        if(!(timElem instanceof V2TIMImageElem)){
            return ;
        }
        V2TIMImageElem timImageElem = (V2TIMImageElem) timElem;
        List<V2TIMImageElem.V2TIMImage> images = timImageElem.getImageList();
        String url;
        // Without a local data path, the first thumbnail-type image in the list is loaded; if the
        // list has none, nothing is loaded. With a local path, that file is loaded instead.
        if(TextUtils.isEmpty(message.getDataPath())) {
            for (int i = 0; i < images.size(); i++) {
                V2TIMImageElem.V2TIMImage image = images.get(i);
                if (image.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB) {
                    //压缩图
                    url = image.getUrl();//有可能为网络图片
                    ImageLoader.loadImage(imageView.getContext(), imageView, url);
                    break;
                }
            }
        }else{
            ImageLoader.loadImage(imageView.getContext(), imageView, message.getDataPath());
        }
        //图片点击 and 大图预览
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ImageInfo> imageList = new ArrayList<>();
                ImageInfo imageInfo = new ImageInfo();
                if(!(message.getElement() instanceof V2TIMImageElem)){
                    return;
                }
                V2TIMImageElem timImageElem = (V2TIMImageElem) message.getElement();
                // For the sender's own message, the element's local path is preferred; otherwise,
                // and for received messages, the URLs of the origin-type images are used.
                if (message.isSelf()) {
                    if (!TextUtils.isEmpty(timImageElem.getPath())) {
                        imageInfo.setUrl(timImageElem.getPath());
                        imageList.add(imageInfo);
                    } else {
                        List<V2TIMImageElem.V2TIMImage> images = timImageElem.getImageList();
                        int size = images.size();
                        //V2TIM_IMAGE_TYPE_ORIGIN Type
                        for (int i = 0; i < size; i++) {
                            V2TIMImageElem.V2TIMImage image = images.get(i);
                            if (image.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN) {
                                //原型图
                                imageInfo.setUrl(image.getUrl());
                                imageList.add(imageInfo);
                            }
                        }
                    }
                } else {
                    List<V2TIMImageElem.V2TIMImage> images = timImageElem.getImageList();
                    int size = images.size();
                    //V2TIM_IMAGE_TYPE_ORIGIN Type
                    for (int i = 0; i < size; i++) {
                        V2TIMImageElem.V2TIMImage image = images.get(i);
                        if (image.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN) {
                            //原型图
                            imageInfo.setUrl(image.getUrl());
                            imageList.add(imageInfo);
                        }
                    }
                }
                //提交当前信息
                Bundle bundle = new Bundle();
                // The gallery opens at entry 0, and the message id is passed with the list under
                // "im_image_msgId".
                bundle.putSerializable("image_index", 0);
                bundle.putSerializable("image_list", imageList);
                bundle.putString("im_image_msgId", message.getTimMessage().getMsgID());
                ActivityUtils.startActivity(AppContextHolder.getContext(),ImageGalleryActivity.class,bundle);
            }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the click listener does not also
                // fire. The press reaches itemListener only when one is set.
                if(itemListener!=null)itemListener.onMessageLongClick(v, position, message);
                return true;
            }
        });
    }
    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_image;
    }

}
