/*
 * Plays queued SVGA effects one after another, each with some of its images replaced by text or by
 * another image. enqueue parses an animationList JSON array into AnimationConfig items and appends
 * them to a queue; if nothing is playing it shows the view, installs a callback and starts the
 * first item. Each item's path is resolved by AnimationResourceUtil and passed to h.a or h.b,
 * whose success callback hands the SVGAVideoEntity to playMovie. playNext continues the chain
 * after the b callback, a failed load or a playback error, and hides the view when the queue is
 * empty.
 */
package com.jallazo.busniess.gift.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zalronix.SVGACallback;
import com.zalronix.SVGADrawable;
import com.zalronix.SVGADynamicEntity;
import com.zalronix.SVGAImageView;
import com.zalronix.SVGAVideoEntity;
import com.zalronix.h;
import com.zalronix.proto.MovieEntity;
import com.xyz.wocwoc.R;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.gift.entity.AnimationConfig;
import com.jallazo.busniess.gift.util.AnimationResourceUtil;
import com.jallazo.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONObject;

public class SkillEffectView extends RelativeLayout {

    private SVGAImageView svgaView;

    /**
     * First-in first-out; poll returns null once it is empty, which is how playNext knows the
     * chain has ended.
     */
    private final ConcurrentLinkedQueue<AnimationConfig> pendingQueue = new ConcurrentLinkedQueue<>();
    /**
     * Guards against a second chain: while it is true, enqueue only appends to the queue.
     */
    private boolean playing = false;

    public SkillEffectView(Context context) {
        super(context);
        init();
    }

