/*
 * Runs a real-name authentication flow as a chain of asynchronous callbacks. Tapping the next-step
 * button leads to two permission requests, then a server pre-verify, then ID-card front OCR, then
 * an info upload, then a face liveness check compared against the ID card, then an image upload,
 * then an auth-status update, and finally a success screen. The RealNameAuthInfo returned by
 * pre-verify is carried through the whole chain and filled in along the way. One loading dialog is
 * shown when pre-verify starts and stays up across the chain. Each failure after that point
 * reports an event, shows a toast and dismisses the dialog.
 */
package com.xyz.busniess.realnameauth.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.webank.mbank.ocr.WbCloudOcrSDK;
import com.xyz.business.AppContextHolder;
import com.xyz.business.app.account.manager.AccountManager;
import com.xyz.business.app.base.BaseActivity;
import com.xyz.business.app.event.EventNotifier;
import com.xyz.business.common.util.ToastUtils;
import com.xyz.business.common.view.dialog.LoadingDialog;
import com.xyz.business.common.view.dialog.LoadingDialogFactory;
import com.xyz.business.permission.PermissionCallback;
import com.xyz.business.permission.PermissionManager;
import com.xyz.business.report.dispatch.EventDispatcher;
import com.xyz.business.report.model.EventMessage;
import com.xyz.busniess.mine.auth.AuthStatusManager;
import com.xyz.busniess.realnameauth.manager.RealNameAuthManager;
import com.xyz.busniess.realnameauth.model.RealNameAuthInfo;
import com.xyz.common.upload.ImageUploader;
import com.xyz.common.view.widget.TitleBar;
import com.xyz.lib.common.thread.ThreadUtil;
import com.xyz.wocwoc.R;

