// Stand-in for the unserved WeBank face-verify SDK: its liveness modes.
package com.webank.facelight.ui;

public class FaceVerifyStatus {
    public enum Mode {
        REFLECTION
    }
}
