// Stand-in for the unserved SVGAPlayer library: playback callback of SVGAImageView (short form).
package com.zalronix;

public interface b_2 {

    /**
     * Finished: the last loop has ended.
     */
    void a();

    void a(int frame, double percentage);

    /**
     * A loop has ended and the next one starts.
     */
    void b();
}
