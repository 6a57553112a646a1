/*
 * Shows one airdrop's detail. start passes the airdrop id and type as extras; onCreate picks the
 * icon from the type and requests the detail through AirdropsManager. bind then fills in the
 * sender's head image and nick name and inflates one row per receiver with head, nick name, gift
 * name and gift icon.
 */
package com.jallazo.busniess.airdrops.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.busniess.airdrops.manager.AirdropsManager;
import com.xyz.wocwoc.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 空投详情: who sent the airdrop and who got which gift of it.
 */
public class AirDropsDetailActivity extends BaseActivity {

    /**
     * onCreate reads these extras back: airdrops_type 2 gives the super icon, and any other value,
     * including a missing extra that defaults to 1, gives the luxury icon.
     */
    public static void start(Activity activity, String airdropsId, int airdropsType) {
        Intent intent = new Intent(activity, AirDropsDetailActivity.class);
        intent.putExtra("airdrops_id", airdropsId);
        intent.putExtra("airdrops_type", airdropsType);
        activity.startActivity(intent);
    }

    private LinearLayout receiverList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airdrops_detail);
        receiverList = findViewById(R.id.ll_airdrops_receivers);
        ((ImageView) findViewById(R.id.iv_airdrops_icon)).setImageResource(
                getIntent().getIntExtra("airdrops_type", 1) == 2 ? R.drawable.ic_small_super_airdrops : R.drawable.ic_small_luxury_airdrops);
        findViewById(R.id.iv_airdrops_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        AirdropsManager.requestDetail(getIntent().getStringExtra("airdrops_id"), new AirdropsManager.DetailCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // The response can arrive after the user has left the page, and binding is skipped
                // then.
                if (!isFinishing()) {
                    bind(data);
                }
            }

            @Override
            public void onFailure(String msg) {
                // An empty failure message shows nothing, so the page simply stays unfilled.
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.show(msg);
                }
            }
        });
    }

    private void bind(JSONObject data) {
        ImageLoader.loadImageWithPlaceholder(this, (ImageView) findViewById(R.id.iv_airdrops_head), data.optString("headImg"),
                R.drawable.default_circle_head);
        ((TextView) findViewById(R.id.tv_airdrops_nick)).setText(data.optString("nickName"));
        // Cleared first so that a second bind replaces the receiver rows instead of adding to
        // them.
        receiverList.removeAllViews();
        JSONArray list = data.optJSONArray("list");
        // A missing list stops the loop at once and is treated like an empty one.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            // Inflated with the container as parent but not attached, so the row's layout params
            // apply; addView attaches it below the previous row.
            View row = LayoutInflater.from(this).inflate(R.layout.item_airdrops_receiver, receiverList, false);
            ImageLoader.loadImageWithPlaceholder(this, (ImageView) row.findViewById(R.id.iv_receiver_head), item.optString("headImg"),
                    R.drawable.default_circle_head);
            ((TextView) row.findViewById(R.id.tv_receiver_nick)).setText(item.optString("nickName"));
            ((TextView) row.findViewById(R.id.tv_receiver_gift)).setText(item.optString("gift_name"));
            ImageLoader.loadImage(this, (ImageView) row.findViewById(R.id.iv_receiver_gift), item.optString("gift_icon"));
            receiverList.addView(row);
        }
        // The empty text shows when no receiver row was added, e.g. when list is missing or has no
        // entries.
        findViewById(R.id.tv_airdrops_empty).setVisibility(receiverList.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
