/*
 * Builds the chat panel's grid of extra-action buttons, split across ViewPager pages of up to
 * eight buttons in four columns, with a row of dots marking the current page. onViewCreated
 * rebuilds the button list from the account's family role, stored notice ids and the family/team
 * cards chosen by setFamilyGroups and setFamilyCardAllowed. populatePages then turns that list
 * into one GridView per page. Taps are mapped by button name to MoreActionListener callbacks. The
 * list is built only in onViewCreated, so the setters must be called before the view is created to
 * change which buttons appear.
 */
package com.jallazo.busniess.im.menu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.common.storage.prefs.PreferenceHelper;
import com.jallazo.business.statistics.StatisticsTracker;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.busniess.family.bean.FamilyGroupInfo;
import com.jallazo.busniess.gift.adapter.GiftPageAdapter;
import com.jallazo.busniess.im.bean.MoreBtnBean;
import com.jallazo.common.keyboard.util.KeyboardUtils;
import com.jallazo.common.view.widget.RoundCornerImageView;
import com.jallazo.lib.common.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomMoreFragment extends Fragment implements ViewPager.OnPageChangeListener {

    public static final String EMPTY_TEXT = "";

    /**
     * Buttons per page; with NUMBERS_PER_ROW columns a full page holds two rows.
     */
    private static final int PAGE_SIZE = 8;
    private static final int NUMBERS_PER_ROW = 4;

    /*视图*/
    private ViewPager viewPager;
    private LinearLayout pointContainer;

    /*引导点*/
    private ImageView[] pointViews;

    /**
     * Set by populatePages and compared with pointViews.length to decide whether the dots can be
     * recoloured or must be rebuilt.
     */
    private int pageCount; // 按钮页面数量

    /** 按钮 */
    private MoreButtonAdapter[] pageAdapters;

    /**
     * Last page index reported by onPageSelected.
     */
    private int currentPage; // 当前页标

    /** 更多面板按钮 */
    private List<MoreBtnBean> moreButtons = new ArrayList<>();
    private List<FamilyGroupInfo> familyGroups;

    /**
     * Picked from the group list by setFamilyGroups; a non-null value is required before
     * loadMoreButtons considers the matching button, and it is handed to the listener on click.
     */
    private FamilyGroupInfo familyCard;
    private FamilyGroupInfo teamCard;

    /**
     * Consulted only when no stored notice ids exist; a non-empty id list shows the family card
     * button regardless of this flag.
     */
    private boolean familyCardAllowed;

    private MoreActionListener moreListener;

    public static CustomMoreFragment newInstance() {
        CustomMoreFragment fragment = new CustomMoreFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载布局
        View view = inflater.inflate(getLayoutId(), container, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Sizes the panel to the saved keyboard height so it fills the space the keyboard used.
        // This needs a non-null container: inflating with a parent gives the root layout params,
        // while a null container leaves getLayoutParams returning null.
        params.height = KeyboardUtils.getSavedKeyboardHeight();
        view.setLayoutParams(params);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.vp_btn);
        pointContainer = view.findViewById(R.id.llPoint); // 引导点
        // Registered before the pages are built so that page changes keep the dots in step.
        viewPager.addOnPageChangeListener(this);

        loadMoreButtons();
        populatePages(moreButtons);
    }

    private void loadMoreButtons() {
        // Cleared first so that a repeated call does not append duplicate buttons.
        moreButtons.clear();

        MoreBtnBean albumBtn = new MoreBtnBean();
        albumBtn.setName(EMPTY_TEXT);
        albumBtn.setIcon(R.drawable.ic_more_take_pic);
        moreButtons.add(albumBtn);
        // Stored JSON string list; if it has any entries, the family card button is shown without
        // checking role or permission.
        List<String> noticeIds = JsonUtils.parseList(PreferenceHelper.getString(EMPTY_TEXT, ""), String.class);

        if (familyCard != null) {
            boolean show;
            if (!noticeIds.isEmpty()) {
                show = true;
            } else {
                show = TextUtils.equals(AccountManager.getInstance(getContext()).getFamilyRole(), EMPTY_TEXT) && familyCardAllowed;
            }

            if (show) {
                MoreBtnBean familyCardBtn = new MoreBtnBean();
                familyCardBtn.setName(EMPTY_TEXT);
                familyCardBtn.setIcon(R.drawable.ic_more_family_card);
                moreButtons.add(familyCardBtn);
                // Counted each time the button is added, which happens once per view creation.
                StatisticsTracker.trackShow(EMPTY_TEXT);
            }
        }

        if (teamCard != null) {
            // The team card depends on the role alone, not on familyCardAllowed or the notice ids.
            boolean show = TextUtils.equals(AccountManager.getInstance(getContext()).getFamilyRole(), EMPTY_TEXT);
            if (show) {
                MoreBtnBean teamCardBtn = new MoreBtnBean();
                teamCardBtn.setName(EMPTY_TEXT);
                teamCardBtn.setIcon(R.drawable.ic_more_team_card);
                moreButtons.add(teamCardBtn);
                StatisticsTracker.trackShow(EMPTY_TEXT);
            }
        }
    }

    /**
     * 填充分页数据
     */
    private void populatePages(List<MoreBtnBean> moreButtons) {

        // With nothing to show, the ViewPager keeps no adapter and the dots are left as they were.
        if (moreButtons == null || moreButtons.size() == 0) {
            return;
        }
        if (viewPager == null) {
            return;
        }


        List<View> views = new ArrayList<>();
        // Example: 10 buttons give ceil(10 / 8.0) = 2 pages holding 8 and 2 buttons; exactly 8
        // buttons give 1 page.
        pageCount = (int) Math.ceil((moreButtons.size() * 1.0) / PAGE_SIZE); // 每页8个按钮，计算共需页数

        pageAdapters = new MoreButtonAdapter[pageCount]; // 按钮面板，页面数组

        for (int i = 0; i < pageCount; ++i) {
            List<MoreBtnBean> subList = new ArrayList<>();

            // 一页要显示的数据
            for (int j = 0; j < moreButtons.size(); ++j) {
                if (j >= i * PAGE_SIZE && j < (i + 1) * PAGE_SIZE) {
                    subList.add(moreButtons.get(j));
                }
            }

            if (subList.size() == 0) {
                break;
            }

            GridView subGridView = new GridView(getContext());
            ViewGroup.LayoutParams layoutParams = new ViewPager.LayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            subGridView.setLayoutParams(layoutParams);
            subGridView.setPadding(DensityUtils.dipToPx(12), DensityUtils.dipToPx(10), DensityUtils.dipToPx(12), 0);
            subGridView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            subGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // A transparent selector removes the default pressed highlight on grid cells.
            subGridView.setSelector(new ColorDrawable(0));

            // Each page gets its own adapter over its sub-list, so a click position is relative to
            // that page and subList.get(position) picks the right button.
            MoreButtonAdapter subMoreBtnAdapter = new MoreButtonAdapter(getActivity(), subList);
            subGridView.setAdapter(subMoreBtnAdapter);
            subGridView.setNumColumns(NUMBERS_PER_ROW);

            subGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MoreBtnBean moreBtnBean = subList.get(position);
                    String name = moreBtnBean.getName();
                    // Dispatches on the displayed name; a name matching no case does nothing, and
                    // a null name would throw NullPointerException from the String switch.
                    switch (name) {
                        case "相册":
                            if (moreListener != null) {
                                moreListener .onAlbumClick();
                            }
                            break;
                        case "拍摄":
                            if (moreListener != null) {
                                moreListener.onCameraClick();
                            }
                            break;
                        // Both game labels fall through to one callback that receives the label
                        // itself.
                        case "猜拳":
                        case "骰子":
                            if (moreListener != null) {
                                moreListener.onGameSelected(name);
                            }
                            break;
                        case "家族名片":
                            // The click is tracked even when no listener is set.
                            StatisticsTracker.trackClick(EMPTY_TEXT);
                            if (moreListener != null) {
                                moreListener.onFamilyCardClick(familyCard);
                            }
                            break;
                        case "小组名片":
                            StatisticsTracker.trackClick(EMPTY_TEXT);
                            if (moreListener != null) {
                                moreListener.onTeamCardClick(teamCard);
                            }
                            break;
                    }
                }
            });

            pageAdapters[i] = subMoreBtnAdapter;
            views.add(subGridView);
        }

        GiftPageAdapter pageAdapter = new GiftPageAdapter(views);
        viewPager.setAdapter(pageAdapter);

        // A single page hides the dots with INVISIBLE, which keeps their space. Several pages
        // start with the first dot selected.
        if (pageCount == 1) {
            pointContainer.setVisibility(View.INVISIBLE);
        } else {
            pointContainer.setVisibility(View.VISIBLE);
            updateIndicator(0);
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        updateIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    // 更新引导点指示器
    private void updateIndicator(int position) {
        // Recolours existing dots when their count matches pageCount, and otherwise hands off to
        // refreshIndicator. The two methods call each other but stop: if pageCount is 0, both
        // checks fail and refreshIndicator builds an empty array. For 2 pages with pointViews
        // still null, 2 != 0, so the dots are built with dot 0 selected.
        if (pageCount == (null == pointViews ? 0 : pointViews.length) && pageCount > 0) {
            for (int i = 0; i < pageCount; ++i) {
                if (position == i) {
                    pointViews[i].setImageResource(R.drawable.gift_point_select_shape);
                } else {
                    pointViews[i].setImageResource(R.drawable.more_point_unselect_shape);
                }
            }
        } else {
            refreshIndicator(position);
        }
    }

    // 刷新引导点指示器
    private void refreshIndicator(int position) {

        if (pageCount == (null == pointViews ? 0 : pointViews.length) && pageCount != 0) {
            updateIndicator(position);
        } else {

            // Old dots are removed before the array is replaced so that the container and
            // pointViews hold the same views.
            pointContainer.removeAllViews();
            pointViews = new ImageView[pageCount];
            for (int i = 0; i < pageCount; ++i) {
                pointViews[i] = createIndicatorDot(i);
                pointContainer.addView(pointViews[i]);

                if (position == i) {
                    pointViews[i].setImageResource(R.drawable.gift_point_select_shape);
                } else {
                    pointViews[i].setImageResource(R.drawable.more_point_unselect_shape);
                }
            }
        }
    }

    private ImageView createIndicatorDot(int position) {
        ImageView dot = new ImageView(getContext());
        // The tag holds the page index the dot stands for.
        dot.setTag(position);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // 4dp on each side gives 8dp between neighbouring dots.
        layoutParams.leftMargin = DensityUtils.dipToPx(4);
        layoutParams.rightMargin = DensityUtils.dipToPx(4);
        dot.setLayoutParams(layoutParams);
        return dot;
    }

    /* family card */

    public void setFamilyGroups(List<FamilyGroupInfo> familyGroups) {
        this.familyGroups = familyGroups;
        // A null or empty list returns early and keeps the cards chosen by an earlier call.
        if (this.familyGroups == null || this.familyGroups.isEmpty()) {
            return;
        }

        // Later matching entries overwrite earlier ones, so the last match in the list wins.
        for (FamilyGroupInfo groupInfo : this.familyGroups) {
            if(TextUtils.equals(groupInfo.getGroupType(),EMPTY_TEXT)){
                familyCard = groupInfo;
            }else if(TextUtils.equals(groupInfo.getGroupType(),EMPTY_TEXT)){
                teamCard = groupInfo;
            }
        }
    }

    public void setFamilyCardAllowed(boolean allowed) {
        familyCardAllowed = allowed;
    }

    /* 更多 按钮 适配器 */
    public static class MoreButtonAdapter extends BaseAdapter {
        private Context context;
        private List<MoreBtnBean> moreButtons;

        public MoreButtonAdapter(Context context, List<MoreBtnBean> moreButtons) {
            this.context = context;
            this.moreButtons = moreButtons;
        }

        @Override
        public int getCount() {
            return moreButtons.size();
        }

        @Override
        public Object getItem(int position) {
            return moreButtons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MoreBtnBean btnBean = moreButtons.get(position);

            ButtonViewHolder holder;
            if (convertView == null) {
                holder = new ButtonViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_more_btn, null);
                holder.icon = convertView.findViewById(R.id.btn_icon);
                holder.name = convertView.findViewById(R.id.btn_name);
                holder.tag = convertView.findViewById(R.id.btn_tag);
                holder.redDot = convertView.findViewById(R.id.v_dot);
                // The holder is stored in the view tag so that recycled cells skip findViewById.
                convertView.setTag(holder);
            } else {
                holder = (ButtonViewHolder) convertView.getTag();
            }

            holder.icon.setImageResource(btnBean.getIcon());
            holder.name.setText(btnBean.getName());
            // The tag label is hidden with INVISIBLE so it keeps its space and cells stay aligned,
            // while the red dot uses GONE.
            if (TextUtils.isEmpty(btnBean.getTag())) {
                holder.tag.setVisibility(View.INVISIBLE);
            } else {
                holder.tag.setVisibility(View.VISIBLE);
                holder.tag.setText(btnBean.getTag());
            }

            if (btnBean.isHasRedDot()) {
                holder.redDot.setVisibility(View.VISIBLE);
            } else {
                holder.redDot.setVisibility(View.GONE);
            }

            return convertView;
        }

        public static class ButtonViewHolder {
            RoundCornerImageView icon;
            TextView name;
            TextView tag;
            View redDot;
        }
    }

    public interface MoreActionListener {
        void onAlbumClick();

        void onCameraClick();

        void onGameSelected(String name);

        void onFamilyCardClick(FamilyGroupInfo familyGroupInfo);

        void onTeamCardClick(FamilyGroupInfo familyGroupInfo);
    }

    public void setMoreListener(MoreActionListener moreListener) {
        this.moreListener = moreListener;
    }

    /**
     * Subclasses may return another layout, but it must contain vp_btn and llPoint, which
     * onViewCreated looks up.
     */
    protected int getLayoutId() {
        return R.layout.fragment_more;
    }
}
