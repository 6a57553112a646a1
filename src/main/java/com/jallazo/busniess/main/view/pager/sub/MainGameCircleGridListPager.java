/*
 * Game-circle grid page that loads line data from GameCircleApi in pages, using a cursor and
 * pageInfo, tags each item with an exposure-log entity, and reloads on a five-minute timer while
 * visible. The timer is a main-looper Handler: onPageShow arms it or reloads, hide and destroy
 * clear it, and every response re-arms it when visible. loadData is gated by the inherited
 * isRequesting flag and lastRequestTime. As an Observer, it reacts to AppEvent type 29 carrying a
 * GiftMessageBean while visible by trying to play that gift's SVGA animation once over the list,
 * with text and images filled in from the gift's animation config.
 */
package com.jallazo.busniess.main.view.pager.sub;

import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.m7.imkfsdk.R;
import com.zalronix.SVGAImageView;
import com.zalronix.SVGACallback;
import com.zalronix.SVGADrawable;
import com.zalronix.SVGADynamicEntity;
import com.zalronix.SVGAVideoEntity;
import com.zalronix.h;
import com.jallazo.business.app.event.AppEventBus;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.business.common.view.widget.RecycleEmptyView;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.family.activity.FamilyDetailsActivity;
import com.jallazo.busniess.gamecircle.api.GameCircleApi;
import com.jallazo.busniess.gamecircle.bean.GameCircleDataBean;
import com.jallazo.busniess.gift.bean.GiftMessageBean;
import com.jallazo.busniess.gift.entity.AnimationConfig;
import com.jallazo.busniess.gift.entity.GiftEntity;
import com.jallazo.busniess.gift.cache.GiftEntityParser;
import com.jallazo.busniess.main.adapter.MainGameCircleGridAdapter;
import com.jallazo.busniess.screenlog.LogBaseEntity;
import com.jallazo.common.view.xrecycleview.XRecyclerView;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import okio.ByteString;

