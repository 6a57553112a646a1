/*
 * Turns SVGA animation sources (a URL, a local file path or a source string) into SvgaVideoEntity
 * objects through the shared SvgaParser.SvgaManager instance. It then either hands the result to a
 * caller or binds it to an SVGAImageView. Every method is static and the class holds no fields.
 * Each method builds a SvgaParser.ParseCallback, starts a decode, and routes success and failure
 * into the caller's ResultCallback, ValueCallback or AnimationListener. Exceptions thrown while
 * starting the decode, such as a malformed URL, are caught and printed, and where a callback
 * exists they are reported through the same failure channel as a parse failure.
 */
package com.zalronix;

import com.AnimationListener;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.ValueCallback;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.net.URL;

public class SvgaLoader {

    /**
     * On success this sets the item on the view and calls b(). A parse failure is ignored, and
     * only a thrown exception, such as one from new URL on a malformed string, is printed.
     */
    public static void playFromUrl(final SVGAImageView view, String url) {
        try {
            SvgaParser.SvgaManager.getInstance().decodeFromUrl(new URL(url), new SvgaParser.ParseCallback() {
                @Override
                public void onSuccess(SvgaVideoEntity videoItem) {
                    view.setVideoItem(videoItem);
                    view.b();
                }

                @Override
                public void onFailure(Exception e, String msg) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shorthand for loadFromUrlWithCallback with the DEFAULT cache type and an empty business key.
     */
    public static void loadFromUrl(String url, ResultCallback<SvgaVideoEntity> callback) {
        loadFromUrlWithCallback(url, SVGACache.Type.DEFAULT, "", callback);
    }

    /**
     * Decodes through the cached URL path, passing type and businessKey along with the callback.
     * Both failure paths report code -1. A parse failure gets a message built as "url:" + url + "
     * exception:" + e + " msg:" + msg, while an exception thrown before the decode starts reports
     * only e.toString(). A null callback is allowed and silences every result.
     */
    public static void loadFromUrlWithCallback(final String url, SVGACache.Type type, String businessKey, final ResultCallback<SvgaVideoEntity> callback) {
        try {
            SvgaParser.SvgaManager.getInstance().decodeFromUrlCached(new URL(url), new SvgaParser.ParseCallback() {
                @Override
                public void onSuccess(SvgaVideoEntity videoItem) {
                    if (callback != null) {
                        callback.onResult(videoItem);
                    }
                }

                @Override
                public void onFailure(Exception e, String msg) {
                    if (callback != null) {
                        callback.onError(-1, "url:" + url + " exception:" + e + " msg:" + msg);
                    }
                }
            }, type, businessKey);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(-1, e.toString());
            }
        }
    }


    /**
     * The url argument is opened as a local file path with FileInputStream, and the same string is
     * passed to the manager alongside the stream. A missing file throws before decoding and lands
     * in the catch block. That case and a parse failure both report code -1 with the same fixed
     * message, so a caller cannot tell them apart.
     */
    public static void loadFromFile(String url, final ResultCallback<SvgaVideoEntity> callback) {
        try {
            BufferedInputStream stream = new BufferedInputStream(new FileInputStream(url));
            SvgaParser.SvgaManager.getInstance().decodeFromInputStream(stream, url, new SvgaParser.ParseCallback() {
                @Override
                public void onSuccess(SvgaVideoEntity videoItem) {
                    if (callback != null) {
                        callback.onResult(videoItem);
                    }
                }

                @Override
                public void onFailure(Exception e, String msg) {
                    if (callback != null) {
                        callback.onError(-1, "decode from url error");
                    }
                }
            }, true);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(-1, "decode from url error");
            }
        }
    }

    /**
     * Follows playFromUrl but reports true only after the item is set on the view and b() is
     * called. A parse failure or a thrown exception reports false.
     */
    public static void playFromUrlWithCallback(final SVGAImageView view, String url, final ValueCallback<Boolean> callback) {
        try {
            SvgaParser.SvgaManager.getInstance().decodeFromUrl(new URL(url), new SvgaParser.ParseCallback() {
                @Override
                public void onSuccess(SvgaVideoEntity videoItem) {
                    view.setVideoItem(videoItem);
                    view.b();
                    if (callback != null) {
                        callback.onValue(true);
                    }
                }

                @Override
                public void onFailure(Exception e, String msg) {
                    if (callback != null) {
                        callback.onValue(false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onValue(false);
            }
        }
    }

    /**
     * Passes source straight to decode without building a URL, so no URL parsing happens here.
     * Failures are silent and exceptions are only printed.
     */
    public static void playFromSource(final SVGAImageView view, String source) {
        try {
            SvgaParser.SvgaManager.getInstance().decode(source, new SvgaParser.ParseCallback() {
                @Override
                public void onSuccess(SvgaVideoEntity videoItem) {
                    view.setVideoItem(videoItem);
                    view.b();
                }

                @Override
                public void onFailure(Exception e, String msg) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows playFromSource, reporting true after binding the item and false on a parse failure
     * or a thrown exception.
     */
    public static void playFromSourceWithCallback(final SVGAImageView view, String source, final ValueCallback<Boolean> callback) {
        try {
            SvgaParser.SvgaManager.getInstance().decode(source, new SvgaParser.ParseCallback() {
                @Override
                public void onSuccess(SvgaVideoEntity videoItem) {
                    view.setVideoItem(videoItem);
                    view.b();
                    if (callback != null) {
                        callback.onValue(true);
                    }
                }

                @Override
                public void onFailure(Exception e, String msg) {
                    if (callback != null) {
                        callback.onValue(false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onValue(false);
            }
        }
    }

    /**
     * Hands url to decode, the same entry point the source-string methods use, not to
     * decodeFromUrl.
     */
    public static void playFromUrlWithListener(final SVGAImageView view, String url, final AnimationListener listener) {
        try {
            SvgaParser.SvgaManager.getInstance().decode(url, new SvgaParser.ParseCallback() {
                @Override
                public void onSuccess(SvgaVideoEntity videoItem) {
                    // onStart fires before the item is bound and before the loop count is set to
                    // 1.
                    if (listener != null) {
                        listener.onStart();
                    }
                    view.setVideoItem(videoItem);
                    view.setLoops(1);
                    // Only onFinished is forwarded; step and repeat events are dropped. The
                    // callback is installed before b() is called.
                    view.setCallback(new AnimationCallback() {
                        @Override
                        public void onStep(int currentFrame, double percentage) {

                        }

                        @Override
                        public void onRepeat() {

                        }

                        @Override
                        public void onFinished() {
                            if (listener != null) {
                                listener.onEnd();
                            }
                        }
                    });
                    view.b();
                }

                @Override
                public void onFailure(Exception e, String msg) {
                    // onEnd is the single end signal for normal finish, parse failure and thrown
                    // exception. A listener can therefore receive onEnd without a prior onStart
                    // when decoding fails.
                    if (listener != null) {
                        listener.onEnd();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onEnd();
            }
        }
    }
}
