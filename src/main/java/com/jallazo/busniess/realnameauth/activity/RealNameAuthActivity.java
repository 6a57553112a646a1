/*
 * Collects a user's name and ID-card number, then runs a chained real-name check: storage and
 * camera permission requests, an order request, a face-sign request, the face-verify SDK login and
 * liveness run, and a submission of the result before the success page opens. Each step starts the
 * next from its success callback. Any failure ends the chain with an error report, a toast and the
 * loading dialog dismissed. The typed values are saved in fields at click time and copied into a
 * RealNameAuthInfo, which the API layer fills with the order number, sign and faceId as it passes
 * through the chain.
 */
package com.jallazo.busniess.realnameauth.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.report.bean.ErrorReport;
import com.jallazo.business.report.upload.ErrorReporter;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.common.view.dialog.LoadingDialogFactory;
import com.jallazo.business.permission.PermissionCallback;
import com.jallazo.business.permission.PermissionManager;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.mine.api.AuthManager;
import com.jallazo.busniess.realnameauth.api.RealNameAuthApi;
import com.jallazo.busniess.realnameauth.model.RealNameAuthInfo;
import com.jallazo.common.view.widget.TitleBar;
import com.jallazo.lib.common.utils.MainThreadUtils;

/**
 * Handles its own clicks for the clear icon, the intro's next-step text and the submit button
 * through one onClick switch.
 */
