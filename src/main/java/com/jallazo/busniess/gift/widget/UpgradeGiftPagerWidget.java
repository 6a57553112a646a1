/*
 * Shows a full-screen panel for one upgradeable gift: a horizontal strip of its skin levels, a
 * large bouncing cover, level progress, price, a quantity picker and a send button. The
 * constructor inflates the layout and then initViews wires the views, builds a receiver selector
 * that depends on panelType, loads the skins, preselects the current level and starts the bounce.
 * selectedIndex and skinList are shared by the adapter, the arrow buttons, the quantity popup and
 * the send path. Sending builds a receiver list and hands the chosen skin, the receiver count and
 * the quantity to SendListener. dismiss stops the animation, unregisters from AppEventBus and
 * notifies the listener, which gets the widget itself.
 */
package com.jallazo.busniess.gift.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.event.AppEventBus;
import com.jallazo.business.AppConfig;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.widget.WrapContentLinearLayoutManager;
import com.jallazo.busniess.chatroom.bean.SeatUser;
import com.jallazo.busniess.gift.listener.CpGiftTabListener;
import com.jallazo.busniess.gift.entity.GiftComponent;
import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.busniess.gift.entity.GiftReceiver;
import com.jallazo.busniess.gift.helper.GiftSourceHelper;
import com.jallazo.busniess.gift.upgrade.GiftUpgradeHelper;
import com.jallazo.busniess.gift.upgrade.bean.SkinGiftEntity;
import com.jallazo.busniess.gift.upgrade.bean.UpgradeGiftBean;
import com.jallazo.busniess.gift.view.ChatRoomSeatGiftUserView;
import com.jallazo.busniess.gift.view.SelectGiftMemberView;
import com.jallazo.busniess.nativeh5.launcher.H5Launcher;
import com.jallazo.busniess.popup.listener.ItemClickListener;
import com.jallazo.common.imagepicker.utils.HDividerItemDecoration;
import com.jallazo.lib.common.utils.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 可升级礼物详情
 */
class UpgradeGiftPagerWidget extends FrameLayout implements Observer {


    /**
     * 礼物列表
     */
    private RecyclerView recyclerView;
    /**
     * Binds entries from skinList; created once in initViews and refreshed with notifyItemChanged
     * or notifyDataSetChanged whenever check or lock state changes.
     */
    private GiftAdapter adapter;
    /**
     * 前一个礼物
     */
    private ImageView previousButton;
    /**
     * 后一个礼物
     */
    private ImageView nextButton;
    /**
     * 礼物图标
     */
    private ImageView coverImage;
    /**
     * 当前等级
     */
    private TextView currentLevelText;
    /**
     * 目标等级
     */
    private TextView targetLevelText;
    /**
     * 进度
     */
    private ProgressBar progressBar;
    /**
     * 等级描述
     */
    private TextView levelDescText;
    /**
     * 价格
     */
    private TextView priceText;
    /**
     * 发送
     */
    private TextView sendButton;
    /**
     * 数量
     */
    private TextView giftNumText;
    /**
     * 右侧布局
     */
    private View rightLayout;
    /**
     * 选择礼物数量
     */
    private ImageView selectNumImage;

    /**
     * 房内选择
     */
    private ChatRoomSeatGiftUserView seatGiftView;
    /**
     * Set only for group-chat panels; buildReceiver reads its selected account ids in that mode.
     */
    private SelectGiftMemberView memberView;

    /**
     * The base gift passed by the caller; getSelectedGift copies it and applies the chosen skin,
     * and its pid keys the upgrade data lookup.
     */
    private final GiftEntity gift;
    private final GiftTabWidgetPager tabPager;

