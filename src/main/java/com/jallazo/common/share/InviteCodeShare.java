/*
 * Shares an image that an H5 page sends as base64, and reports a result code back to the page
 * through JsCallback. The constructor parses the request and, inside CommonH5Activity, listens for
 * WeChat responses. share checks WeChat and external storage, decodes the image and writes it as a
 * JPEG on a background thread, then dispatches by type on the main thread. Failure paths report 1
 * and success paths report 0; the direct-image path reports success only when the WeChat
 * response's transaction matches the id set in shareImage.
 */
package com.jallazo.common.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.xyz.wocwoc.R;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.share.ShareContent;
import com.jallazo.business.share.ShareSdk;
import com.jallazo.business.share.ShareSender;
import com.jallazo.business.thirdparty.wechat.WeChatEngineer;
import com.jallazo.busniess.nativeh5.dsbridge.JsCallback;
import com.jallazo.busniess.nativeh5.router.H5Navigator;
import com.jallazo.busniess.nativeh5.view.activity.CommonH5Activity;
import com.jallazo.lib.common.utils.BackgroundExecutor;
import com.jallazo.lib.common.utils.BitmapUtils;
import com.jallazo.lib.common.utils.MainThreadUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 邀请码图片分享
 */
public class InviteCodeShare {
    private String from;
    private String picId;
    private String content;//base64 图片数据
    private String actId;
    /**
     * Set to -1 when missing or not a number, which makes isPlatformReady return false.
     */
    private int type;
    private int wxType;
    private Activity activity;
    private JsCallback bridge;
    private String callbackId; //从js端传来
    /**
     * Set in shareImage and matched against WeChat's response in the constructor's listener.
     */
    private String transactionId;

    /**
     * Must match the file that getPicFile looks up, since the image saved in share is the one
     * buildShareContent attaches.
     */
    private String picFileName = "woc_share_step_pic.jpg";

    /**
     * 0 sends the bitmap through ShareSender and waits for WeChat's response; any other value uses
     * ShareSdk and reports success at once.
     */
    private int sendMode;