public class RealNameAuthActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private TextView authTipView;
    private TextView nextStepView;
    /**
     * Created lazily by showLoading and then reused; it stays up from startPreCheck until a
     * success, failure or cancel path calls hideLoading.
     */
    private LoadingDialog loadingDialog;

    // ==================== 页面控件 ====================
    private LinearLayout preLayout;
    /**
     * Swapped in for preLayout when tv_next_step is clicked.
     */
    private LinearLayout textLayout;
    private EditText nameInput;
    private EditText idNumberInput;
    private ImageView clearIdButton;
    private TextView nextButton;

    // ==================== 输入数据 ====================
    private String userName;
    /**
     * Both values are captured when tv_next is clicked and read again in startPreCheck after the
     * permission callbacks, so edits made after the click are not sent unless tv_next is clicked
     * again.
     */
    private String idCardNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_auth);
        initViews();
        // Must run after initViews, because it writes to titleBar and authTipView, which initViews
        // looks up.
        setupTitleBar();
    }

    // ==================== 页面初始化 ====================

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.titleBar_setting);
        authTipView = (TextView) findViewById(R.id.tv_auth_tip);
        nextStepView = (TextView) findViewById(R.id.tv_next_step);
        preLayout = (LinearLayout) findViewById(R.id.ll_pre);
        textLayout = (LinearLayout) findViewById(R.id.ll_txt);
        nameInput = (EditText) findViewById(R.id.et_user_name);
        idNumberInput = (EditText) findViewById(R.id.et_id_number);
        clearIdButton = (ImageView) findViewById(R.id.iv_id_clear);
        nextButton = (TextView) findViewById(R.id.tv_next);

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null) {
                    return;
                }

                // Every name edit re-evaluates both fields, since the button style depends on the
                // pair.
                updateNextButtonState();
            }
        });

        idNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null) {
                    return;
                }

                // The clear icon appears only once the ID text reaches 18 characters: at 17 it is
                // gone, at 18 or more it shows, and deleting back below 18 hides it again.
                if (editable.length() >= 18) {
                    clearIdButton.setVisibility(View.VISIBLE);
                } else {
                    clearIdButton.setVisibility(View.GONE);
                }

                updateNextButtonState();
            }
        });

        clearIdButton.setOnClickListener(this);
        nextStepView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    /**
     * 更新下一步按钮状态
     */
    private void updateNextButtonState() {
        // 判断两个输入框内容是否非空
        boolean hasName = nameInput.getText().length() > 0;
        // Only the styling changes here; the button stays clickable, and onClick repeats the empty
        // checks with toasts. For example, a name of "A" with an empty ID gives the gray
        // background with white text.
        boolean hasId = idNumberInput.getText().length() > 0;

        if (hasName && hasId) {
            // 两个都不为空，设置可用状态
            nextButton.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_111111));
            nextButton.setBackgroundResource(R.drawable.bg_youth_next_step);
        } else {
            // 任一为空，设置不可用状态
            nextButton.setBackgroundResource(R.drawable.bg_gray_next_step);
            nextButton.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.white));
        }
    }

    private void setupTitleBar(){
        titleBar.setTitelText(getString(R.string.real_name_auth));
        titleBar.setRightBtnVisible(false);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        // Without extras the default tip text stays. A source_type of "1" swaps in the
        // live-explanation tip, while any other value or a missing key (which defaults to "0")
        // keeps the default.
        if (getIntent().getExtras() != null) {
            String type = getIntent().getExtras().getString("source_type", "0");
            if ("1".equals(type)) {
                authTipView.setText(getString(R.string.real_name_auth_explain_live));
            }
        }
    }

    // ==================== 权限请求 ====================

    /**
     * 请求存储权限
     */
    private void requestStoragePermissions() {
        // Request code 2 is reused for promptSettings on denial. Granting moves straight on to the
        // camera request, and denial stops the chain here.
        PermissionManager.getInstance().requestPermissions(
                this,
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                },
                2,
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        requestCameraPermission();
                    }

                    @Override
                    public void onDenied() {
                        PermissionManager.getInstance().promptSettings((Activity) RealNameAuthActivity.this, 2);
                    }
                }
        );
    }

    /**
     * 请求摄像头权限
     */
    private void requestCameraPermission() {
        // Reached only after storage is granted; camera permission uses request code 4 and, once
        // granted, starts the network part of the flow.
        PermissionManager.getInstance().requestPermissions(
                this,
                PermissionManager.cameraPermissions,
                4,
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        startPreCheck();
                    }

                    @Override
                    public void onDenied() {
                        PermissionManager.getInstance().promptSettings((Activity) RealNameAuthActivity.this, 4);
                    }
                }
        );
    }

    // ==================== 点击事件处理 ====================

    @Override
    public void onClick(View v) {
        // tv_next checks the name and then the ID, stopping at the first empty one with a toast.
        // iv_id_clear empties the ID, which also hides the clear icon through the ID watcher.
        switch (v.getId()) {
            // 清除身份证输入
            case R.id.iv_id_clear:
                idNumberInput.setText("");
                break;

            // 进入认证流程
            case R.id.tv_next:
                userName = nameInput.getText().toString();
                if (TextUtils.isEmpty(userName)) {
                    ToastUtils.show("请填写姓名");
                    return;
                }
                idCardNumber = idNumberInput.getText().toString();
                if (TextUtils.isEmpty(idCardNumber)) {
                    ToastUtils.show("请填写身份证");
                    return;
                }
                // Permissions come first, so the loading dialog and network calls start only after
                // both storage and camera are granted.
                requestStoragePermissions();
                break;

            // 显示下一步正文内容
            case R.id.tv_next_step:
                preLayout.setVisibility(View.GONE);
                textLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 启动前置校验 -> 拉取订单号 -> 启动人脸识别
     */
    private void startPreCheck() {
        // The dialog is shown before the order request and is not hidden on this success path; it
        // stays up across the sign request and the SDK run.
        showLoading();

        RealNameAuthApi.getInstance().requestOrderNo(new RealNameAuthApi.OrderCallback() {
            @Override
            public void onOrderSuccess(RealNameAuthInfo info) {
                // The entered name goes into the info's idNumber field and the ID number into its
                // mobile field; requestFaceSign, reportAuthResult and onAuthSuccess read them back
                // from those same fields, so all of them must change together.
                info.setIdNumber(userName);
                info.setMobile(idCardNumber);
                // Called straight from the order callback without switching threads; the sign
                // request it starts does its work on a background executor.
                startFaceVerify(info);
            }

            @Override
            public void onOrderError(String message) {
                logError("前置校验:" + message);
                hideLoading();
                ToastUtils.show(message);
            }
        });
    }

    // ==================== 人脸识别流程 ====================

    public void startFaceVerify(final RealNameAuthInfo info) {
        // The sign callbacks arrive on the background executor thread, so both branches post to
        // the UI thread before touching the SDK, toasts or the dialog, and they skip everything
        // once the page is destroyed.
        RealNameAuthApi.getInstance().requestFaceSign(info, new RealNameAuthApi.FaceSignCallback() {
            @Override
            public void onSignSuccess() {
                if(isPageDestroyed() == false) {
                    MainThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startFaceSdk(info);
                        }
                    });
                }
            }

            @Override
            public void onSignError(String message) {
                if(isPageDestroyed() == false) {
                    MainThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show(message);
                            hideLoading();
                        }
                    });
                    // Runs on the background thread, outside the posted Runnable.
                    logError("拉起人脸识别:" + message);
                }
            }
        });
    }

    /**
     * InputData receives the faceId (held in authState), the order number (held in name), the sign
     * from the order request (held in faceImage), the user id, and the static appId, nonce and
     * encryptedConfig from RealNameAuthApi. encryptedConfig already holds the resource value
     * because getInstance ran earlier in the chain.
     */
    public void startFaceSdk(final RealNameAuthInfo info) {
        Bundle data = new Bundle();
        data.putSerializable("inputData", new WbCloudFaceVerifySdk.InputData(
                info.getAuthState(),
                info.getName(),
                RealNameAuthApi.appId,
                "1.0.0",
                RealNameAuthApi.nonce,
                AccountManager.getInstance(AppContext.getContext()).getUserId(),
                info.getFaceImage(),
                FaceVerifyStatus.Mode.REFLECTION,
                RealNameAuthApi.encryptedConfig
        ));
        data.putBoolean("showSuccessPage", false);
        data.putBoolean("showFailPage", true);
        data.putString("colorMode", "black");
        data.putBoolean("videoUpload", false);
        data.putBoolean("enableCloseEyes", false);
        data.putBoolean("playVoice", true);
        data.putString("compareType", "idCard");

        // initSdk logs in first, and only onLoginSuccess opens the verify screen; both listener
        // methods return early once the page is destroyed.
        WbCloudFaceVerifySdk.getInstance().initSdk(this, data, new WbCloudFaceVeirfyLoginListner() {
            @Override
            public void onLoginSuccess() {
                if(isPageDestroyed() == true) {
                    return;
                }
                // 登录成功后启动人脸识别界面进行活体检测
                WbCloudFaceVerifySdk.getInstance().startWbFaceVeirifySdk(
                        RealNameAuthActivity.this,
                        new WbCloudFaceVeirfyResultListener() {
                            @Override
                            public void onFinish(WbFaceVerifyResult result) {
                                // A null result, or any error other than code 41000, falls through
                                // to the generic failure toast. Only isSuccess goes on to
                                // reporting, and it passes an empty authState.
                                if (result != null) {
                                    if (result.isSuccess()) {
                                        reportAuthResult(info, "");
                                        return;
                                    } else if (result.getError() != null
                                            && "41000".equals(result.getError().getCode())) {
                                        // 用户返回取消，非认证失败
                                        logError("已取消");
                                        ToastUtils.show("已取消");
                                        hideLoading();
                                        return;
                                    }
                                }
                                logError("认证失败");
                                hideLoading();
                                ToastUtils.show("认证失败");
                            }
                        });
            }

            @Override
            public void onLoginFailed(WbFaceError error) {
                if(isPageDestroyed() == true) {
                    return;
                }
                String reason = "";
                if (error != null) {
                    reason = error.getReason();
                }
                logError("拉起人脸识别失败:" + reason);
                hideLoading();
                ToastUtils.show("调起人脸识别失败");
            }
        });
    }

    // ==================== 上报认证结果 ====================

    private void reportAuthResult(final RealNameAuthInfo info, String authState) {
        // Sends the name and ID back from the idNumber and mobile fields. An empty or missing
        // failure message shows a generic network-error toast instead.
        AuthManager.getInstance().submitAuthentication(info.getIdNumber(), info.getMobile(), authState, new AuthManager.SubmitCallback() {
            @Override
            public void onSuccess() {
                onAuthSuccess(info);
            }

            @Override
            public void onFailure(String message) {
                logError("更新认证状态失败");
                hideLoading();
                if (TextUtils.isEmpty(message)) {
                    ToastUtils.show("网络异常");
                }else{
                    ToastUtils.show(message);
                }
            }
        });
    }

    // ==================== 成功处理 ====================

    private void onAuthSuccess(RealNameAuthInfo info) {
        // Dismisses the dialog before leaving. It passes the name (from idNumber) as key_name and
        // the ID number (from mobile) as key_cardid, then finishes this page and posts event 14 to
        // AppEventCenter.
        hideLoading();

        ToastUtils.show("认证成功");
        // 跳转到认证成功页面
        Intent intent = new Intent(this, AuthSuccessActivity.class);
        intent.putExtra("key_name", info.getIdNumber());
        intent.putExtra("key_cardid", info.getMobile());
        startActivity(intent);
        finish();
        // 发送认证成功事件
        AppEventCenter.getInstance().post(14);
    }

    //=======================加载控件=========================

    public void showLoading() {
        // Returns early once the page is destroyed; the dialog is built on first use and reused on
        // later calls.
        if(isPageDestroyed() == true) {
            return;
        }
        if(loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this);
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    /**
     * Dismisses only when the dialog exists and is showing, so calling this twice, or on a path
     * where showLoading never ran, does nothing.
     */
    public void hideLoading() {
        if(isPageDestroyed() == true) {
            return;
        }
        if(loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Every failure or cancel path passes its message here; it is wrapped as an ErrorReport of
     * type 18 and handed to ErrorReporter.
     */
    private void logError(String error) {
        ErrorReport errorReport = new ErrorReport();
        errorReport.setType(18);
        errorReport.setMessage(error);
        ErrorReporter.report(errorReport);
    }
}
