/*
 * Runs the screen for reporting another user, with a two-level choice of report category and
 * detail reason, a text box capped at 200 characters, and a grid of picked images with an add tile
 * while fewer than 7 are picked. Picking a category swaps the detail grid's contents from a map
 * built once at start. Submitting checks the choices, the text length and the images, shows a
 * loading dialog and uploads images one at a time through the presenter. Each upload-success
 * callback starts the next upload, and after the last one a request is built from the signed-in
 * account and the intent extras. The presenter's report callbacks hide the dialog, and success
 * also closes the screen.
 */
package com.jallazo.busniess.community.report;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xyz.wocwoc.R;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.account.bean.AccountInfo;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.common.toast.ToastUtil;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.common.view.dialog.LoadingDialogs;
import com.jallazo.business.util.ActivityUtil;
import com.jallazo.business.util.DensityUtil2;
import com.jallazo.busniess.mine.bean.ReportOption;
import com.jallazo.busniess.community.report.bean.ReportRequest;
import com.jallazo.busniess.community.report.adapter.ReportBtAdapter;
import com.jallazo.busniess.community.report.adapter.ReportPictureAdapter;
import com.jallazo.common.imagepicker.picker.ImagePicker;
import com.jallazo.common.imagepicker.utils.GridNormalDividerItemDecoration;
import com.jallazo.common.imagepicker.utils.ImageFileUtils;
import com.jallazo.common.keyboard.util.KeyboardUtils;
import com.jallazo.common.view.PictureClickListener;
import com.jallazo.common.view.widget.TitleBar;
import com.jallazo.lib.common.utils.ClickUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements the report view contract so the presenter can deliver upload and report results back
 * here, and the picker listener to receive chosen images.
 */
public class FriendReportActivity extends BaseActivity implements ReportContract.ReportView, ImagePicker.OnImageSelectedListener {

    // 被举报人昵称和账号
    public static String accusedNickKey = "ACCUSEDNICK";
    /**
     * Keys for intent extras read in initData; a missing key falls back to an empty string, or "0"
     * for the report type.
     */
    public static String accusedAccidKey = "ACCUSEDACCID";

    // 举报场景类型
    public static String reportTypeKey = "TYPE";

    private TitleBar titleBar;//标题栏
    private EditText contentEdit;
    private TextView countText;
    private RecyclerView pictureRecycler;

    private ReportPresenter reportPresenter;
    private ImagePicker imagePicker;

    private RecyclerView typeRecycler;
    private RecyclerView detailRecycler;


    private ReportBtAdapter typeAdapter;
    private ReportBtAdapter detailAdapter;
    /**
     * Never changed in the shown code, so the counter shows just the current text length.
     */
    private int textCount = 0;
    /**
     * Used both for the counter text and as the limit past which typed characters are removed.
     */
    private int maxLength = 200;
    /**
     * Local paths of picked images in pick order; the upload loop indexes into this list by the
     * number of finished uploads.
     */
    private List<String> imagePaths = new ArrayList<>();
    private LoadingDialog loadingDialog;


    // Intent
    private String reportType = "0"; //举报类型
    //举报账号信息
    private String accusedAccid, accusedNick;
    //举报正文
    private String reportContent;

    //举报类型id和明细id
    private String reportTypeId; // 1-发布不当内容 2-存在欺诈行为 3-冒充他人
    private String reportDetailId; // 欺诈行为细分示例：1-金融诈骗 2-网络兼职刷单诈骗

    /**
     * Holds one URL per finished upload, in upload order, so its size is also the index of the
     * next image to upload.
     */
    private List<String> uploadedUrls = new ArrayList<>();


    /**
     * Holds the message of the last failing rule in updateSubmitState; the text-length rule is
     * checked second, so its message wins when both rules fail.
     */
    private String validateMessage;
    private LinearLayout rootLayout;
    private TextView submitButton;
    private boolean canSubmit;

    private LinearLayout detailLayout;