public class RealNameAuthActivity extends BaseActivity
        implements View.OnClickListener {

    private TitleBar titleBar;
    private TextView authTipText;
    private TextView nextStepButton;
    /**
     * Created lazily on the first showLoading call and reused afterwards.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_auth);
        initViews();
        initTitleBar();
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.titleBar_setting);
        authTipText = (TextView) findViewById(R.id.tv_auth_tip);
        nextStepButton = (TextView) findViewById(R.id.tv_next_step);
        nextStepButton.setOnClickListener(this);
    }

    private void initTitleBar() {
        titleBar.setTitelText(getString(R.string.real_name_auth));
        titleBar.setRightBtnVisible(false);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftBtnClickListener() {
            @Override
            public void onLeftBtnClick() {
                RealNameAuthActivity.this.finish();
            }
        });
        Bundle bundle = getIntent().getExtras();
        // When source_type is "1" the live-stream explanation text is used. A missing bundle or
        // key falls back to "0", which keeps the layout's default tip.
        if (bundle != null && "1".equals(bundle.getString("source_type", "0"))) {
            authTipText.setText(getString(R.string.real_name_auth_explain_live));
        }
    }

    /**
     * Permissions are requested in two stages: storage with request code 2, then
     * PermissionManager.REQUIRED_PERMISSION with code 4. Pre-verify starts only when both are
     * granted. A denial at either stage opens settings with that stage's code, and the flow stops
     * there.
     */
    private void requestStoragePermissions() {
        PermissionManager.getInstance().requestPermissions(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        }, 2, new PermissionCallback() {

            @Override
            public void onGranted() {
                PermissionManager.getInstance().requestPermissions(RealNameAuthActivity.this,
                        PermissionManager.REQUIRED_PERMISSION,
                        4,
                        new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                startPreVerify();
                            }

                            @Override
                            public void onDenied() {
                                PermissionManager.getInstance().openSettings((Activity) RealNameAuthActivity.this,
                                        4);
                            }
                        });
            }

            @Override
            public void onDenied() {
                PermissionManager.getInstance().openSettings((Activity) RealNameAuthActivity.this,
                        2);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the next-step button registers this listener, so other ids are ignored.
        if (view.getId() == R.id.tv_next_step) {
            requestStoragePermissions();
        }
    }

    private void startPreVerify() {
        // The dialog is shown once here and is dismissed only on a failure branch or in
        // onAuthSuccess.
        showLoading();
        RealNameAuthManager.getInstance().requestPreVerify(new RealNameAuthManager.AuthListener() {
            @Override
            public void onSuccess(RealNameAuthInfo info) {
                startOcrScan(info);
            }

            @Override
            public void onFailed(String msg) {
                reportEvent("前置校验:" + msg);
                ToastUtils.show(msg);
                dismissLoading();
            }
        });
    }

    private void startOcrScan(final RealNameAuthInfo info) {
        Bundle bundle = new Bundle();
        // The OCR input comes from the pre-verify result (order number and sign), the manager's
        // app id and nonce, version "1.0.0", and the current user id.
        bundle.putSerializable("inputData", new WbCloudOcrSDK.InputData(
                info.getOrderNo(),
                RealNameAuthManager.APP_ID,
                "1.0.0",
                RealNameAuthManager.NONCE,
                AccountManager.getInstance(AppContextHolder.getContext()).getUserId(),
                info.getSign()));
        bundle.putString("title_bar_color", "#ffffff");
        bundle.putString("title_bar_content", "身份证识别");
        bundle.putString("water_mask_text", "仅供本次业务使用");
        bundle.putLong("scan_time", 20000L);
        bundle.putString("ocr_flag", "1");
        WbCloudOcrSDK.getInstance().init(this, bundle,
                new WbCloudOcrSDK.OcrLoginListener() {
                    /**
                     * login 成功回调,可以在里面开启 activity 获取结果
                     * */
                    @Override
                    public void onLoginSuccess() {
                        // The SDK can call back after the activity is gone, so UI work is skipped
                        // in that case.
                        if (isActivityDestroyed()) return;
                        /**
                         * login 成功之后,可以开始扫描
                         * 识别结果在 onFinish 回调中
                         */
                        WbCloudOcrSDK.getInstance().startActivityForOcr(RealNameAuthActivity.this,
                                new WbCloudOcrSDK.IDCardScanResultListener() {
                                    @Override
                                    public void onFinish(String resultCode, String msg) {
                                        if (isActivityDestroyed()) return;
                                        // Result code "0" means success. The front image, name and
                                        // card number are copied into info before the upload step,
                                        // which sends info onward.
                                        if ("0".equals(resultCode)) {
                                            //身份证识别成功
                                            info.setFrontImage(WbCloudOcrSDK.getInstance().getResultReturn().frontFullImageSrc);
                                            info.setName(WbCloudOcrSDK.getInstance().getResultReturn().name);
                                            info.setCardId(WbCloudOcrSDK.getInstance().getResultReturn().cardNum);
                                            startLivenessCheck(info);
                                        } else {
                                            reportEvent("识别身份证失败");
                                            ToastUtils.show("识别身份证失败");
                                            dismissLoading();
                                        }
                                    }
                                },
                                WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeFrontSide);
                    }

                    /**
                     * login 失败回调
                     * */
                    @Override
                    public void onLoginFailed(String errorCode, String errorMessage) {
                        // The login error code and message go only into the reported event; the
                        // user sees a generic toast.
                        reportEvent("识别身份证失败:errorCode" + errorCode + "  errorMsg:" + errorMessage);
                        ToastUtils.show("识别身份证失败");
                        dismissLoading();
                    }
                });
    }

    /**
     * Uploads the OCR-filled info before starting face verification. UI work in both callbacks is
     * posted through ThreadUtil.runOnMainThread, so toasts, the dialog and the SDK launch happen
     * on the main thread.
     */
    public void startLivenessCheck(final RealNameAuthInfo info) {
        RealNameAuthManager.getInstance().uploadInfo(info, new RealNameAuthManager.AuthCallback() {
            @Override
            public void onSuccess() {
                if (isActivityDestroyed()) return;
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        startFaceVerify(info);
                    }
                });
            }

            @Override
            public void onFailed(final String msg) {
                if (isActivityDestroyed()) return;
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(msg);
                        dismissLoading();
                    }
                });

                // Runs outside the posted Runnable, so the event is reported on whichever thread
                // delivered onFailed.
                reportEvent("拉起人脸识别:" + msg);
            }
        });
    }


    /**
     * Starts the face SDK with info's face id, order number and sign, in REFLECTION mode, with the
     * manager's licence key. compareType "idCard" makes it compare the face with the ID-card
     * image.
     */
    public void startFaceVerify(final RealNameAuthInfo info) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("inputData",
                new WbCloudFaceVerifySdk.InputData(
                        info.getFaceId(),
                        info.getOrderNo(),
                        RealNameAuthManager.APP_ID,
                        "1.0.0",
                        RealNameAuthManager.NONCE,
                        AccountManager.getInstance(AppContextHolder.getContext()).getUserId(),
                        info.getSign(),
                        FaceVerifyStatus.Mode.REFLECTION,
                        RealNameAuthManager.KEY_LICENCE));

        // 不展示成功页面,展示失败页面
        bundle.putBoolean("showSuccessPage", false);
        bundle.putBoolean("showFailPage", true);
        bundle.putString("colorMode", "black");//black表示深色
        bundle.putBoolean("videoUpload", false);  //false表示不上传视频
        // 语音开关
        bundle.putBoolean("playVoice", true);     //true表示语音播报
        // 闭眼开关
        bundle.putBoolean("enableCloseEyes", false);
        //与身份证上的图像做对比
        bundle.putString("compareType", "idCard");
        //初始化刷脸sdk
        WbCloudFaceVerifySdk.getInstance().initSdk(this, bundle, new WbCloudFaceVeirfyLoginListner() {
            @Override
            public void onLoginSuccess() {
                if (isActivityDestroyed()) return;
                //开始刷脸识别流程，并拿到结果
                WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(RealNameAuthActivity.this, new WbCloudFaceVeirfyResultListener() {
                    @Override
                    public void onFinish(WbFaceVerifyResult result) {
                        // A null result skips both checks and falls through to the generic failure
                        // at the end.
                        if (result != null) {
                            if (result.isSuccess()) {
                                // On success the ID front image captured by OCR is uploaded. Its
                                // returned URL is passed on as the faceImageUrl argument of
                                // submitAuthResult.
                                ImageUploader.getInstance().upload(info.getFrontImage(),
                                        new ImageUploader.UploadCallback() {
                                            @Override
                                            public void onSuccess(String url) {
                                                // 刷脸识别成功
                                                submitAuthResult(info, url);
                                            }

                                            @Override
                                            public void onFailed() {
                                                reportEvent("图片上传失败:" + info.getFrontImage());
                                                dismissLoading();
                                                ToastUtils.show("认证失败");
                                            }
                                        });
                                // Returning here keeps the generic failure branch below from
                                // running while the upload is still pending.
                                return;
                            }
                            if (result.getError() != null) {
                                // Error code "41000" is the user cancelling, so it gets its own
                                // toast and event instead of the failure message.
                                if ("41000".equals(result.getError().getCode())) {
                                    // 用户主动取消认证
                                    reportEvent("已取消");
                                    ToastUtils.show("已取消");
                                    dismissLoading();
                                    return;
                                }
                            }
                        }

                        // Reached for a null result, for a failed result without an error object,
                        // or for any error code other than "41000".
                        reportEvent("认证失败");
                        dismissLoading();
                        ToastUtils.show("认证失败");
                    }
                });
            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                if (isActivityDestroyed()) return;
                // A null error is reported with an empty reason rather than dereferenced.
                reportEvent("拉起人脸识别失败:" + (null == error ? "" : error.getReason()));
                dismissLoading();
                // 登录 SDK 失败的时候调用
                ToastUtils.show("调起人脸识别失败");
            }
        });
    }


    private void submitAuthResult(final RealNameAuthInfo info, String faceImageUrl) {
        // Sends the OCR name and card number together with the uploaded image URL to update the
        // auth status.
        AuthStatusManager.getInstance().updateAuthStatus(info.getName(),
                info.getCardId(), faceImageUrl, new AuthStatusManager.AuthStatusCallback() {
                    @Override
                    public void onSuccess() {
                        onAuthSuccess(info);
                    }

                    @Override
                    public void onFailed(String msg) {
                        reportEvent("更新认证状态失败");
                        dismissLoading();
                        // An empty or null server message falls back to a network-error toast.
                        if (TextUtils.isEmpty(msg)) {
                            ToastUtils.show("网络异常");
                        } else {
                            ToastUtils.show(msg);
                        }
                    }
                });
    }

    private void onAuthSuccess(RealNameAuthInfo info) {
        dismissLoading();
        ToastUtils.show("认证成功");
        Intent intent = new Intent(this, AuthSuccessActivity.class);
        intent.putExtra("key_name", info.getName());
        intent.putExtra("key_cardid", info.getCardId());
        startActivity(intent);
        // finish() does not return early, so the event after it is still posted.
        finish();

        // Posts notifier event 14 so other listeners learn that authentication succeeded.
        EventNotifier.getInstance().post(14);
    }

    public void showLoading() {
        // Once the activity is destroyed, the call is ignored so no dialog is attached to a dead
        // window.
        if (isActivityDestroyed()) return;
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this);
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (isActivityDestroyed()) return;
        // Dismisses only a dialog that exists and is showing, so repeated failure branches can
        // call this without harm.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void reportEvent(String msg) {
        EventMessage eventMessage = new EventMessage();
        // Every report from this screen uses type 18, with the message text as the content.
        eventMessage.setType(18);
        eventMessage.setContent(msg);
        EventDispatcher.dispatch(eventMessage);
    }
}
