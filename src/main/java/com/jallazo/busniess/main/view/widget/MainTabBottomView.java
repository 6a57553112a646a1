/*
 * Bottom navigation bar with five tabs (main, game, task, message, mine) inflated from one layout.
 * A click on a tab's container, or a direct call to a select method, records that container's id
 * as selected, repaints every tab from it and notifies the registered callback. Besides selection
 * it shows an unread-message badge capped at 99+ and a task bubble that the first task selection
 * hides once, tracked in preferences. It can also hide the task tab.
 */
package com.jallazo.busniess.main.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.storage.prefs.PreferenceHelper;
import com.jallazo.business.ui.ResourceUtils;

public class MainTabBottomView extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout taskTabLayout;
    private LinearLayout taskTabContainer;
    private MainTab taskTabIcon;
    private StrokeTextView taskTabText;
    private TextView taskBubble;
    private RelativeLayout   mainTabLayout;
    private MainTab          mainTabIcon;
    private StrokeTextView   mainTabText;
    private RelativeLayout   gameTabLayout;
    private MainTab          gameTabIcon;
    private StrokeTextView   gameTabText;
    private RelativeLayout   msgTabLayout;
    private MainTab          msgTabIcon;
    private StrokeTextView   msgTabText;
    private RelativeLayout   mineTabLayout;
    private MainTab          mineTabIcon;
    private StrokeTextView   mineTabText;
    private TextView         unreadNumText;
    private TabClickCallback tabClickCallback;
    private int              selectedColor;
    private int              unselectedColor;
    /**
     * Layout id of the selected tab's container, one of the five ids handled in onClick;
     * updateTabColors compares against it, so exactly one tab is drawn checked.
     */
    private int              selectedTabId;
    private LinearLayout     llRoot;
    /**
     * When true, the selected main tab shows 回到顶部 instead of 组CP; when unselected it always shows
     * 组CP.
     */
    private boolean backToTopMode;
    private Context context;

    public MainTabBottomView(Context context) {
        super(context);
        initView(context);
    }

    public MainTabBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setTabClickCallback(TabClickCallback tabClickCallback) {
        this.tabClickCallback = tabClickCallback;
    }

    /**
     * The findViewById lookups below depend on this inflate having run, so they must stay after
     * it.
     */
    private void initView(Context context) {
        inflate(context, R.layout.main_tab_bottom, this);
        this.context = context;
        llRoot = (LinearLayout) findViewById(com.svglibrary.R.id.ll_root);
        mainTabLayout = (RelativeLayout) findViewById(R.id.rl_main_tab);
        mainTabIcon = (MainTab) findViewById(R.id.im_main_tab_icon);
        mainTabText = (StrokeTextView) findViewById(R.id.tv_main_tab_txt);
        gameTabLayout = (RelativeLayout) findViewById(R.id.rl_game_tab);
        gameTabIcon = (MainTab) findViewById(R.id.im_game_tab_icon);
        gameTabText = (StrokeTextView) findViewById(R.id.tv_game_tab_txt);
        msgTabLayout = (RelativeLayout) findViewById(R.id.rl_msg_tab);
        msgTabIcon = (MainTab) findViewById(R.id.im_msg_tab_icon);
        msgTabText = (StrokeTextView) findViewById(R.id.tv_msg_tab_txt);
        mineTabLayout = (RelativeLayout) findViewById(R.id.rl_mine_tab);
        mineTabIcon = (MainTab) findViewById(R.id.im_mine_tab_icon);
        mineTabText = (StrokeTextView) findViewById(R.id.tv_mine_tab_txt);
        taskTabLayout = (RelativeLayout) findViewById(R.id.rl_main_task);
        taskTabContainer = (LinearLayout) findViewById(R.id.ll_task_tab);
        taskTabIcon = (MainTab) findViewById(R.id.task_tab_icon);
        taskTabText = (StrokeTextView) findViewById(R.id.tv_task_tab_txt);
        taskBubble = (TextView) findViewById(R.id.tv_task_bubble);
        unreadNumText = (TextView) findViewById(R.id.msg_total_unread_num);
        taskTabLayout.setOnClickListener(this);
        gameTabLayout.setOnClickListener(this);
        msgTabLayout.setOnClickListener(this);
        mineTabLayout.setOnClickListener(this);
        mainTabLayout.setOnClickListener(this);
        // Immediately overwritten by selectMainTab below, so the bar always starts on the main
        // tab. The callback is still null during construction, so that first selection notifies
        // nobody.
        selectedTabId = R.id.rl_msg_tab;
        selectedColor = ResourceUtils.getColor(com.svglibrary.R.color.color_111111);
        unselectedColor = ResourceUtils.getColor(com.svglibrary.R.color.color_95999A);
        selectMainTab();

        // Badge text is sized in scaled pixels so it follows the user's font-size setting.
        unreadNumText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
        // Fixed indices per tab: main 0, game 1, task 2, message 3, mine 4; a MainTab only stores
        // its index.
        mainTabIcon.setTabIndex(0);
        gameTabIcon.setTabIndex(1);
        taskTabIcon.setTabIndex(2);
        msgTabIcon.setTabIndex(3);
        mineTabIcon.setTabIndex(4);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_main_tab:
                selectMainTab();
                break;
            case R.id.rl_game_tab:
                selectGameTab();
                break;
            case R.id.rl_main_task:
                selectTaskTab();
                break;
            case R.id.rl_msg_tab:
                selectMsgTab();
                break;
            case R.id.rl_mine_tab:
                selectMineTab();
                break;
        }
    }

    /**
     * Only shows the bubble; it is hidden again only by the first task-tab selection recorded in
     * preferences, not by later ones.
     */
    public void showTaskBubble() {
        taskBubble.setVisibility(View.VISIBLE);
    }

    /**
     * GONE removes the task tab from layout entirely; its index and select method are unchanged.
     */
    public void hideTaskTab() {
        taskTabLayout.setVisibility(View.GONE);
    }

    public void selectMineTab() {
        selectedTabId = R.id.rl_mine_tab;
        updateTabColors();
        if (tabClickCallback != null) {
            tabClickCallback.onMineTabSelected();
        }
    }

    public void selectMainTab() {
        selectedTabId = R.id.rl_main_tab;
        updateTabColors();
        if (tabClickCallback != null) {
            tabClickCallback.onMainTabSelected();
        }
    }

    public void selectGameTab() {
        selectedTabId = R.id.rl_game_tab;
        updateTabColors();
        if (tabClickCallback != null) {
            tabClickCallback.onGameTabSelected();
        }
    }

    public void selectTaskTab() {
        selectedTabId = R.id.rl_main_task;
        updateTabColors();
        if (tabClickCallback != null) {
            tabClickCallback.onTaskTabSelected();
        }
        // The preference starts false, so only the first stored task-tab selection hides the
        // bubble; afterwards the key is true and this branch is skipped, even if showTaskBubble
        // was called again.
        if (!PreferenceHelper.get("key_has_show_main_task_bubble", false)) {
            PreferenceHelper.put("key_has_show_main_task_bubble", true);
            taskBubble.setVisibility(GONE);
        }
    }

    public void selectMsgTab() {
        selectedTabId = R.id.rl_msg_tab;
        updateTabColors();
        if (tabClickCallback != null) {
            tabClickCallback.onMsgTabSelected();
        }
    }

    /**
     * Each of the five blocks tests the same id, so one tab gets the checked icon and selected
     * color and the other four get unchecked and unselected; MainTab.setChecked skips tabs whose
     * state did not change.
     */
    private void updateTabColors() {
        if (selectedTabId == R.id.rl_main_tab) {
            mainTabIcon.setChecked(true);
            mainTabText.setTextColor(selectedColor);
            // The main tab is the only one whose label changes with selection.
            if(backToTopMode){
                mainTabText.setText("回到顶部");
            }else {
                mainTabText.setText("组CP");
            }
        } else {
            mainTabIcon.setChecked(false);
            mainTabText.setTextColor(unselectedColor);
            mainTabText.setText("组CP");
        }
        if (selectedTabId == R.id.rl_game_tab) {
            gameTabIcon.setChecked(true);
            gameTabText.setTextColor(selectedColor);
        } else {
            gameTabIcon.setChecked(false);
            gameTabText.setTextColor(unselectedColor);
        }
        if (selectedTabId == R.id.rl_main_task) {
            taskTabIcon.setChecked(true);
            taskTabText.setTextColor(selectedColor);
        } else {
            taskTabIcon.setChecked(false);
            taskTabText.setTextColor(unselectedColor);
        }
        if (selectedTabId == R.id.rl_msg_tab) {
            msgTabIcon.setChecked(true);
            msgTabText.setTextColor(selectedColor);
        } else {
            msgTabIcon.setChecked(false);
            msgTabText.setTextColor(unselectedColor);
        }
        if (selectedTabId == R.id.rl_mine_tab) {
            mineTabIcon.setChecked(true);
            mineTabText.setTextColor(selectedColor);
        } else {
            mineTabIcon.setChecked(false);
            mineTabText.setTextColor(unselectedColor);
        }
    }

    public void setUnreadCount(long unreadCount) {
        // Zero or negative counts hide the badge but still set its text.
        if (unreadCount > 0) {
            unreadNumText.setVisibility(View.VISIBLE);
        } else {
            unreadNumText.setVisibility(View.GONE);
        }
        String num = unreadCount + "";
        // Values above 99 show as 99+; for example 150 becomes 99+, while 99 stays 99.
        num = unreadCount > 99 ? "99+" : num;
        unreadNumText.setText(num);
    }


    /**
     * Notified after the tab colors have been updated, once per select call, whether or not the
     * tab was already selected.
     */
    public interface TabClickCallback {

        void onMainTabSelected();

        void onGameTabSelected();

        void onTaskTabSelected();

        void onMsgTabSelected();

        void onMineTabSelected();

    }
}
