package com.jallazo.busniess.screenlog;

import com.jallazo.busniess.community.bean.DynamicInfo;

/**
 * Starts the log entry of a community post: which post, when and what kind of content. Callers add
 * where it was seen.
 */
public class CommunityLogHelper {

    public static CommunityLogInfo build(DynamicInfo dynamicInfo) {
        CommunityLogInfo logInfo = new CommunityLogInfo();
        logInfo.setPostid(dynamicInfo.getRequestId());
        logInfo.setRptts(System.currentTimeMillis());
        logInfo.setContentType(String.valueOf(dynamicInfo.getContentType()));
        return logInfo;
    }
}
