// Stand-in for the unserved SVGAPlayer library: the movie message, read for its params and images only.
package com.zalronix.proto;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okio.ByteString;

public class MovieEntity {

    /**
     * Image key to image bytes.
     */
    public final Map<String, ByteString> images = new HashMap<>();
    public float viewBoxWidth;
    public float viewBoxHeight;
    public int fps;
    public int frames;

    /**
     * Reads fields 2 (params) and 3 (images) of the protobuf message and skips the rest (sprites,
     * audios), which only a renderer would need.
     */
    public static MovieEntity decode(byte[] data) {
        MovieEntity movie = new MovieEntity();
        Reader reader = new Reader(data, 0, data.length);
        while (reader.more()) {
            int tag = (int) reader.varint();
            int field = tag >>> 3;
            int wire = tag & 7;
            if (field == 2 && wire == 2) {
                Reader params = reader.message();
                while (params.more()) {
                    int ptag = (int) params.varint();
                    switch (ptag) {
                        case (1 << 3) | 5:
                            movie.viewBoxWidth = params.fixedFloat();
                            break;
                        case (2 << 3) | 5:
                            movie.viewBoxHeight = params.fixedFloat();
                            break;
                        case (3 << 3):
                            movie.fps = (int) params.varint();
                            break;
                        case (4 << 3):
                            movie.frames = (int) params.varint();
                            break;
                        default:
                            params.skip(ptag & 7);
                    }
                }
            } else if (field == 3 && wire == 2) {
                Reader entry = reader.message();
                String key = null;
                byte[] value = new byte[0];
                while (entry.more()) {
                    int etag = (int) entry.varint();
                    if (etag == ((1 << 3) | 2)) {
                        key = new String(entry.bytes(), StandardCharsets.UTF_8);
                    } else if (etag == ((2 << 3) | 2)) {
                        value = entry.bytes();
                    } else {
                        entry.skip(etag & 7);
                    }
                }
                if (key != null) {
                    movie.images.put(key, ByteString.of(value));
                }
            } else {
                // Field 1 also lands here, so the version string that the library's MovieEntity
                // carries is dropped, and this stub keeps no version.
                reader.skip(wire);
            }
        }
        return movie;
    }

    private static final class Reader {
        private final byte[] buf;
        private final int end;
        private int pos;

        Reader(byte[] buf, int pos, int end) {
            this.buf = buf;
            this.pos = pos;
            this.end = end;
        }

        boolean more() {
            return pos < end;
        }

        long varint() {
            long result = 0;
            for (int shift = 0; shift < 64; shift += 7) {
                byte b = buf[pos++];
                result |= (long) (b & 0x7f) << shift;
                if ((b & 0x80) == 0) {
                    return result;
                }
            }
            throw new IllegalArgumentException("malformed varint");
        }

        byte[] bytes() {
            int length = (int) varint();
            byte[] result = Arrays.copyOfRange(buf, pos, pos + length);
            pos += length;
            return result;
        }

        Reader message() {
            int length = (int) varint();
            if (length < 0 || pos + length > end) {
                throw new IllegalArgumentException("truncated message");
            }
            Reader reader = new Reader(buf, pos, pos + length);
            pos += length;
            return reader;
        }

        float fixedFloat() {
            int bits = (buf[pos] & 0xff) | (buf[pos + 1] & 0xff) << 8 | (buf[pos + 2] & 0xff) << 16 | (buf[pos + 3] & 0xff) << 24;
            pos += 4;
            return Float.intBitsToFloat(bits);
        }

        void skip(int wire) {
            switch (wire) {
                case 0:
                    varint();
                    break;
                case 1:
                    pos += 8;
                    break;
                case 2:
                    int length = (int) varint();
                    pos += length;
                    break;
                case 5:
                    pos += 4;
                    break;
                default:
                    throw new IllegalArgumentException("unknown wire type " + wire);
            }
            if (pos > end) {
                throw new IllegalArgumentException("truncated message");
            }
        }
    }
}
