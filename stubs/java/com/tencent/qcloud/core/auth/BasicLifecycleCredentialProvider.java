// Stand-in for the unserved Tencent Cloud (COS) SDK core: fetches credentials again once they expire.
package com.tencent.qcloud.core.auth;

import com.tencent.qcloud.core.common.QCloudClientException;

public abstract class BasicLifecycleCredentialProvider {
    private QCloudLifecycleCredentials credentials;

    protected abstract QCloudLifecycleCredentials fetchNewCredentials() throws QCloudClientException;

    public synchronized QCloudLifecycleCredentials getCredentials() throws QCloudClientException {
        if (credentials == null || !credentials.isValid(System.currentTimeMillis() / 1000)) {
            credentials = fetchNewCredentials();
        }
        return credentials;
    }
}
