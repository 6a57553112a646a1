/*
 * Shows a centered dialog that, on a tap, asks the server for a room id and enters that room.
 * Whether it appears at all is decided by checkAndShow: the guide endpoint's "show" flag either
 * opens it, or, for any other outcome, the dismiss callback fires at once. When the dialog is
 * shown, the same callback instead fires from the dismiss listener, so callers learn that the flow
 * ended either way. A requesting flag keeps repeated taps from starting overlapping room lookups.
 */
package com.jallazo.busniess.main.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalronix.SVGAImageView;
import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.UrlConfig;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.callback.ValueCallback;
import com.jallazo.business.common.storage.prefs.PreferenceHelper;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.http.HttpCallback;
import com.jallazo.business.http.HttpClient;
import com.jallazo.business.statistics.StatisticsTracker;
import com.jallazo.busniess.chatroom.activity.ChatRoomAudioActivity;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 上麦推荐弹窗
 */
public class UpSeatRecommendDialog extends BaseDialog {
    private TextView tvUpSeat;
    private ImageView ivClose;
    private SVGAImageView svgaAnim;

    /**
     * Called with null when checkAndShow decides not to show, and on every dismissal; it may be
     * left unset.
     */
    private ValueCallback dismissCallback;
    /**
     * True while a room lookup is in flight; cleared on both success and failure.
     */
    private boolean requesting;

    public UpSeatRecommendDialog(@NonNull Context context) {
        super(context, R.style.Dialog_Fullscreen_60);
        // Content and listeners are wired here, but the dialog is not shown until checkAndShow
        // gets a positive answer.
        initView(context);
    }

    private void initView(Context context) {
        setContentView(LayoutInflater.from(context).inflate(R.layout.room_recommend_dialog, null));
        initWindow();
        tvUpSeat = findViewById(R.id.tv_up_seat);
        ivClose = findViewById(R.id.im_close);
        svgaAnim = findViewById(R.id.svga_anim);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        tvUpSeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while a lookup is pending, so a double tap enters only one
                // room.
                if (requesting) {
                    return;
                }
                requesting = true;
                fetchRoomId(new ResultCallback<String>() {

                    @Override
                    public void onSuccess(String resultData) {
                        // Starts the room with the application context and argument 5, then
                        // dismisses, which also fires dismissCallback.
                        ChatRoomAudioActivity.enterRoomDirect(AppContext.getContext(), resultData, 5);
                        dismiss();
                        requesting = false;
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        // The flag is cleared before the toast so the user can tap again; errMsg
                        // is the server's message or the default from fetchRoomId.
                        requesting = false;
                        ToastUtils.show(errMsg);
                    }
                });

                // Reported once per accepted tap, right after the request is sent, not after it
                // succeeds.
                StatisticsTracker.reportClick("100000025");
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissCallback != null) {
                    dismissCallback.onResult(null);
                }
            }
        });
    }

    /**
     * Centers the dialog and sizes its window to the content.
     */
    private void initWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    public void setDismissCallback(ValueCallback callback) {
        this.dismissCallback = callback;
    }


    //查询接口 - 是否显示上麦引导，显示则弹出弹窗
    public void checkAndShow() {

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // Sent with an empty parameter map.
        HttpClient.request(UrlConfig.newUserMikeGuideUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String resultData) {
                boolean show = false;

                try {
                    JSONObject object = new JSONObject(resultData);
                    String code = object.optString("code", "");
                    if (TextUtils.equals("200", code)) {
                        JSONObject data = object.optJSONObject("data");
                        // A "200" response without a data object throws here; the catch then leads
                        // to the immediate callback, as a "show": false answer would.
                        show = data.optBoolean("show", false);
                        if (show) {
                            showDialog();
                            // Returning skips the immediate callback; it comes later from the
                            // dismiss listener once the dialog closes.
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reached for a non-200 code, a false show flag, or a body that fails to parse.
                if (dismissCallback != null) {
                    dismissCallback.onResult(null);
                }
            }
        });
    }

    private void showDialog() {
        // Each time the dialog is shown, the current time in milliseconds is stored under the
        // "SisterLabel" preference key.
        PreferenceHelper.putLong("SisterLabel", System.currentTimeMillis());
        com.zalronix.h.b(svgaAnim, "upseat_anim.svga");
        show();
        StatisticsTracker.reportShow("100000025");
    }

    //获取推荐房间ID
    private void fetchRoomId(ResultCallback<String> callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        HttpClient.request(UrlConfig.recommendNewUserUrl, params, new HttpCallback() {
            @Override
            public void onResponse(String resultData) {
                String code;
                // This default is kept when the body cannot be parsed; a parsed body replaces it
                // with its "msg" field, falling back to the same text.
                String msg = "网络异常";
                try {
                    JSONObject object = new JSONObject(resultData);
                    code = object.optString("code", "");
                    msg = object.optString("msg", "网络异常");
                    if (TextUtils.equals("200", code)) {
                        JSONObject data = object.optJSONObject("data");
                        // A missing roomId yields an empty string, which is still passed to
                        // onSuccess.
                        String roomId = data.optString("roomId", "");
                        if (callback != null) {
                            callback.onSuccess(roomId);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any non-200 code or parse failure is reported as code -1 with the best message
                // available.
                if (callback != null) {
                    callback.onFailure(-1, msg);
                }
            }
        });
    }

}
