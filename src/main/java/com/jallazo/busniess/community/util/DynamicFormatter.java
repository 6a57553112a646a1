/*
 * Static helpers that turn community data into what the lists and pages show: dynamics become
 * typed list items, comments become detail comment rows, timestamps become relative Chinese texts,
 * and counts, durations, ratios and visibility become display text. Several public methods only
 * forward to another: toItems and format(list) to format(list, 0), formatPublishTime to
 * formatTime, format(long) to formatLogoutTime, formatNum to formatCount, and formatVisibleScope
 * to getVisibleScopeText. The public static lastPublishTime is not read or written in this class.
 * startPublish is the only method that opens a page.
 */
package com.jallazo.busniess.community.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.jallazo.business.AppContext;
import com.jallazo.busniess.community.bean.CommentBean;
import com.jallazo.busniess.community.bean.DynamicInfo;
import com.jallazo.busniess.community.bean.TopicBean;
import com.jallazo.busniess.community.bean.TopicTagBean;
import com.jallazo.busniess.community.bean.detail.DetailCommentSingleItem;
import com.jallazo.busniess.community.bean.item.DynamicInfoItem;
import com.jallazo.busniess.community.bean.item.DynamicItem;
import com.jallazo.busniess.community.ui.activity.PublishDynamicDetailActivity;
import com.xyz.wocwoc.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 动态展示: list items, times, counts and visibility texts.
 */
public class DynamicFormatter {

    /**
     * Row types of the dynamic list: 0 动态, 8 婚礼 (square), 7 用户卡片动态, 9 用户婚礼动态.
     */
    private static final int TYPE_DYNAMIC = 0;
    private static final int TYPE_WEDDING = 8;
    private static final int TYPE_USER_DYNAMIC = 7;
    private static final int TYPE_USER_WEDDING = 9;

    /**
     * Time units in milliseconds, used by formatTime.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * When the user last published, in milliseconds.
     */
    public static long lastPublishTime;

    public static List<DynamicItem> toItems(List<DynamicInfo> list) {
        return format(list, TYPE_DYNAMIC);
    }

    public static List<DynamicItem> format(List<DynamicInfo> list) {
        return format(list, TYPE_DYNAMIC);
    }

    /**
     * One item per dynamic; with type 7 (a user's page) weddings become 9, on the square 8.
     */
    public static List<DynamicItem> format(List<DynamicInfo> list, int type) {
        // A null list gives an empty list, and null entries are skipped, so the result can be
        // shorter than the input.
        List<DynamicItem> items = new ArrayList<>();
        if (list == null) {
            return items;
        }
        for (DynamicInfo info : list) {
            if (info == null) {
                continue;
            }
            DynamicInfoItem item = new DynamicInfoItem();
            item.setDynamicInfo(info);
            if (info.getWedding() != null) {
                // A wedding on a user's page (type 7) becomes 9; a wedding with any other type
                // becomes 8; a dynamic with no wedding keeps the type passed in.
                item.setType(type == TYPE_USER_DYNAMIC ? TYPE_USER_WEDDING : TYPE_WEDDING);
            } else {
                item.setType(type);
            }
            items.add(item);
        }
        return items;
    }

    public static List<DetailCommentSingleItem> toCommentItems(DynamicInfo dynamicInfo, List<CommentBean> comments) {
        // A null list gives an empty list; every comment in a non-null list gets a row, null
        // entries included.
        List<DetailCommentSingleItem> items = new ArrayList<>();
        if (comments == null) {
            return items;
        }
        for (CommentBean comment : comments) {
            DetailCommentSingleItem item = new DetailCommentSingleItem();
            item.setDynamicInfo(dynamicInfo);
            item.setCommentBean(comment);
            items.add(item);
        }
        return items;
    }

    /**
     * Opens the publish page, handing on the topic (as the TopicBean the page takes as already
     * chosen), with nothing picked yet (key_type 3: the image/video chooser).
     */
    public static void startPublish(Activity activity, TopicTagBean topic) {
        Intent intent = new Intent(activity, PublishDynamicDetailActivity.class);
        // Key 3 opens the publish page with nothing picked yet.
        intent.putExtra("key_type", 3);
        // With no topic, no topic extra is sent. Otherwise only the id and name are copied into a
        // new TopicBean.
        if (topic != null) {
            TopicBean bean = new TopicBean();
            bean.setId(topic.getId());
            bean.setName(topic.getName());
            intent.putExtra("key_topic_bean", bean);
        }
        activity.startActivity(intent);
    }

    /**
     * 刚刚, N分钟前, N小时前, 昨天, MM-dd this year, yyyy-MM-dd before. time is in milliseconds.
     */
    public static String formatTime(long time) {
        // Elapsed time decides the text, with integer division: 90 minutes gives "1小时前", and 36
        // hours gives "昨天". A time in the future gives a negative value and so "刚刚".
        long passed = System.currentTimeMillis() - time;
        if (passed < MINUTE) {
            return "刚刚";
        } else if (passed < HOUR) {
            return passed / MINUTE + "分钟前";
        } else if (passed < DAY) {
            return passed / HOUR + "小时前";
        } else if (passed < 2 * DAY) {
            return "昨天";
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        // From two days back, the year of the time decides the format: the same year as now gives
        // month-day only, and an earlier year adds the year. Both use the default time zone.
        boolean thisYear = then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        return new SimpleDateFormat(thisYear ? "MM-dd" : "yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    public static String formatPublishTime(long time) {
        return formatTime(time);
    }

    /**
     * Last seen online, e.g. "3小时前在线".
     */
    public static String formatLogoutTime(long logoutTime) {
        return formatTime(logoutTime) + "在线";
    }

    public static String format(long logoutTime) {
        return formatLogoutTime(logoutTime);
    }

    /**
     * Video length "mm:ss" from milliseconds given as text; unreadable text gives "00:00".
     */
    public static String formatDuration(String millis) {
        long seconds = 0;
        try {
            // Whole seconds are kept: "125900" gives 125 s, so "02:05". Minutes are not wrapped
            // into hours, so 3725 s gives "62:05". Null or non-numeric text leaves 0.
            seconds = Long.parseLong(millis) / 1000L;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Counts from 10000 up as "1.2万".
     */
    public static String formatCount(long count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // One decimal place, rounded by the format: 12345 gives "1.2万", and 19999 gives "2.0万";
        // 9999 stays "9999".
        return String.format(Locale.CHINA, "%.1f万", count / 10000f);
    }

    public static String formatNum(long count) {
        return formatCount(count);
    }

    /**
     * Width over height as text; unreadable text gives 0.
     */
    public static float parseRatio(String ratio) {
        // Null or empty text gives 0 without trying to parse it.
        if (TextUtils.isEmpty(ratio)) {
            return 0;
        }
        try {
            return Float.parseFloat(ratio);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 1 所有人可见, 2 仅陌生人可见.
     */
    public static String getVisibleScopeText(int visibleStatus) {
        // Only 2 picks the stranger text; any other value gives the all-visible text. The string
        // is read through the application context.
        return AppContext.getContext().getString(visibleStatus == 2 ? R.string.stranger_visible : R.string.all_visible);
    }

    public static String formatVisibleScope(int visibleStatus) {
        return getVisibleScopeText(visibleStatus);
    }
}
