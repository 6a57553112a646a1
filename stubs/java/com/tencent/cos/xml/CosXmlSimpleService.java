// Stand-in for the unserved Tencent COS SDK: the storage service; objects go to the backend stand-in's storage (stubs/backend/server.py).
package com.tencent.cos.xml;

import android.content.Context;

import com.jallazo.business.app.manager.AppHostConfig;
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;

public class CosXmlSimpleService {
    private final BasicLifecycleCredentialProvider credentialProvider;

    public CosXmlSimpleService(Context context, CosXmlServiceConfig config, BasicLifecycleCredentialProvider credentialProvider) {
        this.credentialProvider = credentialProvider;
    }

    public BasicLifecycleCredentialProvider getCredentialProvider() {
        return credentialProvider;
    }

    /** The object's address at the storage stand-in, which runs where the app's backend setting (app_host) points. */
    public String getObjectUrl(String bucket, String cosPath) {
        return AppHostConfig.getInstance().resolveUrl("http://cos/cos/" + bucket + "/" + cosPath);
    }
}
