// Stand-in for the unserved SVGAPlayer library: static play/load helpers under the short name their callers use.
package com.zalronix;

import com.jallazo.business.common.callback.Callback;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.ValueCallback;

import java.net.URL;

/**
 * A source may be an http(s) url, a file path or an asset name. Failures reach only the callbacks
 * given.
 */
public class h {

    public static void a(SVGAImageView view, String url) {
        a(view, url, null);
    }

    public static void a(final SVGAImageView view, String source, final ValueCallback<Boolean> callback) {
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
    }

    public static void b(SVGAImageView view, String source) {
        a(view, source, null);
    }

    public static void c(SVGAImageView view, String source, final Callback<Boolean> callback) {
        a(view, source, new ValueCallback<Boolean>() {
            @Override
            public void onValue(Boolean result) {
                if (callback != null) {
                    callback.onCallback(result);
                }
            }
        });
    }

    /**
     * Loads from a url through the memory cache.
     */
    public static void a(String url, ResultCallback<? super SvgaVideoEntity> callback) {
        try {
            SvgaParser.SvgaManager.getInstance().decodeFromUrlCached(new URL(url), forward(callback), SVGACache.Type.DEFAULT, "");
        } catch (Exception e) {
            forward(callback).onFailure(e, String.valueOf(e));
        }
    }

    /**
     * Loads from a file path (or any other source).
     */
    public static void b(String path, ResultCallback<? super SvgaVideoEntity> callback) {
        c(path, callback);
    }

    public static void c(String source, ResultCallback<? super SvgaVideoEntity> callback) {
        SvgaParser.SvgaManager.getInstance().decode(source, forward(callback));
    }

    private static SvgaParser.ParseCallback forward(final ResultCallback<? super SvgaVideoEntity> callback) {
        return new SvgaParser.ParseCallback() {
            @Override
            public void onSuccess(SvgaVideoEntity videoItem) {
                if (callback != null) {
                    callback.onSuccess(videoItem);
                }
            }

            @Override
            public void onFailure(Exception e, String msg) {
                if (callback != null) {
                    callback.onError(-1, msg);
                }
            }
        };
    }
}
