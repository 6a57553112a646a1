/*
 * Collects the profile a newly logged-in user must complete (avatar, sex, nickname and birthday,
 * plus an optional invite code) and submits it. Every edit is written into the shared editData and
 * followed by refreshNextButton, so the next button stays dimmed until the four required fields
 * are non-empty. initViews prefills fields from AccountManager and picks the default sex. An
 * avatar goes from SelectPicDialog through background compression and CosUploader, and the
 * returned string becomes the head image. Tapping next passes the phone-state permission gate,
 * then checkInput, then submitUserInfo; onSuccess merges the result into the saved account, opens
 * the next login page and finishes.
 */
package com.jallazo.busniess.userdata.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.xm.xmcommon.XMCommonManager;
import com.xm.xmlog.XMLogManager;
import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.bean.AccountInfo;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.common.storage.prefs.PreferenceHelper;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.storage.prefs.PollingConfig;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.common.view.dialog.LoadingDialog2;
import com.jallazo.business.common.view.dialog.LoadingDialogFactory;
import com.jallazo.business.statistics.StatisticsTracker;
import com.jallazo.business.image.ImageLoader;
import com.jallazo.business.permission.PermissionCallback;
import com.jallazo.business.permission.PermissionManager;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.busniess.login.router.LoginRouter;
import com.jallazo.busniess.main.startup.PrivacyPolicyDialogs.PrivacyPolicyCallback;
import com.jallazo.busniess.mine.view.widget.calendar.dialog.BirthdayPickerDialog;
import com.jallazo.busniess.userdata.api.UserInfoApi;
import com.jallazo.busniess.userdata.bean.UserEditParams;
import com.jallazo.busniess.userdata.bean.UserEditResultBean;
import com.jallazo.busniess.userdata.listener.DefaultNicknameCallback;
import com.jallazo.busniess.userdata.listener.UserEditCallback;
import com.jallazo.common.imagepicker.dialog.SelectPicDialog;
import com.jallazo.common.imagepicker.utils.ImageCompressUtils;
import com.jallazo.common.share.CosUploader;
import com.jallazo.lib.common.utils.AgeUtils;
import com.jallazo.lib.common.utils.BackgroundExecutor;
import com.jallazo.lib.common.utils.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginUserDataActivity extends BaseActivity
        implements View.OnClickListener, BirthdayPickerDialog.OnDateSelectedListener, UserEditCallback, SelectPicDialog.ResultListener {
    private TextView manText;// 🐾 男
    private TextView womanText;// 🐾 女
    private EditText nameEdit;// 🐾 姓名
    private LinearLayout birthLayout;// 🐾 出生日期
    private TextView birthText;// 🐾 出生日期
    private ImageView avatarView;// 🐾 头像
    private TextView nextText;// 🐾 下一步
    private LinearLayout randomLayout;// 🐾 随机
    private TextView clickText;// 🐾 上传头像
    private TextView sexDescText;// 🐾 性别标签
    private LinearLayout sexLayout;// 🐾 性别选择区域
    //邀请码相关
    private TextView inviteText;// 🐾 邀请码标签
    private RelativeLayout inviteLayout;// 🐾 邀请码布局
    private EditText inviteEdit;// 🐾 邀请码编辑框

    //照片选择弹窗
    private SelectPicDialog imagePicker;
    /**
     * 编辑缓存数据
     */
    private UserEditParams editData = new UserEditParams();
    private BirthdayPickerDialog birthPicker;// 🐾 日期选择弹窗
    private LoadingDialog loadingDialog;// 🐾 加载弹窗
    /**
     * Released in onDestroy when it is non-null.
     */
    private LoadingDialog2 pendingTask;
    // 🐾 是否修改过原始昵称
    private boolean nameEdited;

    /**
     * True when the account type is 1. Only then does the random-name button follow the field's
     * emptiness, and only then can switching sex refetch a random name.
     */
    private boolean fromAccount;// 🐾 昵称是否来自账号信息

    /**
     * Default avatar from account info. selectMan uses it to fill an empty avatar or replace the
     * woman default.
     */
    private String manHeadImg;// 🐾 男生默认头像

    /**
     * Default avatar from account info. selectWoman uses it to fill an empty avatar or replace the
     * man default.
     */
    private String womanHeadImg;// 🐾 女生默认头像

    /**
     * Set on the UI thread only after an upload succeeds, so it names the last uploaded compressed
     * file. onSuccess deletes that file.
     */
    private String picturePath;// 🐾 压缩后的头像文件路径

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_userdata_item);
        initViews();
        bindClickListeners();
        // Must run after bindClickListeners, because setOnClickListener makes the next button
        // clickable again. This call then disables it unless the prefilled data is already
        // complete.
        refreshNextButton();
    }

    /**
     * 权限申请检查
     */
    private void requirePhonePermission(PrivacyPolicyCallback callback) {
        // Elapsed milliseconds since the last recorded denial. With no stored value the default 0
        // makes this huge, so the first request always goes ahead.
        long time = System.currentTimeMillis() - PreferenceHelper.getLong("", 0L);// 🐾 距上次拒绝权限的时间
        // 48 * 60 * 60 * 1000 = 172,800,000 ms. Within that window after a denial the request is
        // skipped and the flow simply continues.
        if (time > 48 * 60 * 60 * 1000) {
            //过了48小时
            PermissionManager.getInstance().requestPermissions(this, new String[]{""}, 3, new PermissionCallback() {
                @Override
                public void onGranted() {
                    // 已获取读取手机状态权限
                    XMLogManager.getInstance().onReadPhoneStatePermissionGranted();
                    if (callback != null) {
                        // The callback runs on grant, on denial and when the request is skipped,
                        // so the caller's next step never depends on the user's answer. A null
                        // callback is allowed in every path.
                        callback.onDone();
                    }
                }

                @Override
                public void onDenied() {
                    // Stores the denial time that the 48-hour check above reads on the next
                    // attempt.
                    PreferenceHelper.putLong("", System.currentTimeMillis());
                    if (callback != null) {
                        callback.onDone();
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onDone();
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initViews() {
        manText = findViewById(R.id.tv_man);
        womanText = findViewById(R.id.tv_woman);
        nameEdit = findViewById(R.id.ed_name);
        //出生日期
        birthLayout = findViewById(R.id.ll_birth);
        birthText = findViewById(R.id.tv_birth);

        avatarView = findViewById(R.id.im_take_pic);
        nextText = findViewById(R.id.tv_next);
        randomLayout = findViewById(R.id.ll_random);
        clickText = findViewById(R.id.tv_click);
        sexDescText = findViewById(R.id.tv_sex_dsc);
        sexLayout = findViewById(R.id.ll_sex);
        //邀请码
        inviteText = findViewById(R.id.tv_invite);
        inviteLayout = findViewById(R.id.rl_invite);
        inviteEdit = findViewById(R.id.ed_invite);

        // Account type 1 prefills the nickname from account info and records it as
        // originalNickname, so later typing can be detected as an edit. In the other branch
        // originalNickname stays unset until a random name is loaded, so the watcher cannot mark
        // the name as edited.
        if (AccountManager.getInstance(this).getAccountType() == 1) {
            fromAccount = true;
            AccountInfo accountInfo = AccountManager.getInstance(this).getAccountInfo();// 🐾 账户信息
            if (!StringUtils.isEmpty(accountInfo.getNickName())) {
                originalNickname = accountInfo.getNickName();
                nameEdit.setText(accountInfo.getNickName());
                nameEdit.setSelection(nameEdit.getText().length());
                editData.setNickNameExamine(accountInfo.getNickName());
                randomLayout.setVisibility(View.VISIBLE);
                nameEdit.setTypeface(Typeface.DEFAULT_BOLD);
            }
            manHeadImg = accountInfo.getManHeadImg();
            womanHeadImg = accountInfo.getWoman_headimg();
        } else {
            fromAccount = false;
            String nickName = AccountManager.getInstance(this).getNickName();// 🐾 昵称
            String headImg = AccountManager.getInstance(this).getHeadImg();// 🐾 获取头像
            if (!StringUtils.isEmpty(nickName)) {
                nameEdit.setText(nickName);
                nameEdit.setSelection(nameEdit.getText().length());
                nameEdit.setTypeface(Typeface.DEFAULT_BOLD);
                editData.setNickNameExamine(nickName);
            }
            if (!TextUtils.isEmpty(headImg)) {
                editData.setHeadImageExamine(headImg);
                ImageLoader.displayImage(this, avatarView, headImg);
            }
        }

        // Four outcomes come from this config value. The first two hide the sex selector and force
        // man or woman. The third shows it with woman preselected, and any other value shows it
        // with man preselected. The sex is chosen after the avatar prefill, so a default avatar
        // fills in only when none was set.
        String branchId = PollingConfig.getInstance().getString("", "");
        if (TextUtils.equals("", branchId)) {
            sexDescText.setVisibility(View.GONE);
            sexLayout.setVisibility(View.GONE);
            selectMan();
        } else if (TextUtils.equals("", branchId)) {
            sexDescText.setVisibility(View.GONE);
            sexLayout.setVisibility(View.GONE);
            selectWoman();
        } else if (TextUtils.equals("", branchId)) {
            sexDescText.setVisibility(View.VISIBLE);
            sexLayout.setVisibility(View.VISIBLE);
            selectWoman();
        } else {
            sexDescText.setVisibility(View.VISIBLE);
            sexLayout.setVisibility(View.VISIBLE);
            selectMan();
        }
        nameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //选择姓名
                StatisticsTracker.trackClick("");
            }
        });
        // Keeps editData in step with typing, and re-evaluates the next button on every change.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (null == s) {
                    return;
                }

                if (fromAccount) {
                    //只有是账号查询过来的，才需要
                    if (s.length() > 0) {
                        // The random-name button is visible only while the field has text.
                        randomLayout.setVisibility(View.VISIBLE);
                    } else {
                        randomLayout.setVisibility(View.GONE);
                    }
                }


                // nameEdited is only ever raised here, never lowered. Typing back the original
                // name still leaves it true.
                if (!TextUtils.isEmpty(originalNickname) && !TextUtils.equals(originalNickname, s.toString())) {
                    nameEdited = true;
                }
                editData.setNickNameExamine(s.toString());
                refreshNextButton();

                if (s.length() > 0) {
                    nameEdit.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    nameEdit.setTypeface(Typeface.DEFAULT);
                }
            }
        });

        //名字限制10个字
        nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10), new InputFilter() {
            // Input passes the 10-character length filter first, then this filter.
            Pattern pattern = Pattern.compile("");

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Returning null accepts the inserted text as is. Returning "" drops the whole
                // inserted chunk and shows a toast.
                Matcher matcher = pattern.matcher(source);
                if (!matcher.find()) {
                    return null;
                } else {
                    ToastUtils.show("");
                    return "";
                }
            }
        }});
        editData.setBirthDay("");
        birthText.setText("");

        SpannableStringBuilder builder = new SpannableStringBuilder("" + "");
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(""));
        // Colours characters 0 and 1 of the label. INCLUSIVE_INCLUSIVE extends the span to text
        // later inserted at either edge.
        builder.setSpan(span, 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sexDescText.setText(builder);

        StatisticsTracker.trackShow("");
        StatisticsTracker.trackShow("");
        StatisticsTracker.trackShow("");
        StatisticsTracker.trackShow("");
        StatisticsTracker.trackShow("");


        AccountInfo account = AccountManager.getInstance(this).getAccountInfo();
        // If the account already carries another user's invite code, the field shows it locked.
        // Otherwise it stays editable and only gets a bold-when-non-empty watcher.
        if (account != null && !TextUtils.isEmpty(account.getOther_invitecode())) {
            // 🐾 有别人的邀请码
            inviteEdit.setText(account.getOther_invitecode());
            inviteEdit.setEnabled(false);
            inviteText.setText("");
            inviteEdit.setTextColor(Color.parseColor(""));
            inviteEdit.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            //没有别人的邀请码数据
            inviteText.setText("");
            inviteEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (null == s) {
                        return;
                    }
                    if (s.length() > 0) {
                        inviteEdit.setTypeface(Typeface.DEFAULT_BOLD);
                    } else {
                        inviteEdit.setTypeface(Typeface.DEFAULT);
                    }
                }
            });
        }
    }

    /**
     * 检查头像，出生日期，昵称，性别是否填写完整，来决策下一步按钮
     */
    private void refreshNextButton() {
        // Same four fields that checkInput tests, minus the age rule. Incomplete data gives alpha
        // 0.4 and no clicks; complete data gives alpha 1 and re-enables clicks.
        if (!TextUtils.isEmpty(editData.getBirthDay()) && !TextUtils.isEmpty(editData.getNickNameExamine()) && !
                TextUtils.isEmpty(editData.getHeadImageExamine()) && !TextUtils.isEmpty(editData.getSex())) {
            nextText.setAlpha(1.0f);
            nextText.setClickable(true);
        } else {
            nextText.setClickable(false);
            nextText.setAlpha(0.4f);
        }
    }

    private void bindClickListeners() {
        manText.setOnClickListener(this);
        womanText.setOnClickListener(this);
        birthLayout.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        nextText.setOnClickListener(this);
        randomLayout.setOnClickListener(this);
        clickText.setOnClickListener(this);
    }

    /**
     * Styles the woman option as selected and writes the sex into editData. It does not refresh
     * the next button; callers do that.
     */
    private void selectWoman() {
        womanText.setBackgroundResource(R.drawable.sex_selected_bg);
        manText.setBackgroundResource(R.drawable.common_gray_bg);
        editData.setSex("");
        womanText.setTypeface(Typeface.DEFAULT_BOLD);
        manText.setTypeface(Typeface.DEFAULT);
        womanText.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_FEB822));
        manText.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_111111));

        // Replaces the avatar only when it is empty and a woman default exists, or when it is
        // still the man default. Example: avatar == manHeadImg, tapping woman makes it
        // womanHeadImg, while an uploaded avatar is kept.
        if ((TextUtils.isEmpty(editData.getHeadImageExamine()) && !TextUtils.isEmpty(womanHeadImg)) ||
                TextUtils.equals(editData.getHeadImageExamine(), manHeadImg)) {
            //当前是空，或者是都是默认头像，自动补齐头像
            editData.setHeadImageExamine(womanHeadImg);
            ImageLoader.displayImage(this, avatarView, womanHeadImg);
        }
    }

    /**
     * Mirror of selectWoman for the man option, with the same avatar rule using the man default.
     */
    private void selectMan() {
        manText.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_FEB822));
        womanText.setTextColor(ResourceUtils.getColor(com.svglibrary.R.color.color_111111));
        womanText.setTypeface(Typeface.DEFAULT);
        manText.setTypeface(Typeface.DEFAULT_BOLD);
        manText.setBackgroundResource(R.drawable.sex_selected_bg);
        womanText.setBackgroundResource(R.drawable.common_gray_bg);
        editData.setSex("");

        if ((TextUtils.isEmpty(editData.getHeadImageExamine()) && !TextUtils.isEmpty(manHeadImg)) ||
                TextUtils.equals(editData.getHeadImageExamine(), womanHeadImg)) {
            //当前是空，或者是都是默认头像，自动补齐头像
            editData.setHeadImageExamine(manHeadImg);
            ImageLoader.displayImage(this, avatarView, manHeadImg);
        }
    }


    /**
     * Baseline for nameEdited. It is set from the account nickname and from each random name
     * loaded.
     */
    private String originalNickname;// 🐾 账号创建的原始昵称

    /**
     * Shows loading and asks the API for a nickname for the given sex. On error only the loading
     * is hidden and the current name stays.
     */
    private void loadRandomName(String sex) {
        showLoading();
        UserInfoApi.fetchDefaultNickname(sex, new DefaultNicknameCallback() {

            @Override
            public void onSuccess(String nickname) {
                // Assigned before setText, because setText fires the watcher; with this order the
                // fetched name equals the baseline and is not counted as a user edit.
                originalNickname = nickname;
                nameEdit.setText(nickname);
                nameEdit.setSelection(nameEdit.getText().length());
                editData.setNickNameExamine(nickname);
                hideLoading();
            }

            @Override
            public void onError(String s) {
                hideLoading();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_take_pic:
            case R.id.tv_click:
                StatisticsTracker.trackClick("");
                // The picker is created once and reused. Its aspect setting and listener are
                // reapplied on every open.
                if (null == imagePicker) {
                    imagePicker = new SelectPicDialog(this);
                }
                imagePicker.setFixedAspect(true);
                imagePicker.setListener(this);
                imagePicker.showPicker(true, true);
                break;
            case R.id.ll_birth:
                StatisticsTracker.trackClick("");
                //选择生日
                if (null == birthPicker) {
                    // Created lazily and reused. An exception thrown by show is printed and
                    // swallowed, which leaves the picker closed.
                    birthPicker = new BirthdayPickerDialog(this, "");
                }
                birthPicker.setOnDateSelectedListener(this);
                if (!birthPicker.isShowing()) {
                    try {
                        birthPicker.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.ll_random:
                StatisticsTracker.trackClick("");
                // Resetting makes the fetched random name count as unedited again. The stored sex
                // picks which request argument is sent.
                nameEdited = false;
                if (TextUtils.equals(editData.getSex(), "")) {
                    loadRandomName("");
                } else {
                    loadRandomName("");
                }
                break;
            case R.id.tv_man:
                StatisticsTracker.trackClick("");
                // Refetches a random name only for account-sourced, unedited names, guarded by the
                // current sex. The fetch starts before selectMan changes editData, so it relies on
                // the literal argument, not on the stored sex.
                if (!TextUtils.equals(editData.getSex(), "") && fromAccount && !nameEdited) {
                    loadRandomName("");
                }

                selectMan();
                refreshNextButton();
                break;
            case R.id.tv_next:
                // All submission work runs inside the permission callback. Since that callback
                // fires in every outcome, the submit attempt always follows.
                requirePhonePermission(new PrivacyPolicyCallback() {
                    @Override
                    public void onDone() {
                        // Re-reads the field so the submitted name is exactly what is on screen.
                        editData.setNickNameExamine(nameEdit.getText().toString());
                        // A locked invite field means the code came from the account itself, so
                        // the editable text is not sent.
                        if (!inviteEdit.isEnabled()) {
                            //不允许编辑，那肯定不是错误的
                            editData.setOtherInviteCode("");
                        } else {
                            editData.setOtherInviteCode(inviteEdit.getText().toString());
                        }
                        // Loading is shown only when validation passes and a request actually goes
                        // out. The result arrives through onSuccess or onFailure.
                        if (checkInput()) {
                            showLoading();
                            UserInfoApi.submitUserInfo(editData, LoginUserDataActivity.this);
                        }
                    }
                });
                break;
            case R.id.tv_woman:
                StatisticsTracker.trackClick("");
                if (!TextUtils.equals(editData.getSex(), "") && fromAccount && !nameEdited) {
                    loadRandomName("");
                }
                selectWoman();
                refreshNextButton();
                break;
        }
    }

    /**
     * Checks in order avatar, sex, nickname, birthday, then age. The first failure shows a toast
     * and returns false.
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(editData.getHeadImageExamine())) {
            ToastUtils.show("");
            return false;
        }
        if (TextUtils.isEmpty(editData.getSex())) {
            ToastUtils.show("");
            return false;
        }
        if (TextUtils.isEmpty(editData.getNickNameExamine())) {
            ToastUtils.show("");
            return false;
        }
        if (TextUtils.isEmpty(editData.getBirthDay())) {
            ToastUtils.show("");
            return false;
        }
        if (!TextUtils.isEmpty(editData.getBirthDay())) {
            long age = AgeUtils.getAge(editData.getBirthDay());// 🐾 获取生日年龄
            // An age below 18 is rejected: 17 fails and 18 passes.
            if (age < 18) {
                ToastUtils.show("");
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards camera and gallery results so the picker can finish and call onResult. Before
        // the picker is first opened there is nothing to forward.
        if (null != imagePicker) {// 🐾 图片选择的弹窗
            imagePicker.handleActivityResult(requestCode, resultCode, data);// 🐾 图片选择的弹窗处理返回的数据
        }
    }

    @Override
    public void onResult(int requestCode, final String path) {
        // Ignores results that arrive after the screen is gone.
        if (isActivityDestroyed()) {
            return;
        }
        editData.setAge(imagePicker.getAspectMode());
        File imgFile = new File(path);
        // A missing file is ignored silently, and no loading is shown.
        if (imgFile.exists()) {// 🐾 图片文件是否存在
            showLoading();
            // Compression runs off the main thread; the upload is started from that background
            // thread.
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    final File compressedFile = ImageCompressUtils.compress(path);
                    if (compressedFile != null) {// 🐾 压缩是否成功
                        CosUploader.getInstance().upload(compressedFile.getAbsolutePath(), new CosUploader.UploadCallback() {
                            @Override
                            public void onSuccess(String s) {
                                if (isActivityDestroyed()) {
                                    return;
                                }
                                // The uploaded value goes into editData at once, and the preview
                                // and button update are posted to the UI thread.
                                editData.setHeadImageExamine(s);
                                avatarView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        picturePath = compressedFile.getAbsolutePath();
                                        // 加载图片
                                        ImageLoader.displayLocalImage(LoginUserDataActivity.this, avatarView, picturePath, true);
                                        hideLoading();
                                        refreshNextButton();
                                    }
                                });
                            }

                            @Override
                            public void onFailure() {
                                if (isActivityDestroyed()) {
                                    return;
                                }
                                ToastUtils.show("");
                                hideLoading();
                            }
                        });
                    } else {
                        // When compression returns null, loading is hidden on the UI thread
                        // without any message.
                        avatarView.post(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Creates the dialog lazily and skips everything once the activity is destroyed.
     */
    public void showLoading() {
        if (isActivityDestroyed()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(LoginUserDataActivity.this);
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    /**
     * Dismisses only a dialog that exists and is showing, so extra calls are harmless.
     */
    public void hideLoading() {
        if (isActivityDestroyed()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Swipe-to-exit is turned off, so the screen can only be left by back or by completing it.
     */
    @Override
    protected boolean isSwipeBackEnabled() {
        // 禁止滑动退出
        return false;
    }

    @Override
    public void onSuccess(UserEditResultBean resultBean) {
        AccountInfo info = AccountManager.getInstance(AppContext.getContext()).getAccountInfo();// 🐾 账户信息
        if (info != null) {
            info.setSex(editData.getSex());
            //名称评审
            if (TextUtils.isEmpty(resultBean.getNickName())) {
                info.setNickName(editData.getNickNameExamine());
            } else {
                info.setNickName(resultBean.getNickName());
            }
            info.setNicknameReview(resultBean.getNicknameReview());
            info.setNicknameStatus(resultBean.getNicknameStatus());
            info.setBirthDay(editData.getBirthDay());
            //头像评审
            if (TextUtils.isEmpty(resultBean.getHeadImg())) {
                info.setHeadImg(editData.getHeadImageExamine());
            } else {
                info.setHeadImg(resultBean.getHeadImg());
            }
            info.setAvatarReview(resultBean.getAvatarReview());
            info.setAvatarStatus(resultBean.getAvatarStatus());

            // These three flags are true only when the result strings equal fixed literals.
            info.setNewSister(TextUtils.equals("", resultBean.getCuteSisterLabel()));
            info.setCuteSisterTag(TextUtils.equals("", resultBean.getCuteSisterTag()));
            info.setCpWhiteList(TextUtils.equals("", resultBean.getLaunch_white_list_status()));
            info.setUserType(resultBean.getUserType());
            // Stores the current time in whole seconds since the epoch, as a string.
            info.setSan_lian_jump_time(System.currentTimeMillis() / 1000 + "");
            AccountManager.getInstance(AppContext.getContext()).saveAccountInfo(info, null);// 🐾 账户信息
        }
        //拉取归因信息
        XMCommonManager.getInstance().fetchAttributionInfo(null);
        //收尾工作
        try {
            // Any exception here is printed and ignored so cleanup never blocks navigation, for
            // example when picturePath is null because no avatar was uploaded.
            File compressFile = new File(picturePath);
            if (compressFile.exists()) {
                compressFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        hideLoading();
        StatisticsTracker.trackShow("");
        StatisticsTracker.trackShow("");
        StatisticsTracker.trackShow("");
        // The next page opens first, then finish removes this screen so back does not return to
        // it.
        LoginRouter.openNextPage(LoginUserDataActivity.this);
        finish();
    }

    @Override
    public void onFailure(String err) {
        if (isActivityDestroyed()) {
            return;
        }
        hideLoading();
        ToastUtils.show(err);
    }

    @Override
    public void onBackPressed() {
        // Hides the soft keyboard before the default back handling closes the screen.
        ScreenUtils.hideKeyboard(LoginUserDataActivity.this);// 🐾 隐藏键盘
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pendingTask != null) {
            pendingTask.release();
        }
    }

    @Override
    public void onDateSelected(String year, String month, String day) {
        String date = year + "" + month + "" + day;// 🐾 日期字符串
        editData.setBirthDay(date);
        birthText.setText(date);
        refreshNextButton();
    }
}
