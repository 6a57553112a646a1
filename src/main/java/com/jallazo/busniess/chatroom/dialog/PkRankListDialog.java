package com.jallazo.busniess.chatroom.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.dialog.BaseDialog;
import com.jallazo.business.common.view.widget.RecycleEmptyView;
import com.jallazo.business.ui.DensityUtils;
import com.jallazo.busniess.chatroom.adapter.FamilyPKRankAdapter;
import com.jallazo.busniess.chatroom.bean.FamilyPKRankBean;
import com.jallazo.lib.common.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contribution ranking of one side of a family PK (side "1" left, "2" right), from pk/rankList:
 * data {list: [FamilyPKRankBean, ...]}.
 */
public class PkRankListDialog extends BaseDialog {
    private final List<FamilyPKRankBean> ranks = new ArrayList<>();
    private final FamilyPKRankAdapter adapter;
    private final RecycleEmptyView emptyView;

    public PkRankListDialog(@NonNull Context context) {
        super(context, R.style.WeslyDialog_Half);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pk_rank_list, null);
        setContentView(view);
        RecyclerView recyclerView = view.findViewById(R.id.rv_data);
        emptyView = view.findViewById(R.id.view_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new FamilyPKRankAdapter("", ranks, null);
        recyclerView.setAdapter(adapter);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = DensityUtils.dipToPx(480);
            window.setAttributes(params);
        }
    }

    public void showRankList(String roomId, String side) {
        ((TextView) findViewById(R.id.tv_title)).setText("1".equals(side) ? R.string.pk_rank_left : R.string.pk_rank_right);
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("side", side);
        RoomDialogApi.post("pk/rankList", params, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                JSONArray list = data.optJSONArray("list");
                ranks.clear();
                ranks.addAll(JsonUtils.fromJsonList(list != null ? list.toString() : "[]", FamilyPKRankBean.class));
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(ranks.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.show(msg);
            }
        });
        show();
    }
}
