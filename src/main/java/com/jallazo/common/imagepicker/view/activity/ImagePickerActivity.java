/*
 * Lets the user pick images, videos or both from device media across one or two tabbed pages, then
 * returns the chosen items to the caller. onCreate reads the intent options, and that step also
 * builds the views, pages and tab bar; media is loaded through each page once storage permissions
 * are held. Pages report selection counts through selectionListener, which sets the label and
 * enabled state of the finish and send buttons. Album folders fill a drop-down window that opens
 * when the already-selected image tab is tapped again. Switching tabs clears the previous page's
 * selection, and finish or send packs the current page's selection into the result intent.
 */
package com.jallazo.common.imagepicker.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.svglibrary.R;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.permission.PermissionCallback;
import com.jallazo.business.permission.PermissionManager;
import com.jallazo.business.permission.PermissionUtils;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.common.imagepicker.bean.Album;
import com.jallazo.common.imagepicker.bean.MediaFile;
import com.jallazo.common.imagepicker.view.adapter.PickerPagerAdapter;
import com.jallazo.common.imagepicker.view.pager.BasePickerPager;
import com.jallazo.common.imagepicker.view.pager.ImagePickerPager;
import com.jallazo.common.imagepicker.view.pager.VideoPickerPager;
import com.jallazo.common.imagepicker.view.widget.ImageFolderWindow;
import com.jallazo.common.view.magicindicator.IndicatorBinder;
import com.jallazo.common.view.magicindicator.MagicIndicator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.NavigatorAdapter;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleViewForCommunity;
import com.jallazo.lib.common.utils.DisplayUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImagePickerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed to each page at construction. onCountChanged carries the number of selected items;
     * onFolderListLoaded carries the albums found along with a page index.
     */
    public interface SelectionListener {
        void onCountChanged(int count);

        void onFolderListLoaded(List<Album> folderList, int currentPagerIndex);
    }

    private ImageView closeButton;
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private TextView finishButton;
    private LinearLayout sendLayout;
    private TextView detailButton;
    private TextView sendButton;
    private ImageFolderWindow folderWindow;
    private ImagePickerPager imagePickerPager;
    private VideoPickerPager videoPickerPager;
    private PickerPagerAdapter pagerAdapter;

    private CommonNavigator navigator;
    private List<String> tabTitles;
    private List<SimplePagerTitleViewForCommunity> titleViews = new ArrayList<>();

    /**
     * pagerMap finds a page by the key "_Image" or "_Video". pagers keeps the same pages in tab
     * order, so a list index equals the ViewPager position and the tabTitles index.
     */
    private HashMap<String, BasePickerPager> pagerMap;
    private ArrayList<BasePickerPager> pagers;
    /**
     * Names the page whose selection finish and send return; selectPager keeps it in step with the
     * visible tab.
     */
    private String currentPagerKey;
    private List<Album> folderList = new ArrayList<>();
    private int maxImageCount;
    private int maxVideoCount;
    private int maxVideoSize;
    private boolean needCrop;
    private boolean takePic;
    /**
     * Base label for both action buttons; updateActionButtons appends the count, so 3 selected
     * gives sendText + "(3)".
     */
    private String sendText = "下一步";
    private boolean isForSend;

    /**
     * One drawable is shared by the send button. Its alpha is 102, about 40% of 255, while nothing
     * is selected, and 255 otherwise.
     */
    private GradientDrawable actionDrawable = DrawableUtils.createGradientDrawable(DensityUtils.dipToPx(25),
            new int[]{ResourceUtils.getColor2(R.color.main_theme_color),
                    ResourceUtils.getColor2(R.color.main_theme_color_3)},
            GradientDrawable.Orientation.BL_TR);
    /**
     * 1 : image ,2: video ,3: image and video
     */
    private int type;

    /**
     * 来源
     */
    private String source;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.xyz.wocwoc.R.layout.activity_image_picker_new);

        // readIntent also builds the views and pages, so it must run after setContentView and
        // before loadMedia, which iterates pagers.
        readIntent();
        String[] mPermission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // If both storage permissions are already held, media loads at once. Otherwise they are
        // requested with code 2, and on denial both choices in the settings dialog finish the
        // activity, so the picker never stays open without media access.
        if (PermissionUtils.checkPermissions(this, mPermission)) {
            loadMedia();
        } else {
            PermissionManager.getInstance().requestPermissions(this, mPermission, 2, new PermissionCallback() {
                @Override
                public void onGranted() {
                    loadMedia();
                }

                @Override
                public void onDenied() {
                    PermissionManager.getInstance().showSettingsDialog(activity, 2, new PermissionManager.SettingsDialogListener() {
                        @Override
                        public void onCancel() {
                            finish();
                        }

                        @Override
                        public void onGoSettings() {
                            finish();
                        }
                    });
                }
            });
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        // Default limits are 9 images and 1 video. The video size limit defaults to 0 and is
        // passed unchanged to VideoPickerPager.
        maxImageCount = intent.getIntExtra("key_max_image_select_num",
                9);
        maxVideoCount = intent.getIntExtra("key_max_video_select_num",
                1);
        maxVideoSize = intent.getIntExtra("key_max_video_size",
                0);
        needCrop = intent.getBooleanExtra("key_need_crop", false);
        takePic = intent.getBooleanExtra("key_take_pic", false);
        // Defaults to 1, image only, following the field's legend.
        type = intent.getIntExtra("key_type", 1);
        source = intent.getStringExtra("key_source");
        isForSend = intent.getBooleanExtra("key_is_for_send", false);
        if (isForSend) {
            sendText = "发送";
        }


        // Views must be found before initPagers attaches the adapter to viewPager, and before
        // updateActionButtons touches the buttons.
        initViews();

        initPagers();
    }

    private void initViews() {
        closeButton = findViewById(com.xyz.wocwoc.R.id.iv_close);

        viewPager = findViewById(com.xyz.wocwoc.R.id.viewpage);

        magicIndicator = findViewById(com.xyz.wocwoc.R.id.magic_indicator);
        finishButton = findViewById(com.xyz.wocwoc.R.id.tv_finish);
        folderWindow = findViewById(com.xyz.wocwoc.R.id.imageFolderWindow);
        sendLayout = findViewById(com.xyz.wocwoc.R.id.ll_send);
        detailButton = findViewById(com.xyz.wocwoc.R.id.tv_detail);
        sendButton = findViewById(com.xyz.wocwoc.R.id.tv_send);

        ScreenUtils.adjustForStatusBar(this, findViewById(com.xyz.wocwoc.R.id.view_top));
        if (needCrop) {
            // INVISIBLE hides the button but keeps its space in the layout.
            finishButton.setVisibility(View.INVISIBLE);
        } else {
            finishButton.setVisibility(View.VISIBLE);
        }
        // Send mode shows the bottom bar and hides the finish button whatever needCrop is. Its
        // buttons start faded until something is selected.
        if (isForSend) {
            sendLayout.setVisibility(View.VISIBLE);
            finishButton.setVisibility(View.INVISIBLE);
            actionDrawable.setAlpha(102);
            detailButton.setAlpha(0.5f);
            sendButton.setBackground(actionDrawable);
        }
        // Applies the zero-selection state: buttons disabled, plain label, faded send background.
        updateActionButtons(0);

        finishButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        detailButton.setOnClickListener(this);
    }

    private void initPagers() {
        tabTitles = new ArrayList<>();
        pagerMap = new HashMap<>();
        pagers = new ArrayList<>();

        // The image page is added first, so with type 3 images are tab 0 and video is tab 1; with
        // type 2 the video page is the only tab.
        if (type == 1 || type == 3) {
            imagePickerPager = new ImagePickerPager(this, maxImageCount, needCrop, takePic, selectionListener);
            pagers.add(imagePickerPager);
            pagerMap.put("_Image", imagePickerPager);
            tabTitles.add("相册");
        }

        if (type == 2 || type == 3) {
            videoPickerPager = new VideoPickerPager(this, maxVideoCount, maxVideoSize, selectionListener);
            pagers.add(videoPickerPager);
            pagerMap.put("_Video", videoPickerPager);
            tabTitles.add("视频");
        }
        pagerAdapter = new PickerPagerAdapter(pagers, tabTitles);

        // The limit covers both possible pages, so switching tabs never destroys the other page.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        // The first tab's page becomes current: image when present, otherwise video, so type 2
        // starts on "_Video".
        currentPagerKey = pagerMap.containsKey("_Image") ? "_Image" : "_Video";

        initNavigator();
    }

    private void initNavigator() {
        navigator = new CommonNavigator(this);
        navigator.setScrollPivotX(0.65f);
        navigator.setAdjustMode(false);
        navigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                final SimplePagerTitleViewForCommunity titleView = new SimplePagerTitleViewForCommunity(ImagePickerActivity.this);
                titleView.getTextView().setText(tabTitles.get(index));
                // Only the image tab is marked expandable, so only it can open the folder window.
                if (pagers.get(index) instanceof ImagePickerPager) {
                    titleView.setExpandable(true);
                } else {
                    titleView.setExpandable(false);
                }

                titleView.setMinimumWidth(DensityUtils.dipToPx(60));
                // Normal and selected colours are the same, so a selected tab differs only in text
                // size, 22sp against 16sp.
                titleView.setSelectedSize(DensityUtils.spToPx(22.0f));
                titleView.setNormalSize(DensityUtils.spToPx(16.0f));
                titleView.setNormalColor(ResourceUtils.getColor2(R.color.color_333333));
                titleView.setSelectedColor(ResourceUtils.getColor2(R.color.color_333333));

                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on the already-selected image tab toggles the folder window. Any
                        // other tap collapses every tab, hides the window if it is showing, then
                        // switches to the tapped page.
                        if (titleView.isSelected() == true && titleView.isExpandable() == true) {
                            if (titleView.isExpanded() == true) {
                                // 收起目录
                                titleView.setExpanded(false);
                                hideFolderWindow();
                            } else {
                                // 展开目录
                                titleView.setExpanded(true);
                                showFolderWindow();
                            }
                        } else {
                            // 关闭目录
                            for (SimplePagerTitleViewForCommunity view : titleViews) {
                                view.setExpanded(false);
                                if (folderWindow.getVisibility() == View.VISIBLE) {
                                    hideFolderWindow();
                                }
                            }
                            viewPager.setCurrentItem(index);
                        }
                    }
                });

                // Every created title view is recorded so a later tap can collapse all of them.
                titleViews.add(titleView);
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(DisplayUtils.dipToPx(context, 4));
                indicator.setLineWidth(DisplayUtils.dipToPx(context, 8));
                indicator.setRoundRadius(DisplayUtils.dipToPx(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                // Both indicator colours are transparent, so the line indicator is not visible.
                indicator.setColors(getResources().getColor(R.color.transparent),
                        getResources().getColor(R.color.transparent));
                return indicator;
            }
        });

        magicIndicator.setNavigator(navigator);
        // Page changes from swipes and from tab taps both reach selectPager through this
        // onPageSelected.
        IndicatorBinder.bind(magicIndicator, viewPager, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectPager(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * Handed to the folder window together with the album list. Both callbacks close the window;
     * onDenied also passes the given index to the current page's onPageSelected.
     */
    private com.jallazo.common.imagepicker.callback.PermissionCallback folderListener = new com.jallazo.common.imagepicker.callback.PermissionCallback() {
        @Override
        public void onDenied(int currentPagerIndex) {
            hideFolderWindow();
            if (pagerMap.containsKey(currentPagerKey)) {
                pagerMap.get(currentPagerKey).onPageSelected(currentPagerIndex);
            }
        }

        @Override
        public void onGranted() {
            hideFolderWindow();
        }
    };

    private SelectionListener selectionListener = new SelectionListener() {
        @Override
        public void onCountChanged(int selectCount) {
            updateActionButtons(selectCount);
        }

        @Override
        public void onFolderListLoaded(List<Album> folderList, int currentPagerIndex) {
            // A null list or a single album leaves the previous list and the window untouched; for
            // example, a device with one album gets no folder choices.
            if (folderList != null && folderList.size() > 1) {
                ImagePickerActivity.this.folderList = folderList;
                folderWindow.setFolders(ImagePickerActivity.this.folderList, folderListener);
            }
        }
    };

    /**
     * Order matters here. The old page is hidden and its selection cleared while currentPagerKey
     * still names it, and only then does the loop move the key. Moving from tab 0 to tab 1 with
     * type 3 hides and clears the image page, sets the key to "_Video" by reference match, and
     * shows the video page. Counts reset to 0 because the old selection is gone.
     */
    private void selectPager(int index) {
        updateActionButtons(0);
        BasePager selectedPager = pagers.get(index);
        if (pagerMap.containsKey(currentPagerKey)) {
            pagerMap.get(currentPagerKey).onPageHide(false);
            pagerMap.get(currentPagerKey).clearSelection();
        }

        for (Map.Entry<String, BasePickerPager> entry : pagerMap.entrySet()) {
            String key = entry.getKey();
            BasePager pager = entry.getValue();
            if (selectedPager == pager) {
                currentPagerKey = key;
                pager.onPageShow(true);
                break;
            }
        }
    }

    /**
     * Both buttons are updated whichever is visible. In send mode with 3 items, both read sendText
     * + "(3)", are enabled, and the send background is fully opaque.
     */
    private void updateActionButtons(int selectCount) {
        if (selectCount == 0) {
            finishButton.setEnabled(false);
            finishButton.setText(sendText);
            finishButton.setTextColor(ResourceUtils.getColor2(R.color.color_aaaaaa));
            sendButton.setEnabled(false);
            sendButton.setText(sendText);
            actionDrawable.setAlpha(102);
            sendButton.setBackground(actionDrawable);
            detailButton.setAlpha(0.5f);

        } else {
            detailButton.setAlpha(1f);
            finishButton.setEnabled(true);
            finishButton.setText(sendText + "(" + selectCount + ")");
            finishButton.setTextColor(ResourceUtils.getColor2(R.color.main_theme_color));
            sendButton.setEnabled(true);
            sendButton.setText(sendText + "(" + selectCount + ")");
            actionDrawable.setAlpha(255);
            sendButton.setBackground(actionDrawable);
        }
    }

    /**
     * The window is made visible before animating so the slide can be seen. It moves from minus
     * its own height to its resting place over 200 ms, sliding down from above.
     */
    private void showFolderWindow() {
        folderWindow.setVisibility(View.VISIBLE);
        TranslateAnimation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
                , Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mShowAction.setDuration(200);
        mShowAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        folderWindow.startAnimation(mShowAction);
    }

    /**
     * Slides up by its own height, then becomes GONE at the end. A TranslateAnimation only moves
     * the drawing, so without GONE the window would reappear in place afterwards.
     */
    private void hideFolderWindow() {
        TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
                , Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        mHiddenAction.setDuration(200);
        mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                folderWindow.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        folderWindow.startAnimation(mHiddenAction);
    }

    /**
     * Called only after permissions are held; with type 3 both pages load.
     */
    private void loadMedia() {
        for (BasePickerPager pager : pagers) {
            pager.onFinished();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.xyz.wocwoc.R.id.iv_close:
                finish();
                break;

            case com.xyz.wocwoc.R.id.tv_detail:
                // Previews the first selected image; nothing happens when no image page exists, as
                // with type 2.
                if (imagePickerPager != null) {
                    imagePickerPager.previewFirstSelected();
                }
                break;

            case com.xyz.wocwoc.R.id.tv_send:
            case com.xyz.wocwoc.R.id.tv_finish:
                // The type comes from the current page rather than the activity's type field, so
                // with type 3 the result matches the visible tab.
                int type = pagerMap.get(currentPagerKey).getType();
                ArrayList<MediaFile> mediaFiles = pagerMap.get(currentPagerKey).getSelectFileList();
                Intent intent = new Intent();
                intent.putExtra("key_type", type);
                // Images return as a list of path strings under "selectItems"; videos return as
                // the MediaFile list under "selectItems_video".
                if (type == 1) {
                    ArrayList<String> list = new ArrayList<>();
                    for (int i = 0; i < mediaFiles.size(); i++) {
                        list.add(mediaFiles.get(i).getPath());
                    }
                    intent.putStringArrayListExtra("selectItems", list);
                    if (needCrop) {
                        intent.putExtra("key_skincare_off", false);
                    }
                } else if (type == 2) {
                    intent.putExtra("selectItems_video", mediaFiles);
                }
                // Both buttons are disabled at zero selection, so a result normally carries at
                // least one item.
                setResult(RESULT_OK, intent);
                finish(); // 选择完成后关闭

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the image page when one exists; with type 2 results are
        // ignored.
        if (imagePickerPager != null) {
            imagePickerPager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
