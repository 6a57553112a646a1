/*
 * Shows the images passed in the launching intent as a full-screen swipeable gallery, with a
 * position counter and a save button. onCreate reads the extras into imageList and the start
 * index, registers with AppEventCenter, builds the pager, and schedules a zoom-and-fade entry for
 * when the root layout is about to draw. Back, a tap on an image, or confirming the
 * recalled-message dialog all go through closeGallery, which plays the reverse animation once and
 * then finishes with no window transition. The counter, the page listener and the save button all
 * share currentIndex.
 */
package com.jallazo.common.imagepicker.view.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.xyz.wocwoc.R;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.common.dialog.CommonDialog;
import com.jallazo.business.common.dialog.DialogFactory;
import com.jallazo.business.common.view.widget.HackyViewPager;
import com.jallazo.business.image.ImageLoadCallback2;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.permission.PermissionCallback;
import com.jallazo.business.permission.PermissionManager;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;
import com.jallazo.common.imagepicker.bean.ImageInfo;
import com.jallazo.common.imagepicker.utils.ImageSaver;
import com.jallazo.common.imagepicker.view.adapter.ImageGalleryAdapter;
import com.jallazo.lib.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ImageGalleryActivity extends BaseActivity implements Observer{

    private RelativeLayout rootLayout;
    private FrameLayout rootView;
    private FrameLayout downloadLayout;
    private TextView indexText;
    private HackyViewPager viewPager;

    private ImageGalleryAdapter adapter;
    private List<ImageInfo> imageList = new ArrayList<>();
    private ColorDrawable backgroundDrawable;
    private ImageView loadImageView;
    /**
     * Set when the exit animation starts and never cleared, so a second back press or tap during
     * the 250 ms fade neither restarts the animation nor calls finish again.
     */
    private boolean isClosing;
    private boolean isAlbumShow;

    private int lastScrollX = -1; // 上一次的滑动偏移像素，用于判断左右滑动
    private boolean isScrollingForward = true;

    private int currentIndex;
    private String userAccid;
    private UserProfileBean userBean;
    private boolean isFollow;
    private ImageView albumView;
    /**
     * 被撤回时用于匹配的图片消息ID
     * */
    private String msgId;

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected boolean isFitsSystemWindows() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero animation resources turn off the system window transition, so only the custom zoom
        // in playEnterAnimation is seen.
        overridePendingTransition(0, 0);
        setContentView(R.layout.activity_imagegallery);
        parseIntent();
        initViews();
    }

    private void parseIntent(){
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            // The index defaults to 0 and is not clamped here; the save handler does its own
            // bounds check before using it.
            currentIndex = bundle.getInt("image_index", 0);
            try {
                // The cast is unchecked. If the extra holds something other than a List, the
                // ClassCastException is caught and imageList stays empty.
                List<ImageInfo> list = (List<ImageInfo>) bundle.getSerializable("image_list");
                if (list != null){
                    imageList.addAll(list);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            userAccid = bundle.getString("user_accid", "");
            userBean = (UserProfileBean) bundle.getSerializable("user_bean");
            isFollow = bundle.getBoolean("user_is_follow");
            isAlbumShow = bundle.getBoolean("key_album_is_show");
            msgId = bundle.getString("im_image_msgId");

        }

        // Registration happens even when there are no extras. It is paired with deleteObserver in
        // onDestroy so the event centre drops this activity once it is destroyed.
        AppEventCenter.getInstance().addObserver(this);
    }

    private void initViews(){
        rootLayout = findViewById(R.id.rl_main);
        downloadLayout = findViewById(R.id.fl_image_download);
        indexText = findViewById(R.id.text_index);
        viewPager = findViewById(R.id.viewPager);
        albumView = findViewById(R.id.iv_image_album);
        rootView = findViewById(R.id.fr_root_view);
        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Write access is requested with request code 2 on every tap, and the image is
                // saved only from onGranted.
                String[] mPermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                PermissionManager.getInstance().requestPermissions(activity, mPermission, 2, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // currentIndex follows the visible page through onPageSelected. This guard
                        // also covers an empty list: with size 0, index 0 fails the check and
                        // nothing is saved.
                        if (currentIndex < 0 || currentIndex >= imageList.size()) {
                            return;
                        }
                        ImageSaver.getInstance().save(activity, imageList.get(currentIndex).getUrl(), true);
                    }

                    @Override
                    public void onDenied() {
                        // On denial the user is pointed to the settings screen, using the same
                        // request code.
                        PermissionManager.getInstance().promptSettings((Activity) activity, 2);
                    }
                });
            }
        });

        // Kept hidden until playEnterAnimation has shrunk it to scale 0, so no full-size frame
        // appears before the zoom.
        rootLayout.setVisibility(View.INVISIBLE);
        // The counter is 1-based, so index 0 of 5 images shows "1/5". It is set here because the
        // page listener is attached only after setCurrentItem.
        indexText.setText((currentIndex + 1) + "/" + imageList.size());

        adapter = new ImageGalleryAdapter(this, imageList);
        adapter.setOnImageTapListener(closeListener);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentIndex);
        viewPager.addOnPageChangeListener(pageChangeListener);

        // Posting defers the work until the layout is attached. The one-shot pre-draw listener
        // then starts the animation just before the first frame, removes itself so it runs once,
        // and returns true so the frame still draws.
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                rootLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        rootLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                        playEnterAnimation();
                        return true;
                    }
                });
            }
        });
        // The background lives in its own drawable so its alpha can fade separately from the
        // layout's scale and alpha.
        backgroundDrawable = new ColorDrawable(ContextCompat.getColor(this, com.svglibrary.R.color.black));
        rootLayout.setBackground(backgroundDrawable);

        // isFitsSystemWindows returns false, so content reaches under the status bar, and the
        // pager is adjusted for it here.
        ScreenUtils.adjustForStatusBar(this,viewPager);
    }



    @Override
    public void onBackPressed() {
        closeGallery();
    }

    private void closeGallery() {
        playExitAnimation(new Runnable() {
            @Override
            public void run() {
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * Starts from scale 0 and alpha 0.1 and grows to full size over 250 ms with deceleration,
     * while the background alpha runs from 0 to 255 over the same time.
     */
    private void playEnterAnimation() {
        rootLayout.setAlpha(0.1f);
        rootLayout.setScaleX(0.0f);
        rootLayout.setScaleY(0.0f);
        rootLayout.setVisibility(View.VISIBLE);

        DecelerateInterpolator interpolator = new DecelerateInterpolator();

        rootLayout.animate().setDuration(250)
                .alpha(1).scaleX(1).scaleY(1).setInterpolator(interpolator);

        ObjectAnimator bgAnim =  ObjectAnimator.ofInt(backgroundDrawable, "alpha", 0, 255);
        bgAnim.setDuration(250);
        bgAnim.start();

        // Once both 250 ms animations end, rootView gets solid black behind the gallery.
        rootLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                rootView.setBackgroundColor(ResourceUtils.getColor2(com.svglibrary.R.color.black));
            }
        },250);
    }

    private void playExitAnimation(Runnable onAnimationEnd) {
        if (isClosing) {
            return;
        }
        isClosing = true;
        // rootView is made transparent first so its black does not hide the background fading out.
        rootView.setBackgroundColor(ResourceUtils.getColor2(com.svglibrary.R.color.transparent));
        rootLayout.setScaleX(1.f);
        rootLayout.setScaleY(1.f);
        rootLayout.setAlpha(1.f);
        AccelerateInterpolator interpolator = new AccelerateInterpolator();
        // withEndAction runs the caller's runnable, which is finish in closeGallery, only after
        // the shrink completes.
        rootLayout.animate().setDuration(250)
                .alpha(0).scaleX(0).scaleY(0).setInterpolator(interpolator)
                .withEndAction(onAnimationEnd);

        // With a single target value, ObjectAnimator animates from the drawable's current alpha
        // down to 0.
        ObjectAnimator bgAnim =  ObjectAnimator.ofInt(backgroundDrawable, "alpha", 0);
        bgAnim.setDuration(250);
        bgAnim.start();
    }

    private ImageGalleryAdapter.ImageTapListener closeListener = new ImageGalleryAdapter.ImageTapListener() {
        @Override
        public void onTap() {
            closeGallery();
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (positionOffset != 0.0f) {
                if (lastScrollX >= positionOffsetPixels ) {
                    isScrollingForward = false;
                } else if (lastScrollX < positionOffsetPixels){
                    isScrollingForward = true;
                }
            }
            lastScrollX = positionOffsetPixels;
        }

        @Override
        public void onPageSelected(int position) {
            // The index is kept current so the save button always targets the page being shown.
            currentIndex = position;
            indexText.setText((currentIndex + 1) + "/" + imageList.size());
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppEventCenter.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AppEvent) {
            AppEvent event = (AppEvent) arg;
            int type = event.getType();
            if (type == 17) {
                // Returns early while loadImageView is null.
                if (loadImageView == null) {
                    return;
                }
                // String.valueOf turns null event data into the text "null", so a path string is
                // always passed.
                String path = String.valueOf(event.getData());
                ImageLoader.load(loadImageView, path, 1, new ImageLoadCallback2() {
                    @Override
                    public void onLoadStarted() {
                    }
                    @Override
                    public void onLoadFailed() {}

                    @Override
                    public void onResourceReady(WebpDrawable resource) {
                        // After the image is ready, the view is swapped to a 1-pixel transparent
                        // drawable and its animation is cleared.
                        ImageLoader.load(loadImageView, com.svglibrary.R.drawable.trans_1px);
                        loadImageView.clearAnimation();
                    }
                });

            } else if (type == 26) { // 消息被撤回
                String mId = String.valueOf(event.getData());
                // A null msgId never matches, because mId is at least the text "null".
                if (TextUtils.equals(msgId, mId)) {
                    // The dialog cannot be cancelled, so the only way out is confirm, which
                    // dismisses it and then closes the gallery.
                    DialogFactory.builder(this)
                            .setTitle("消息已被撤回")
                            .setType(2)
                            .setCancelable(false)
                            .setConfirmText("确定")
                            .setConfirmTextColor(Color.parseColor("#333333"))
                            .setConfirmListener(new CommonDialog.ConfirmListener() {
                                @Override
                                public void onConfirm(Dialog dialog, View view) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    closeGallery();
                                }
                            })
                            .show();
                }
            }
        }
    }

}
