// Stand-in for the unserved Tencent Cloud (COS) SDK core: credentials valid for a time window.
package com.tencent.qcloud.core.auth;

public interface QCloudLifecycleCredentials {
    /** Whether the credentials are valid at the given time, in seconds since the epoch. */
    boolean isValid(long timeSeconds);
}