    public SkillEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SkillEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.skill_effect_layout, this);
        svgaView = findViewById(R.id.siv_skill);
        svgaView.setLoops(1);
        setVisibility(GONE);
    }

    /**
     * Expected shape: {"animationList":[{"url":...,"data":[{"k","v","t","tc","ts"}]}]}. Missing
     * string keys come back as "" from optString and a missing ts as 0 from optInt.
     */
    public void enqueue(JSONObject jsonObject) {
        JSONArray animationListArray = jsonObject.optJSONArray("animationList");
        if (animationListArray != null) {
            for (int i = 0; i < animationListArray.length(); i++) {
                AnimationConfig animationConfig = new AnimationConfig();
                JSONObject object = animationListArray.optJSONObject(i);
                animationConfig.setUrl(object.optString("url"));
                List<AnimationConfig.DataBean> data = new ArrayList<>();
                JSONArray jsonArray = object.optJSONArray("data");
                if (jsonArray != null) {
                    for (int j = 0; j < jsonArray.length(); j++) {
                        AnimationConfig.DataBean dataBean = new AnimationConfig.DataBean();
                        JSONObject jsonObject1 = jsonArray.optJSONObject(j);
                        dataBean.setKey(jsonObject1.optString("k"));
                        dataBean.setValue(jsonObject1.optString("v"));
                        dataBean.setType(jsonObject1.optString("t"));
                        dataBean.setTextColr(jsonObject1.optString("tc"));
                        dataBean.setTextSize(jsonObject1.optInt("ts"));
                        data.add(dataBean);
                    }
                }
                // An item with no data array still gets an empty list, so playMovie just plays it
                // without replacements.
                animationConfig.setData(data);
                pendingQueue.add(animationConfig);
            }
        }

        // Items appended above are picked up later by playNext of the chain already running.
        if (playing) {
            return;
        }

        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }

        AnimationConfig giftData = pendingQueue.poll();
        if (giftData != null) {
            // The callback is set once per chain; playNext reuses it for every following item.
            svgaView.setCallback(new SVGACallback() {
                @Override
                public void a() {

                }

                @Override
                public void b() {
                    // The flag stays set while the next item loads and is cleared once the queue
                    // is drained.
                    svgaView.c();
                    playNext();
                }

                @Override
                public void c() {

                }

                @Override
                public void onStep(int frame, double percentage) {

                }
            });
            // Set before the load starts, so an enqueue arriving while the file is loading only
            // queues its items.
            playing = true;
            loadAnimation(giftData);
        }
    }

    /**
     * The loader is chosen by whether the resolved path is a URL. On a failed load the chain moves
     * on to the next queued item.
     */
    private void loadAnimation(final AnimationConfig config) {
        // The resolved path, not the raw url, decides which loader is used.
        String newPath = AnimationResourceUtil.resolvePath(config.getUrl());
        if (StringUtils.isUrl(newPath)) {
            h.a(newPath, new ResultCallback<SVGAVideoEntity>() {
                @Override
                public void onSuccess(SVGAVideoEntity entity) {
                    playMovie(config, entity);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    playNext();
                }
            });
        } else {
            h.b(newPath, new ResultCallback<SVGAVideoEntity>() {
                @Override
                public void onSuccess(SVGAVideoEntity entity) {
                    playMovie(config, entity);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    playNext();
                }
            });
        }
    }

    /**
     * Called from the b callback, from load failures and from playMovie errors, so each of these
     * moves the chain on by exactly one item.
     */
    private void playNext() {
        AnimationConfig next = pendingQueue.poll();
        if (next != null) {
            loadAnimation(next);
        } else {
            playing = false;
            setVisibility(GONE);
        }
    }

    private void playMovie(AnimationConfig config, SVGAVideoEntity entity) {
        try {
            MovieEntity mMovieEntity = entity.b();
            SVGADynamicEntity mDynamicEntity = new SVGADynamicEntity();
            // Only keys present in the movie's image map get a replacement; data entries with
            // other keys are skipped.
            Map<String, ByteString> imageKey = mMovieEntity.images;
            if (config != null && config.getData() != null && !config.getData().isEmpty()) {
                for (AnimationConfig.DataBean dataBean : config.getData()) {
                    if (dataBean != null && imageKey.containsKey(dataBean.getKey())) {
                        // type "1" replaces the image with text, type "2" with an image from a url
                        if (TextUtils.equals("1", dataBean.getType())) {
                            String textColor = dataBean.getTextColr();
                            int textSize = dataBean.getTextSize();
                            TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
                            // An empty tc falls back to the white color resource; otherwise the
                            // string is parsed as a color.
                            textPaint.setColor(!TextUtils.isEmpty(textColor) ? ResourceUtils.parseColor(textColor) : ResourceUtils.getColor(com.m7.imkfsdk.R.color.white));
                            // The size from the data is doubled, e.g. ts 12 gives a 24 px paint; a
                            // missing or non-positive ts gives 28.
                            textPaint.setTextSize(textSize > 0 ? 2 * textSize : 28);
                            // The text is laid out centered and registered as dynamic text under
                            // the image key.
                            StaticLayout staticLayout = new StaticLayout(dataBean.getValue(), textPaint, 0, Layout.Alignment.ALIGN_CENTER, 0.0F, 0.0F, false);
                            mDynamicEntity.setDynamicText(staticLayout, dataBean.getKey());
                        } else if (TextUtils.equals("2", dataBean.getType())) {
                            // The value is passed as the replacement image for that key.
                            mDynamicEntity.setDynamicImage(dataBean.getValue(), dataBean.getKey());
                        }
                    }
                }
            }
            // The drawable pairs the loaded movie with the replacements, then is set on the view
            // before b is called on it.
            SVGADrawable drawable = new SVGADrawable(entity, mDynamicEntity);
            svgaView.setImageDrawable(drawable);
            svgaView.b();
            // This is set only after playback has been started. Any exception above is logged, and
            // the chain moves on to the next queued item.
            playing = true;
        } catch (Exception e) {
            e.printStackTrace();
            playNext();
        }
    }

    /**
     * Emptying the queue means the next playNext finds nothing, which ends the chain.
     */
    public void clear() {
        svgaView.c();
        pendingQueue.clear();
    }
}
