/*
 * Shows a bottom sheet listing the user's chats and family groups so a live room can be shared to
 * one of them. showForLive fills the shared conversations list from the conversation manager and
 * the family group cache, refreshes the adapter, shows the sheet, and then requests any missing
 * user profiles, refreshing the list again when they arrive. The adapter holds the same list
 * object as this dialog, so every change made here is what the rows display. Tapping a row hands
 * the conversation and the live info to ShareRoomSureDialog for confirmation and closes this
 * sheet.
 */
package com.jallazo.busniess.chatroom.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.xyz.wocwoc.R;
import com.jallazo.business.app.account.im.ImSelfInfoManager;
import com.jallazo.business.common.callback.ValueCallback;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.family.bean.FamilyGroupInfo;
import com.jallazo.busniess.im.family.FamilyGroupCache;
import com.jallazo.busniess.im.conversation.ConversationManager;
import com.jallazo.busniess.im.conversation.bean.ConversationInfo;
import com.jallazo.busniess.im.log.AdminAccounts;
import com.jallazo.common.view.widget.RoundCornerRelativeLayout;
import com.jallazo.common.view.xrecycleview.XRecyclerView;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareRoomDialog extends BaseDialog {
    private RoundCornerRelativeLayout rootLayout;
    private XRecyclerView recyclerView;
    private ShareRoomListAdapter listAdapter;

    /**
     * Shared by reference with listAdapter, so it is cleared and refilled in place and never
     * reassigned; reassigning it would leave the adapter showing the old list.
     */
    private List<ConversationInfo> conversations = new ArrayList<>();

    public ShareRoomDialog(@NonNull Context context) {
        super(context, R.style.Dialog_Fullscreen_60);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_room_share, null);
        setContentView(view);
        initWindow();

        rootLayout = view.findViewById(com.svglibrary.R.id.rl_root);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        // With no off-screen view cache, a row scrolled back into view goes through
        // onBindViewHolder again and picks up any profile filled in since.
        recyclerView.setItemViewCacheSize(0);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setLayoutFrozen(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        if (animator != null) {
            // Turning off change animations stops rows from cross-fading each time
            // notifyDataSetChanged runs after profiles arrive.
            animator.setSupportsChangeAnimations(false);
        }

        listAdapter = new ShareRoomListAdapter(conversations);
        recyclerView.setAdapter(listAdapter);

        int topRounded = DensityUtils.dipToPx(30);
        int solidColor = ResourceUtils.getColor(com.svglibrary.R.color.color_201F3D);
        // The array follows GradientDrawable's corner-radii layout of x/y pairs starting at
        // top-left, so the first four 30dp values round the two top corners and the bottom corners
        // stay square.
        GradientDrawable gradientDrawable = DrawableUtils.createCornerDrawable(solidColor, new float[]{
                topRounded, topRounded, topRounded, topRounded,
                0, 0, 0, 0
        }, 255);
        rootLayout.setBackground(gradientDrawable);
    }


    private void initWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Height is 70% of the screen, for example 2000px tall gives a 1400px sheet.
        layoutParams.height = (int) (ScreenUtils.getScreenHeight(getContext()) * 0.7f);//调整dialog高度
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // A dim amount of 0 leaves the screen behind the sheet undarkened.
        layoutParams.dimAmount = 0f;
        window.setAttributes(layoutParams);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void showForLive(LiveInfo liveInfo) {
        // The list is rebuilt on every call so a reopened sheet shows current conversations;
        // clearing first keeps repeated calls from stacking duplicates.
        conversations.clear();
        conversations.addAll(loadConversations());
        listAdapter.notifyDataSetChanged();
        show();

        // Profiles are requested after the sheet is shown, so user rows first appear without the
        // gender and age badge and fill in once the callback refreshes the adapter.
        fetchUserProfiles(conversations);

        // Set on every call, replacing the previous listener, so a tap always uses the liveInfo
        // from the latest call.
        listAdapter.setItemClickListener(new ValueCallback<ConversationInfo>() {
            @Override
            public void onResult(ConversationInfo obj) {
                ShareRoomSureDialog shareRoomSureDialog = new ShareRoomSureDialog(getContext());
                shareRoomSureDialog.bindData(obj, liveInfo);
                // The confirmation dialog shows itself inside bindData, so this sheet can be
                // dismissed straight after.
                ShareRoomDialog.this.dismiss();
            }
        });
    }

    /**
     * Builds the display list: special accounts are removed from the conversations, then each
     * cached family group is wrapped in a group ConversationInfo and inserted at index i, so
     * groups lead in cache order ahead of chats. For example chats [A, B] and groups [G1, G2] give
     * [G1, G2, A, B].
     */
    private List<ConversationInfo> loadConversations() {
        List<ConversationInfo> conversations = ConversationManager.getInstance().getConversations();
        // Walking backwards lets remove(i) run without shifting the entries not yet checked.
        for (int i = conversations.size() - 1; i >= 0; i--) {
            ConversationInfo conversationInfo = conversations.get(i);
            if (AdminAccounts.isSpecialAccount(conversationInfo.getId())) {
                conversations.remove(i);
            }
        }

        // Copied so the loop reads a fixed snapshot of the cache.
        List<FamilyGroupInfo> groups = new ArrayList<>(FamilyGroupCache.getInstance().getGroups());
        for (int i = 0; i < groups.size(); i++) {
            FamilyGroupInfo groupInfo = groups.get(i);
            ConversationInfo conversationInfo = new ConversationInfo();
            conversationInfo.setGroup(true);
            conversationInfo.setTitle(groupInfo.getGroupName());
            conversationInfo.setGroupType(groupInfo.getGroupType());
            List<Object> iconUrlList = new ArrayList<>();
            // The group cover becomes the only icon URL, which rows read as element 0.
            iconUrlList.add(groupInfo.getGroupCover());
            conversationInfo.setIconUrlList(iconUrlList);
            conversationInfo.setId(groupInfo.getGroupId());
            conversations.add(i, conversationInfo);
        }
        return conversations;
    }

    /**
     * Collects the id of every entry whose user profile is null, group entries included, and
     * requests them in one call; an error leaves the rows as they are.
     */
    private void fetchUserProfiles(final List<ConversationInfo> conversations) {
        List<String> fetchInfoIds = new ArrayList<>();
        for (int i = 0; i < conversations.size(); i++) {
            ConversationInfo info = conversations.get(i);
            if (info.getUserProfile() == null) {
                fetchInfoIds.add(info.getId());
            }
        }
        ImSelfInfoManager.fetchUsersInfo(fetchInfoIds, new V2TIMValueCallback() {

            @Override
            public void onError(int code, String desc) {

            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onSuccess(Object o) {
                applyProfiles((List<V2TIMUserFullInfo>) o);
            }

            @SuppressLint("NotifyDataSetChanged")
            private void applyProfiles(List<V2TIMUserFullInfo> profiles) {
                // Matches returned profiles to entries by id with a nested scan, so cost grows
                // with entries times profiles; entries with no match keep a null profile.
                for (int i = 0; i < conversations.size(); i++) {
                    ConversationInfo info = conversations.get(i);
                    for (int j = 0; j < profiles.size(); j++) {
                        V2TIMUserFullInfo profile = profiles.get(j);
                        if (TextUtils.equals(info.getId(), profile.getUserID())) {
                            info.setUserProfile(profile);
                        }
                    }
                }
                listAdapter.notifyDataSetChanged();
            }
        });
    }
}
