// Stand-in for the unserved Tencent COS SDK: a finished request and the stored object's address.
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public String accessUrl;
}
