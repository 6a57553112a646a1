// Stand-in for the unserved Tencent IM SDK: callback for message sends.
package com.tencent.imsdk.v2;

public interface V2TIMSendCallback<T> extends V2TIMValueCallback<T> {
    void onProgress(int progress);
}
