// Stand-in for the unserved SVGAPlayer library: a parsed animation (params and images, no renderer).
package com.zalronix;

import com.zalronix.proto.MovieEntity;

public class SVGAVideoEntity {

    private final MovieEntity movie;

    SVGAVideoEntity(MovieEntity movie) {
        this.movie = movie;
    }

    public MovieEntity b() {
        return movie;
    }

    int getFps() {
        return movie.fps;
    }

    int getFrames() {
        return movie.frames;
    }
}
