// Stand-in for the unserved Tencent COS SDK: the storage service; objects are kept under the app's files dir.
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;

import java.io.File;

public class CosXmlSimpleService {
    private final CosXmlServiceConfig config;
    private final BasicLifecycleCredentialProvider credentialProvider;
    private final File root;

    public CosXmlSimpleService(Context context, CosXmlServiceConfig config, BasicLifecycleCredentialProvider credentialProvider) {
        this.config = config;
        this.credentialProvider = credentialProvider;
        this.root = new File(context.getFilesDir(), "cos");
    }

    public CosXmlServiceConfig getConfig() {
        return config;
    }

    public BasicLifecycleCredentialProvider getCredentialProvider() {
        return credentialProvider;
    }

    /** Where an object of the bucket is stored. */
    public File getObjectFile(String bucket, String cosPath) {
        return new File(new File(root, bucket), cosPath);
    }

    /** The address the object would have in the bucket. */
    public String getAccessUrl(String bucket, String cosPath) {
        return (config.isHttps() ? "https://" : "http://") + bucket + ".cos." + config.getRegion()
                + ".myqcloud.com/" + cosPath;
    }
}
