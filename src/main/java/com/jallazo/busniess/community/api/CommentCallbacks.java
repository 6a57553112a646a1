package com.jallazo.busniess.community.api;

import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.busniess.community.request.DynamicRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Callbacks of the comment and dynamic list requests, and the checks before talking to the author
 * of a dynamic. Each callback's names form one chain from the name a request calls to the name an
 * implementer writes.
 */
public class CommentCallbacks {

    /**
     * Pages of a list: the first page (onRefreshSuccess → onFirstPage), later pages
     * (onLoadMoreSuccess → onNextPage), each with the cursor of the next; onError's type is 1 for
     * the first page and 2 for a later one.
     */
    public interface CommentListCallback<T> {
        default void onRefreshSuccess(String cursor, List<T> list) {
            onFirstPage(cursor, list);
        }

        default void onFirstPage(String cursor, List<T> list) {
        }

        default void onLoadMoreSuccess(String cursor, List<T> list) {
            onNextPage(cursor, list);
        }

        default void onNextPage(String cursor, List<T> list) {
        }

        void onError(int type, String msg);
    }

    /**
     * A comment sent: onSuccess with the stored comment; onLimitReached → onLimited when the user
     * may not comment more today; onFailure → onFailed → onFail → onError otherwise.
     */
    public interface CommentCallback<T> {
        void onSuccess(T data);

        default void onLimitReached() {
            onLimited();
        }

        default void onLimited() {
        }

        default void onFailure(String error) {
            onFailed(error);
        }

        default void onFailed(String error) {
            onFail(error);
        }

        default void onFail(String error) {
            onError(error);
        }

        default void onError(String error) {
        }
    }

    public interface SubmitCallback<T> extends CommentCallback<T> {
    }

    /**
     * Pages of comments by page number: onRefresh for page 1, onLoadMore after; each gets the
     * server's message and the comments; onFail(code, message) when the page could not be had.
     */
    public interface ListCallback<T> {
        void onRefresh(String msg, List<T> data);

        void onLoadMore(String msg, List<T> data);

        default void onFail(int code, String msg) {
        }
    }

    /** Whether the author of a dynamic accepts a chat from the user: data {enable}. */
    public static void checkChatEnabled(String accId, ResultCallback<Boolean> callback) {
        check("chat/check", accId, callback);
    }

    /** Whether the author of a wedding dynamic may be invited to a game: data {enable}. */
    public static void checkGameInvite(String accId, ResultCallback<Boolean> callback) {
        check("game/invite_check", accId, callback);
    }

    private static void check(String path, String accId, final ResultCallback<Boolean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("accid", accId);
        DynamicRequest.request(path, params, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess(data.optBoolean("enable"));
            }

            @Override
            public void onError(int code, String desc) {
                callback.onFailure(code, desc);
            }
        });
    }
}
