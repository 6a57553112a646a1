// Stand-in for the unserved Tencent IM SDK: SDK start-up options (this stand-in needs none).
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {
}
