// Stand-in for the unserved WeBank face-verify SDK: sign-in checks the order and the key licence; the licence service cannot be had, so the licence is always refused.
package com.webank.facelight.tools;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.ui.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {
    private static final WbCloudFaceVerifySdk instance = new WbCloudFaceVerifySdk();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static WbCloudFaceVerifySdk getInstance() {
        return instance;
    }

    public void initSdk(Context context, Bundle data, final WbCloudFaceVeirfyLoginListner listener) {
        InputData input = data == null ? null : (InputData) data.getSerializable("inputData");
        final WbFaceError error;
        // Unlike the WeBank SDK, this never reaches onLoginSuccess: input with a faceId and
        // orderNo still fails with 41002, and keyLicence, sign and the other fields are never
        // read.
        if (input == null || TextUtils.isEmpty(input.faceId) || TextUtils.isEmpty(input.orderNo)) {
            error = new WbFaceError("41001", "传入参数有误");
        } else {
            error = new WbFaceError("41002", "keyLicence 校验未通过");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLoginFailed(error);
            }
        });
    }

    /** Only reachable after a sign-in, which the refused licence never allows. */
    public void startWbFaceVeirifySdk(Context context, final WbCloudFaceVeirfyResultListener listener) {
        // A fixed failure for any call; the WeBank SDK would open its liveness screen here.
        final WbFaceVerifyResult result = new WbFaceVerifyResult(false, new WbFaceError("41003", "未登录人脸识别服务"));
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(result);
            }
        });
    }

    public static class InputData implements Serializable {
        final String faceId;
        final String orderNo;
        final String appId;
        final String appVersion;
        final String nonce;
        final String userId;
        final String sign;
        final FaceVerifyStatus.Mode mode;
        final String keyLicence;

        public InputData(String faceId, String orderNo, String appId, String appVersion, String nonce,
                         String userId, String sign, FaceVerifyStatus.Mode mode, String keyLicence) {
            this.faceId = faceId;
            this.orderNo = orderNo;
            this.appId = appId;
            this.appVersion = appVersion;
            this.nonce = nonce;
            this.userId = userId;
            this.sign = sign;
            this.mode = mode;
            this.keyLicence = keyLicence;
        }
    }
}
