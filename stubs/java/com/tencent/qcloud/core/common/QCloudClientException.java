// Stand-in for the unserved Tencent Cloud (COS) SDK core: a client-side failure.
package com.tencent.qcloud.core.common;

public class QCloudClientException extends Exception {
    public QCloudClientException(String message) {
        super(message);
    }
}
