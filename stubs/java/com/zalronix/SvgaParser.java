// Stand-in for the unserved SVGAPlayer library: fetches animation bytes (url, file, asset or stream) off the main thread, reads them and reports on the main thread.
package com.zalronix;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalronix.cache.SvgaCacheManager;
import com.zalronix.proto.MovieEntity;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okio.ByteString;

public class SvgaParser {

    public interface ParseCallback {
        void onSuccess(SvgaVideoEntity videoItem);

        void onFailure(Exception e, String msg);
    }

    public static class SvgaManager {

        private static final SvgaManager INSTANCE = new SvgaManager();

        private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "svga-parser");
                thread.setDaemon(true);
                return thread;
            }
        });
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        public static SvgaManager getInstance() {
            return INSTANCE;
        }

        public void decodeFromUrl(URL url, ParseCallback callback) {
            run(null, callback, urlSource(url));
        }

        /**
         * Parsed animations are kept in memory under the url and the business key (DEFAULT, the
         * only type, is that memory cache).
         */
        public void decodeFromUrlCached(URL url, ParseCallback callback, SVGACache.Type type, String businessKey) {
            String cacheKey = TextUtils.isEmpty(businessKey) ? url.toString() : url + SvgaCacheManager.KEY_SEPARATOR + businessKey;
            run(cacheKey, callback, urlSource(url));
        }

        /**
         * A stream is read every time; cacheKey is not used.
         */
        public void decodeFromInputStream(final InputStream stream, String cacheKey, ParseCallback callback, final boolean closeInputStream) {
            run(null, callback, new Source() {
                @Override
                public InputStream open() {
                    return closeInputStream ? stream : new FilterInputStream(stream) {
                        @Override
                        public void close() {
                        }
                    };
                }
            });
        }

        /**
         * The source is an http(s) url, a file path, or else an asset name.
         */
        public void decode(final String source, ParseCallback callback) {
            run(null, callback, new Source() {
                @Override
                public InputStream open() throws IOException {
                    if (source.startsWith("http://") || source.startsWith("https://")) {
                        return openUrl(new URL(source));
                    }
                    File file = new File(source);
                    if (file.isFile()) {
                        return new FileInputStream(file);
                    }
                    Context context = f.a_4.b().getContext();
                    if (context == null) {
                        throw new IOException("parser not initialized");
                    }
                    return context.getAssets().open(source);
                }
            });
        }

        private interface Source {
            InputStream open() throws IOException;
        }

        private static Source urlSource(final URL url) {
            return new Source() {
                @Override
                public InputStream open() throws IOException {
                    return openUrl(url);
                }
            };
        }

        private void run(final String cacheKey, final ParseCallback callback, final Source source) {
            final SvgaVideoEntity cached = cacheKey == null ? null : SvgaCacheManager.getInstance().get(cacheKey);
            if (cached != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(cached);
                    }
                });
                return;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        byte[] bytes;
                        InputStream in = source.open();
                        try {
                            bytes = readAll(in);
                        } finally {
                            in.close();
                        }
                        final SvgaVideoEntity entity = new SvgaVideoEntity(parse(bytes));
                        if (cacheKey != null) {
                            SvgaCacheManager.getInstance().put(cacheKey, entity);
                        }
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(entity);
                            }
                        });
                    } catch (final Exception e) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(e, e.getMessage());
                            }
                        });
                    }
                }
            });
        }

        private static InputStream openUrl(URL url) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                throw new IOException("http " + connection.getResponseCode() + " for " + url);
            }
            return connection.getInputStream();
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        }

        /**
         * A zip holds either movie.binary or movie.spec (json) with png images; anything else is a
         * zlib-deflated movie.binary.
         */
        private static MovieEntity parse(byte[] bytes) throws Exception {
            // Only the first two bytes are checked, so any input that starts with P and K is read
            // as a zip; the SVGAPlayer library also requires the next two bytes to be 3 and 4
            // before it treats the data as a zip archive.
            if (bytes.length > 4 && bytes[0] == 'P' && bytes[1] == 'K') {
                Map<String, byte[]> entries = new HashMap<>();
                ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes));
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    if (!entry.isDirectory()) {
                        // Entries are kept in memory and keyed by bare file name, so a later file
                        // with the same name in another folder replaces an earlier one; the
                        // SVGAPlayer library instead unzips the archive into its cache directory
                        // on disk and reads the files from there.
                        entries.put(new File(entry.getName()).getName(), readAll(zip));
                    }
                }
                zip.close();
                if (entries.containsKey("movie.binary")) {
                    return MovieEntity.decode(entries.get("movie.binary"));
                }
                if (entries.containsKey("movie.spec")) {
                    return parseSpec(new JSONObject(new String(entries.get("movie.spec"), StandardCharsets.UTF_8)), entries);
                }
                throw new IOException("no movie in archive");
            }
            Inflater inflater = new Inflater();
            inflater.setInput(bytes);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            while (!inflater.finished()) {
                int count = inflater.inflate(buffer);
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new IOException("truncated or unknown animation data");
                }
                out.write(buffer, 0, count);
            }
            inflater.end();
            return MovieEntity.decode(out.toByteArray());
        }

        private static MovieEntity parseSpec(JSONObject spec, Map<String, byte[]> files) {
            MovieEntity movie = new MovieEntity();
            JSONObject params = spec.optJSONObject("movie");
            if (params != null) {
                JSONObject viewBox = params.optJSONObject("viewBox");
                if (viewBox != null) {
                    movie.viewBoxWidth = (float) viewBox.optDouble("width", 0);
                    movie.viewBoxHeight = (float) viewBox.optDouble("height", 0);
                }
                movie.fps = params.optInt("fps");
                movie.frames = params.optInt("frames");
            }
            JSONObject images = spec.optJSONObject("images");
            if (images != null) {
                Iterator<String> keys = images.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    byte[] png = files.get(images.optString(key) + ".png");
                    if (png != null) {
                        movie.images.put(key, ByteString.of(png));
                    }
                }
            }
            return movie;
        }
    }
}
