/*
 * Collects a feedback report: one reason picked from a grid, a description capped at 500
 * characters, an optional contact, up to six attached images and a choice to upload logs.
 * Submitting is allowed only once both a reason type and a description are non-empty. On submit,
 * images are uploaded one at a time through the presenter; each onUploadSuccess callback appends a
 * URL and starts the next upload, and after the last one the report is sent with the URLs as a
 * JSON array string. Presenter callbacks close the loading dialog, and success ends the screen
 * after a confirmation dialog. Images arrive from the picker under request code 2 and are
 * compressed when possible.
 */
package com.jallazo.busniess.mine.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.common.dialog.CommonDialog;
import com.jallazo.business.common.dialog.DialogFactory;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.common.view.dialog.LoadingDialogs;
import com.jallazo.business.util.ActivityUtil;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.business.widget.GridSpaceItemDecoration;
import com.jallazo.busniess.mine.presenter.FeedbackContract;
import com.jallazo.busniess.mine.presenter.FeedbackPresenter;
import com.jallazo.busniess.mine.bean.FeedbackBean;
import com.jallazo.busniess.mine.bean.ReportOption;
import com.jallazo.busniess.mine.view.activity.adapter.FeedbackPicAdapter;
import com.jallazo.busniess.mine.view.activity.adapter.FeedbackSelectItemAdapter;
import com.jallazo.common.imagepicker.listener.ImagePickerListeners;
import com.jallazo.common.imagepicker.utils.GridNormalDividerItemDecoration;
import com.jallazo.common.imagepicker.utils.ImageCompressUtils;
import com.jallazo.common.imagepicker.view.activity.ImagePickerActivity;
import com.jallazo.common.keyboard.util.KeyboardUtils;
import com.jallazo.common.view.widget.TitleBar;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.DrawableUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements FeedbackContract.FeedbackView, ImagePickerListeners.OnImageResultListener {

    //内容最大长度
    private int maxLength = 500;
    //最大的可添加的图片数量
    private int maxPicCount = 6;
    //图片列表每行个数
    private int picSpanCount = 5;
    //界面
    private TitleBar titleBar;//标题栏

    /**
     * Three-column grid of reason options; the listener set in initReasons keeps at most one of
     * them selected.
     */
    private RecyclerView reasonRecycler;
    private EditText contentEdit;//内容编辑框
    private LinearLayout rootLayout;//根布局
    private TextView contentCountText;//字数统计
    private TextView picCountText;//图片数量

    /**
     * Shows the chosen image paths followed by an add tile while fewer than maxPicCount images are
     * chosen.
     */
    private RecyclerView picRecycler;
    private EditText contactEdit;
    private LinearLayout uploadLayout;//上传日志 Layout
    private ImageView uploadCheck;//上传日志 是否选中
    private TextView confirmButton;//确定按钮

    // 原因相关
    private String[] reasons;

    private FeedbackSelectItemAdapter reasonAdapter;
    /**
     * Created lazily by whichever of submit, startUpload or submitFeedback runs first, so every
     * path has a presenter before calling it.
     */
    private FeedbackPresenter presenter;
    //加载菊花圈
    private LoadingDialog loadingDialog;
    //当前长度
    private int currentLength = 0;

    private RelativeLayout descLayout;
    private FeedbackPicAdapter picAdapter;
    /**
     * Parsed from the feedback_reason string array; the selection state lives on each ReportOption
     * rather than in a separate index.
     */
    private List<ReportOption> reasonItems = new ArrayList<>();

    //已选图片
    private List<String> picPaths = new ArrayList<>();
    //上传日志 是否选中
    private boolean uploadChecked = false;
    //上传的所有图片
    private List<String> uploadedUrls = new ArrayList<>();
    //原因类型
    private String reasonType = "";
    //反馈原因
    private String reasonText = "";
    //联系方式
    private String contact;
    //是否可提交反馈
    private boolean submitEnabled;

    /**
     * initViews must run before initReasons, because initReasons attaches listeners to views that
     * initViews looks up, and initViews already reads confirmButton when it sets the first submit
     * state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initViews();
        initTitleBar();
        initReasons();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        titleBar = findViewById(R.id.titleBar_setting);
        reasonRecycler = findViewById(R.id.recycler_item);
        descLayout = findViewById(R.id.rl_des);
        contentEdit = findViewById(R.id.et_Input);
        rootLayout = findViewById(R.id.llRoot);
        contentCountText = findViewById(R.id.tvCount);
        // Counter starts at 0/500 before any text is typed.
        contentCountText.setText(0 + "/" + maxLength);

        picCountText = findViewById(R.id.tv_pic_count);
        picCountText.setText(0 + "/" + maxPicCount);

        picRecycler = findViewById(R.id.recyclerView);
        // Five images per row, with a 7dp gap between cells.
        GridLayoutManager manager = new GridLayoutManager(this, picSpanCount);
        picRecycler.setLayoutManager(manager);
        picRecycler.addItemDecoration(new GridNormalDividerItemDecoration(picSpanCount, DensityUtil2.dp2px(7)));
        picAdapter = new FeedbackPicAdapter(this);
        picRecycler.setAdapter(picAdapter);

        contactEdit = findViewById(R.id.et_contact);
        uploadLayout = findViewById(R.id.feedback_upload_layout);
        uploadCheck = findViewById(R.id.feedback_upload_check);
        confirmButton = findViewById(com.m7.imkfsdk.R.id.tv_confirm);
        GradientDrawable drawable = DrawableUtils.getRoundDrawable(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_F6F7FA),
                DensityUtil2.dp2px(12));
        descLayout.setBackground(drawable);

        GradientDrawable contactDrawable = DrawableUtils.getRoundDrawable(ResourceUtils.getColor(com.m7.imkfsdk.R.color.color_F6F7FA),
                DensityUtil2.dp2px(12));
        contactEdit.setBackground(contactDrawable);
        // The adapter reports a tap on the add tile by passing the "PICTURE_SELECT" marker as the
        // data; delete positions index into picPaths, and the bounds check ignores positions
        // outside it, such as the add tile's index, which equals picPaths.size().
        picAdapter.setOnPicActionListener(new FeedbackPicAdapter.OnPicActionListener() {
            @Override
            public void onPicClick(View view, Object data) {
                String action = (String) data;
                if ("PICTURE_SELECT".equals(action)) {
                    openPicker();
                }
            }

            @Override
            public void onDeleteClick(int deletePosition) {
                if (deletePosition < picPaths.size() && deletePosition >= 0) {
                    picPaths.remove(deletePosition);
                    refreshPicList();
                }
            }
        });

        // A touch anywhere on the root moves focus off the description and hides the keyboard;
        // returning false lets the touch continue to the child views.
        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (contentEdit.isFocusable()) {
                    rootLayout.setFocusable(true);
                    rootLayout.setFocusableInTouchMode(true);
                    rootLayout.requestFocus();
                    contentEdit.clearFocus();
                    KeyboardUtils.hideKeyboard(contentEdit);
                }
                return false;
            }
        });

        // With no images yet, this shows only the add tile and 0/6.
        refreshPicList();
        // 初始化提交按钮状态
        updateSubmitState();
    }

    //标题栏
    private void initTitleBar() {
        titleBar.setTitelText(getString(R.string.feedback));
        titleBar.setLeftBtnVisible(true);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
    }

    //显示加载菊花圈
    public void showLoading() {
        // activity destroyed
        if (isActivityDestroyed()){
            return;
        }
        // The dialog is built once and reused; its message is set again on every call.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogs.create(this);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.setMessage(getString(R.string.feedback_loading));
        // Skips show() while the activity is finishing, so no dialog is attached to a closing
        // window.
        if (!ActivityUtil.isActivityFinishing(activity)) {
            loadingDialog.show();
        }
    }

    //关闭加载菊花圈
    public void hideLoading() {
        // activity destroyed
        if (isActivityDestroyed()){
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    //刷新列表
    private void refreshPicList() {
        // Builds a display list from picPaths plus the marker. For example, 3 picked images give 4
        // items and the text 3/6, while 6 picked images give no marker, so no further image can be
        // added.
        List<String> viewList = new ArrayList<>();
        viewList.addAll(picPaths);
        if (viewList.size() < maxPicCount) {
            viewList.add("PICTURE_SELECT");
        }
        picCountText.setText(picPaths.size() + "/" + maxPicCount);
        picAdapter.setPicList(viewList);
        picAdapter.notifyDataSetChanged();
    }

    //开始提交图片
    private void startUpload() {
        // Clears earlier URLs so that a new attempt after a failure uploads again from the first
        // image.
        if (presenter == null) {
            presenter = new FeedbackPresenter(this);
        }
        uploadedUrls.clear();
        uploadNextPic();
    }

    //开始上传
    private void uploadNextPic() {
        // The number of URLs received so far is the index of the next path to upload. With 2
        // images, the first success makes the size 1, so picPaths[1] is uploaded; the second
        // success makes it 2, so submitFeedback runs. If picPaths is empty this does nothing,
        // which is why submit calls submitFeedback directly in that case.
        if (picPaths.size() > 0) {
            //已上传完成的个数；
            int uploadedNum = uploadedUrls.size();
            if (uploadedNum < picPaths.size()) {
                String nextChoose = picPaths.get(uploadedNum);
                presenter.uploadImage(nextChoose);
            } else {
                submitFeedback();
            }
        }
    }

    /**
     * Asks the picker for a single image per visit, without cropping and with camera capture
     * allowed; request code 2 is matched in onActivityResult.
     */
    private void openPicker() {
        Intent intent = new Intent(activity,
                ImagePickerActivity.class);
        intent.putExtra("key_max_image_select_num", 1);
        intent.putExtra("key_need_crop", false);
        intent.putExtra("key_take_pic",true);
        activity.startActivityForResult(intent,
                2);
    }

    //提交反馈
    private void submit() {
        if (presenter == null) {
            presenter = new FeedbackPresenter(this);
        }
        // The button is only dimmed, never disabled, so this check is what stops an incomplete
        // report; it only shows a hint.
        if (!submitEnabled) {
            ToastUtil.show(R.string.feedback_useless);
            return;
        }
        // The loading dialog covers both the upload path and the direct submit path;
        // onSubmitSuccess or onFail hides it.
        showLoading();
        if (picPaths.size() > 0) {//开始上传
            startUpload();
        } else {//提交申请
            submitFeedback();
        }
    }

    private void submitFeedback() {
        // RtcLogger uploads the logs of every RTC engine (files/rtc_log)
        if (uploadChecked) {
            com.jallazo.busniess.rtc.RtcLogger.getInstance().upload(AppContext.getContext());
        }
        if (presenter == null) {
            presenter = new FeedbackPresenter(this);
        }
        // Sends the report only when account user info exists; otherwise it shows the error toast.
        if (AccountManager.getInstance(activity).getUserInfo() != null) {
            FeedbackBean bean = new FeedbackBean();
            bean.setType(reasonType);
            bean.setReason(reasonText);
            // contact stays null if the contact field was never edited.
            bean.setContact(contact);
            try {
                // With no images this produces an empty JSON array string.
                org.json.JSONArray jsonArray = new org.json.JSONArray();
                for (String uploadedUrl : uploadedUrls) {
                    jsonArray.put(uploadedUrl);
                }
                bean.setImg(jsonArray.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            presenter.submitFeedback(bean);
        } else {
            ToastUtil.show(R.string.feedback_error);
        }
    }


    //原因
    private void initReasons() {
        // Each entry is expected to be "text,type"; an entry that does not split into exactly two
        // parts, for example one containing an extra comma, is skipped.
        reasons = getResources().getStringArray(R.array.feedback_reason);
        for (int i = 0; i < reasons.length; i++) {
            String reasonName = reasons[i];
            // 每项为逗号分隔的两部分
            String[] reasonItems = reasonName.split(",");
            if (reasonItems.length == 2) {
                ReportOption reportOption = new ReportOption();
                reportOption.setText(reasonItems[0]);
                reportOption.setType(reasonItems[1]);
                this.reasonItems.add(reportOption);
            }
        }

        reasonRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        reasonRecycler.addItemDecoration(new GridSpaceItemDecoration(3, DensityUtil2.dp2px(16), DensityUtil2.dp2px(10)));

        reasonAdapter = new FeedbackSelectItemAdapter(this, reasonItems);
        // Tapping the already selected reason changes nothing; tapping another clears every flag,
        // selects it and records its type, so reasonType is never empty again after the first
        // pick.
        reasonAdapter.setListener((position) -> {
            ReportOption item = reasonItems.get(position);
            if (item.isSelected()) {
                // 已选中，忽略
            } else {
                // 先取消其他选中
                for (int j = 0; j < reasonItems.size(); j++) {
                    reasonItems.get(j).setSelected(false);
                }
                // 再设置当前选中
                item.setSelected(true);
                reasonType = item.getType();
                reasonAdapter.notifyDataSetChanged();
            }
            updateSubmitState();
        });
        reasonRecycler.setAdapter(reasonAdapter);

        contentEdit.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Keeps the latest text so afterTextChanged can compare its length with maxLength.
                temp = charSequence;
            }

            @Override
            public void afterTextChanged(Editable s) {

                try {
                    if ((s != null ? s.toString() : null) == null || temp == null) {

                    } else {
                        // currentLength is never changed in this class, so the counter shows only
                        // the current text length.
                        int number = s.length();
                        number += currentLength;
                        /**
                         * 说明：显示当前字数
                         */
                        contentCountText.setText(number + "/" + maxLength);
                        selectionStart = contentEdit.getSelectionStart();
                        selectionEnd = contentEdit.getSelectionEnd();
                        /**
                         * 说明：限制最大长度
                         */
                        if (temp.length() > maxLength) {
                            s.delete(selectionStart - 1, selectionEnd);
                            int tempSelection = selectionEnd;
                            contentEdit.setText(s);
                            contentEdit.setSelection(Math.min(tempSelection, contentEdit.length()));//恢复光标位置
                            ToastUtil.show(R.string.feedback_content_tip);
                        }
                    }

                    // 更新反馈原因
                    reasonText = contentEdit.getText().toString();
                    // Runs after every edit, so clearing the description dims the button again.
                    updateSubmitState();
                } catch (Exception e) {

                }
            }

        });

        contactEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Stores the raw text; it is read only when the bean is built in submitFeedback.
                contact = editable.toString();
            }
        });

        uploadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag and swaps the radio icon; the flag is read only in
                // submitFeedback.
                uploadChecked = !uploadChecked;
                if (uploadChecked) {
                    uploadCheck.setImageResource(R.drawable.radio_checked);
                } else {
                    uploadCheck.setImageResource(R.drawable.radio_unchecked);
                }
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops rapid repeated taps so one report does not start several uploads.
                if (!ClickUtils.isNotFastClick()) {
                    return;
                }
                submit();
            }
        });
    }

    /**
     * Enabled requires both a non-empty description and a reason type; the alpha of 1.0 versus 0.4
     * is the only visible difference.
     */
    private void updateSubmitState() {
        submitEnabled = false;
        if (!TextUtils.isEmpty(reasonText) && !TextUtils.isEmpty(reasonType)) {
            submitEnabled = true;
        }

        if (submitEnabled) {
            confirmButton.setAlpha(1.0f);
        } else {
            confirmButton.setAlpha(0.4f);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful picker result under request code 2, takes the first path from
        // "selectItems" and forwards it only if that file exists.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {
                List<String> result = data.getStringArrayListExtra("selectItems");
                if (result != null && result.size() > 0) {
                    String selectedPath = result.get(0);
                    File file = new File(selectedPath);
                    if (file.exists()) {
                        onImageResult(2, selectedPath);
                    }
                }
            }
        }
    }

    @Override
    public void onSubmitSuccess() {
        hideLoading();
        DialogFactory.create(activity)
                .setContent("提交成功，我们将尽快处理")
                .setShowCancel(false)
                .setConfirmListener(new CommonDialog.DialogButtonListener() {

                    @Override
                    public void onClick(Dialog dialog, View button) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        finish();
                    }
                })
                .show().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onFail(String errorMsg) {
        hideLoading();
        ToastUtil.show(R.string.feedback_error);
    }

    @Override
    public void onImageResult(int requestCode, String resultPath) {
        // Prefers the compressed file and falls back to the original path when compression yields
        // nothing; requestCode is not used.
        File file = ImageCompressUtils.compress(resultPath);
        if (file != null && file.exists()) {
            //已压缩的图片
            String compressPath = file.getAbsolutePath();
            picPaths.add(compressPath);
        } else {
            //使用原图上传
            picPaths.add(resultPath);
        }
        refreshPicList();
    }

    @Override
    public void onUploadSuccess(String uploadSuccessUrl) {
        uploadedUrls.add(uploadSuccessUrl);
        uploadNextPic();
    }

}
