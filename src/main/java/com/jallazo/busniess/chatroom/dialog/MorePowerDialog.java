/*
 * Bottom sheet of moderation actions the user may take against another user in a room. loadPowers
 * queries RoomApi2 for the target's status and builds one MorePowerBean for each returned action,
 * attaching the shared warning texts. It shows the sheet only when at least one action comes back.
 * Picking an action routes by its op code to the report web page, to PowerWarningDialog, or
 * straight to RoomApi2.punishUser, and the sheet then closes; the cancel button just closes it.
 */
package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.UrlConfig;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.busniess.chatroom.adapter.MorePowerAdapter;
import com.jallazo.busniess.chatroom.api.RoomApi2;
import com.jallazo.busniess.chatroom.bean.MorePowerBean;
import com.jallazo.busniess.chatroom.bean.PowerWarningInfo;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;
import com.jallazo.busniess.nativeh5.router.H5Navigator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 房间更多弹出层
 */

public class MorePowerDialog extends BaseDialog implements View.OnClickListener, MorePowerAdapter.OnPowerClickListener{
    private RecyclerView powerList;
    private TextView cancel;
    private MorePowerAdapter adapter;
    /**
     * inviteCode, targetAccid and roomId are set by loadPowers and read later by openReportPage
     * and submitPower, so those depend on a prior load.
     */
    private String inviteCode;
    private String targetAccid;
    private String roomId;

    /**
     * Backing list handed to the adapter by reference; loadPowers appends parsed beans to it.
     */
    private List<MorePowerBean> powers = new ArrayList<>();

    public MorePowerDialog(@NonNull Context context) {
        this(context, R.style.WeslyDialog);
    }

    /**
     * Theme constructor; the one-argument form passes R.style.WeslyDialog.
     */
    public MorePowerDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initViews();
    }


    private void initViews() {
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_room_more_power, null);
        powerList = root.findViewById(R.id.rv_live_power);
        cancel = root.findViewById(R.id.tv_cancel_id);
        setContentView(root);

        // Sizes the window as a full-width, content-height sheet pinned to the bottom.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        adapter = new MorePowerAdapter(getContext(), powers);
        powerList.setLayoutManager(manager);
        powerList.setAdapter(adapter);
        cancel.setOnClickListener(this);
        adapter.setPowerClickListener(this);
    }

    /**
     * 加载权限
     */
    public void loadPowers(String rId, UserProfileBean userInfo) {
        // The target and room are stored first so the response callback and later clicks can use
        // them. showLoading runs before the request, and hideLoading runs on both success and
        // failure.
        targetAccid = userInfo.getAccid();
        inviteCode = userInfo.getInviteCode();
        roomId = rId;
        showLoading();
        RoomApi2.queryUserStatus(targetAccid, roomId, new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                hideLoading();
                try {
                    // The response is read as a JSON object with an opDatas array of action
                    // objects and a warnContents array of strings. A missing array is treated as
                    // empty.
                    JSONObject json = new JSONObject(data);
                    JSONArray arr = json.optJSONArray("opDatas");
                    List<MorePowerBean> _list = new ArrayList<>();
                    JSONArray warnList = json.optJSONArray("warnContents");
                    List<PowerWarningInfo> warningInfoList = new ArrayList<>();
                    // Each warning string becomes one PowerWarningInfo, and the same list object
                    // is attached to every action bean. For example, warnContents ["a","b"] with
                    // three opDatas entries gives three beans sharing one two-item list.
                    if (warnList != null && warnList.length() > 0) {
                        for (int i = 0; i < warnList.length(); i++) {
                            PowerWarningInfo warningInfo = new PowerWarningInfo();
                            warningInfoList.add(warningInfo);
                            String msg = warnList.optString(i);
                            warningInfo.setText(msg);
                        }
                    }
                    // When opDatas is missing or empty, the dialog is not shown and the user sees
                    // only the loading indicator appear and disappear.
                    if (arr != null && arr.length() > 0) {
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject _json = arr.optJSONObject(i);
                            String name = _json.optString("opName");
                            String code = _json.optString("opCode");
                            String xMinute = _json.optString("xMinute");
                            MorePowerBean bean = new MorePowerBean();
                            bean.setOpCode(code);
                            bean.setOpName(name);
                            bean.setxMinute(xMinute);
                            bean.setmAccId(targetAccid);
                            bean.setmRoomId(roomId);
                            bean.setmInviteCode(inviteCode);
                            bean.setPowerWarningInfoList(warningInfoList);
                            _list.add(bean);
                        }
                        // Beans are collected in a local list first, so the adapter list changes
                        // only after the whole array has been parsed.
                        powers.addAll(_list);
                        adapter.notifyDataSetChanged();
                        show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                hideLoading();
            }
        });
    }



    /**
     * Only the cancel view is registered with this listener, so a click here closes the sheet.
     */
    @Override
    public void onClick(View v) {
        if (isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onPowerSelected(MorePowerBean bean) {
        if (TextUtils.equals("9", bean.getOpCode())) {
            openReportPage();
        } else if (!TextUtils.equals("4", bean.getOpCode()) && !TextUtils.equals("2", bean.getOpCode())
                && !TextUtils.equals("6", bean.getOpCode()) && !TextUtils.equals("8", bean.getOpCode())) {
            PowerWarningDialog dialog= new PowerWarningDialog(getContext());
            dialog.showWarning(bean);
        } else {
            submitPower(bean.getOpCode(), bean.getxMinute());
        }
        if (isShowing()) {
            dismiss();
        }
    }


    /**
     * Adds type=1 and the target's invite code to the configured guild page URL. Because the
     * parameters are joined with &, the base URL is expected to carry its own query string
     * already.
     */
    private void openReportPage() {
        String url = UrlConfig.guildPageUrl + "&type=1&accusedInviteCode=" + inviteCode;
        H5Navigator.open(getContext(), url);
    }

    /**
     * 采取措施
     */
    private void submitPower(String opCode, String xMinute) {
        // Success shows nothing. A failure toasts the server message, or a fixed string resource
        // when that message is empty.
        RoomApi2.punishUser(roomId, targetAccid, opCode, xMinute, new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {

            }

            @Override
            public void onFailure(int code, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.show(msg);
                } else {
                    ToastUtils.showRes(R.string.family_handle_power_fail);
                }
            }
        });
    }

}
