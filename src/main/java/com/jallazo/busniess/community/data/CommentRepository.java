/*
 * Loads and sends comments through DynamicRequest. loadReplies hands pages to requestPage, which
 * picks refresh or load-more from the page value. publishComment and submitComment build the
 * publish parameters from a CommentBean and convert the reply: a parsed comment goes to onSuccess,
 * code 1001 goes to onLimitReached, and every other failure goes to onFailure.
 */
package com.jallazo.busniess.community.data;

import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.community.api.CommentCallbacks;
import com.jallazo.busniess.community.bean.CommentBean;
import com.jallazo.busniess.community.request.DynamicRequest;
import com.jallazo.lib.common.utils.JsonUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Comments of dynamics: the replies to a comment, and sending a comment or a reply (the server
 * answers code "0" with the stored comment as data, or code 1001 when the day's limit is used up).
 */
public class CommentRepository {
    /**
     * The server code for a used-up daily comment limit, checked in onError.
     */
    private static final int CODE_LIMIT = 1001;

    /** A page of replies to a comment: data {cursor, list}; page "1" is the first. */
    public static void loadReplies(String commentId, String page, String pageSize,
                                   CommentCallbacks.CommentListCallback<CommentBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("commentId", commentId);
        params.put("page", page);
        params.put("pageSize", pageSize);
        // The page string doubles as requestPage's cursor: page "1" counts as the first page and
        // gives onRefreshSuccess, and any later page gives onLoadMoreSuccess.
        DynamicRequest.requestPage("comment/reply_list", params, page, CommentBean.class, callback);
    }

    /**
     * Does no work of its own; it passes straight to submitComment.
     */
    public static void publishComment(CommentBean comment, CommentCallbacks.CommentCallback<CommentBean> callback) {
        submitComment(comment, callback);
    }

    public static void submitComment(CommentBean comment, final CommentCallbacks.CommentCallback<CommentBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("actionObjectId", comment.getActionObjectId());
        params.put("targetKey", comment.getTargetKey());
        params.put("secondCommentId", comment.getSecondCommentId());
        params.put("commentLevel", String.valueOf(comment.getCommentLevel()));
        params.put("content", comment.getContent());
        // targetUserId is sent only when the comment names a target user; otherwise the key is
        // left out.
        if (comment.getTargetUserInfo() != null) {
            params.put("targetUserId", comment.getTargetUserInfo().getUserId());
        }
        DynamicRequest.request("comment/publish", params, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // Turns the data object (the stored comment) back into a CommentBean.
                CommentBean stored = JsonUtils.fromJson(data.toString(), CommentBean.class);
                if (stored != null) {
                    callback.onSuccess(stored);
                } else {
                    // A reply that does not parse into a comment counts as a failure with an empty
                    // message.
                    callback.onFailure("");
                }
            }

            @Override
            public void onError(int code, String desc) {
                // For 1001 the caller gets onLimitReached instead of a message, so it can show the
                // limit case on its own.
                if (code == CODE_LIMIT) {
                    callback.onLimitReached();
                } else {
                    callback.onFailure(desc);
                }
            }
        });
    }
}
