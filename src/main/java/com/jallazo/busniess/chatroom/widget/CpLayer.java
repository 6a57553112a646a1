/*
 * A FrameLayout that holds one centred TextView banner. start() sets the text right away and keeps
 * the banner invisible for delayMillis. It then shows the banner, and SHOW_MILLIS (3000 ms) later
 * calls the listener's onRemove with the layer itself so the holder can take it off the screen.
 */
package com.jallazo.busniess.chatroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xyz.wocwoc.R;
import com.jallazo.busniess.im.message2.ChatMessage;

import org.json.JSONObject;

/**
 * Banner shown over the call screen when a CP forms: after the delay it shows the notice's
 * "content" (or a default line) for SHOW_MILLIS, then asks its holder to remove it.
 */
public class CpLayer extends FrameLayout {
    private static final long SHOW_MILLIS = 3000;

    public interface OnCpLayerStateListener {
        void onMessage(ChatMessage message);

        void onRemove(View view);
    }

    private final TextView bannerView;
    private OnCpLayerStateListener listener;

    public CpLayer(Context context) {
        super(context);
        bannerView = new TextView(context);
        bannerView.setTextColor(Color.WHITE);
        bannerView.setTextSize(16);
        bannerView.setGravity(Gravity.CENTER);
        bannerView.setBackgroundColor(Color.parseColor("#CCE24A8D"));
        // 12 dp converted to pixels by the display density and truncated by the cast; density 3
        // gives 36 px on each side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        bannerView.setPadding(padding, padding, padding, padding);
        // INVISIBLE keeps the banner's layout space while showing nothing until the first delay
        // ends.
        bannerView.setVisibility(INVISIBLE);
        addView(bannerView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setOnCpLayerStateListener(OnCpLayerStateListener listener) {
        this.listener = listener;
    }

    public void start(long delayMillis, JSONObject data) {
        // If data is null, or "content" is missing or empty (optString gives ""), the text falls
        // back to R.string.cp_formed.
        String content = data == null ? null : data.optString("content");
        bannerView.setText(TextUtils.isEmpty(content) ? getContext().getString(R.string.cp_formed) : content);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                bannerView.setVisibility(VISIBLE);
                // The removal timer starts only once the banner is visible. The time from start()
                // to onRemove is therefore delayMillis + 3000 ms; for a delay of 500, that is 3500
                // ms.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read when the timer fires, not when start() ran, so one
                        // set or replaced in between is the one told. With no listener, nothing
                        // asks for removal.
                        if (listener != null) {
                            listener.onRemove(CpLayer.this);
                        }
                    }
                }, SHOW_MILLIS);
            }
        }, delayMillis);
    }
}
