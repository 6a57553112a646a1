/*
 * Joins and leaves IM groups by id through GroupMessageApi, skipping empty ids, and turns the join
 * outcome into a boolean callback. A failed join is also sent to ErrorReporter as a type 4 record
 * carrying the SDK's error code and description.
 */
package com.jallazo.busniess.chatroom.api;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.jallazo.business.common.callback.ValueCallback;
import com.jallazo.business.report.bean.ErrorReport;
import com.jallazo.business.report.upload.ErrorReporter;
import com.jallazo.busniess.im.convert.GroupMessageApi;
import com.jallazo.lib.common.utils.StringUtils;

public class ImGroupHelper {

    public static void joinImGroup(String imGroupId) {
        // Fire-and-forget join: the outcome is dropped, but a failure is still reported.
        joinImGroupWithResult(imGroupId, null);
    }

    public static void joinImGroupWithResult(String imGroupId, final ValueCallback<Boolean> callback) {
        // A null or empty id returns without ever invoking the callback, so a caller waiting on it
        // gets no answer.
        if (StringUtils.isEmpty(imGroupId)) {
            return;
        }
        GroupMessageApi.joinGroup(imGroupId, new V2TIMCallback() {

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onError(int code, String desc) {
                // The caller hears false before the error record is built and reported.
                if (callback != null) {
                    callback.onResult(false);
                }
                ErrorReport errorReport = new ErrorReport();
                errorReport.setType(4);
                errorReport.setEvent("im_chat_av_room_error");
                // The int code is stored as its decimal text.
                errorReport.setCode(code + "");
                errorReport.setMessage(desc);
                ErrorReporter.report(errorReport);
            }
        });
    }

    public static void leaveImGroup(String imGroupId) {
        // An empty id is ignored, so leaving never reaches GroupMessageApi without a group.
        if (!StringUtils.isEmpty(imGroupId)) {
            GroupMessageApi.quitGroup(imGroupId);
        }
    }
}
