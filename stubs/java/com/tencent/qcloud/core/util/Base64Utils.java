// Stand-in for the unserved Tencent Cloud (COS) SDK core: Base64 text encoding.
package com.tencent.qcloud.core.util;

import android.util.Base64;

public class Base64Utils {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
