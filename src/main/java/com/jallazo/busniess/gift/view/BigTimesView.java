/*
 * Shows a single-loop SVGA effect with an image-based number on top and reports its progress to a
 * listener. The view starts invisible. show makes it visible, installs a callback that forwards
 * steps and the b callback to the listener and writes the number into numberView, then passes the
 * view and an asset name to h.b. hide calls a(false) on the SVGA view and makes the view invisible
 * again, while stop only calls c. Digit images come from a resource array that is read once and
 * cached.
 */
package com.jallazo.busniess.gift.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zalronix.SVGACallback;
import com.zalronix.SVGAImageView;
import com.zalronix.h;
import com.xyz.wocwoc.R;
import com.jallazo.business.ui.ResourceUtils;

public class BigTimesView extends RelativeLayout {

    private SVGAImageView giftSvga;
    private NumberTimesToImageView numberView;
    private int[] numberResIds;
    /**
     * Public and also set through setOnBigTimesAnimListener; null is allowed and every use checks
     * for it.
     */
    public BigTimesAnimListener listener;

    public BigTimesView(Context context) {
        super(context);
        init(context);
    }

    public BigTimesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BigTimesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.widget_big_times, this);
        giftSvga = findViewById(R.id.iv_big_times);
        numberView = findViewById(R.id.big_times_num);
        giftSvga.setLoops(1);
        // Images are only supplied when the number view has none, so resources it already holds
        // are not replaced.
        if (!numberView.hasNumberImageResIds()) {
            numberView.setNumberImageResIds(getGiftNumberTimesResIds());
        }

        // The view stays invisible until show; INVISIBLE still keeps it in layout.
        setVisibility(INVISIBLE);
    }

    public void show(final int times) {
        setVisibility(VISIBLE);
        // A new callback replaces the previous one on each call, so the number set later is the
        // times from the most recent show.
        giftSvga.setCallback(new SVGACallback() {
            @Override
            public void a() {

            }

            @Override
            public void b() {
                if (listener != null) {
                    listener.onEnd();
                }
            }

            @Override
            public void c() {

            }

            @Override
            public void onStep(int frame, double percentage) {
                if (listener != null) {
                    listener.onFrame(frame, percentage);
                }
                // the number is shown once the effect has reached its fourth frame
                if (frame >= 4) {
                    // This runs on every step from that frame on, so the same value is set
                    // repeatedly while the effect plays.
                    numberView.setNumber(times);
                }
            }
        });
        h.b(giftSvga, "gift_big_times.svga");
    }

    public void setOnBigTimesAnimListener(BigTimesAnimListener listener) {
        this.listener = listener;
    }

    public int[] getGiftNumberTimesResIds() {
        // The array is re-read when it is null or empty, so an empty resource array is read again
        // on every call.
        if (numberResIds == null || numberResIds.length == 0) {
            numberResIds = ResourceUtils.getIntArray(R.array.number_luck_images);
        }
        return numberResIds;
    }

    public void hide() {
        // The view is hidden only after the SVGA view has been told a(false).
        giftSvga.a(false);
        setVisibility(INVISIBLE);
    }

    public void stop() {
        giftSvga.c();
    }

    public interface BigTimesAnimListener {

        void onFrame(int frame, double percentage);

        void onEnd();
    }
}
