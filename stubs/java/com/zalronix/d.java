// Stand-in for the unserved SVGAPlayer library: the drawable under the short name its callers use.
package com.zalronix;

public class d extends SVGADrawable {

    public d(i videoItem) {
        super(videoItem);
    }

    public d(i videoItem, e dynamicItem) {
        super(videoItem, dynamicItem);
    }
}
