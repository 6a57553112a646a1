/*
 * Shows a centred reward dialog with two circular avatars, a gift image, an SVGA banner and a
 * confirm button that dismisses the dialog. The constructor inflates the layout, configures the
 * banner and button, fires an app event and sizes the window. showReward must be called afterwards
 * to fill in the content. It attaches a banner callback, hands the banner view and an asset name
 * to h.b, loads the three images and bounces the gift image. The confirm button's fade-in starts
 * only when that callback reports frame 10, so the button relies on the banner's frame events.
 */
package com.jallazo.busniess.gift.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalronix.SVGAImageView;
import com.zalronix.b_2;
import com.zalronix.h;
import com.xyz.wocwoc.R;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.MainThreadUtils;

public class RewardCpGiftDialog extends BaseDialog {

    private final Context context;
    private final ImageView leftAvatarView;
    private final ImageView rightAvatarView;
    private final SVGAImageView bannerView;
    private final ImageView giftImageView;
    private final TextView confirmButton;

    public static RewardCpGiftDialog create(Context context) {
        return new RewardCpGiftDialog(context);
    }

    public RewardCpGiftDialog(@NonNull Context context) {
        super(context, R.style.WeslyDialog);
        this.context = context;

        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_reward_cp_gift, null);
        setContentView(contentView);

        leftAvatarView = contentView.findViewById(R.id.iv_left_avatar);
        rightAvatarView = contentView.findViewById(R.id.iv_right_avatar);
        bannerView = contentView.findViewById(R.id.iv_cp_reward_banner);
        // Asks for a single play that keeps its last frame instead of clearing, so the banner
        // stays on screen after it stops.
        bannerView.setLoops(1);
        bannerView.setClearsAfterStop(false);
        giftImageView = contentView.findViewById(R.id.iv_cp_gift);
        // The id comes from a library module's R class, so the inflated layout must contain a view
        // with that id; otherwise the next line throws a NullPointerException.
        confirmButton = contentView.findViewById(com.svglibrary.R.id.tv_confirm);
        // Yellow rounded-rect background with a 22dp corner radius, built in code rather than
        // taken from the layout.
        confirmButton.setBackground(DrawableUtils.createRoundRect(Color.parseColor("#FFD124"), DensityUtils.dipToPx(22)));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Event 49 is dispatched once for each constructed dialog, even one that is never shown.
        AppEventCenter.getInstance().dispatch(49);
        setupWindow();
    }

    /**
     * Every call replaces the banner callback and starts a new bounce, so calling it again re-runs
     * the whole reveal.
     */
    public void showReward(String boyUrl, String girlUrl, String giftUrl) {
        bannerView.setCallback(new b_2() {
            @Override
            public void a() {
            }

            @Override
            public void a(int currentFrame, double percentage) {
                // fade in the confirm button once the banner reaches frame 10
                if (currentFrame == 10) {
                    // Posted to the UI thread so that the animator starts on the main thread,
                    // whichever thread invokes this callback.
                    MainThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Animates the alpha property explicitly from 0 to 1 over 200 ms.
                            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(confirmButton, "alpha", 0, 1);
                            alphaAnimator.setDuration(200);
                            alphaAnimator.start();
                        }
                    });
                }
            }

            @Override
            public void b() {

            }
        });
        h.b(bannerView, "cp_reward_title.svga");
        // Boy on the left and girl on the right, both drawn circular with a 1dp white border and
        // the default head as placeholder.
        ImageLoader.loadCircleImage(context, leftAvatarView, boyUrl, R.drawable.default_circle_head, DensityUtils.dipToPx(1), Color.parseColor("#FFFFFF"));
        ImageLoader.loadCircleImage(context, rightAvatarView, girlUrl, R.drawable.default_circle_head, DensityUtils.dipToPx(1), Color.parseColor("#FFFFFF"));
        // The gift image is loaded without circle cropping but still falls back to the default
        // head drawable.
        ImageLoader.loadImage(context, giftImageView, giftUrl, R.drawable.default_circle_head);
        playBounceAnimation(giftImageView);
    }

    /**
     * Squashes the view to 0.5, overshoots to 1.1, settles through 0.9 and ends at exactly 1, so
     * the view finishes at its natural size. X and Y share the same keyframes, so the proportions
     * are kept.
     */
    public void playBounceAnimation(View view) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0.7f, 0.5f, 1.1f, 0.9f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0.7f, 0.5f, 1.1f, 0.9f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        // The set's duration applies to both children, so the four keyframe intervals share 800 ms
        // (about 200 ms each before the interpolator reshapes them).
        animatorSet.setDuration(800);
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();
    }

    /**
     * Full width, content height, centred, with the background dimmed to 60%.
     */
    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.6f;
            // With CENTER gravity, y is an offset from the centre, so a negative value lifts the
            // dialog by 20dp (60 px at density 3).
            params.y = -DensityUtils.dipToPx(20);
            window.setAttributes(params);
        }
    }
}
