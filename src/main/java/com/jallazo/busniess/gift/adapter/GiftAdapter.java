/*
 * Shows one page of up to eight gifts from a shared list as RecyclerView cells, mapping each
 * page-local position to the absolute index pageIndex*8+position. Binding picks text colors and
 * the checked border by theme, then fills the tag, combo and price texts by gift kind: eggs,
 * backpack, or ordinary, where giftMode 1 shows CP values. A click cycles a fast-send gift's
 * component index, refreshes the previous and current cells and passes the entity to the listener.
 * The animateOnCheck flag it sets makes the next bind of a checked cell play the icon's select
 * animation once, and bound holders are kept by absolute index.
 */
package com.jallazo.busniess.gift.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.gift.cache.GiftEntityParser;
import com.jallazo.busniess.gift.cache.GiftTypeChecks;
import com.jallazo.busniess.gift.callback.GiftItemClickListener;
import com.jallazo.busniess.gift.entity.GiftComponent;
import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftHolder> {
    private final Context context;
    /**
     * Holders keyed by absolute index pageIndex*8+position. Entries are only added or overwritten,
     * never removed here, so a recycled holder can sit under more than one key.
     */
    private final HashMap<Integer, GiftHolder> holders = new HashMap<>();
    private final List<GiftEntity> gifts;
    /**
     * Zero-based page number; every page-local position is offset by pageIndex*8 to reach the gift
     * list.
     */
    private final int pageIndex;
    /**
     * Value 1 makes ordinary gifts show their CP count and CP text instead of the tag and price.
     */
    private final int giftMode;
    /**
     * Shared bounce animators, built lazily by playClickBounce and retargeted on each call.
     */
    private AnimatorSet scaleSet;
    private ObjectAnimator scaleXAnimator;
    private ObjectAnimator scaleYAnimator;
    /**
     * Set by a click and reset by the next playSelectAnimation call, so only the rebind that
     * follows a click animates the icon.
     */
    private boolean animateOnCheck = false;
    /**
     * Page-local position of the last clicked cell. Starts at 0 and becomes -1 if a click arrives
     * while the holder has no adapter position.
     */
    private int lastSelectedPosition;
    private int themeType;
    /**
     * Clicks do nothing while this is null; it can also be set through setClickListener.
     */
    public GiftItemClickListener clickListener;

    /**
     * The list is kept as passed, so changes the caller makes to it show on the next bind.
     */
    public GiftAdapter(Context context, List<GiftEntity> gifts, int index, int themeType, int giftMode) {
        this.context = context;
        this.gifts = gifts;
        this.pageIndex = index;
        this.themeType = themeType;
        this.giftMode = giftMode;
    }

    /**
     * Only later binds use the new theme; nothing is redrawn here.
     */
    public void setThemeType(int themeType) {
        this.themeType = themeType;
    }

    public List<GiftEntity> getGifts() {
        return gifts;
    }

    /**
     * Returns the live map held by this adapter.
     */
    public HashMap<Integer, GiftAdapter.GiftHolder> getHolders() {
        return holders;
    }

    @Override
    public GiftAdapter.GiftHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull GiftHolder holder, int position) {
        bindHolder(holder, position);
    }

    /**
     * attachToRoot is false because RecyclerView attaches the item view itself.
     */
    public GiftHolder inflateHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_gift_item_layout, parent, false);
        GiftHolder giftHolder = new GiftHolder(view);
        return giftHolder;
    }

    public void bindHolder(@NonNull GiftHolder holder, int position) {
        GiftEntity entity = getGiftAt(position);
        // Normal and other themes differ in name and price colors and in the border used for a
        // checked gift; unchecked gifts share one border.
        if (GiftTypeChecks.isNormalGiftType(themeType)) {
            holder.nameText.setTextColor(Color.parseColor("#333333"));
            holder.priceText.setTextColor(Color.parseColor("#999999"));
            holder.rootLayout.setBackgroundResource(entity.isChecked() ? R.drawable.gift_selector_border : R.drawable.gift_unselector_border);
        } else {
            holder.nameText.setTextColor(Color.parseColor("#E6FAFF"));
            holder.priceText.setTextColor(Color.parseColor("#99FFFFFF"));
            holder.rootLayout.setBackgroundResource(entity.isChecked() ? R.drawable.gift_room_selector_border : R.drawable.gift_unselector_border);
        }
        bindIcon(holder.coverImage, entity);
        holder.nameText.setText(entity.getGiftName());
        // Egg gifts get no combo badge, the tag shows the package count, and the price text and
        // its icon are cleared.
        if (entity.isGiftEggs()) {
            holder.fastNumText.setVisibility(View.GONE);
            holder.tagText.setVisibility(View.VISIBLE);
            holder.tagText.setBackground(GiftTypeChecks.isNormalGiftType(themeType) ? DrawableUtils.createRoundDrawable(Color.parseColor("#EAEAEA"), DensityUtils.dipToPx(7)) : DrawableUtils.createRoundDrawable(Color.parseColor("#5C5B71"), DensityUtils.dipToPx(7)));
            holder.tagText.setText(String.valueOf(entity.getPackageNum()));
            holder.tagText.setTextColor(Color.parseColor(GiftTypeChecks.isNormalGiftType(themeType) ? "#999999" : "#CEDEFF"));

            holder.priceText.setText("");
            holder.priceText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (entity.isBackpackGift()) {
            //背包礼物
            holder.tagText.setVisibility(View.VISIBLE);
            holder.tagText.setBackground(GiftTypeChecks.isNormalGiftType(themeType) ? DrawableUtils.createRoundDrawable(Color.parseColor("#EAEAEA"), DensityUtils.dipToPx(7)) : DrawableUtils.createRoundDrawable(Color.parseColor("#5C5B71"), DensityUtils.dipToPx(7)));
            holder.tagText.setText(String.valueOf(entity.getPackageNum()));
            holder.tagText.setTextColor(Color.parseColor(GiftTypeChecks.isNormalGiftType(themeType) ? "#999999" : "#CEDEFF"));

            // A checked backpack gift shows its price with the coin icon; an unchecked one shows
            // its expiry value with no icon.
            holder.priceText.setText(entity.isChecked() ? entity.getTextPrice() : entity.getPackageExpireValue());
            holder.priceText.setCompoundDrawablesWithIntrinsicBounds(entity.isChecked() ? R.drawable.ic_gift_item_money : 0, 0, 0, 0);
        } else {
            if (giftMode == 1) {
                //CP礼物
                holder.tagText.setBackground(GiftTypeChecks.isNormalGiftType(themeType) ? DrawableUtils.createRoundDrawable(Color.parseColor("#EAEAEA"), DensityUtils.dipToPx(7)) : DrawableUtils.createRoundDrawable(Color.parseColor("#5C5B71"), DensityUtils.dipToPx(7)));
                // In CP mode the tag shows the CP count and the price line shows the CP text with
                // the coin icon.
                holder.tagText.setText(String.valueOf(entity.getCpNum()));
                holder.tagText.setTextColor(Color.parseColor(GiftTypeChecks.isNormalGiftType(themeType) ? "#999999" : "#CEDEFF"));
                holder.priceText.setText(entity.getCpText());
                holder.priceText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_gift_item_money, 0, 0, 0);
            } else {
                holder.priceText.setText(entity.getTextPrice());
                holder.tagText.setTextColor(Color.parseColor("#FFFFFF"));
                holder.priceText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_gift_item_money, 0, 0, 0);

                boolean hasFastGift = entity.isGiftFastSend();//是否拥有连击数
                List<GiftComponent> giftComponents = entity.getGiftComponents();
                boolean isFastGiftSelected = false;
                // The combo badge replaces the tag only when the gift is fast-send, has at least
                // one component and is currently checked.
                if (hasFastGift && giftComponents != null && giftComponents.size() > 0) {
                    isFastGiftSelected = entity.isChecked();
                }
                if (isFastGiftSelected) {
                    // The click handler below keeps curGiftFastIndex in 0..size-1 by wrapping it
                    // back to 0.
                    GiftComponent giftComponent = giftComponents.get(entity.curGiftFastIndex);
                    holder.tagText.setVisibility(View.GONE);
                    holder.fastNumText.setVisibility(View.VISIBLE);
                    holder.fastNumText.setText("x" + giftComponent.getComponentCount());
                    holder.fastNumText.setBackground(DrawableUtils.createRoundDrawable(Color.parseColor("#FF5D8A"), DensityUtils.dipToPx(7)));
                } else {
                    holder.fastNumText.setVisibility(View.GONE);
                    // Without tag text the tag is hidden; otherwise its background comes from
                    // giftTagColor, falling back to gift_tag_bg_shape.
                    if (TextUtils.isEmpty(entity.getGiftTagText())) {
                        holder.tagText.setVisibility(View.GONE);
                    } else {
                        holder.tagText.setVisibility(View.VISIBLE);
                        holder.tagText.setText(entity.getGiftTagText());
                        if (TextUtils.isEmpty(entity.getGiftTagColor())) {
                            holder.tagText.setBackgroundResource(R.drawable.gift_tag_bg_shape);
                        } else {
                            // One color gives a solid pill and two give a left-to-right gradient,
                            // both with a 360dp radius so the ends stay round. A parse result of
                            // -1 for any entry, or three or more entries, leaves drawable null and
                            // the default shape is used. Example: two comma-separated colors split
                            // into two entries and take the gradient branch.
                            String[] colors = entity.getGiftTagColor().split(",");
                            GradientDrawable drawable = null;
                            if (colors.length == 1) {
                                int color = ResourceUtils.parseColor(colors[0]);
                                if (color != -1) {
                                    drawable = DrawableUtils.createRoundDrawable(color, DensityUtils.dipToPx(360));
                                }
                            } else if (colors.length == 2) {
                                int color1 = ResourceUtils.parseColor(colors[0]);
                                int color2 = ResourceUtils.parseColor(colors[1]);
                                if (color1 != -1 && color2 != -1) {
                                    drawable = DrawableUtils.createGradientDrawable(DensityUtils.dipToPx(360),
                                            new int[]{color1, color2}, GradientDrawable.Orientation.LEFT_RIGHT);
                                }
                            }
                            if (drawable == null) {
                                holder.tagText.setBackgroundResource(R.drawable.gift_tag_bg_shape);
                            } else {
                                holder.tagText.setBackground(drawable);
                            }
                        }
                    }
                }
            }
        }
        // The listener is replaced on every bind and captures this bind's entity and holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View refer) {
                if (clickListener != null) {
                    // Set before the refresh below, so the rebind of the checked cell plays the
                    // icon's select animation.
                    animateOnCheck = true;
                    if (entity.isGiftFastSend()) {
                        List<GiftComponent> giftComponents = entity.getGiftComponents();
                        if (giftComponents != null && giftComponents.size() > 0) {
                            // From the last index the component index wraps to 0; otherwise a
                            // click on an already checked gift advances it, and the first click on
                            // an unchecked gift starts at 0. Example with three components on a
                            // checked gift: 0, 1, 2, then back to 0.
                            if (entity.curGiftFastIndex == giftComponents.size() - 1) {
                                entity.curGiftFastIndex = 0;
                            } else {
                                if (entity.isChecked()) {
                                    entity.curGiftFastIndex++;
                                } else {
                                    entity.curGiftFastIndex = 0;
                                }
                            }
                            GiftComponent comp = giftComponents.get(entity.curGiftFastIndex);
                            //播放点击动画
                            holder.tagText.setText("x" + comp.getComponentCount());
                            playClickBounce(holder.tagText);
                            // Redraws the previously clicked cell to drop its selected look, then
                            // the clicked one. Only fast-send clicks refresh cells here.
                            if (lastSelectedPosition != -1 && lastSelectedPosition != holder.getAdapterPosition()) {
                                notifyItemChanged(lastSelectedPosition);
                            }
                            notifyItemChanged(holder.getAdapterPosition());
                        }
                    } else {
                        // Non-fast gifts always reset to the first component.
                        entity.curGiftFastIndex = 0;
                    }
                    // Called after the index update, so the listener sees the new
                    // curGiftFastIndex.
                    clickListener.onItemClick(refer, entity, holder.getAdapterPosition());
                    lastSelectedPosition = holder.getAdapterPosition();
                }
            }
        });
        // Registers the holder under its absolute index for getHolders callers.
        holders.put(pageIndex * 8 + position, holder);
    }

    @Override
    public int getItemCount() {
        // The last page gets the remainder, every other page eight. Example with 19 gifts: page 0
        // has 19 > 8, so 8 items; page 2 has 19 <= 24, so 19 - 16 = 3.
        return gifts.size() <= (pageIndex + 1) * 8 ? gifts.size() - pageIndex * 8 : 8;
    }

    @Override
    public long getItemId(int position) {
        // The id is the absolute index in the gift list, so it differs across pages.
        return position + pageIndex * 8L;
    }

    /**
     * Scales the target from 0.8 to 1 on both axes over 150ms. The set is built on the first call;
     * later calls only retarget the two animators before starting it again.
     */
    private void playClickBounce(View target) {
        if (scaleXAnimator == null) {
            scaleXAnimator = new ObjectAnimator();
            scaleXAnimator.setPropertyName("scaleX");
            scaleXAnimator.setFloatValues(0.8f, 1f);
            scaleXAnimator.setInterpolator(new LinearInterpolator());
            scaleXAnimator.setDuration(150);
        }
        scaleXAnimator.setTarget(target);

        if (scaleYAnimator == null) {
            scaleYAnimator = new ObjectAnimator();
            scaleYAnimator.setPropertyName("scaleY");
            scaleYAnimator.setFloatValues(0.8f, 1f);
            scaleYAnimator.setInterpolator(new LinearInterpolator());
            scaleYAnimator.setDuration(150);
        }
        scaleYAnimator.setTarget(target);

        if (scaleSet == null) {
            scaleSet = new AnimatorSet();
            scaleSet.playTogether(scaleXAnimator, scaleYAnimator);
        }
        scaleSet.start();
    }

    /**
     * Returns null for -1 (no adapter position) and for an absolute index past the list end.
     * Example: page 1, position 3 gives index 11, which needs at least 12 gifts.
     */
    public GiftEntity getGiftAt(int position) {
        if (position == -1) return null;
        try {
            final int absPosition = position + pageIndex * 8;
            if (gifts.size() > absPosition) {
                return gifts.get(absPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Prefers the entity's static icon URL and otherwise loads the icon path GiftEntityParser has
     * cached for the entity. Unchecked cells reset scale to 1 and clear animations so a recycled
     * view does not keep a scale left from a select animation.
     */
    private void bindIcon(ImageView imgView, GiftEntity entity) {
        if (StringUtils.isEmpty(entity.getStaticIcon())) {
            //no static icon url, use the icon resolved from the entity
            final String iconPath = GiftEntityParser.getCachedStaticIcon(entity);
            ImageLoader.loadImage(context, imgView, iconPath);
        } else {
            //static icon url
            ImageLoader.loadImage(context, imgView, entity.getStaticIcon());
        }
        if (entity.isChecked()) {
            playSelectAnimation(imgView);
        } else {
            imgView.setScaleX(1f);
            imgView.setScaleY(1f);
            imgView.clearAnimation();
        }
    }

    /**
     * Plays a 0.7, 0.5, 1.1, 0.9, 1 scale pulse over 800ms only when a click set animateOnCheck,
     * and clears the flag either way so rebinding while scrolling does not replay it.
     */
    public void playSelectAnimation(View imgView) {
        if (animateOnCheck) {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(imgView, "scaleX", 0.7f, 0.5f, 1.1f, 0.9f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(imgView, "scaleY", 0.7f, 0.5f, 1.1f, 0.9f, 1f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(800);
            animatorSet.playTogether(scaleX, scaleY);
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.start();
        }
        animateOnCheck = false;
    }

    public void setClickListener(GiftItemClickListener listener) {
        this.clickListener = listener;
    }


    /**
     * Looks up the cell's child views once per inflated item so every bind reuses them.
     */
    public static class GiftHolder extends RecyclerView.ViewHolder {
        public ImageView coverImage;
        public TextView nameText;
        public TextView priceText;
        public TextView tagText;
        public TextView fastNumText;
        public RelativeLayout rootLayout;

        GiftHolder(View view) {
            super(view);
            coverImage = (ImageView) view.findViewById(R.id.ivGiftCover);
            nameText = (TextView) view.findViewById(R.id.tvGiftName);
            priceText = (TextView) view.findViewById(R.id.tvMoney);
            tagText = (TextView) view.findViewById(R.id.tvGiftTag);
            fastNumText = (TextView) view.findViewById(R.id.tv_fast_num);
            rootLayout = (RelativeLayout) view.findViewById(R.id.item_root);
        }
    }
}
