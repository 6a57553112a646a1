/*
 * Shows a swipeable full-screen preview of media files in one of two modes read from the launching
 * intent: a select mode that toggles items into a capped selection, and an edit mode that deletes
 * items from the list. readIntent fills imageList and selectedList first, saved state may then
 * replace the selection, and only after that does initViews build the pager, the buttons and a
 * one-time enter animation. Every way out goes through finishWithResult: back, a tap on the image,
 * the next-step button, or deleting the last item. finishWithResult returns the current selection
 * as RESULT_OK after a shrink-and-fade exit animation.
 */
package com.jallazo.common.imagepicker.view.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.svglibrary.R;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.widget.HackyViewPager;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.common.imagepicker.bean.MediaFile;
import com.jallazo.common.imagepicker.utils.SelectedMediaHolder;
import com.jallazo.common.imagepicker.view.adapter.ImagePreviewAdapter;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 图片预览
 */
public class ImagePreviewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key whose value picks the mode; the code compares it against TYPE_EDIT and
     * TYPE_SELECT, and any other value leaves the layout's default button visibility.
     */
    private static final String TYPE_DEAL = "deal_type";
    private static final String TYPE_EDIT = "deal_type_edit";
    private static final String TYPE_SELECT = "deal_type_select";
    /**
     * Selection cap; when the extra is missing it defaults to 0, so every attempt to check an
     * unselected image shows the limit toast.
     */
    private static final String KEY_MAX_SELECTED_NUM = "max_select_num";
    /**
     * Key used alike in the launching intent, in saved state and in the result intent for a list
     * of MediaFile entries.
     */
    private static final String KEY_SELECTED_IMAGE_LIST = "selected_image_list";
    private static final String KEY_CURRENT_INDEX = "image_index";
    private static final String KEY_IS_FOR_SEND = "key_is_for_send";
    /**
     * Result extra that finishWithResult always sets to 1.
     */
    private static final String KEY_TYPE = "key_type";

    private HackyViewPager viewPager;
    private ImageView backButton;
    private ImageView checkButton;
    private ImageView deleteButton;
    private TextView backText;
    private TextView nextStepText;
    private ImagePreviewAdapter adapter;
    private RelativeLayout bottomLayout;
    private RelativeLayout rootLayout;

    private String dealType;
    private int maxSelectNum;
    private int currentIndex;
    /**
     * The pager's data; ImagePreviewAdapter is given this same list, so removals here show after
     * notifyDataSetChanged.
     */
    private ArrayList<MediaFile> imageList = new ArrayList<>();
    /**
     * Selection returned to the caller; outside select mode it starts with the same elements as
     * imageList and is rebuilt from it after each delete.
     */
    private ArrayList<MediaFile> selectedList = new ArrayList<>();

    /**
     * Set once the exit animation starts and never cleared, so repeated taps cannot start a second
     * exit.
     */
    private boolean isExiting;
    /**
     * Black background of rootLayout whose alpha fades in and out with the content; created only
     * on SDK 16 and above, the same guard both animations check before using it.
     */
    private ColorDrawable maskDrawable;

    /**
     * Base text of the next-step button; readIntent swaps it for 发送 when the caller asks to send.
     */
    private String nextStepLabel = "下一步";
    private boolean isForSend;
    /**
     * One drawable shared by every call to updateNextStepButton, which changes its alpha and sets
     * it again.
     */
    private GradientDrawable nextStepBackground = DrawableUtils.createGradientDrawable(
            DensityUtils.dipToPx(18), new int[]{
                    ResourceUtils.getColor2(R.color.main_theme_color),
                    ResourceUtils.getColor2(R.color.main_theme_color_3)}, GradientDrawable.Orientation.BL_TR);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the system open transition, since showEnterAnimation draws its own.
        overridePendingTransition(0, 0);
        setContentView(com.xyz.wocwoc.R.layout.activity_image_preview);

        // Order matters: readIntent fills the lists, restoreSelectState may then replace the
        // selection, and initViews reads the selection size for the button label.
        readIntent();
        if (savedInstanceState != null && TYPE_SELECT.equals(dealType)) {
            restoreSelectState(savedInstanceState);
        }
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only select mode saves the selection; other modes rebuild both lists from the launching
        // intent when recreated.
        if (TYPE_SELECT.equals(dealType)) {
            outState.putSerializable(KEY_SELECTED_IMAGE_LIST, selectedList);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The holder is kept until the page really ends, so a recreated page reads it again.
        if (isFinishing()) {
            SelectedMediaHolder.getInstance().clearMediaList();
        }
    }

    private void restoreSelectState(Bundle savedInstanceState) {
        // Replaces rather than merges, so a restored page shows exactly the saved selection
        // instead of the one in the intent.
        List<MediaFile> savedSelected = (List<MediaFile>) savedInstanceState.getSerializable(KEY_SELECTED_IMAGE_LIST);
        if (savedSelected != null) {
            selectedList.clear();
            selectedList.addAll(savedSelected);
        }
    }

    @Override
    protected boolean enableDefaultOption() {
        return false;
    }

    @Override
    protected boolean enableExtraOption() {
        return false;
    }

    private void readIntent() {
        Intent intent;
        try {
            intent = getIntent();
            dealType = intent.getStringExtra(TYPE_DEAL);
            currentIndex = intent.getIntExtra(KEY_CURRENT_INDEX, 0);
            maxSelectNum = intent.getIntExtra(KEY_MAX_SELECTED_NUM, 0);

            isForSend = intent.getBooleanExtra(KEY_IS_FOR_SEND, false);
            if (isForSend) {
                nextStepLabel = "发送";
            }

            // In select mode the full gallery comes from the SelectedMediaHolder singleton and
            // only the preselected items travel in the intent; a null from either source leaves
            // that list empty.
            if (TYPE_SELECT.equals(dealType)) {
                List<MediaFile> imageInfoList = SelectedMediaHolder.getInstance().getMediaList();
                if (imageInfoList != null) {
                    imageList.addAll(imageInfoList);
                }
                List<MediaFile> selectedImageInfoList = (List<MediaFile>) intent.getSerializableExtra(KEY_SELECTED_IMAGE_LIST);
                if (selectedImageInfoList != null) {
                    selectedList.addAll(selectedImageInfoList);
                }
            } else {
                // In other modes the intent carries one list that serves both as the pages and as
                // the selection.
                List<MediaFile> imageInfoList = (List<MediaFile>) intent.getSerializableExtra(KEY_SELECTED_IMAGE_LIST);
                if (imageInfoList != null) {
                    imageList.addAll(imageInfoList);
                    selectedList.addAll(imageInfoList);
                }
            }
        } catch (Exception e) {
            // A failure part way leaves the remaining fields at their defaults: null mode, index 0
            // and cap 0.
            e.printStackTrace();
        }
    }

    private void initViews() {
        rootLayout = findViewById(com.xyz.wocwoc.R.id.rl_main);
        viewPager = findViewById(com.xyz.wocwoc.R.id.viewPager);
        backButton = findViewById(com.xyz.wocwoc.R.id.iv_back);
        checkButton = findViewById(com.xyz.wocwoc.R.id.iv_check);
        deleteButton = findViewById(com.xyz.wocwoc.R.id.iv_delete);
        backText = findViewById(com.xyz.wocwoc.R.id.tv_back);
        nextStepText = findViewById(com.xyz.wocwoc.R.id.tv_next_step);
        bottomLayout = findViewById(com.xyz.wocwoc.R.id.rl_bottom);

        // Kept hidden so the page is not shown before its enter animation starts.
        rootLayout.setVisibility(View.INVISIBLE);
        updateViewsByDealType();

        backButton.setOnClickListener(this);
        checkButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        backText.setOnClickListener(this);
        nextStepText.setOnClickListener(this);

        adapter = new ImagePreviewAdapter(this, imageList);
        adapter.setOnPreviewClickListener(adapterListener);
        viewPager.setAdapter(adapter);
        // The listener is added before setCurrentItem so that a nonzero index fires onPageSelected
        // and sets the check icon.
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(currentIndex);
        // Selecting item 0 on a fresh pager matches its current item, so no callback fires and the
        // listener is called by hand.
        if (currentIndex == 0) { // 第一张图片
            pageChangeListener.onPageSelected(viewPager.getCurrentItem());
        }

        // Posting defers hooking the view tree until after this pass. The pre-draw hook removes
        // itself, so the enter animation starts once, on the first frame after layout, and
        // returning true lets that frame draw.
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                rootLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver
                        .OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        rootLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                        showEnterAnimation();
                        return true;
                    }
                });
            }
        });

        if (Build.VERSION.SDK_INT >= 16) {
            maskDrawable = new ColorDrawable(ContextCompat.getColor(this, R.color.black));
            rootLayout.setBackground(maskDrawable);
        }

        ScreenUtils.adaptTopView(this, findViewById(com.xyz.wocwoc.R.id.view_top));
    }

    private void updateViewsByDealType() {
        // Select mode shows the check button and the bottom bar; edit mode shows only delete; any
        // other mode leaves the layout defaults.
        if (TYPE_SELECT.equals(dealType)) {
            checkButton.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
            updateNextStepButton(selectedList.size());
        } else if (TYPE_EDIT.equals(dealType)) {
            checkButton.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // The result is set before the animation so it is already in place whichever branch of
        // exitWithAnimation ends the page.
        intent.putExtra(KEY_TYPE, 1);
        intent.putExtra(KEY_SELECTED_IMAGE_LIST, selectedList);
        setResult(RESULT_OK, intent);
        exitWithAnimation(new Runnable() {
            @Override
            public void run() {
                finish();
                // Suppresses the system close transition after the custom one.
                overridePendingTransition(0, 0);
            }
        });
    }

    private void showEnterAnimation() {
        if (Build.VERSION.SDK_INT >= 16) {
            // Grows from scale 0 and alpha 0.1 to full size over 250 ms with deceleration, while
            // the black mask fades from alpha 0 to 255 over the same time.
            rootLayout.setAlpha(0.1f);
            rootLayout.setScaleX(0.0f);
            rootLayout.setScaleY(0.0f);
            rootLayout.setVisibility(View.VISIBLE);

            DecelerateInterpolator interpolator = new DecelerateInterpolator();
            rootLayout.animate().setDuration(250)
                    .alpha(1.0f)
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .setInterpolator(interpolator);

            ObjectAnimator animator1 = ObjectAnimator.ofInt(maskDrawable, "alpha", new int[]{0, 255});
            animator1.setDuration(250);
            animator1.start();
        } else {
            rootLayout.setVisibility(View.VISIBLE);
        }
    }

    private void exitWithAnimation(Runnable action) {
        // Keeps a second back press or tap from stacking another animation or finishing twice.
        if (isExiting) {
            return;
        }
        isExiting = true;

        if (Build.VERSION.SDK_INT >= 16) {
            // Resets to the full state so the shrink starts from scale 1 and alpha 1, even if the
            // enter animation is still running.
            rootLayout.setScaleX(1.0f);
            rootLayout.setScaleY(1.0f);
            rootLayout.setAlpha(1.0f);

            AccelerateInterpolator interpolator = new AccelerateInterpolator();
            // action runs only through withEndAction, after the 250 ms shrink ends.
            rootLayout.animate().setDuration(250)
                    .alpha(0.0f)
                    .scaleX(0.0f)
                    .scaleY(0.0f)
                    .setInterpolator(interpolator)
                    .withEndAction(action);

            // A single target value animates the mask from its current alpha down to 0.
            ObjectAnimator animator1 = ObjectAnimator.ofInt(maskDrawable, "alpha", new int[]{0});
            animator1.setDuration(250);
            animator1.start();
        } else {
            // Below SDK 16 the page finishes here directly instead of running action.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // System back returns the current selection, as the back buttons do.
        finishWithResult();
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // currentIndex is the item that the check and delete handlers act on.
            currentIndex = position;
            // Position is checked against the list size before the item is read.
            if (position < imageList.size() && imageList.get(position) != null) {
                updateCheckIcon(imageList.get(position));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void updateCheckIcon(MediaFile imageInfo) {
        // The icon follows the item's own selected flag, which the check handler keeps in step
        // with selectedList.
        if (imageInfo.isSelected()) {
            checkButton.setImageDrawable(activity.getResources().getDrawable(com.xyz.wocwoc.R.drawable.icon_image_checked));
        } else {
            checkButton.setImageDrawable(activity.getResources().getDrawable(com.xyz.wocwoc.R.drawable.icon_image_check));
        }
    }

    private void updateNextStepButton(int num) {
        // With nothing chosen the label is bare and grey, on a background at alpha 102 of 255.
        // Otherwise the count is appended in dark text on an opaque background: 3 items give
        // 下一步(3), or 发送(3) when sending.
        if (num == 0) {
            nextStepText.setText(nextStepLabel);
            nextStepText.setTextColor(ResourceUtils.getColor2(R.color.color_999999));
            nextStepBackground.setAlpha(102);
            nextStepText.setBackground(nextStepBackground);
        } else {
            nextStepText.setText(nextStepLabel + "(" + num + ")");
            nextStepText.setTextColor(ResourceUtils.getColor2(R.color.color_111111));
            nextStepBackground.setAlpha(255);
            nextStepText.setBackground(nextStepBackground);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.xyz.wocwoc.R.id.iv_back:
            case com.xyz.wocwoc.R.id.tv_back:
                finishWithResult();
                break;
            case com.xyz.wocwoc.R.id.iv_check: // 选中按钮
                if (imageList.get(currentIndex) == null) {
                    return;
                }

                // Entries are matched by path rather than by object, so an image counts as chosen
                // when any selected entry has the same path.
                String imagePath = imageList.get(currentIndex).getPath();

                // 取消选中处理
                boolean isUnCheck = true;
                Iterator iterator = selectedList.iterator();
                while (iterator.hasNext()) {
                    if (((MediaFile) iterator.next()).getPath().equals(imagePath)) {
                        iterator.remove();
                        imageList.get(currentIndex).setSelected(false);
                        isUnCheck = false;
                        break;
                    }
                }

                // isUnCheck still true means the image was not selected, and it is added only
                // below the cap. For example, with maxSelectNum 9 and 9 already chosen, a tenth
                // tap shows 最多可选择9张图片 and changes nothing.
                if (isUnCheck) {
                    if (selectedList.size() < maxSelectNum) {
                        imageList.get(currentIndex).setSelected(true);
                        selectedList.add(imageList.get(currentIndex));
                    } else {
                        ToastUtils.show("最多可选择" + maxSelectNum + "张图片");
                    }
                }

                updateCheckIcon(imageList.get(currentIndex));
                updateNextStepButton(selectedList.size());
                break;
            case com.xyz.wocwoc.R.id.iv_delete: // 删除按钮
                if (imageList.get(currentIndex) == null) {
                    return;
                }

                String delImagePath = imageList.get(currentIndex).getPath();
                // Removes only the first entry that has the current path.
                Iterator iterator1 = imageList.iterator();
                while (iterator1.hasNext()) {
                    if (((MediaFile) iterator1.next()).getPath().equals(delImagePath)) {
                        iterator1.remove();
                        break;
                    }
                }
                // After a delete, the selection becomes every remaining image.
                selectedList.clear();
                selectedList.addAll(imageList);
                if (imageList.size() > 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    // Deleting the last image closes the page with an empty selection.
                    finishWithResult();
                }
                break;
            case com.xyz.wocwoc.R.id.tv_next_step:
                // The next-step button closes the page only when something is selected.
                if (selectedList.size() <= 0) {
                    ToastUtils.show("请选择图片");
                    return;
                }
                finishWithResult();
                break;
        }
    }

    /**
     * A tap on the image in the adapter closes the page with the current selection.
     */
    private ImagePreviewAdapter.OnPreviewClickListener adapterListener = new ImagePreviewAdapter.OnPreviewClickListener() {
        @Override
        public void onImageClick() {
            finishWithResult();
        }
    };
}
