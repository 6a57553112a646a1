/*
 * Lets the user choose profile tags from the full list fetched from the server, preselecting the
 * ids passed through start. Each toggle from the tag layout updates the selected list, the counter
 * and the confirm button, which is enabled only while at least one tag is selected. Confirming
 * sends the selected ids as a JSON array string under "tagIds" to MineApi.saveTags; on success the
 * screen posts event 30 on the app event bus and finishes, and on failure it shows the server
 * message and stays open. Both network calls are wrapped in the shared loading dialog.
 */
package com.jallazo.busniess.mine.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.event.AppEventBus;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.common.view.dialog.LoadingDialogs;
import com.jallazo.business.track.EventTracker;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.busniess.mine.api.MineApi;
import com.jallazo.busniess.mine.api.UserTagApi;
import com.jallazo.busniess.mine.bean.UserTagBean;
import com.jallazo.busniess.mine.view.widget.UserTagLayout;
import com.jallazo.lib.common.utils.DrawableUtils;
import com.jallazo.lib.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class MyTagActivity extends BaseActivity {

    private TextView selectNumText;
    private TextView totalText;

    /**
     * Renders the tags and reports every toggle through OnSelectListener.
     */
    private UserTagLayout tagLayout;

    private ImageView backButton;
    private TextView titleText;
    private TextView confirmButton;

    /**
     * 标签参数
     */
    private static final String KEY_TAGS = "key_tags";
    /**
     * loading
     */
    private LoadingDialog loadingDialog;
    /**
     * 所有标签
     */
    private List<UserTagBean> allTags = new ArrayList<>();
    /**
     * 选中的标签
     */
    private List<UserTagBean> selectedTags = new ArrayList<>();

    /**
     * 传递标签参数
     */
    public static void start(Context context, ArrayList<String> tags) {
        // Adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, which Android requires
        // when starting an activity from outside an activity.
        Intent intent = new Intent(context, MyTagActivity.class);
        intent.putStringArrayListExtra(KEY_TAGS, tags);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    @Override
    @SuppressLint("")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tag);
        setStatusBarLightMode(true);
        selectNumText = findViewById(R.id.tv_select_num);
        totalText = findViewById(R.id.tv_total);
        tagLayout = findViewById(R.id.user_tag);

        backButton = findViewById(tech.sud.mgp.R.id.iv_back);
        titleText = findViewById(com.svglibrary.R.id.tv_title);
        confirmButton = findViewById(com.m7.imkfsdk.R.id.tv_confirm);

        ScreenUtils.setStatusBarPadding(activity,titleText);
        selectNumText.setText(selectedTags.size() + "");

        //确定按钮
        totalText.setText("");
        // Stays disabled until the first tag is selected.
        confirmButton.setEnabled(false);
        confirmButton.setBackground(DrawableUtils.getRoundDrawable(Color.parseColor(""), DensityUtil2.dp2px(24)));

        EventTracker.trackShow("");

        //返回按钮
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        //提交选中的标签
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                EventTracker.trackClick("");

                // Collects the ids in the order the tags were selected.
                JSONArray array= new JSONArray();
                for (int i = 0; i < selectedTags.size(); i++) {
                    array.put(selectedTags.get(i).getId());
                }

                HashMap<String,String> params=new HashMap<>();
                params.put("tagIds",array.toString());
                MineApi.getInstance().saveTags(params, new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String o) {
                        ToastUtil.show("");
                        // Event 30 is posted before finishing, so listeners elsewhere can react to
                        // the saved tags.
                        AppEventBus.getInstance().post(30);
                        hideLoading();
                        finish();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        ToastUtil.show(msg);
                        hideLoading();
                    }
                });
            }
        });

        //选中回调
        tagLayout.setOnSelectListener(new UserTagLayout.OnSelectListener() {
            @Override
            public void onSelectChanged(UserTagBean tag) {
                //添加与移除选中的数据
                if (tag.isSelected()){
                    selectedTags.add(tag);
                }else {
                    selectedTags.remove(tag);
                }

                //添加标签 >0
                if (selectedTags.size()>0){
                    confirmButton.setEnabled(true);
                    confirmButton.setText(selectedTags.size()+"个）我选好了");
                    confirmButton.setTextColor(Color.parseColor(""));
                    confirmButton.setBackground(DrawableUtils.getRoundDrawable(Color.parseColor(""), DensityUtil2.dp2px(24)));
                }else {
                    confirmButton.setEnabled(false);
                    confirmButton.setText("");
                    confirmButton.setTextColor(Color.parseColor(""));
                    confirmButton.setBackground(DrawableUtils.getRoundDrawable(Color.parseColor(""), DensityUtil2.dp2px(24)));
                }
                //已选标签数量
                selectNumText.setText(selectedTags.size()+"");
            }
        });

        //标签参数
        ArrayList<String> tagIds = getIntent().getStringArrayListExtra(KEY_TAGS);


        //所有标签
        showLoading();
        // The fetched tags are appended to allTags, and the passed ids are used for preselection
        // only when the list is non-empty; otherwise an empty list is passed.
        UserTagApi.getAllTags(new ResultCallback<List<UserTagBean>>() {

            @Override
            public void onSuccess(List<UserTagBean> tagBeans) {
                hideLoading();
                allTags.addAll(tagBeans);

                boolean b=false;
                if (tagIds!=null&&tagIds.size()>0){
                    b=true;
                }
                tagLayout.setTags(allTags,b?tagIds: new ArrayList<>());
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtil.show(msg);
                hideLoading();

            }
        });

    }

    /**
     *  显示Loading
     */
    private void showLoading() {
        if (isActivityDestroyed()) {
            return;
        }
        // The dialog is created once and reused by later calls.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogs.create(this);
            loadingDialog.setMessage("");
        }
        loadingDialog.setMessage("");
        loadingDialog.show();
    }

    /**
     *  关闭Loading
     */
    private void hideLoading() {
        if (isActivityDestroyed()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Both hooks return false, opting this screen out of the base activity's swipe-back and
     * floating view.
     */
    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected boolean isFloatViewEnabled() {
        return false;
    }
}
