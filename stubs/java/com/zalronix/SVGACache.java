// Stand-in for the unserved SVGAPlayer library: cache types of the parser (memory cache only).
package com.zalronix;

public class SVGACache {

    public enum Type {
        DEFAULT
    }
}
