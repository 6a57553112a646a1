// Stand-in for the unserved SVGAPlayer library: the entity the parser hands out, usable under every entity name.
package com.zalronix;

import com.zalronix.proto.MovieEntity;

public class SvgaVideoEntity extends i {

    SvgaVideoEntity(MovieEntity movie) {
        super(movie);
    }
}
