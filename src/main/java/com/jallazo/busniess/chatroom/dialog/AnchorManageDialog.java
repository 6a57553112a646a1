/*
 * A half-height bottom dialog that hosts tabbed pages in a ViewPager with a MagicIndicator title
 * strip; it now holds one page, the forbidden list. The constructor inflates the layout, sizes the
 * window, builds the pages and then the indicator. The pages are kept in three parallel
 * structures: pagers gives adapter order, titles gives the tab text at the same index, and
 * pagerMap maps a key to a page. onPageChanged uses selectedKey to hide the old page and show the
 * new one. search forwards text to the forbidden list page as a room id.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.xyz.wocwoc.R;
import com.jallazo.busniess.chatroom.dialog.page.ForbiddenListPager;
import com.jallazo.busniess.main.view.pager.BasePager;
import com.jallazo.busniess.main.view.viewpager.FixBugViewPager;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.common.adapter.HomePagerAdapter;
import com.jallazo.common.view.magicindicator.MagicIndicator;
import com.jallazo.common.view.magicindicator.ViewPagerHelper;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleViewForMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnchorManageDialog extends BaseDialog {
    /**
     * Key to page, searched by page identity on page change to find the new selectedKey.
     */
    private HashMap<String, BasePager> pagerMap;
    private List<String> titles;
    /**
     * The adapter order, whose index i must match titles index i.
     */
    private ArrayList<BasePager> pagers; // 页签列表
    private HomePagerAdapter pagerAdapter;
    /**
     * Static, so it is shared by every instance of this dialog, and each initPagers resets it.
     */
    private static String selectedKey;
    private FixBugViewPager viewPager;
    private MagicIndicator magicIndicator;
    private CommonNavigator navigator;
    /**
     * Grows by one each time the navigator requests a title view.
     */
    private List<SimplePagerTitleViewForMessage> titleViews = new ArrayList<>();
    private ForbiddenListPager forbiddenListPager;

    public AnchorManageDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // initPagers needs viewPager and magicIndicator found first, which initView does before
        // calling it.
        initView(context);
    }

    public AnchorManageDialog(@NonNull Context context) {
        // Uses the half-dialog theme by default.
        this(context, R.style.WeslyDialog_Half);
    }

    private void initView(Context context){
        View anchorManageDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_anchor_manage,null);
        magicIndicator = (MagicIndicator)anchorManageDialogView.findViewById(R.id.magic_indicator);
        viewPager = (FixBugViewPager)anchorManageDialogView.findViewById(R.id.fbvp_anchor_manage);
        setContentView(anchorManageDialogView);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // A fixed 440dp height converted to pixels, full width and anchored to the bottom.
        params.height = DensityUtils.dipToPx(440);
        window.setAttributes(params);
        initPagers();
    }

    /**
     * Titles, pagers and pagerMap must be filled together so their positions and keys agree.
     */
    private void initPagers(){
        pagerMap = new HashMap<>();
        pagers = new ArrayList<>();
        titles = new ArrayList<>();
        titles.add(ResourceUtils.getString(R.string.forbidden_list));
        forbiddenListPager = new ForbiddenListPager(getContext());
        pagers.add(forbiddenListPager);
        pagerMap.put("forbidden_list", forbiddenListPager);
        pagerAdapter = new HomePagerAdapter(pagers,titles);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        // The first tab starts selected, so the first page change hides it.
        selectedKey = "forbidden_list";
        initIndicator();

    }

    public void search(String content){
        // The search text goes straight to the forbidden list page as its room id.
        forbiddenListPager.setRoomId(content);
    }

    private void initIndicator(){

        navigator = new CommonNavigator(getContext());
        navigator.setScrollPivotX(0.65f);
        // With adjust mode off, titles keep their own width, separated by the 15dp right interval
        // set below.
        navigator.setAdjustMode(false);
        navigator.setItemRightInterval(DensityUtils.dipToPx(15));
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Guards against titles not yet built.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                // Built with the dialog's context rather than the context argument.
                SimplePagerTitleViewForMessage commonPagerTitleView = new SimplePagerTitleViewForMessage(AnchorManageDialog.this.getContext());
                TextView titleTextView = commonPagerTitleView.getTextView();
                titleTextView.setText(titles.get(index));
                // Selected and normal states share size and colour, so only the bold text marks
                // the selection.
                commonPagerTitleView.setSelectedSize(DensityUtils.spToPx(16.0F));
                commonPagerTitleView.setSelectedTextBold(true);
                commonPagerTitleView.setNormalSize(DensityUtils.spToPx(16.0F));
                commonPagerTitleView.setNormalColor(ResourceUtils.getColor(com.svglibrary.R.color.color_CEDEFF));
                commonPagerTitleView.setSelectedColor(ResourceUtils.getColor(com.svglibrary.R.color.color_CEDEFF));
                titleTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title jumps to its page, using the index passed to
                        // getTitleView.
                        viewPager.setCurrentItem(index);
                    }
                });
                titleViews.add(commonPagerTitleView);
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No underline indicator is drawn beneath the titles.
                return null;
            }
        });
        magicIndicator.setNavigator(navigator);
        // Only onPageSelected is handled; it forwards the new position to onPageChanged.
        ViewPagerHelper.a(magicIndicator, viewPager, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 页面切换事件
     * @param position
     */
    private void onPageChanged(int position){
        // Throws if position is outside pagers.
        BasePager currentPager = pagers.get(position);
        // Hides the previously shown page before the new one is shown.
        if (pagerMap.containsKey(selectedKey)) {
            pagerMap.get(selectedKey).onPageHide(false);
        }
        for (Map.Entry<String, BasePager> entry: pagerMap.entrySet()) {
            String key = entry.getKey();
            BasePager pager = entry.getValue();
            // Pages are matched by reference; if none matches, the old page stays hidden and
            // selectedKey is unchanged.
            if (currentPager == pager) {
                selectedKey = key;
                pager.onPageShow(true);
                break;
            }
        }
    }
}
