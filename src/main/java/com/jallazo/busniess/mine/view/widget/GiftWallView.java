/*
 * Shows a user's gift wall: a five-column grid of gifts, an owned/total count with the owned part
 * colored, and an empty-state text when there is nothing to list. The constructor inflates the
 * layout and sets up the grid, while setData fills the grid, the count and the visibility. Both
 * the count row and any grid item open the same H5 page, built from GIFT_WALL_URL with the
 * profile's accid, friend flag and whether the profile is the logged-in user. The click handlers
 * read the profile stored by setData, so setData has to run before the count row is clicked.
 */
package com.jallazo.busniess.mine.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.AppConfig;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.widget.GridSpaceItemDecoration;
import com.jallazo.busniess.mine.bean.GiftWallInfo;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;
import com.jallazo.busniess.mine.view.activity.adapter.GiftWallAdapter;
import com.jallazo.busniess.nativeh5.launcher.H5Launcher;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftWallView extends RelativeLayout {

    private Context context;
    private RecyclerView giftRecycler;
    private LinearLayout sortLayout;
    private TextView sortNumText;
    private GiftWallAdapter adapter;
    private GridLayoutManager layoutManager;
    /**
     * The same list instance is handed to the adapter in setupRecycler; setData clears and refills
     * it instead of replacing it.
     */
    private List<GiftWallInfo> gifts = new ArrayList<>();
    /**
     * Falls back to the logged-in user's accid when setData gets an empty one; no other member
     * reads it.
     */
    private String userAccid;
    private TextView emptyText;
    private UserProfileBean userProfile;

    public GiftWallView(Context context) {
        this(context, (AttributeSet) null);
    }

    public GiftWallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftWallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
        setupRecycler();
    }

    private void initViews() {
        View root = LayoutInflater.from(context).inflate(R.layout.gift_wall_view, this, true);
        giftRecycler = root.findViewById(R.id.rv_gift_wall);
        sortLayout = root.findViewById(R.id.ll_gift_sort);
        sortNumText = root.findViewById(R.id.tv_gift_sort_num);
        // 排行榜
        sortLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isSelf is "1" when the viewed profile's accid equals the session accid, else
                // "0". userProfile is set only by setData.
                StringBuilder urlCountBuilder = new StringBuilder();
                urlCountBuilder.append(AppConfig.GIFT_WALL_URL);
                urlCountBuilder.append("&toAccid=");
                urlCountBuilder.append(userProfile.getAccid());
                urlCountBuilder.append("&friend=");
                urlCountBuilder.append(userProfile.getFriend());
                urlCountBuilder.append("&isSelf=");
                urlCountBuilder.append(TextUtils.equals(userProfile.getAccid(), UserSession.getAccid()) ? "1" : "0");
                H5Launcher.open(context, urlCountBuilder.toString());
                EventTracker.trackClick("");
            }
        });


        // Looked up on this view rather than on root; inflate with attachToRoot true returns this
        // view as root, so both find the same child.
        emptyText = findViewById(R.id.tv_not_gift);
    }

    private void setupRecycler() {
        // Five columns, matching the span count given to GridSpaceItemDecoration below so the
        // spacing lines up with the grid.
        layoutManager = new GridLayoutManager(context, 5);
        adapter = new GiftWallAdapter(context, gifts);
        giftRecycler.setLayoutManager(layoutManager);
        giftRecycler.addItemDecoration(new GridSpaceItemDecoration(5, DensityUtil2.dp2px(10), 0));
        giftRecycler.setAdapter(adapter);
    }

    /**
     * hasCount and sumCount are shown as given, so "3" and "20" display "3/20" with "3" colored;
     * hasCount is also parsed to choose between the grid and the empty text.
     */
    public void setData(List<GiftWallInfo> gifts, String userAccid, String sumCount, String hasCount, UserProfileBean userProfileBean) {
        this.userAccid = userAccid;
        this.userProfile = userProfileBean;
        if (TextUtils.isEmpty(this.userAccid)) {
            this.userAccid = UserSession.getAccid();
        }

        // The listener is replaced on every call, and the clicked position is not used, so every
        // item opens the same page as the count row.
        adapter.setListener(new GiftWallAdapter.OnGiftClickListener() {
            @Override
            public void onGiftClick(View view, int position) {
                StringBuilder urlCountBuilder = new StringBuilder();
                urlCountBuilder.append(AppConfig.GIFT_WALL_URL);
                urlCountBuilder.append("&toAccid=");
                urlCountBuilder.append(userProfile.getAccid());
                urlCountBuilder.append("&friend=");
                urlCountBuilder.append(userProfile.getFriend());
                urlCountBuilder.append("&isSelf=");
                urlCountBuilder.append(TextUtils.equals(userProfile.getAccid(), UserSession.getAccid()) ? "1" : "0");
                H5Launcher.open(context, urlCountBuilder.toString());
                EventTracker.trackClick("");
            }
        });

        // The grid is filled only when the list is non-empty and hasCount parses above 0; a
        // non-empty list with hasCount "0" still shows the empty text.
        if (gifts != null && !gifts.isEmpty() && StringUtils.parseInt(hasCount) > 0) {
            this.gifts.clear();
            this.gifts.addAll(gifts);
            adapter.notifyDataSetChanged();

            String sortNum = "" + hasCount + "/" + sumCount;
            String blueStr = "" + hasCount;
            SpannableStringBuilder builder = new SpannableStringBuilder(sortNum);
            // sortNum begins with hasCount, so indexOf returns 0 and the span covers just the
            // owned count: for "3/20" it spans 0 to 1.
            int blueColorIndex = sortNum.indexOf(blueStr);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("")),
                    blueColorIndex, blueColorIndex + blueStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            sortNumText.setText(builder);
            emptyText.setVisibility(GONE);
        } else {
            // Empties the grid but still writes the count line, so "0/20" appears beside the empty
            // text.
            this.gifts.clear();
            adapter.notifyDataSetChanged();
            String sortNum = "" + hasCount + "/" + sumCount;
            String blueStr = "" + hasCount;
            SpannableStringBuilder builder = new SpannableStringBuilder(sortNum);
            int blueColorIndex = sortNum.indexOf(blueStr);
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("")),
                    blueColorIndex, blueColorIndex + blueStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            sortNumText.setText(builder);
            emptyText.setVisibility(VISIBLE);
        }

        // Shown after either branch, so even an empty wall becomes visible once setData runs.
        setVisibility(VISIBLE);
        EventTracker.trackShow("");
        EventTracker.trackShow("");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
