/*
 * Builds a parameter map for either a dynamic's comments or a comment's replies; fetch then adds
 * page and pageSize and sends it through DynamicRequest. The "list" of a successful reply is
 * parsed into CommentBean objects and goes to onRefresh when page is exactly "1", otherwise to
 * onLoadMore, in both cases with an empty message. Errors go to onFail. submitComment only
 * forwards to CommentRepository.
 */
package com.jallazo.busniess.community.api;

import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.community.bean.CommentBean;
import com.jallazo.busniess.community.data.CommentRepository;
import com.jallazo.busniess.community.request.DynamicRequest;
import com.jallazo.lib.common.utils.JsonUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Comments by page number, for the video page: a dynamic's comments, a comment's replies, and
 * sending one (as CommentRepository does).
 */
public class CommentApi {

    /** data {list}. */
    public static void fetchComments(String dynamicId, String page, String pageSize, CommentCallbacks.ListCallback<CommentBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("dynamicId", dynamicId);
        fetch("comment/list", params, page, pageSize, callback);
    }

    /** data {list}. */
    public static void fetchSecondComments(String commentId, String page, String pageSize, CommentCallbacks.ListCallback<CommentBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("commentId", commentId);
        fetch("comment/reply_list", params, page, pageSize, callback);
    }

    public static void submitComment(CommentBean comment, CommentCallbacks.SubmitCallback<CommentBean> callback) {
        CommentRepository.submitComment(comment, callback);
    }

    private static void fetch(String path, Map<String, String> params, final String page, String pageSize,
                              final CommentCallbacks.ListCallback<CommentBean> callback) {
        // fetch writes into the caller's map, which each public method creates fresh per call.
        params.put("page", page);
        params.put("pageSize", pageSize);
        DynamicRequest.request(path, params, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // optString gives "" for a missing list; what fromJsonList returns then is decided
                // by JsonUtils.
                List<CommentBean> list = JsonUtils.fromJsonList(data.optString("list"), CommentBean.class);
                // The page is compared as a string, so only exactly "1" counts as a refresh; any
                // other value, null included, is treated as a later page.
                if ("1".equals(page)) {
                    // The message is always "" here; no server message is passed on.
                    callback.onRefresh("", list);
                } else {
                    callback.onLoadMore("", list);
                }
            }

            @Override
            public void onError(int code, String desc) {
                callback.onFail(code, desc);
            }
        });
    }
}
