// Stand-in for the unserved SVGAPlayer library: ImageView that steps an animation's frames at its fps and reports steps, repeats and the end (frames are not drawn).
package com.zalronix;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * Holds at most one running ValueAnimator, which counts the frame index of the SVGADrawable set
 * through setVideoItem and passes each step, loop end and final end to the single SVGACallback;
 * the b_2 and AnimationCallback setters only wrap their listener into that SVGACallback. A new
 * play, stop, pause or detach cancels the running animator first, and a cancelled run reports no
 * finish.
 */
public class SVGAImageView extends ImageView {

    /**
     * 0 or less plays endlessly.
     */
    private int loops;
    private boolean clearsAfterStop = true;
    private SVGACallback callback;
    private ValueAnimator animator;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setCallback(final b_2 callback) {
        setCallback(callback == null ? null : new SVGACallback() {
            @Override
            public void a() {
            }

            @Override
            public void b() {
                callback.a();
            }

            @Override
            public void c() {
                callback.b();
            }

            @Override
            public void onStep(int frame, double percentage) {
                callback.a(frame, percentage);
            }
        });
    }

    public void setCallback(final AnimationCallback callback) {
        setCallback(callback == null ? null : new SVGACallback() {
            @Override
            public void a() {
            }

            @Override
            public void b() {
                callback.onFinished();
            }

            @Override
            public void c() {
                callback.onRepeat();
            }

            @Override
            public void onStep(int frame, double percentage) {
                callback.onStep(frame, percentage);
            }
        });
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        setImageDrawable(videoItem == null ? null : new SVGADrawable(videoItem));
    }

    /**
     * Whether an animation is playing.
     */
    public boolean a() {
        return animator != null && animator.isRunning();
    }

    /**
     * Starts the current drawable from its first frame.
     */
    public void b() {
        play(0);
    }

    /**
     * Stops, clearing the drawable when clearsAfterStop is set.
     */
    public void stopAnimation() {
        a(clearsAfterStop);
    }

    public void c() {
        stopAnimation();
    }

    /**
     * Pauses on the current frame.
     */
    public void d() {
        // Pausing while nothing plays calls no callback here, whereas the library's pauseAnimation
        // always stops and then calls onPause.
        if (a()) {
            cancel();
            if (callback != null) {
                callback.a();
            }
        }
    }

    /**
     * Stops and keeps the current frame.
     */
    public void e() {
        a(false);
    }

    public void a(boolean clear) {
        cancel();
        // Clearing drops the drawable itself, so a later b() plays nothing until setVideoItem is
        // called again; the library instead marks its drawable as cleared and keeps the video
        // item.
        if (clear) {
            setImageDrawable(null);
        }
    }

    private SVGADrawable svgaDrawable() {
        Drawable drawable = getDrawable();
        return drawable instanceof SVGADrawable ? (SVGADrawable) drawable : null;
    }

    private void play(int startFrame) {
        cancel();
        final SVGADrawable drawable = svgaDrawable();
        if (drawable == null) {
            return;
        }
        final int frames = drawable.getVideoItem().getFrames();
        int fps = drawable.getVideoItem().getFps();
        if (frames <= 0 || fps <= 0) {
            return;
        }
        int start = Math.max(0, Math.min(startFrame, frames - 1));
        final ValueAnimator current = ValueAnimator.ofInt(start, frames - 1);
        current.setInterpolator(new LinearInterpolator());
        current.setDuration((frames - start) * 1000L / fps);
        current.setRepeatCount(loops <= 0 ? ValueAnimator.INFINITE : loops - 1);
        current.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int frame = (Integer) animation.getAnimatedValue();
                drawable.setCurrentFrame(frame);
                if (callback != null) {
                    callback.onStep(frame, (frame + 1) / (double) frames);
                }
            }
        });
        current.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (callback != null) {
                    callback.c();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == current) {
                    animator = null;
                }
                if (!canceled && callback != null) {
                    callback.b();
                }
            }
        });
        animator = current;
        current.start();
    }

    private void cancel() {
        if (animator != null) {
            ValueAnimator current = animator;
            animator = null;
            current.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancel();
        super.onDetachedFromWindow();
    }
}