    /**
     * Index into skinList of the highlighted skin, or -1 when none has been chosen yet; the
     * arrows, quantity popup and send path all read it.
     */
    private int selectedIndex = -1;
    /**
     * Backing list for the adapter; filled once by loadSkinList and only re-bound, never replaced,
     * by refreshLevel.
     */
    private final List<SkinGiftEntity> skinList = new ArrayList<>();
    /**
     * 礼物数量选择弹窗
     */
    private GiftNumPopup numPopup;
    /**
     * 当前选择的礼物数量
     */
    private GiftComponent selectedComponent;

    /**
     * True only between the end of initViews and dismiss, so isShowing reports false before setup
     * finishes or after dismissal.
     */
    private boolean ready;
    private ObjectAnimator bounceAnimator;
    /**
     * Chooses which receiver selector addSelectView builds and which source buildReceiver reads:
     * group chat, chat room or a single user from the tab pager.
     */
    private int panelType;

    private SendListener sendListener;

    /**
     * The fields are assigned before initViews because addSelectView and loadSkinList read gift,
     * tabPager and panelType; calling it earlier would see them unset.
     */
    public UpgradeGiftPagerWidget(@NonNull Context context, GiftEntity gift, GiftTabWidgetPager tabPager, int panelType) {
        super(context);
        inflate(context, R.layout.dialog_upgrade_gift, this);
        // A tap on the widget's background is treated as closing the panel.
        setOnClickListener(this::onWidgetClick);
        this.gift = gift;
        this.tabPager = tabPager;
        this.panelType = panelType;
        initViews();
    }

    /**
     * Renders each skin as a card with name, icon and grade, highlighting the checked one and
     * greying out locked ones.
     */
    private class GiftAdapter extends RecyclerView.Adapter {
        private ItemClickListener<SkinGiftEntity> itemClickListener;

        public GiftAdapter(ItemClickListener<SkinGiftEntity> itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @NonNull
        @Override
        public GiftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_upgrade_gift, parent, false);
            return new GiftViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The position captured here is the one passed to the click listener, so a stale bind
            // would report an old index.
            final SkinGiftEntity item = skinList.get(position);
            final GiftViewHolder viewHolder = (GiftViewHolder) holder;
            viewHolder.nameText.setText(item.getGiftName());
            ImageLoader.load(getContext(), viewHolder.coverImage, item.getStaticIcon());
            viewHolder.levelText.setText(item.getGrade() + "");
            // Both branches set background and text color, because recycled holders keep the state
            // of whatever item they last showed.
            if (item.isChecked()) {
                viewHolder.contentLayout.setBackgroundResource(R.drawable.ic_gift_gallery_bg);
                viewHolder.nameText.setTextColor(Color.parseColor(""));
            } else {
                viewHolder.contentLayout.setBackgroundResource(R.drawable.ic_gift_gallery_un_bg);
                viewHolder.nameText.setTextColor(Color.parseColor(""));
            }
            //解锁
            if (item.isUnLock()) {
                viewHolder.levelText.setBackgroundResource(R.drawable.bg_gift_level_unlock);
                viewHolder.levelText.setTextColor(Color.parseColor(""));
                // A transparent SRC_ATOP filter with full alpha overrides the grayscale filter a
                // recycled holder may still carry from a locked item.
                viewHolder.coverImage.setColorFilter(
                        BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
                                ContextCompat.getColor(getContext(), com.m7.imkfsdk.R.color.transparent),
                                BlendModeCompat.SRC_ATOP));
                viewHolder.coverImage.setAlpha(1f);
                viewHolder.lockIcon.setVisibility(View.GONE);
            } else {
                viewHolder.levelText.setBackgroundResource(R.drawable.bg_gift_level_lock);
                viewHolder.levelText.setTextColor(Color.parseColor(""));
                // Saturation 0 turns the icon grayscale; combined with 0.2 alpha and the lock icon
                // this marks a level that cannot be sent yet.
                ColorMatrix colorMatrix = new ColorMatrix();
                colorMatrix.setSaturation(0f);
                ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
                viewHolder.coverImage.setColorFilter(colorMatrixColorFilter);
                viewHolder.coverImage.setAlpha(0.2f);
                viewHolder.lockIcon.setVisibility(View.VISIBLE);
            }

