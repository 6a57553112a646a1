/*
 * Shows a centred dialog listing warning reasons from a MorePowerBean in a two-column grid and
 * sends the reasons the user enabled. The caller passes the bean to showWarning, which fills the
 * adapter's list and shows the dialog. On confirm, onClick joins the text of every enabled entry
 * with "/" and hands it to sendWarning. sendWarning either stores the text on the bean and posts
 * it as an app event, or sends it to the server along with the bean's room, account, op code and
 * minutes.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.busniess.chatroom.adapter.PowerWarningAdapter;
import com.jallazo.busniess.chatroom.api.RoomApi2;
import com.jallazo.busniess.chatroom.bean.MorePowerBean;
import com.jallazo.busniess.chatroom.bean.PowerWarningInfo;
import com.jallazo.lib.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class PowerWarningDialog extends BaseDialog implements View.OnClickListener {

    private RecyclerView rvPower;
    private TextView confirmView;
    private TextView cancelView;

    /**
     * Backing list shared with the adapter. showWarning appends to it, so it holds references to
     * the same entry objects as the bean's own list.
     */
    private List<PowerWarningInfo> powerWarningList = new ArrayList<>();
    private PowerWarningAdapter adapter;

    /**
     * Set by showWarning. onClick and sendWarning read it, so confirm only works after showWarning
     * has been called.
     */
    private MorePowerBean powerBean;

    /**
     * Uses the full-screen dialog style by default. initViews then narrows the window.
     */
    public PowerWarningDialog(@NonNull Context context) {
        this(context, R.style.Dialog_Fullscreen);
    }

    public PowerWarningDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }


    /**
     * Runs from the constructor, so the views, window size and adapter exist before showWarning is
     * called.
     */
    private void initViews() {
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.dialog_room_power_warning, null));

        rvPower = (RecyclerView) findViewById(R.id.rv_live_power);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        cancelView = (TextView) findViewById(R.id.tv_cancel);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        // Window width is the screen width minus 50dp, which leaves 25dp on each side. For
        // example, a 1080px screen at density 3 gives 1080 - 150 = 930px.
        params.width = ScreenUtils.getScreenWidth(AppContext.getContext()) - DensityUtils.dipToPxFloat(50);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;

        window.setAttributes(params);

        //不能滑动的gridManager
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        adapter = new PowerWarningAdapter(getContext(), powerWarningList);
        rvPower.setLayoutManager(layoutManager);
        rvPower.setAdapter(adapter);

        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void showWarning(MorePowerBean powerBean) {
        this.powerBean = powerBean;
        if (powerBean.getPowerWarningInfoList() == null || powerBean.getPowerWarningInfoList().size() == 0) {
            ToastUtils.show("数据异常");
            return;
        }
        powerWarningList.addAll(powerBean.getPowerWarningInfoList());
        adapter.notifyDataSetChanged();
        show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                // Reads the enabled flag from the bean's list. These are the same element objects
                // that were added to the adapter's list.
                List<PowerWarningInfo> infoList = powerBean.getPowerWarningInfoList();
                String returnStr = "";
                // Builds a "/"-separated string of enabled texts. For example, with A and C
                // enabled the loop yields "A/C/", and the trim below turns it into "A/C".
                for (int i = 0; i < infoList.size(); i++) {
                    if (infoList.get(i).isEnabled()) {
                        returnStr += infoList.get(i).getText() + "/";
                    }
                }
                // If nothing is enabled, the string stays empty: a toast is shown and the dialog
                // stays open.
                if (TextUtils.isEmpty(returnStr)) {
                    ToastUtils.show("什么都没选呢");
                    return;
                }
                if (returnStr.endsWith("/")) {
                    returnStr = returnStr.substring(0, returnStr.length() - 1);
                }
                sendWarning(returnStr);
                // The dialog closes right after the request is sent, without waiting for the
                // server's reply.
                dismiss();
                break;
        }
    }

    private void sendWarning(String warnStr) {
        // The op code "1000000" takes the local path: the text is stored on the bean and the bean
        // is posted as event 52. Any other op code goes to the network call.
        if (TextUtils.equals("1000000", powerBean.getOpCode())) {
            powerBean.setWarnContent(warnStr);
            AppEventCenter.getInstance().notifyEvent(52, powerBean);
        } else {
            RoomApi2.punishUserWithWarning(powerBean.getmRoomId(), powerBean.getmAccId(), powerBean.getOpCode(),
                    powerBean.getxMinute(), warnStr, new ResultCallback<String>() {
                        @Override
                        public void onSuccess(String s) {

                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            if (!TextUtils.isEmpty(msg)) {
                                ToastUtils.show(msg);
                            } else {
                                ToastUtils.show(R.string.family_handle_power_fail);
                            }
                        }
                    });

        }
    }
}
