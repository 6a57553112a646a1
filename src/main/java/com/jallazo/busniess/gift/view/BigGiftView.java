/*
 * Plays queued big-gift messages one at a time in a single animation view set to one loop. addGift
 * queues a message and tries to start, and playNext takes the head of the queue. onPlayEnd runs
 * from the view's callback or after a failed load; it resets the playing flag and moves on. pause
 * only blocks the next start, so an animation already running plays to its end.
 */
package com.jallazo.busniess.gift.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zalronix.SVGAImageView;
import com.zalronix.b_2;
import com.zalronix.h;
import com.jallazo.business.common.callback.ValueCallback;
import com.jallazo.busniess.gift.bean.GiftMessageBean;
import com.jallazo.busniess.gift.cache.GiftCache;
import com.jallazo.busniess.gift.cache.GiftEntityParser;
import com.jallazo.busniess.gift.entity.GiftEntity;

import java.util.LinkedList;

/**
 * Plays the animations of big gifts one after another, from the downloaded file when there is
 * one and from the gift's url otherwise. While paused the queue keeps filling.
 */
public class BigGiftView extends FrameLayout {
    private final LinkedList<GiftMessageBean> queue = new LinkedList<>();
    private final SVGAImageView svgaView;
    private boolean playing;
    private boolean paused;

    public BigGiftView(Context context) {
        this(context, null);
    }

    public BigGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        svgaView = new SVGAImageView(context);
        svgaView.setLoops(1);
        svgaView.setClearsAfterStop(true);
        svgaView.setCallback(new b_2() {
            @Override
            public void a() {
                onPlayEnd();
            }

            @Override
            public void a(int frame, double percentage) {
            }

            @Override
            public void b() {
            }
        });
        addView(svgaView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addGift(GiftMessageBean msg) {
        queue.add(msg);
        playNext();
    }

    private void playNext() {
        // At most one animation runs. A running one, a pause or an empty queue stops here, and the
        // next attempt comes from onPlayEnd or resume.
        if (playing || paused || queue.isEmpty()) {
            return;
        }
        GiftEntity gift = queue.poll().getGiftEntity();
        // A message without a gift entity is dropped, and the next one is tried at once.
        if (gift == null) {
            playNext();
            return;
        }
        playing = true;
        String source = GiftCache.getInstance().isBigGiftFileCached(gift) ? GiftEntityParser.getGiftFilePath(gift) : gift.getSpecialIcon();
        h.a(svgaView, source, new ValueCallback<Boolean>() {
            @Override
            public void onValue(Boolean success) {
                // Without this, a failed load would leave playing set and the queue would never
                // move again.
                if (!success) {
                    onPlayEnd();
                }
            }
        });
    }

    private void onPlayEnd() {
        svgaView.c();
        playing = false;
        playNext();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        playNext();
    }

    /**
     * Drops the waiting messages and stops the current one; the paused flag is left as it was.
     */
    public void release() {
        queue.clear();
        svgaView.c();
        playing = false;
    }
}
