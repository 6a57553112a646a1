/*
 * Handles runtime permission requests for BaseActivity screens. requestPermissions picks a
 * rotating request code, finds which permissions are still missing, stores the callback on the
 * activity, schedules a rationale popup and asks the system for only the missing ones.
 * onRequestPermissionsResult takes the grant results, clears the stored callback, removes the
 * popup and calls onGranted or onDenied. One main-thread Handler and the current popup are shared
 * state, so dismissTips cancels a pending popup as well as a visible one. After a denial, the
 * settings-dialog methods offer a jump to the app details page.
 */
package com.jallazo.business.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.common.dialog.CommonDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PermissionManager {
    /**
     * Created lazily by getInstance with double-checked locking; the one instance shares its
     * handler and popup across all activities.
     */
    private static PermissionManager instance;

    public static String[] audioPermissions = {Manifest.permission.RECORD_AUDIO};
    public static String[] audioAndCameraPermissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    public static String[] cameraPermissions = {Manifest.permission.CAMERA};
    /**
     * These point to the same array objects as audioPermissions and cameraPermissions, so element
     * changes show through both names, but reassigning those non-final fields later does not
     * change these.
     */
    public static final String[] AUDIO_PERMISSIONS = audioPermissions;
    public static final String[] CAMERA_PERMISSIONS = cameraPermissions;
    // 语音房上麦需要麦克风
    public static final String[] ROOM_PERMISSIONS = audioPermissions;
    public final String locationRationale = "为了帮助您提高交友的可能性，您可以使用我们的好友推荐功能，为此我们需要请求获取您设备的位置权限。若您拒绝，不影响您使用产品的其他功能"; // 位置获取权限
    public final String storageRationale = "当您使用APP时，会在注册认证、发布、内容保存、消息、分享、资料编辑、意见反馈时访问存储权限。 不授权该权限，不影响您使用APP其他功能。"; // 存储权限

    /**
     * Shared by all requests and kept between 9999 and 10020 by requestPermissions.
     */
    private static int requestCode = 9999;

    private Handler mainHandler;

    private PermissionTipsPopup tipsPopup;

    private PermissionManager() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 请求权限
     */
    public void requestPermissions(Activity activity, String[] permissions, int rationaleCode, PermissionCallback callback) {
        List<String[]> permissionLists = new ArrayList<>();
        permissionLists.add(permissions);
        // Increments while below 10020 and wraps to 9999 otherwise: the first call sends 10000, a
        // call made at 10020 sends 9999, and the next sends 10000 again.
        if (requestCode < 10020) {
            requestCode++;
        } else {
            requestCode = 9999;
        }
        doRequestPermissions(activity, permissionLists, requestCode, rationaleCode, callback);
    }

    public void request(Activity activity, String[] permissions, int rationaleCode, PermissionCallback callback) {
        requestPermissions(activity, permissions, rationaleCode, callback);
    }

    private void doRequestPermissions(Activity activity, List<String[]> permissions, int requestCode, int rationaleCode, PermissionCallback callback) {

        // Only BaseActivity screens are handled; any other activity gets no request and no
        // callback.
        if (activity instanceof BaseActivity) {
            // Below API 23 permissions are granted at install, so success is reported at once.
            if (Build.VERSION.SDK_INT < 23) {
                if (callback != null) {
                    callback.onGranted();
                }
                return;
            }
            // Collects only the permissions not yet granted, so the system dialog never asks for
            // one already held.
            List<String> lackList = new ArrayList<>();
            for (String[] permissions1 : permissions) {
                for (String permission : permissions1) {
                    int permissionCheck = ContextCompat.checkSelfPermission(activity, permission);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        lackList.add(permission);
                    }
                }
            }
            if (lackList.size() > 0) {
                BaseActivity baseActivity = (BaseActivity) activity;
                if (callback == null) {
                    // A no-op callback replaces null so setPermissionCallback always receives one.
                    callback = new PermissionCallback() {
                        @Override
                        public void onGranted() {

                        }

                        @Override
                        public void onDenied() {

                        }
                    };
                }
                baseActivity.setPermissionCallback(callback);
                // The popup appears 200 ms later, and if onRequestPermissionsResult runs first,
                // its dismissTips cancels it.
                showRationaleTips(baseActivity, rationaleCode);
                String permissionStr[] = new String[lackList.size()];
                lackList.toArray(permissionStr);
                // If the request fails to launch, the exception is only printed, and the stored
                // callback and pending popup remain.
                try {
                    ActivityCompat.requestPermissions(activity, permissionStr, requestCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Everything is already granted, so there is no popup or system dialog and success
                // is reported directly.
                if (callback != null) {
                    callback.onGranted();
                }
            }
        }
    }

    /**
     * requestType -1 means no popup; 1 to 5 pick a rationale text, and any other value shows the
     * popup with empty text. Calling dismissTips first drops a popup left over from an earlier
     * request.
     */
    public void showRationaleTips(BaseActivity activity, int requestType) {
        dismissTips();
        if (requestType == -1) return;

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity may have closed during the 200 ms delay, and then nothing is shown.
                if (activity.isFinishingOrDestroyed()) {
                    return;
                }
                String tipsText;
                switch (requestType) {
                    case 1:
                        tipsText = locationRationale;
                        break;
                    case 2:
                        tipsText = storageRationale;
                        break;
                    case 3:
                        tipsText = "当您使用APP时，会在APP安全运行、风险验证时访问电话状态（包括设备信息和运行状态）权限。不授权该权限不影响您使用APP其他功能。";
                        break;
                    case 4:
                        tipsText = "当您使用APP时，会在发布、消息与聊天、注册认证时访问相机（摄像头）权限。 不授权该权限不影响您使用APP其他功能。。";
                        break;
                    case 5:
                        tipsText = "当您使用APP时，会在发布、语音房、消息与聊天时访问麦克风（录音）权限。 不授权该权限不影响您使用APP其他功能。";
                        break;
                    default:
                        tipsText = "";
                        break;
                }
                tipsPopup = new PermissionTipsPopup(activity);
                ViewGroup parent = activity.findViewById(android.R.id.content);
                tipsPopup.show(parent, tipsText);
            }
        }, 200);

    }

    public void onRequestPermissionsResult(BaseActivity activity, int[] grantResults, PermissionCallback callback) {
        // The stored callback is cleared before notifying, so the next request starts without a
        // leftover one; the callback passed here must be non-null.
        activity.setPermissionCallback(null);
        dismissTips();
        // An empty results array counts as denied.
        if (PermissionUtils.isAllGranted(grantResults)) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }

    /**
     * 隐藏提示
     */
    public void dismissTips() {
        // Removing every queued message cancels a popup still waiting out its delay, not only the
        // visible one.
        mainHandler.removeCallbacksAndMessages(null);
        if (tipsPopup != null)
            tipsPopup.dismiss();
        tipsPopup = null;
    }

    public interface SettingsDialogListener {
        void onCancel();

        void onGoSettings();
    }

    /**
     * handleDenied and showPermissionTip also come here. No listener is passed, so neither button
     * notifies anyone, but the right button still opens settings.
     */
    public void promptSettings(Activity activity, int type) {
        showSettingsDialog(activity, type, null);
    }

    /**
     * After a denial: offers the settings page for the permission type.
     */
    public void handleDenied(Activity activity, int type) {
        promptSettings(activity, type);
    }

    public void showPermissionTip(Activity activity, int type) {
        promptSettings(activity, type);
    }

    public void showSettingsDialog(final Activity activity, int type, final SettingsDialogListener listener) {
        String msg;
        // Type codes match showRationaleTips: 2 is storage, 4 camera, 5 microphone, and any other
        // value gets the generic text.
        if (type == 2) {
            msg = "在设置-应用-我C-权限中开启存储权限，以正常使用相册，图片等功能";
        } else if (type == 5) {
            msg = "在设置-应用-我C-权限中开启麦克风权限，以正常使用麦克风功能";
        } else if (type == 4) {
            msg = "在设置-应用-我C-权限中开启相机权限，以正常使用拍照等功能";
        } else {
            msg = "在设置-应用-我C-权限中权限，以正常使用功能";
        }

        CommonDialog.create(activity, msg, "取消", "去设置", "dialog_from_video_chat", new CommonDialog.DialogCallback() {
            @Override
            public void onLeftClick(String pageFrom) {
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onRightClick(String pageFrom) {
                // Settings opens for a result with request code 101 before the listener is told.
                PermissionUtils.openAppSettings(activity, 101);
                if (listener != null) {
                    listener.onGoSettings();
                }
            }
        }).show();
    }
}
