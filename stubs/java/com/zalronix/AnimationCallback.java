// Stand-in for the unserved SVGAPlayer library: playback callback of SVGAImageView (named form).
package com.zalronix;

public interface AnimationCallback {

    void onStep(int frame, double percentage);

    void onRepeat();

    void onFinished();
}
