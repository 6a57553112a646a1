/*
 * Provides a drop-down overlay where the user picks a CP tag for a room from a four-column grid.
 * The tag list always starts with one local entry with code 1 and is then extended from the game
 * list API. Entries whose room type id is 1 fill in that local entry's name and icons, and all
 * other entries are appended. show stores the room id, slides the panel in and checks the tag
 * matching the room's current code. Tapping a tag sends it to the server through RoomApi.setCpTag;
 * on success that tag becomes the only checked one, the listener is told, and the cached LiveInfo
 * gets the tag's code, name and small icon. hide slides the panel out and sets it to GONE only
 * when the animation ends.
 */
package com.jallazo.busniess.chatroom.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.dialog.DialogFactory;
import com.jallazo.business.common.callback.ItemClickListener;
import com.jallazo.business.common.callback.DataCallback3;
import com.jallazo.business.common.callback.CodedResultCallback;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.chatroom.bean.LiveInfo;
import com.jallazo.busniess.chatroom.bean.RoomCpTagInfo;
import com.jallazo.busniess.chatroom.bean.RoomGameBean;
import com.jallazo.busniess.chatroom.manager.RoomManager;
import com.jallazo.busniess.chatroom.api.RoomApi;
import com.jallazo.busniess.main.api.GameListApi;
import com.jallazo.common.imagepicker.utils.GridNormalDividerItemDecoration;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ThreeCpTagLayer extends RelativeLayout {
    private RelativeLayout bodyLayout;
    private View backgroundMask;

    /**
     * Shared by the layer and TagAdapter; adapter positions index straight into this list, so
     * every change here must be followed by an adapter notify.
     */
    private final List<RoomCpTagInfo> tagList = new ArrayList<>();
    private TagAdapter tagAdapter;

    /**
     * Called only after the server has accepted a tag change.
     */
    public OnTagSelectedListener tagSelectListener;
    /**
     * True from the start to the end of the hide animation; while set, further hide calls return
     * at once.
     */
    private boolean animating = false;
    /**
     * Set only by show, so item taps use the room from the most recent show call.
     */
    private String roomId;

    public interface OnTagSelectedListener {
        void onTagSelected(RoomCpTagInfo roomFilter);
    }

    public ThreeCpTagLayer(Context context) {
        super(context);
        initView(context);
    }

    public ThreeCpTagLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ThreeCpTagLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.three_cp_tag_select, this);
        bodyLayout = findViewById(R.id.rl_body);

        RecyclerView recyclerView = findViewById(R.id.rv_data);
        backgroundMask = findViewById(R.id.clickBg);
        backgroundMask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        // Starts hidden; show is what makes the layer visible.
        setVisibility(View.GONE);

        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.addItemDecoration(new GridNormalDividerItemDecoration(4, DensityUtil2.dpToPx(16)));
        tagAdapter = new TagAdapter();
        recyclerView.setAdapter(tagAdapter);
        // Runs at construction, so tag loading begins as soon as the view is created.
        loadTagData();
    }

    /**
     * Installs the item click handler, then rebuilds the tag list. Calling it again clears the
     * list and fetches it once more.
     */
    public void loadTagData() {
        tagAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                RoomCpTagInfo roomFilter = tagList.get(position);
                RoomApi.setCpTag(roomId, String.valueOf(roomFilter.getTagCode()), new CodedResultCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean result, int code, String msg) {
                        // The panel closes whether or not the server accepted the tag.
                        hide();
                        if (result) {
                            // Keeps a single selection by clearing every checked flag before
                            // setting the chosen one.
                            for (int i = 0; i < tagList.size(); i++) {
                                tagList.get(i).setChecked(false);
                            }
                            roomFilter.setChecked(true);
                            tagAdapter.notifyItemRangeChanged(0, tagList.size());
                            if (tagSelectListener != null) {
                                tagSelectListener.onTagSelected(roomFilter);
                            }
                            LiveInfo liveInfo = RoomManager.getInstance().getLiveInfo(roomId);
                            if (liveInfo != null) {
                                liveInfo.setCp3Tag(roomFilter.getTagCode());
                                liveInfo.setCp3TagName(roomFilter.getName());
                                liveInfo.setCp3TagSmallIcon(roomFilter.getDrawableSmallUrl());
                            }
                            // A code of 1 on a successful result also shows a dialog with the
                            // server's message.
                            if (code == 1) {
                                DialogFactory.builder(getContext())
                                        .title("")
                                        .message(msg)
                                        .setType(2)
                                        .show();
                            }
                        }
                    }
                });
            }
        });
        getNetConfig();
    }

    /**
     * Adds the local default entry (code 1) right away, so the grid has at least one tag before
     * the network answer arrives.
     */
    private void getNetConfig() {
        tagList.clear();
        RoomCpTagInfo cpTag = new RoomCpTagInfo();
        cpTag.setName("");
        cpTag.setTagCode(1);
        cpTag.setDrawableRes(R.drawable.ic_room_tag_cp);
        cpTag.setDrawableSmallRes(R.drawable.ic_small_tag_cp);
        tagList.add(cpTag);
        tagAdapter.notifyDataSetChanged();
        GameListApi.getGameList(new DataCallback3() {
            @Override
            public void onCallback(Object first, Object second) {
                onGameListLoaded((List) first, (List) second);
            }

            public void onGameListLoaded(List<RoomGameBean> roomGameBeans, List<RoomGameBean> roomGameBeans2) {
                if (roomGameBeans != null) {
                    for (int i = 0; i < roomGameBeans.size(); i++) {
                        int tagCode = StringUtils.toInt(roomGameBeans.get(i).getRoomTypeId());
                        if (1 == tagCode) {
                            // The default entry is filled in only while it is still the sole
                            // entry. For the list [A type 1, B type 5, C type 1], the default
                            // takes A's name and icons, B is appended with code 5, and C is
                            // ignored because the list then holds two entries.
                            if (tagList.size() == 1) {
                                tagList.get(0).setName(roomGameBeans.get(0).getName());
                                tagList.get(0).setDrawableUrl(roomGameBeans.get(0).getIcon());
                                tagList.get(0).setDrawableSmallUrl(roomGameBeans.get(0).getIcon2());
                            }
                        } else {
                            RoomCpTagInfo tagInfo = new RoomCpTagInfo();
                            tagInfo.setName(roomGameBeans.get(i).getName());
                            tagInfo.setDrawableUrl(roomGameBeans.get(i).getIcon());
                            tagInfo.setDrawableSmallUrl(roomGameBeans.get(i).getIcon2());
                            tagInfo.setTagCode(tagCode);
                            tagList.add(tagInfo);
                        }
                    }
                    // If the game list comes back null, only the default entry remains.
                    tagAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * If the layer is already visible, only the room id is updated; the animation and the checked
     * state are left as they are. If no tag has code cp3Tag, no tag is checked.
     */
    public void show(int cp3Tag, String id) {
        this.roomId = id;
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getContext(), com.m7.imkfsdk.R.anim.top_in);
            bodyLayout.startAnimation(animation);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(backgroundMask, "alpha", 0f, 1f);
            // The mask fades in over 100 ms while the body slides in.
            objectAnimator.setDuration(100);
            objectAnimator.start();
            // 默认选中
            for (int i = 0; i < tagList.size(); i++) {
                RoomCpTagInfo roomFilter = tagList.get(i);
                roomFilter.setChecked(roomFilter.getTagCode() == cp3Tag);
            }
            tagAdapter.notifyItemRangeChanged(0, tagList.size());
        }
    }

    /**
     * Does not check visibility. Visibility changes to GONE only in onAnimationEnd, so during the
     * slide-out the layer still counts as showing.
     */
    public void hide() {
        if (animating) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(getContext(), com.m7.imkfsdk.R.anim.top_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.GONE);
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bodyLayout.startAnimation(animation);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(backgroundMask, "alpha", 1f, 0f);
        objectAnimator.setDuration(100);
        objectAnimator.start();
    }

    /**
     * Also true while the hide animation runs, because GONE is set only when the animation ends.
     */
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    public void setOnTagSelectListener(OnTagSelectedListener onTagSelectedListener) {
        this.tagSelectListener = onTagSelectedListener;
    }

    private class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {
        class TagViewHolder extends RecyclerView.ViewHolder{
            private final TextView nameText;
            private final ImageView coverImage;
            private final View checkedStroke;
            private final View checkedStroke2;

            public TagViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.tv_name);
                coverImage = itemView.findViewById(R.id.iv_cover);
                checkedStroke = itemView.findViewById(R.id.cover_stroke);
                checkedStroke2 = itemView.findViewById(R.id.cover_stroke2);
            }
        }

        private ItemClickListener itemClickListener;

        @NonNull
        @Override
        public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_room_three_cp_tag, parent, false);
            return new TagViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
            // The checked state shows or hides both stroke views together.
            RoomCpTagInfo roomFilter = tagList.get(position);
            if (roomFilter.isChecked()) {
                holder.checkedStroke.setVisibility(View.VISIBLE);
                holder.checkedStroke2.setVisibility(View.VISIBLE);
            } else {
                holder.checkedStroke.setVisibility(View.GONE);
                holder.checkedStroke2.setVisibility(View.GONE);
            }

            holder.nameText.setText(roomFilter.getName());
            // Picks the image source in this order: remote URL, then a local drawable if its id is
            // positive, otherwise the image is cleared. The default entry's URL, once filled from
            // the game list, overrides its local drawable.
            if (!TextUtils.isEmpty(roomFilter.getDrawableUrl())) {
                ImageLoader.load(getContext(), holder.coverImage, roomFilter.getDrawableUrl());
            } else {
                if (roomFilter.getDrawableRes() > 0) {
                    holder.coverImage.setImageResource(roomFilter.getDrawableRes());
                } else {
                    holder.coverImage.setImageBitmap(null);
                }
            }

            // The position is captured when the row is bound, and that captured value is what
            // reaches onItemClick.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return tagList.size();
        }

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }
    }
}