public class MainGameCircleGridListPager extends BaseMainGameCircleListPager implements GameCircleApi.LineDataCallback, Observer {
    private XRecyclerView recyclerView;
    private MainGameCircleGridAdapter gridAdapter;
    private List<GameCircleDataBean> dataList;
    protected RecycleEmptyView emptyView;
    protected String pageInfo;
    private SVGAImageView svgaView;
    private GiftMessageBean giftMessage;
    private boolean hasPendingGift;
    /**
     * Any message starts loadData(false), a reload from the first page; only the delay of a
     * message matters, not its contents.
     */
    private Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            loadData(false);
        }
    };
    /**
     * Returns without effect unless a gift message is held, hasPendingGift is true, and the entity
     * is a big SVGA gift. A file already at the parser's path is played from disk; otherwise the
     * entity's special icon is passed to the non-file loader.
     */
    private void showBigGift() {
        if (giftMessage == null || !hasPendingGift) {
            return;
        }
        GiftEntity giftEntity = giftMessage.getGiftEntity();
        if (giftEntity == null) {
            return;
        }
        if (giftEntity.isBigGift()) {
            String gicPath = GiftEntityParser.getGiftFilePath(giftEntity);
            File file = new File(gicPath);
            boolean isExist = file.exists();
            if (giftEntity.isSVGA()) {
                loadSvga(isExist ? file.getPath() : giftEntity.getSpecialIcon(), isExist);
            }
        }
    }

    /**
     * Shows the view with one loop. One callback hides the view again, and both loaders hide it on
     * failure and pass the loaded entity to renderSvga on success.
     */
    private void loadSvga(String path, boolean isFilePath) {
        svgaView.setVisibility(VISIBLE);
        svgaView.setLoops(1);
        svgaView.setCallback(new SVGACallback() {
            @Override
            public void b() {
                svgaView.setVisibility(View.INVISIBLE);
                svgaView.c();
            }

            @Override
            public void a() {

            }

            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void c() {

            }
        });
        if (isFilePath) {
            h.b(path, new ResultCallback<SVGAVideoEntity>() {
                @Override
                public void onSuccess(SVGAVideoEntity videoItem) {
                    renderSvga(videoItem);
                }

                @Override
                public void onFail(int code, String msg) {
                    svgaView.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            h.a(path, new ResultCallback<SVGAVideoEntity>() {
                @Override
                public void onSuccess(SVGAVideoEntity videoItem) {
                    renderSvga(videoItem);
                }

                @Override
                public void onFail(int code, String msg) {
                    svgaView.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * Builds the dynamic content from the held gift message, so giftMessage must not be null here.
     * Config items whose key is not among the video's image keys are skipped; type "1" becomes
     * text and type "2" becomes an image, and other types are ignored. Any exception is printed
     * and the animation is not started.
     */
    private void renderSvga(SVGAVideoEntity videoItem) {
        try {
            Map<String, ByteString> images = videoItem.b().images;
            SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
            AnimationConfig animationConfig = giftMessage.getAnimationConfig();
            if (animationConfig != null && animationConfig.getData() != null && !animationConfig.getData().isEmpty()) {
                for (AnimationConfig.DataBean dataBean : animationConfig.getData()) {
                    if (dataBean != null && images.containsKey(dataBean.getKey())) {
                        // 文字：表示类型，key，值，颜色（16）,文字大小
                        if (TextUtils.equals("1", dataBean.getType())) {
                            String textColor = dataBean.getTextColr();
                            int textSize = dataBean.getTextSize();
                            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                            textPaint.setColor(!TextUtils.isEmpty(textColor) ? ResourceUtils.parseColor(textColor) : ResourceUtils.getColor(R.color.white));
                            // A text size of 0 or less falls back to 32; for example, a config
                            // size of 0 draws at 32.
                            textPaint.setTextSize(textSize > 0 ? textSize : 32);
                            dynamicEntity.setDynamicText(dataBean.getValue(), textPaint, dataBean.getKey());
                        } else if (TextUtils.equals("2", dataBean.getType())) {
                            // 图片：key,图片地址
                            dynamicEntity.setDynamicImage(dataBean.getValue(), dataBean.getKey());

                        }
                    }

                }
            }
            SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);
            svgaView.setImageDrawable(drawable);
            svgaView.b();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected MainGameCircleGridListPager() {
        super(null);
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AppEvent) {
            AppEvent event = (AppEvent) arg;
            switch (event.getType()) {
                case 29:
                    if (visible && event.getData() instanceof GiftMessageBean) {
                        giftMessage = (GiftMessageBean) event.getData();
                        showBigGift();
                    }
                    break;

            }
        }
    }
    @Override
    public void onPageShow(boolean isNotFirstShow) {
        super.onPageShow(isNotFirstShow);
        if (!firstLoad) {
            if (System.currentTimeMillis() - lastRequestTime >= 5*60*1000) {
                loadData(false);
            } else {
                refreshHandler.removeCallbacksAndMessages(null);
                // Example: a request 120000 ms ago gives a delay of 300000 − 120000 = 180000 ms;
                // an elapsed time of zero or less uses the full 300000.
                long lastTime = System.currentTimeMillis() - lastRequestTime;
                refreshHandler.sendEmptyMessageDelayed(0, lastTime > 0 && lastTime < 5*60*1000 ? 5*60*1000 - lastTime:5*60*1000);
            }
        } else {
            firstLoad = false;
            loadData(false);
        }
    }

    @Override
    public void onPageHide(boolean isSelected) {
        super.onPageHide(isSelected);
        // Clears the timer so a hidden page does not keep reloading.
        refreshHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        refreshHandler.removeCallbacksAndMessages(null);
        // Leaves AppEventBus so gift events stop arriving after teardown.
        AppEventBus.getInstance().deleteObserver(this);
    }

    /**
     * onPause and onStop both only pause the list.
     */
    public void onPause() {
        recyclerView.pause();
    }

    public void onStop() {
        recyclerView.pause();
    }

    /**
     * Skips the call if under 10 ms have passed since the last request or one is still in flight.
     * A first-page load clears cursor and pageInfo to "", which onDataLoaded reads as a refresh.
     * The timestamp is set and the timer cleared before sending, so no timed reload fires during
     * the request.
     */
    private void loadData(boolean isLoadMore) {
        if (System.currentTimeMillis() - lastRequestTime < 10) {
            return;
        }
        if (isRequesting) {
            return;
        }
        if (!isLoadMore) {
            cursor = "";
            pageInfo = "";
        }
        lastRequestTime = System.currentTimeMillis();
        refreshHandler.removeCallbacksAndMessages(null);
        isRequesting = true;
        if(activity instanceof FamilyDetailsActivity){
            familyId = ((FamilyDetailsActivity)activity).getGroupId2();
        }
        // A missing filter option is sent as an empty id.
        String firstId = firstOption != null ? firstOption.getId() : "";
        String secondId = secondOption != null ? secondOption.getId() : "";
        GameCircleApi.fetchLineData(cursor, pageInfo, pageToken, firstId, secondId, this);
    }

    @Override
    public void onDataLoaded(List<GameCircleDataBean> data, String cursor, String pageInfo, String batchpgnum) {
        isRequesting = false;
        if (TextUtils.isEmpty(this.cursor)) {
            recyclerView.refreshComplete();
            dataList.clear();
            recyclerView.setNoMore(false);
        } else {
            recyclerView.loadMoreComplete();
            if (dataList.size() > 0 && data.size() == 0) {
                recyclerView.setNoMore(true);
            } else {
                recyclerView.setNoMore(false);
            }
        }

        for (int i = 0; i < data.size(); i++) {
            LogBaseEntity logBaseEntity = new LogBaseEntity();
            logBaseEntity.setPointIdType(getPointIdType());
            logBaseEntity.setId(data.get(i).getAccid());
            logBaseEntity.setAccid(data.get(i).getAccid());
            // pageInfo here is the parameter for this response, which hides the field, so every
            // item is tagged with the batch it came in.
            logBaseEntity.setRespbatchid(pageInfo);
            logBaseEntity.setBatchpgnum(batchpgnum);
            // The index is 1-based within this page; for example, the third item gets "3".
            logBaseEntity.setBatchidx((i + 1) + "");
            data.get(i).setLogBaseEntity(logBaseEntity);
        }

        dataList.addAll(data);
        gridAdapter.notifyDataSetChanged();
        // The next cursor and pageInfo are stored only after the branch above has used the old
        // cursor.
        this.cursor = cursor;
        this.pageInfo = pageInfo;
        if (dataList.size() == 0) {
            emptyView.setVisibility(VISIBLE);
        } else {
            emptyView.setVisibility(GONE);
        }
        // The five-minute timer is re-armed only while visible, restarting from this response.
        if (visible) {
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler.sendEmptyMessageDelayed(0, 5*60*1000);
        }
        // Queues one exposure report for the next layout of the list.
        reportExposureOnLayout(recyclerView);
    }

    @Override
    public void onLoadError(String msg) {
        isRequesting = false;
        recyclerView.refreshComplete();
        recyclerView.loadMoreComplete();
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.show(msg);
        }
        if (dataList.size() == 0) {
            emptyView.setVisibility(VISIBLE);
        } else {
            emptyView.setVisibility(GONE);
        }
        // While visible, a failed load still re-arms the timer, so another reload is tried after
        // five minutes.
        if (visible) {
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler.sendEmptyMessageDelayed(0, 5*60*1000);
        }
    }
}
