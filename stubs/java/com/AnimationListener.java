// Stand-in for the unserved SVGAPlayer library: start/end listener for a single play.
package com;

public interface AnimationListener {

    void onStart();

    void onFinish();

    /**
     * Reported when the play ends, on finish and on failure alike.
     */
    default void onEnd() {
        onFinish();
    }
}
