// Stand-in for the unserved Tencent IM SDK: a face element (the app sends faces as custom data instead).
package com.tencent.imsdk.v2;

public class V2TIMFaceElem extends V2TIMElem {
    private byte[] data;

    public byte[] getData() {
        return data;
    }
}