    public InviteCodeShare(JSONObject jsonObject, Activity activity, JsCallback bridge) {
        this.bridge = bridge;
        this.activity = activity;
        // Only success is reported from here; a WeChat error or a mismatched transaction sends
        // nothing to the page.
        if (activity instanceof CommonH5Activity) {
            ((CommonH5Activity) activity).setShareResultListener(new CommonH5Activity.ShareResultListener() {
                @Override
                public void onShareResult(BaseResp baseResp) {
                    if (baseResp.errCode == 0 && TextUtils.equals(baseResp.transaction, transactionId)) {
                        notifyResult(0);
                    }
                }
            });
        }
        try {
            callbackId = jsonObject.optString("callback");
            // get throws when "params" is absent, and the catch leaves every field at its default
            // (type 0, content null). share then ends with decodeImage returning null and result 1
            // once the platform checks pass.
            JSONObject params = (JSONObject) jsonObject.get("params");
            content = params.optString("content");
            actId = params.optString("actid");
            from = params.optString("from");
            picId = params.optString("picId");
            type = StringUtils.parseIntOrDefault(params.optString("type"), -1);
            wxType = params.optInt("wx_type");
            sendMode = params.optInt("shareType", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*分享*/
    public void share() {
        // Types 0 and 1 need WeChat installed, and every type also needs mounted external storage.
        if (!isPlatformReady(type)) {
            notifyResult(1);
            return;
        }

        final Bitmap bitmap = decodeImage();
        if (bitmap == null) {
            notifyResult(1);
            ToastUtils.show(R.string.share_fail);
            return;
        }

        // The folder and file name passed here must stay in step with getPicFile.
        saveImageAsync(bitmap, activity, "woc_invite_code", picFileName, new InviteShareCallback() {
            @Override
            public void onSuccess() {
                dispatchShare(bitmap);
            }

            @Override
            public void onFailure() {
                notifyResult(1);
                ToastUtils.show(R.string.share_fail);
            }
        });
    }

    /**
     * Type 1 opens an H5 page and sends no result code; type 0 shares the image.
     */
    private void dispatchShare(Bitmap bitmap) {
        switch (type) {
            case 0:
                ShareContent content = buildShareContent(bitmap);
                content.setImageShare(true);
                if (sendMode == 0) {
                    shareImage("weChat", bitmap);
                } else {
                    shareViaSdk(activity, content, "weChat");
                    // Reported right after the SDK call, without waiting for WeChat.
                    notifyResult(0);
                }
                break;
            case 1:
                H5Navigator.openPage(activity);
                break;
        }
    }

    private void shareViaSdk(Context context, ShareContent content, String type) {
        ShareSdk sdk = new ShareSdk();
        if ("weChat".equals(type)) {
            sdk.shareToWeChat(context, content);
        } else {
            sdk.shareToMoments(context, content);
        }
    }

    private void shareImage(String type, Bitmap bitmap) {
        ShareSender shareSender = new ShareSender();
        // The current time in millis becomes the transaction id that the constructor's listener
        // compares with WeChat's response. The first argument is 0 for "weChat" and 1 otherwise.
        transactionId = String.valueOf(System.currentTimeMillis());
        if ("weChat".equals(type)) {
            shareSender.shareImage(0, bitmap, transactionId);
        } else {
            shareSender.shareImage(1, bitmap, transactionId);
        }
    }

    /**
     * Sends {"code": code} to the page; without a bridge nothing is reported.
     */
    private void notifyResult(int code) {
        if (bridge == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            bridge.respond(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private File getPicFile() {
        File fileDir = new File(Environment.getExternalStorageDirectory(), "woc_invite_code");
        return new File(fileDir, picFileName);
    }

    private ShareContent buildShareContent(Bitmap bitmap) {

        File file = getPicFile();
        ShareContent content = new ShareContent();
        content.setImageFile(file);
        content.setBitmap(bitmap);
        content.setShareType(2);

        return content;
    }

    /**
     * Shows a toast when WeChat is missing. Any type other than 0 or 1 always returns false.
     */
    private boolean isPlatformReady(int type) {
        boolean platformReady = false;

        switch (type) {
            case 0:
            case 1:
                //检查微信安装
                boolean weChatInstalled = WeChatEngineer.getInstance(activity).isInstalled();
                if (weChatInstalled) {
                    platformReady = true;
                } else {
                    ToastUtils.show(R.string.no_install_weixin);
                }
                break;
        }

        //检查sd卡
        return platformReady && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }


    /*将base64转为Bitmap*/
    public Bitmap decodeImage() {
        // Returns null for empty or missing content, which share treats as failure.
        String strImg = stripBase64Header(content);
        if (!TextUtils.isEmpty(strImg)) {
            return BitmapUtils.decodeBase64(strImg);
        }

        return null;
    }

    /*去除"data:image/...;base64,"前缀*/
    private String stripBase64Header(String strImg) {
        if (!TextUtils.isEmpty(strImg) && strImg.contains("base64,")) {
            // 7 is the length of "base64,", so "data:image/png;base64,AAAA" yields "AAAA"; a
            // string without the marker passes through unchanged.
            return strImg.substring(strImg.indexOf("base64,") + 7);
        }

        return strImg;
    }


    /**
     * 在后台线程保存图片
     */
    private void saveImageAsync(final Bitmap bitmap, final Context context, final String path, final String fileName, final InviteShareCallback callback) {

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                saveImage(bitmap, context, path, fileName, callback);
            }
        });
    }

    /*
     * 保存文件至本地
     * */
    private void saveImage(Bitmap bt, Context context, String path, String fileName, InviteShareCallback callback) {
        // Encodes as JPEG at quality 100 in memory before any file is opened. mkdir creates only
        // the last folder level, which is enough because the parent is the storage root.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bt.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        File fileDir = new File(Environment.getExternalStorageDirectory(), path);
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        File file = new File(fileDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());

            if (callback != null) {
                // Both outcomes are posted to the main handler, so dispatchShare and the failure
                // toast run on the main thread.
                MainThreadUtils.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess();
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                MainThreadUtils.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure();
                    }
                });
            }
        } finally {
            // Closing is attempted whether or not the write worked; a close error is only logged.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public interface InviteShareCallback {
        void onSuccess();

        void onFailure();
    }
}