    /**
     * A type's position becomes its sent id plus one; only the first five types get a detail list
     * in initData.
     */
    private String[] typeNames = new String[]{"发布不当内容", "存在欺诈行为", "冒充他人", "诱导行为", "不实信息", "涉未成年", "充值&消费", "广告", "其他"};
    private String[] sensitiveNames = new String[]{"政治类敏感信息", "色情信息", "赌博信息", "恐怖惊悚信息", "暴力血腥信息", "侮辱、诽谤他人", "侵害他人合法权益", "其他违规信息"};
    private String[] fraudNames = new String[]{"金融诈骗（贷款/提额/代开/套现等）", "网络兼职刷单诈骗", "返利诈骗", "网络交友诈骗", "虚假投资理财诈骗", "赌博诈骗", "免费送诈骗", "其他诈骗行为"};
    private String[] impersonateNames = new String[]{"冒充我昵称/头像/签名", "冒充我朋友昵称/头像/签名", "冒充官方昵称/头像/签名"};
    private String[] inducementNames = new String[]{"诱导用户/嘉宾去其他平台", "诱导用户/嘉宾去其他直播交友房间", "诱导分享", "诱导关注"};
    private String[] accountNames = new String[]{"政治类", "医疗健康类", "社会事件类", "账号类（头像不符、性别不符）"};
    private List<ReportOption> typeItems = new ArrayList<>();
    private List<ReportOption> detailItems = new ArrayList<>();
    /**
     * Keys are type positions; types 5 to 8 map to empty lists, which hides the detail section
     * when they are picked.
     */
    private HashMap<Integer, List<ReportOption>> detailsByType = new HashMap<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_report);
        // initViews must run first because initData fills the adapters and title bar it creates,
        // and bindListeners needs the submit button it looks up.
        initViews();
        initData();
        bindListeners();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        titleBar = findViewById(R.id.titleBar_setting);
        contentEdit = findViewById(R.id.et_Input);
        rootLayout = findViewById(R.id.ll_reportRoot);
        countText = findViewById(R.id.tvCount);
        countText.setText("0/" + maxLength);
        pictureRecycler = this.findViewById(R.id.recyclerView);
        typeRecycler = this.findViewById(R.id.rv_report_type);
        detailRecycler = this.findViewById(R.id.rv_report_detail);
        detailLayout = this.findViewById(R.id.ll_detail);


        // Five images per row; the divider decoration is given the same column count.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        pictureRecycler.addItemDecoration(new GridNormalDividerItemDecoration(5, DensityUtil2.dp2px(5)));
        pictureRecycler.setLayoutManager(gridLayoutManager);
        pictureAdapter = new ReportPictureAdapter(this);
        pictureRecycler.setAdapter(pictureAdapter);

        typeRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        // Both adapters are built on the lists typeItems and detailItems themselves, so later
        // changes to those lists plus a notify call update the grids.
        typeAdapter = new ReportBtAdapter(this, typeItems, true);
        typeRecycler.setAdapter(typeAdapter);
        typeRecycler.setNestedScrollingEnabled(false);


        detailRecycler.setLayoutManager(new GridLayoutManager(this, 1));
        detailAdapter = new ReportBtAdapter(this, detailItems, true);
        detailRecycler.setAdapter(detailAdapter);
        detailRecycler.setNestedScrollingEnabled(false);

        // Only the placeholder item opens the picker; clicks on real images are ignored here.
        pictureAdapter.setClickListener(new PictureClickListener() {
            @Override
            public void onItemClick(View view, Object o) {
                String what = (String) o;
                if ("PICTURE_SELECT".equals(what)) {
                    openImagePicker();
                }
            }
        });

        // Touching the background moves focus off the text box and hides the keyboard; returning
        // false leaves the touch unconsumed.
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

        // Called before any image is picked so the add tile is shown from the start.
        refreshPictures();
        // Must be assigned before updateSubmitState, which sets this button's alpha.
        submitButton = findViewById(com.m7.imkfsdk.R.id.tv_confirm);
        updateSubmitState();

    }

    private void initData() {


        // Without extras, reportType stays "0" and the accused fields stay null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            accusedNick = bundle.getString(accusedNickKey, "");
            accusedAccid = bundle.getString(accusedAccidKey, "");
            reportType = bundle.getString(reportTypeKey, "0");
        }


        titleBar.setTitelText(getString(R.string.friends_report));
        titleBar.setLeftBtnVisible(true);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        //  初始化举报类型和明细
        for (int i = 0; i < typeNames.length; i++) {
            ReportOption option;
            ArrayList<ReportOption> details = new ArrayList<>();
            // The first type is preselected by adding it to the adapter's selection, and its
            // detail list goes straight into detailItems so the detail grid is filled at start.
            if (i == 0) {
                option = createReportItem(i, typeItems, typeNames);
                typeAdapter.getSelected().add(option);
            } else {
                option = createReportItem(i, typeItems, typeNames);
            }
            if (i == 0) {
                for (int j = 0; j < sensitiveNames.length; j++) {
                    createReportItem(j, details, sensitiveNames);
                }
                detailItems.addAll(details);
            } else if (i == 1) {

                for (int j = 0; j < fraudNames.length; j++) {
                    createReportItem(j, details, fraudNames);
                }
            } else if (i == 2) {
                for (int j = 0; j < impersonateNames.length; j++) {
                    createReportItem(j, details, impersonateNames);
                }
            } else if (i == 3) {
                for (int j = 0; j < inducementNames.length; j++) {
                    createReportItem(j, details, inducementNames);
                }
            } else if (i == 4) {
                for (int j = 0; j < accountNames.length; j++) {
                    createReportItem(j, details, accountNames);
                }
            }
            // Types 5 to 8 reach here with an empty list.
            detailsByType.put(i, details);
        }
        detailAdapter.notifyDataSetChanged();
    }

    /**
     * Appends an option named names[j] with index j, so detail indexes restart at 0 within each
     * type's own array.
     */
    private ReportOption createReportItem(int j, List<ReportOption> items, String[] sensitiveNames) {
        ReportOption reportOption = new ReportOption();
        reportOption.setName(sensitiveNames[j]);
        reportOption.setIndex(j);
        items.add(reportOption);
        return reportOption;
    }

    /**
     * The dialog is created once and reused; nothing happens once the page is destroyed.
     */
    public void showLoading() {
        if (this.isPageDestroyed()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogs.create(this);
        }
        loadingDialog.setMessage(getString(R.string.friends_report_loading));
        if (!ActivityUtil.isInvalid(this.activity)) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (this.isPageDestroyed()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    private ReportPictureAdapter pictureAdapter;

    /**
     * Builds a new list from the picked paths plus an add tile while fewer than 7 are picked: 6
     * images give 7 items with the tile, 7 give 7 items without it, so no more can be added. The
     * scroll is posted so it runs after the grid has taken the new data.
     */
    private void refreshPictures() {
        final List<String> pictures = new ArrayList<>();
        pictures.addAll(imagePaths);
        if (pictures.size() < 7) {
            pictures.add("PICTURE_SELECT");
        }
        pictureAdapter.setPictures(pictures);
        pictureAdapter.notifyDataSetChanged();
        pictureRecycler.post(new Runnable() {
            @Override
            public void run() {
                pictureRecycler.scrollToPosition(pictures.size() - 1);
            }
        });
    }

    /**
     * 开始上传图片
     */
    private void startUpload() {
        // The presenter is created lazily here, in submitReport and in sendReportRequest,
        // whichever runs first.
        if (reportPresenter == null) {
            reportPresenter = new ReportPresenter(this);
        }
        // Cleared so a new submit after a failed upload starts again from the first image.
        uploadedUrls.clear();
        uploadNextPicture();
    }

    /**
     * 上传一张图片
     */
    private void uploadNextPicture() {
        // With 3 images: after 2 successes the image at index 2 is uploaded; after the third, both
        // sizes are 3 and the report is sent. The chain only moves on through onUploadSuccess.
        if (imagePaths.size() > 0) {
            int upSize = uploadedUrls.size();
            if (upSize < imagePaths.size()) {
                String currentImg = imagePaths.get(upSize);
                reportPresenter.uploadPicture(currentImg);

            } else {
                // 上传完成呼叫api 发送举报请求信息
                sendReportRequest();

            }
        }
    }

    /**
     * 打开图片选择器
     */
    private void openImagePicker() {
        if (null == imagePicker) {
            imagePicker = new ImagePicker(this);
            imagePicker.setOnImageSelectedListener(this);
        }
        imagePicker.openPicker(false);
    }

    // 提交举报请求
    private void submitReport() {
        if (reportPresenter == null) {
            reportPresenter = new ReportPresenter(this);
        }

        // Only the first selected option is read.
        List<ReportOption> selectedTypeList = typeAdapter.getSelected();

        if (selectedTypeList.isEmpty()) {
            ToastUtil.show("请选择举报类型");
            return;
        }

        //下标小于5的类型需选择二级明细
        int typeIndex = selectedTypeList.get(0).getIndex();
        // Ids are one-based: position 1 (fraud) is sent as "2".
        reportTypeId = String.valueOf(typeIndex + 1);

        List<ReportOption> selectedDetailList = detailAdapter.getSelected();
        // Types 0 to 4 require a detail, also sent one-based; the other types send an empty detail
        // id.
        if (typeIndex < 5) {
            if (selectedDetailList.isEmpty()) {
                ToastUtil.show("请选择举报明细");
                return;
            }
            reportDetailId = String.valueOf(selectedDetailList.get(0).getIndex() + 1);
        } else {
            reportDetailId = "";
        }

        // Category and detail checks run before the text and image rules, so their messages show
        // first.
        if (!canSubmit) {
            ToastUtil.show(validateMessage);
            return;
        }
        showLoading();

        if (imagePaths.size() > 0) {
            startUpload();
        } else {
            sendReportRequest();
        }
    }

    private void sendReportRequest() {
        if (null == reportPresenter) {
            reportPresenter = new ReportPresenter(this);
        }
        AccountInfo userInfo = AccountManager.getInstance(activity).getAccountInfo();
        if (userInfo != null) {
            ReportRequest reportRequest = new ReportRequest();
            reportRequest.setAccusedAccid(accusedAccid);
            reportRequest.setAccusedNick(accusedNick);
            reportRequest.setNickName(userInfo.getNickName());
            reportRequest.setAccid(userInfo.getAccid());
            reportRequest.setMobile(userInfo.getMobile());
            reportRequest.setContent(reportContent);

            reportRequest.setTypeId(reportTypeId);
            reportRequest.setDetailId(reportDetailId);
            reportRequest.setType(reportType);
            if (uploadedUrls.size() > 0) {
                // Joins the URLs with commas, so [a, b, c] becomes "a,b,c"; this local name hides
                // the field of the same name.
                String imagePaths = "";
                for (int i = 0; i < uploadedUrls.size(); i++) {
                    imagePaths += uploadedUrls.get(i);
                    if (i < uploadedUrls.size() - 1) {
                        imagePaths += ",";
                    }
                }
                reportRequest.setImages(imagePaths);
            }
            reportPresenter.sendReport(reportRequest);
        } else {

            ToastUtil.show(R.string.friends_report_error);
        }
    }


    private void bindListeners() {

        typeAdapter.setListener(new ReportBtAdapter.OnSelectListener() {
            @Override
            public void onSelected(ReportOption option) {
                // The picked type's position selects its details; a non-empty list replaces
                // detailItems in place and clears the old detail choice so a detail from another
                // type can't be sent, while an empty list hides the detail section.
                List<ReportOption> items = detailsByType.get(option.getIndex());
                if (items != null && items.size() > 0) {
                    detailItems.clear();
                    detailItems.addAll(items);
                    detailAdapter.clearSelected();
                    detailAdapter.notifyDataSetChanged();
                    detailLayout.setVisibility(View.VISIBLE);
                } else {
                    detailLayout.setVisibility(View.GONE);
                }
            }
        });

        contentEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence lastText;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastText = s;//记录当前输入内容

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (s != null && s.toString() != null && lastText != null) {
                        // Counter is updated before trimming, so it briefly shows the over-limit
                        // count.
                        int lenCount = textCount + s.length();
                        countText.setText(lenCount + "/" + maxLength);
                        selectionStart = contentEdit.getSelectionStart();//光标开始位置
                        selectionEnd = contentEdit.getSelectionEnd();//光标结束位置
                        // Deletes from one before the cursor up to the selection end, which for a
                        // single character typed at the cursor removes just that character;
                        // setText then runs this watcher again with the trimmed text.
                        if (lastText.length() > maxLength) {
                            s.delete(selectionStart - 1, selectionEnd);//删除多出来的字符
                            int tempSelection = selectionEnd;
                            contentEdit.setText(s);
                            contentEdit.setSelection(tempSelection);//恢复光标位置
                        }

                    }
                    // Runs on every edit, which keeps reportContent current for the request.
                    updateSubmitState();
                } catch (Exception e) {
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // submitReport runs only when ClickUtils accepts the click.
                if (ClickUtils.isValidClick()) {
                    submitReport();
                }
            }
        });
    }

    /**
     * Tip：确认提交按钮验证规则
     * 1、举报证明图文至少一张
     * 2、举报原因至少10个字符
     * (提交按钮验证)
     */
    private void updateSubmitState() {
        // Rules are recomputed from scratch on each call: no images and 5 characters leave
        // canSubmit false with the text-length message.
        canSubmit = true;

        reportContent = "";
        if (contentEdit.getText() != null) {
            reportContent = contentEdit.getText().toString();
        }
        if (imagePaths.size() <= 0) {
            canSubmit = false;
            validateMessage = "请上传凭证";
        }

        if (TextUtils.isEmpty(reportContent) || reportContent.length() < 10) {
            canSubmit = false;
            validateMessage = "提交内容不满10个字，无法提交~";
        }
        //设置提交按钮状态
        if (canSubmit) {
            submitButton.setAlpha(1f);
        } else {
            submitButton.setAlpha(0.4f);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imagePicker != null) {
            // The picker handles its own results and reports chosen images through
            // onImageSelected.
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onImageSelected(int size, String fileUri) {// 图片选择回调
        // Stores the absolute path when the URI resolves to an existing file, otherwise the URI
        // string as given.
        File file = ImageFileUtils.getFile(fileUri);
        if (null != file && file.exists()) {
            imagePaths.add(file.getAbsolutePath());
        } else {
            imagePaths.add(fileUri);
        }
        updateSubmitState();
        refreshPictures();
    }

    /**
     * 单张图片上传成功回调
     */
    @Override
    public void onUploadSuccess(String photoUrl) {
        // Recording the URL first moves the index, so the next call picks the following image or
        // sends the report.
        uploadedUrls.add(photoUrl);
        uploadNextPicture();
    }

    @Override
    public void onUploadFailed(String errorMsg) {
        // Ends the upload chain; the URLs gathered so far are dropped on the next submit.
        hideLoading();
        ToastUtil.show(R.string.friends_report_error);
    }

    @Override
    public void onReportSuccess() {// api请求成功回调
        hideLoading();
        ToastUtil.show(R.string.friends_report_success);
        finish();
    }

    @Override
    public void onReportFailed(String errorMsg) {
        hideLoading();
        // An empty error message hides the dialog without showing any toast.
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtil.show(errorMsg);
        }
    }


}
