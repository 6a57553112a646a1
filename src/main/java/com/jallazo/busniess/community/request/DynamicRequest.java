/*
 * Is the shared request path for the community apis. request() builds the url from
 * UrlConfig.indexUrl, posts through HttpClient and splits the reply by its code. The topic,
 * topic-detail and page methods use it and then convert data with JsonUtils. requestPage picks
 * refresh or load-more from the cursor, and CommentRepository and the topic dynamic list both page
 * through it.
 */
package com.jallazo.busniess.community.request;

import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.busniess.community.api.CommentCallbacks;
import com.jallazo.busniess.community.bean.DynamicInfo;
import com.jallazo.busniess.community.bean.TopicBean;
import com.jallazo.busniess.community.bean.TopicTagBean;
import com.jallazo.lib.common.utils.JsonUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Community requests: topics and the dynamics of a topic. Every community api answers
 * {code, message, data} with code "0" on success; request() hands data (an empty object when
 * absent) or the code and message on.
 */
public class DynamicRequest {
    /**
     * The page size for the hot-topic pages.
     */
    private static final int TOPICS_PER_PAGE = 4;

    public static String url(String path) {
        // For example, url("topic/list") gives indexUrl + "/community/topic/list".
        return com.jallazo.business.app.config.UrlConfig.indexUrl + "/community/" + path;
    }

    public static void request(String path, Map<String, String> params, final ResultCallback<JSONObject> callback) {
        HttpClient.request(url(path), params, new HttpCallback() {
            @Override
            public void onResponse(String body) {
                // Defaults for a reply with no usable code: onError then gets -1 and an empty or
                // partly read message.
                int code = -1;
                String message = "";
                try {
                    JSONObject json = new JSONObject(body);
                    // The message is read before the code is checked, so failures pass the
                    // server's text on.
                    message = json.optString("message");
                    // Comparing as a string accepts both a numeric 0 and the text "0" from the
                    // server.
                    if ("0".equals(json.optString("code"))) {
                        JSONObject data = json.optJSONObject("data");
                        // A missing data field becomes an empty object, so callers can read it
                        // with optString without checking for null.
                        callback.onSuccess(data != null ? data : new JSONObject());
                        return;
                    }
                    // A code that is not a number becomes -1.
                    code = json.optInt("code", -1);
                } catch (Exception e) {
                    // A body that is not JSON falls through to onError with code -1.
                    e.printStackTrace();
                }
                callback.onError(code, message);
            }
        });
    }

    /** All topics one can publish under: data {list}. */
    public static void getTopicList(final ResultCallback<List<TopicBean>> callback) {
        // topic/list takes no parameters, so an empty map is sent.
        request("topic/list", new HashMap<String, String>(), new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess(JsonUtils.fromJsonList(data.optString("list"), TopicBean.class));
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }
        });
    }

    /** The hot topics for the stream's banner (data {list}), four to a page. */
    public static void getTopicTagPages(final ResultCallback<List<List<TopicTagBean>>> callback) {
        request("topic/hot", new HashMap<String, String>(), new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                List<TopicTagBean> topics = JsonUtils.fromJsonList(data.optString("list"), TopicTagBean.class);
                List<List<TopicTagBean>> pages = new ArrayList<>();
                // Splits the topics into pages of four. For 10 topics, i takes 0, 4 and 8, giving
                // pages of 4, 4 and 2; no topics give no pages.
                for (int i = 0; i < topics.size(); i += TOPICS_PER_PAGE) {
                    // The copy keeps each page apart from topics, since subList only returns a
                    // view of it.
                    pages.add(new ArrayList<>(topics.subList(i, Math.min(topics.size(), i + TOPICS_PER_PAGE))));
                }
                callback.onSuccess(pages);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }
        });
    }

    /** One topic: data is the topic. */
    public static void getTopicDetail(String topicId, final ResultCallback<TopicTagBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("topicId", topicId);
        request("topic/detail", params, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // The whole data object is the topic.
                callback.onSuccess(JsonUtils.fromJson(data.toString(), TopicTagBean.class));
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }
        });
    }

    /**
     * A page of a topic's dynamics (data {cursor, list}); an empty cursor asks for the first page.
     * filterOption: 0 everyone, 1 men, 2 women.
     */
    public static void requestTopicDynamicList(final String cursor, String topicId, int filterOption,
                                               final CommentCallbacks.CommentListCallback<DynamicInfo> callback) {
        Map<String, String> params = new HashMap<>();
        // An empty cursor asks for the first page, which requestPage also treats as a refresh.
        params.put("cursor", cursor);
        params.put("topicId", topicId);
        params.put("filter", String.valueOf(filterOption));
        requestPage("topic/dynamic_list", params, cursor, DynamicInfo.class, callback);
    }

    /** A page {cursor, list} of T, as the first page when cursor is empty. */
    public static <T> void requestPage(String path, Map<String, String> params, final String cursor, final Class<T> type,
                                final CommentCallbacks.CommentListCallback<T> callback) {
        // Treats null, "" and "1" as the first page: "" fits cursor paging, and "1" fits
        // CommentRepository's page numbers.
        final boolean first = cursor == null || cursor.isEmpty() || "1".equals(cursor);
        request(path, params, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                List<T> list = JsonUtils.fromJsonList(data.optString("list"), type);
                if (first) {
                    callback.onRefreshSuccess(data.optString("cursor"), list);
                } else {
                    callback.onLoadMoreSuccess(data.optString("cursor"), list);
                }
            }

            @Override
            public void onError(int code, String desc) {
                // 1 marks a failed first page and 2 a failed later page, so the caller can tell a
                // failed refresh from a failed load-more.
                callback.onError(first ? 1 : 2, desc);
            }
        });
    }
}
