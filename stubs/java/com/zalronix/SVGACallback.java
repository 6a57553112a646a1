// Stand-in for the unserved SVGAPlayer library: playback callback of SVGAImageView.
package com.zalronix;

public interface SVGACallback {

    /**
     * Paused.
     */
    void a();

    /**
     * Finished: the last loop has ended.
     */
    void b();

    /**
     * A loop has ended and the next one starts.
     */
    void c();

    void onStep(int frame, double percentage);
}
