/*
 * Family group chat screen built on GroupChatBaseActivity, with a right-side drawer opened from a
 * floating game-room entry view. It keeps instanceTag registered with the GroupChatManager
 * singleton for its lifetime. After the family-join info loads, drawerEnabled turns on, the entry
 * and the drawer become visible, and the enter-group row opens the chat of the related small
 * group. From then on, scrolling the list slides the entry out to the right and a scroll-state
 * change slides it back, while isAnimating keeps the exit animation from restarting.
 */
package com.jallazo.busniess.family.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.manager.ActivityStack;
import com.jallazo.business.statistics.StatisticsTracker;
import com.jallazo.busniess.family.bean.JoinFamilyInfo;
import com.jallazo.busniess.family.view.RoomDrawerView;
import com.jallazo.busniess.im.manager.GroupChatManager;
import com.jallazo.common.utils.ChatNavigator;

import java.util.Observer;

public class GroupFamilyChatActivity extends GroupChatBaseActivity implements Observer {

    /**
     * Set while the hide animation runs, so repeated onListScrolled calls do not start overlapping
     * animators.
     */
    private boolean isAnimating;
    private LinearLayout gameRoomEnter;
    /**
     * False until onJoinFamilyInfoLoaded, so the scroll callbacks leave the entry alone before
     * then.
     */
    private boolean drawerEnabled;
    private RoomDrawerView roomDrawer;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_family_group_chat;
    }

    @Override
    protected boolean isOwnerRole() {
        return ActivityStack.getCurrentActivity() instanceof GroupFamilyChatActivity;
    }

    @Override
    protected boolean isAdminRole() {
        return ActivityStack.getPreviousActivity() instanceof GroupFamilyChatActivity;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameRoomEnter = findViewById(R.id.ll_game_room_enter);
        roomDrawer = findViewById(R.id.rdv_drawer);
        GroupChatManager.getInstance().register(instanceTag);
        initTitleBar();
    }

    public void initViews() {
        DrawerLayout drawer = findViewById(R.id.dl_drawer);
        drawer.closeDrawer(Gravity.RIGHT);
    }

    private void initTitleBar() {
        DrawerLayout drawer = findViewById(R.id.dl_drawer);
        // Only closing the drawer is reported; the other drawer callbacks do nothing.
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                StatisticsTracker.reportClick("");
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        gameRoomEnter.setBackgroundResource(R.drawable.game_room_enter);
        gameRoomEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsTracker.reportClick("");
                // The drawer is bound to the current chat's id each time before it opens, so it
                // always follows this chat.
                roomDrawer.bindGroup(chatInfo.getId());
                drawer.openDrawer(Gravity.RIGHT);
            }
        });
    }

    @Override
    public void onJoinFamilyInfoLoaded(JoinFamilyInfo info){
        super.onJoinFamilyInfoLoaded(info);
        // From here on the scroll callbacks may hide and show the entry.
        drawerEnabled = true;
        gameRoomEnter.setVisibility(View.VISIBLE);
        roomDrawer.setVisibility(View.VISIBLE);
        StatisticsTracker.reportShow("");
        enterGroupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JoinFamilyInfo.SmallGroupInfo smallGroupInfo = info.getSmallGroupInfo();
                // Nothing opens when the info has no small group.
                if (smallGroupInfo != null) {
                    ChatNavigator.openGroupChat(v.getContext(), smallGroupInfo.getGroupId(), smallGroupInfo.getGroupName(),
                            smallGroupInfo.getGroupType());
                    StatisticsTracker.reportClick("");
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GroupChatManager.getInstance().unregister(instanceTag);
        // Release is skipped when another instance of this class is now on top, since that
        // instance still uses the manager.
        if (!(ActivityStack.getCurrentActivity() instanceof GroupFamilyChatActivity)) {
            GroupChatManager.getInstance().release();
        }
    }

    /**
     * 家族boss入口 without a room: shows the family's game rooms.
     */
    public void onBossEntranceClick() {
        DrawerLayout drawer = findViewById(R.id.dl_drawer);
        roomDrawer.bindGroup(chatInfo.getId());
        drawer.openDrawer(Gravity.RIGHT);
    }

    private void initAtMeView() {
        if (gameRoomEnter.getVisibility() == View.GONE) {
            gameRoomEnter.setVisibility(View.VISIBLE);
            // The width is zero until the view has been laid out after turning visible, so the
            // slide-in waits for the next layout pass. For example, a 120 px wide view animates
            // translationX from 120 to 0 over 350 ms.
            gameRoomEnter.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(gameRoomEnter, "translationX", gameRoomEnter.getWidth(), 0);
                    animator.setDuration(350);
                    animator.start();
                    // Removed after the first pass, so each show runs the animation once and not
                    // on every later layout.
                    gameRoomEnter.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    @Override
    public void onListScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onListScrollStateChanged(recyclerView, newState);
        if (drawerEnabled) {
            // initAtMeView acts only when the entry is GONE, so any state change, not just idle,
            // brings it back after a finished hide.
            initAtMeView();
        }
    }

    @Override
    public void onListScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onListScrolled(recyclerView, dx, dy);
        if (drawerEnabled) {
            hideAtMeView();
        }
    }

    private void hideAtMeView() {
        // A running hide keeps the view VISIBLE until it ends, so without this check every scroll
        // event would start another animator.
        if (isAnimating) {
            return;
        }
        if (gameRoomEnter.getVisibility() == View.VISIBLE) {
            isAnimating = true;
            ObjectAnimator animator = ObjectAnimator.ofFloat(gameRoomEnter, "translationX", 0, gameRoomEnter.getWidth());
            animator.setDuration(350);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    gameRoomEnter.setVisibility(View.GONE);
                    isAnimating = false;

                    // If scrolling stopped while the slide-out ran, the state change that would
                    // show the entry has already passed, so it is restored here.
                    if (scrollState == RecyclerView.SCROLL_STATE_IDLE && drawerEnabled) {
                        initAtMeView();
                    }
                }
            });
            animator.start();
        }
    }
}
