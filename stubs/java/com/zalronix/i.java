// Stand-in for the unserved SVGAPlayer library: the video entity under the short name its callers use.
package com.zalronix;

import com.zalronix.proto.MovieEntity;

public class i extends SVGAVideoEntity {

    i(MovieEntity movie) {
        super(movie);
    }
}