            // Clicks are forwarded only when a listener was supplied; the adapter itself changes
            // no selection state.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(position, item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return skinList.size();
        }


        public class GiftViewHolder extends RecyclerView.ViewHolder {
            private final ImageView lockIcon;
            private final TextView levelText;
            private final ImageView coverImage;
            private final TextView nameText;
            private final RelativeLayout contentLayout;

            public GiftViewHolder(@NonNull View itemView) {
                super(itemView);
                lockIcon = itemView.findViewById(R.id.iv_lock);
                levelText = itemView.findViewById(R.id.tv_level);
                coverImage = itemView.findViewById(R.id.iv_gift_cover);
                nameText = itemView.findViewById(R.id.tv_gift_name);
                contentLayout = itemView.findViewById(R.id.rl_content);
            }
        }
    }

    /**
     * Delegates to dismiss, which does not remove the view but tells sendListener to close it.
     */
    private void onWidgetClick(View view) {
        dismiss();
    }

    /**
     * The order matters: views are found first, the receiver selector is added, the adapter is
     * attached before loadSkinList notifies it, and updateArrows and updateComponent run after
     * loading so they see the preselected index.
     */
    private void initViews() {
        // Registers for app events handled in update; dismiss removes the registration again.
        AppEventBus.getInstance().addObserver(this);
        RelativeLayout layout = findViewById(R.id.rl_container);
        previousButton = findViewById(R.id.iv_previous_gift);
        nextButton = findViewById(R.id.iv_next_gift);
        coverImage = findViewById(R.id.iv_gift_cover);
        currentLevelText = findViewById(R.id.tv_current_lv);
        targetLevelText = findViewById(R.id.tv_target_lv);
        progressBar = findViewById(R.id.gift_progress);
        levelDescText = findViewById(R.id.tv_level_desc);
        recyclerView = findViewById(R.id.rv_data);
        priceText = findViewById(R.id.tv_current_price);
        sendButton = findViewById(R.id.btnGiving);
        giftNumText = findViewById(R.id.gift_num_text);
        rightLayout = findViewById(R.id.layoutRight);
        selectNumImage = findViewById(R.id.select_gift_num_image);

        // Must run before any send, since buildReceiver reads seatGiftView or memberView created
        // here.
        addSelectView(layout);

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // Spacing between the horizontal skin cards, converted from dp to pixels.
        recyclerView.addItemDecoration(new HDividerItemDecoration(DensityUtil2.dp2px(11), DensityUtil2.dp2px(16)));
        adapter = new GiftAdapter(new ItemClickListener<SkinGiftEntity>() {
            @Override
            public void onItemClick(int position, SkinGiftEntity item) {
                if (selectedIndex > skinList.size()) {
                    return;
                }

                // selectGift ignores a click on the already-checked skin, so repeated taps cause
                // no redraw.
                selectGift(position, item);
            }
        });
        recyclerView.setAdapter(adapter);

        //缓存数量选择面板
        giftNumText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showNumPopup();
            }
        });

        findViewById(R.id.iv_gift_desc).setOnClickListener(this::onGiftDescClick);

        previousButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // One step left of the current selection; the button itself is disabled at index 0
                // by updateArrows.
                int previousIndex = selectedIndex - 1;
                if (skinList.size() > previousIndex) {
                    SkinGiftEntity item = skinList.get(previousIndex);
                    selectGift(previousIndex, item);
                }
            }
        });

        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // One step right; updateArrows disables this button on the last skin, and the size
                // check guards the lookup.
                int nextIndex = selectedIndex + 1;
                if (skinList.size() > nextIndex) {
                    SkinGiftEntity item = skinList.get(nextIndex);
                    selectGift(nextIndex, item);
                }
            }
        });

        sendButton.setOnClickListener(this::onSendClick);

        // Fills skinList and sets selectedIndex to the user's current level, or dismisses when no
        // upgrade data exists.
        loadSkinList();


        updateArrows();
        updateComponent();

        // Marked ready only after loading, so a dismiss triggered inside loadSkinList is followed
        // by ready being set true again here.
        ready = true;

        EventTracker.trackShow("");
        EventTracker.trackShow("");

        // Started last so the cover image is already bound and loaded.
        startBounceAnimation();
    }

    private void onGiftDescClick(View view) {
        // Opens the gift description page in an H5 container sized to the full screen height; the
        // context is cast to Activity, so the widget must be created with one.
        H5Launcher launcher = new H5Launcher((Activity) getContext(), ScreenUtils.getScreenHeight(getContext()), 1, true);
        launcher.load(AppConfig.GIFT_DESC_URL);
    }

    /**
     * Resolves the gift to send, counts the receivers and passes both, with the chosen quantity,
     * to sendListener.
     */
    private void onSendClick(View view) {
        GiftEntity entity = getSelectedGift();
        // getSelectedGift returns null for a locked skin after showing its own toast, so no second
        // message is needed here.
        if (entity == null) {
            return;
        }

        if (sendListener != null) {
            int giftCount = 1;
            //礼物选择数量
            if (selectedComponent != null && entity.isGiftComponent()) {
                // The quantity comes from the chosen component only when the resolved gift
                // supports components; an unparsable number falls back to 1.
                giftCount = StringUtils.toIntOrDefault(selectedComponent.getNum(), 1);
            }

            GiftReceiver receiver = buildReceiver();
            String accIds = receiver.accIds;
            if (StringUtils.isNotEmpty(accIds)) {
                // The receiver count is the number of comma-separated ids, e.g. "a,b,c" gives 3.
                String[] split = accIds.split(",");
                EventTracker.trackClick("");
                // The last argument is true only in chat-room mode when the seat selector reports
                // a valid selection.
                sendListener.onSendGift(entity, split.length, giftCount, seatGiftView != null && seatGiftView.isSelectionValid());
            } else {
                ToastUtil.show("请选择送礼对象");
            }

        }
    }

    /**
     * 启动跳动的动画
     */
    private void startBounceAnimation() {
        // Cancels a previous animator so repeated calls never run two bounces on the same view.
        if (bounceAnimator != null) {
            bounceAnimator.cancel();
        }
        // 创建跳动动画（上下移动 10dp）
        ObjectAnimator animator = ObjectAnimator.ofFloat(coverImage, "translationY", 0f, DensityUtil2.dp2px(10));
        animator.setDuration(1500); // 跳动一次的时间
        animator.setRepeatMode(ValueAnimator.REVERSE);
        // With REVERSE mode each repeat plays the opposite direction, so 100 repeats give 101
        // passes of 1.5 s, about 151 s of bouncing.
        animator.setRepeatCount(100);
        animator.setInterpolator(new LinearInterpolator());

        animator.start();
        bounceAnimator = animator;
    }

    /**
     * 添加选择对象面板
     */
    private void addSelectView(RelativeLayout layout) {
        // Group chat gets a member picker, chat room gets a seat picker, and any other panel shows
        // a fixed "give to" row naming the single receiver.
        if (GiftSourceHelper.isGroupChat(panelType)) {
            memberView = new SelectGiftMemberView(getContext(), true);
            memberView.setGroupInfo(tabPager.getGroupId(), tabPager.getGroupType());
            memberView.setOnSelectedCpGiftTabListener(new CpGiftTabListener() {
                @Override
                public boolean isCpGiftPage() {
                    return TextUtils.equals(tabPager.getCurrentPage(), "_cp_gift");
                }
            });
            layout.addView(memberView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Carries over the members already chosen in the main gift panel so the user does not
            // pick them again.
            if (tabPager.getGiftPanelTopChildView() instanceof SelectGiftMemberView) {
                memberView.setSelectMember(((SelectGiftMemberView) tabPager.getGiftPanelTopChildView()).getSelectGroupMemberResult());
            }
        } else if (GiftSourceHelper.isChatRoom(panelType)) {
            seatGiftView = new ChatRoomSeatGiftUserView(getContext(), true);
            layout.addView(seatGiftView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Loads the seats for the tab pager's room; later seat changes are refreshed through
            // update.
            seatGiftView.load(tabPager.getRoomId(), false);
            seatGiftView.refresh();
        } else {

            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

            TextView giveToTextView = new TextView(getContext());
            giveToTextView.setTextColor(Color.WHITE);
            giveToTextView.setTextSize(14);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            giveToTextView.setLayoutParams(layoutParams);
            giveToTextView.setText("");
            linearLayout.addView(giveToTextView);

            TextView receivingTextView = new TextView(getContext());
            receivingTextView.setTextColor(Color.parseColor("#FFFFE584"));
            receivingTextView.setTextSize(14);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams1.gravity = Gravity.CENTER_VERTICAL;
            receivingTextView.setLayoutParams(layoutParams1);
            // In this branch buildReceiver reads the receiver from the tab pager, so the nickname
            // shown matches whoever the main panel targets.
            GiftReceiver receiver = buildReceiver();
            receivingTextView.setText(receiver.nickName);
            linearLayout.addView(receivingTextView);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(DensityUtil2.dp2px(16), DensityUtil2.dp2px(14), 0, 0);
            layout.addView(linearLayout, params);
        }

    }

    public void setSendListener(SendListener listener) {
        this.sendListener = listener;
    }

    /**
     * Returns a copy of the base gift with the selected skin applied, the base gift unchanged when
     * no valid skin is selected, or null with a toast when the skin is still locked.
     */
    public GiftEntity getSelectedGift() {
        GiftEntity copyEntity = gift.copyNew();

        if (selectedIndex >= 0 && selectedIndex < skinList.size()) {
            SkinGiftEntity item = skinList.get(selectedIndex);
            if (!item.isUnLock()) {
                ToastUtil.show("未到达该等级无法送出");
                return null;
            }

            // The copy is modified rather than gift, so the base entity stays the same across
            // selections.
            item.transform(copyEntity);
            return copyEntity;
        }
        return gift;
    }

    /**
     * 构建接收者
     */
    public GiftReceiver buildReceiver() {
        StringBuilder receivingAccIds = new StringBuilder();
        StringBuilder inviteCodeIds = new StringBuilder();
        StringBuilder nicknames = new StringBuilder();
        if (GiftSourceHelper.isChatRoom(panelType)) {
            // Assumes seatGiftView exists, which addSelectView guarantees for chat-room panels.
            List<SeatUser> selectedSeatUsers = seatGiftView.getSelectedSeatUsers();
            if (selectedSeatUsers != null) {
                for (SeatUser seatUser : selectedSeatUsers) {
                    receivingAccIds.append(seatUser.getAccid()).append(",");
                    inviteCodeIds.append(seatUser.getInviteCode()).append(",");
                    nicknames.append(seatUser.getNickName()).append(",");
                }
                //去掉最后一个逗号
                if (StringUtils.isNotEmpty(receivingAccIds.toString())) {
                    receivingAccIds.delete(receivingAccIds.length() - 1, receivingAccIds.length());
                }
                if (StringUtils.isNotEmpty(inviteCodeIds.toString())) {
                    inviteCodeIds.delete(inviteCodeIds.length() - 1, inviteCodeIds.length());
                }
                if (StringUtils.isNotEmpty(nicknames.toString())) {
                    nicknames.delete(nicknames.length() - 1, nicknames.length());
                }
            }
        } else if (GiftSourceHelper.isGroupChat(panelType)) {
            // Group mode fills only the account ids; invite codes and nicknames stay empty.
            receivingAccIds.append(memberView.getSelectAccIds());
        } else {
            GiftReceiver receiver = tabPager.getGiftPanelReceiveUser();
            receivingAccIds.append(receiver.accIds);
            nicknames.append(receiver.nickName);
        }

        return GiftReceiver.create(receivingAccIds.toString(), inviteCodeIds.toString(), nicknames.toString(), "");
    }

    /**
     * Moves the check mark from the current skin to the clicked one, then refreshes the cover,
     * price, arrows and quantity section.
     */
    private void selectGift(int index, SkinGiftEntity item) {
        if (!item.isChecked()){
            // Reads skinList at selectedIndex, so a valid current selection must already exist
            // when this runs.
            skinList.get(selectedIndex).setChecked(false);
            // The old and new positions are notified separately so only those two cards re-bind.
            adapter.notifyItemChanged(selectedIndex);
            item.setChecked(true);
            selectedIndex = index;
            adapter.notifyItemChanged(selectedIndex);
            ImageLoader.load(getContext(), coverImage, item.getStaticIcon());
            updatePriceText(item);

            updateArrows();
            updateComponent();
        }
    }


    /**
     * The previous arrow is enabled only above index 0 and the next arrow is disabled on the last
     * skin; for an empty list with index -1 both come out disabled.
     */
    private void updateArrows() {
        previousButton.setImageResource(selectedIndex > 0 ? R.drawable.ic_previous_gift : R.drawable.ic_previous_un_gift);
        previousButton.setEnabled(selectedIndex > 0);

        nextButton.setImageResource(selectedIndex == skinList.size() - 1 ? R.drawable.ic_next_upgrade_un_gift : R.drawable.ic_next_upgrade_gift);
        nextButton.setEnabled(selectedIndex == skinList.size() - 1 ? false : true);
    }

    /**
     * Shows the quantity controls only for component gifts; INVISIBLE keeps their layout space so
     * the row does not shift between skins.
     */
    private void updateComponent() {
        if (selectedIndex >= 0 && selectedIndex < skinList.size()) {
            SkinGiftEntity item = skinList.get(selectedIndex);
            boolean isComponent = item != null && item.isGiftComponent();
            giftNumText.setVisibility(isComponent ? View.VISIBLE : View.INVISIBLE);
            rightLayout.setVisibility(isComponent ? View.VISIBLE : View.INVISIBLE);
            selectNumImage.setVisibility(isComponent ? View.VISIBLE : View.INVISIBLE);

            if (isComponent) {
                List<GiftComponent> components = item.getGiftComponents();
                if (components != null && !components.isEmpty()) {
                    // The skin's stored component index picks the default quantity; an
                    // out-of-range index leaves selectedComponent as it was.
                    int indexComponents = item.getIndexComponents();
                    if (indexComponents >= 0 && indexComponents < components.size()) {
                        GiftComponent component = components.get(indexComponents);
                        giftNumText.setText(component.getNum());
                        this.selectedComponent = component;
                    }
                }
            } else {
                // Clearing the component makes onSendClick fall back to a count of 1 and stops
                // showNumPopup from opening.
                selectedComponent = null;
            }

            //更新发送按钮
            sendButton.setBackgroundResource(R.drawable.gift_btn_apply_shape);
            sendButton.setTextColor(Color.parseColor(""));
            // The new width only takes effect on the next layout pass.
            sendButton.getLayoutParams().width = DensityUtil2.dp2px(64);
        }
    }


    /**
     * 加载可升级礼物列表
     */
    private void loadSkinList() {
        // Each missing piece of data closes the panel rather than showing an empty strip.
        if (gift == null) {
            dismiss();
            return;
        }
        UpgradeGiftBean bean = GiftUpgradeHelper.getUpgradeGiftBean(gift.getPid());
        if (bean == null) {
            dismiss();
            return;
        }

        List<SkinGiftEntity> skinGiftList = bean.getSkin();
        if (skinGiftList == null || skinGiftList.isEmpty()) {
            dismiss();
            return;
        }

        //所有的均未选中
        for (SkinGiftEntity item : skinGiftList) {
            item.setChecked(false);
        }

        ImageLoader.load(getContext(), coverImage, gift.getStaticIcon());
        updateLevelInfo(bean); //更新等级

        //更新价格
        int indexSkin = bean.getNowLevel() - 1;
        if (indexSkin < 0 || indexSkin >= skinGiftList.size()) {
            return;
        }

        SkinGiftEntity item = skinGiftList.get(indexSkin);
        updatePriceText(item);

        // The adapter is notified only after skinList holds the new entries.
        skinList.clear();
        skinList.addAll(skinGiftList);
        adapter.notifyDataSetChanged();

        selectedIndex = 0;
        if (item.isChecked()) {
            return;
        }
        item.setChecked(true);

        selectedIndex = indexSkin;

        // Posted so the layout manager has measured its visible range before getScrollPosition
        // reads it.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(getScrollPosition(selectedIndex));
            }
        });
    }

    /**
     * Shifts the target by half the visible span toward the side with more room so the selected
     * card lands near the middle, then clamps to the list bounds.
     */
    public int getScrollPosition(int index) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) return 0;

        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        int totalItems = adapter.getItemCount() - 1;
        // For example first visible 2 and last visible 8 give difference 3; index 4 is closer to
        // the left edge (8-4=4 > 4-2=2) and becomes 1, while index 7 becomes 10.
        int difference = (lastVisiblePosition - firstVisiblePosition) / 2;

        if (firstVisiblePosition > index
                || (lastVisiblePosition >= index
                && lastVisiblePosition - index > (index - firstVisiblePosition))) {
            index = index - difference; // 向左跳转 difference 个 item
        } else {
            index = index + difference; // 向右跳转 difference 个 item
        }

        // 确保索引在合法范围内
        if (index < 0) {
            index = 0;
        } else if (index > totalItems) {
            index = totalItems;
        }
        return index;
    }

    public SelectGiftMemberView getMemberView() {
        return memberView;
    }

    /**
     * All three must hold: attached to a parent, visible, and set up by initViews without a later
     * dismiss.
     */
    public boolean isShowing() {
        return getParent() != null && getVisibility() == VISIBLE && ready;
    }

    /**
     * Cleanup plus a callback; actually removing the view is left to sendListener.onSendClick,
     * which receives this widget.
     */
    public void dismiss() {
        if (bounceAnimator != null) {
            bounceAnimator.cancel();
        }
        ready = false;
        AppEventBus.getInstance().deleteObserver(this);

        EventTracker.trackClose("");
        if (sendListener != null) {
            sendListener.onSendClick(this);
        }
    }

    /**
     * 更新等级
     */
    private void updateLevelInfo(UpgradeGiftBean bean) {
        if (bean == null) {
            return;
        }

        targetLevelText.setText(bean.getNextLevel() + "");

        if (bean.getNowLevel() == bean.getMaxLevel()) {
            currentLevelText.setText((bean.getNowLevel() - 1) + "");
            levelDescText.setText(R.string.upgrade_gift_max_tips);
            progressBar.setMax(1);
            progressBar.setProgress(1);
        } else {
            progressBar.setMax(bean.getNeedNum());
            progressBar.setProgress(bean.getNowNum());

            currentLevelText.setText(bean.getNowLevel() + "");

            // The remaining count is highlighted in the text, e.g. needNum 10 and nowNum 4 give a
            // diff of 6.
            int diffNum = bean.getNeedNum() - bean.getNowNum();
            SpannableStringBuilder spannableStringBuilder = StringUtils.highlightText(bean.getNowNum() + "/" + bean.getNeedNum() + "" + diffNum + "个解锁下一级", diffNum + "", Color.parseColor(""));
            levelDescText.setText(spannableStringBuilder);
        }
    }

    /**
     * 更新价格
     */
    private void updatePriceText(SkinGiftEntity item) {
        if (item.isDiamondGift()) {
            priceText.setText(item.getPkd());
            Drawable giftDiamondIcon = ResourceUtils.getDrawable(R.drawable.ic_chat_gift_diamond);
            giftDiamondIcon.setBounds(0, 0, DensityUtil2.dp2px(13), DensityUtil2.dp2px(13));
            // setCompoundDrawables uses the bounds set above, which is why they are assigned
            // before this call.
            priceText.setCompoundDrawables(giftDiamondIcon, null, null, null);
        } else {
            priceText.setText(item.getdPrice() + "");
            Drawable giftDiamondIcon = ResourceUtils.getDrawable(R.drawable.ic_chat_gift_money);
            giftDiamondIcon.setBounds(0, 0, DensityUtil2.dp2px(13), DensityUtil2.dp2px(13));
            priceText.setCompoundDrawables(giftDiamondIcon, null, null, null);
        }
    }


    /**
     * 显示选择弹窗
     */
    private void showNumPopup() {
        // The popup and its listener are created once and reused; the listener keeps
        // selectedComponent and the quantity text in step with the user's choice.
        if (numPopup == null) {
            numPopup = new GiftNumPopup(getContext(), 2);
            numPopup.setListener(new GiftNumPopup.NumSelectListener() {
                @Override
                public void onSelect(GiftComponent component) {
                    selectedComponent = component;
                    giftNumText.setText(String.valueOf(component.getNum()));
                }

                @Override
                public void onShow() {
                    // The arrow flips while the popup is open and flips back when it closes.
                    rotateArrow(selectNumImage, true);
                }

                @Override
                public void onDismiss() {
                    rotateArrow(selectNumImage, false);
                }
            });
        }

        // With no selected component the popup stays hidden, which happens for skins that are not
        // component gifts.
        if (gift == null || selectedComponent == null) {
            return;
        }

        if (selectedIndex >= 0 && selectedIndex < skinList.size()) {
            SkinGiftEntity item = skinList.get(selectedIndex);
            // Passes the current choice and the selected skin's components so the popup can mark
            // the active one.
            numPopup.show(selectedComponent, item.getGiftComponents());
            numPopup.showAt(rightLayout);
        }
    }


    /**
     * 箭头旋转动画
     */
    public void rotateArrow(ImageView imageView, boolean toRotation) {
        float fromAngle = toRotation ? 0 : 180;
        float toAngle = toRotation ? 180 : 0;

        ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "rotation", fromAngle, toAngle);
        animator.setDuration(80);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }



    /**
     * Reacts to two event types from AppEventBus: 209 refreshes the seat picker and 211 reloads
     * the level display after a 100 ms delay.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AppEvent) {
            int type = ((AppEvent) arg).getType();

            if (type == 209) { //麦位成员更新
                if (seatGiftView != null) {
                    seatGiftView.refresh();
                }
            } else if (type == 211) {
                if (recyclerView != null) {
                    // The delay is posted through recyclerView, so it runs on the UI thread.
                    recyclerView.postDelayed(this::refreshLevel, 100);
                }
            }
        }
    }

    /**
     * 刷新礼物等级状态
     */
    private void refreshLevel() {
        if (gift != null) {
            UpgradeGiftBean bean = GiftUpgradeHelper.getUpgradeGiftBean(gift.getPid());
            updateLevelInfo(bean);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Implemented by the host: onSendGift receives the resolved gift, receiver count, quantity and
     * receive-all flag, and onSendClick is called from dismiss with this widget.
     */
    public interface SendListener {
        void onSendGift(GiftEntity gift, int receiveUserNum, int number, boolean receiveAll);

        void onSendClick(View view);
    }
}
