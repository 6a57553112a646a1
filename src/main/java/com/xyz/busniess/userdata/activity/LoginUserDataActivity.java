/*
 * Collects a new user's nickname, gender, birthday and avatar, submits them, and then shows a game
 * selector that ends the login flow. Every input writes into one UserDataInfo. updateNextButton
 * enables the next button only when all four fields are non-empty, and validateInput repeats those
 * checks and adds a minimum age before UserDataApi.submitUserData is called. The activity is
 * itself the UserEditCallback for that submit: onSuccess copies the result into the stored
 * AccountInfo and reveals gameSelector, whose select or skip action calls
 * LoginFlowHelper.onLoginCompleted and finishes. Picked avatars are compressed and uploaded on a
 * background thread, and only the uploaded URL becomes the head image.
 */
package com.xyz.busniess.userdata.activity;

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
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.xm.xmcommon.XMCommonManager;
import com.xm.xmlog.XMLogManager;
import com.xyz.business.AppContextHolder;
import com.xyz.business.app.account.manager.AccountManager;
import com.xyz.business.app.account.bean.AccountInfo;
import com.xyz.business.app.base.BaseActivity;
import com.xyz.business.common.storage.preference.PreferenceStore;
import com.xyz.business.common.utils.ToastUtils;
import com.xyz.business.common.view.dialog.CommonDialog;
import com.xyz.business.common.view.dialog.LoadingDialog;
import com.xyz.business.common.view.dialog.LoadingDialogFactory;
import com.xyz.business.statistics.GiftTrackUtil;
import com.xyz.business.permission.PermissionCallback;
import com.xyz.business.permission.PermissionManager;
import com.xyz.business.utils.ResourceUtils;
import com.xyz.business.image.ImageLoader;
import com.xyz.busniess.login.util.LoginFlowHelper;
import com.xyz.busniess.main.util.callback.SimpleCallback;
import com.xyz.busniess.mine.view.widget.calendar.dialog.BirthdayPickerDialog;
import com.xyz.busniess.userdata.api.UserDataApi;
import com.xyz.busniess.userdata.bean.UserDataInfo;
import com.xyz.busniess.userdata.bean.UserEditResultBean;
import com.xyz.busniess.userdata.callback.OnGameSelectListener;
import com.xyz.busniess.userdata.callback.RandomNameCallback;
import com.xyz.busniess.userdata.callback.UserEditCallback;
import com.xyz.busniess.userdata.view.SelectGameView;
import com.xyz.common.upload.ImageUploader;
import com.xyz.common.imagepicker.dialog.ImagePickerDialog;
import com.xyz.common.imagepicker.utils.ImageCompressor;
import com.xyz.lib.common.util.ScreenUtils;
import com.xyz.lib.common.util.StringUtils;
import com.xyz.lib.common.util.ThreadUtils;
import com.xyz.lib.common.util.TimeUtils;
import com.xyz.wocwoc.R;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginUserDataActivity extends BaseActivity implements View.OnClickListener,
        BirthdayPickerDialog.OnDateSelectedListener, UserEditCallback, ImagePickerDialog.OnImagePickedListener {
    private EditText nameInput;
    private TextView clickView;
    private TextView manView;
    private TextView womanView;
    private ImageView avatarView;
    private TextView birthView;
    private TextView nextButton;
    private LinearLayout birthLayout;
    private LinearLayout randomLayout;
    private ImagePickerDialog imagePicker;
    /**
     * The data that is submitted, and the state that updateNextButton and validateInput inspect;
     * the UI handlers keep it in step with the views.
     */
    private UserDataInfo userData = new UserDataInfo();
    private LoadingDialog loadingDialog;
    /**
     * Path of the compressed local avatar file, set only after a successful upload; onSuccess
     * deletes that file.
     */
    private String avatarPath;
    private TextView upSeatView;
    private SelectGameView gameSelector;
    private CommonDialog pendingTask;

    private BirthdayPickerDialog birthdayPicker;
    /**
     * True when the account login state is 1. Only then does the random-name row follow the text,
     * and gender taps may fetch a random name.
     */
    private boolean isAccountLogin;
    /**
     * The last name that came from the account or the random-name service; typing a different name
     * sets nameChanged.
     */
    private String accountNickName;
    /**
     * Once true, gender taps stop replacing the name with a random one, until the random row is
     * pressed again.
     */
    private boolean nameChanged;
    /**
     * Default avatars per gender, taken from AccountInfo only on the account-login branch;
     * selectMale and selectFemale swap between them.
     */
    private String manAvatarUrl;
    private String womanAvatarUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_userdata_item);
        initViews();
        bindListeners();
        updateNextButton();
    }

    @Override
    protected boolean isImmersive() {
        return false;
    }

    /**
     * Asks for the permission only when more than 2*24*60*60*1000 = 172800000 ms have passed since
     * the stored time; on the first run the default 0 makes that gap large. A denial stores the
     * current time, which suppresses the request for the next two days. The callback runs in every
     * branch, whether granted, denied or skipped, so submitting never depends on the permission.
     */
    private void ensurePhonePermission(SimpleCallback callback) {
        if (System.currentTimeMillis() - PreferenceStore.getLong("", 0L) > 2 * 24 * 60 * 60 * 1000) {
            PermissionManager.getInstance().requestPermissions(this, new String[]{""}, 3, new PermissionCallback() {

                @Override
                public void onGranted() {
                    XMLogManager.getInstance().onReadPhoneStatePermissionGranted();
                    if (callback != null) {
                        callback.onCallback();
                    }
                }

                @Override
                public void onDenied() {
                    PreferenceStore.putLong("", System.currentTimeMillis());
                    if (callback != null) {
                        callback.onCallback();
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onCallback();
            }
        }
    }

    /**
     * Looks up the views, then prefills from the account in one of two ways. If the login state is
     * not 1, it uses the stored nickname, head image and sex. If it is 1, it uses AccountInfo,
     * shows the random-name row and loads the gender avatars.
     */
    private void initViews() {
        manView = findViewById(R.id.tv_man);
        womanView = findViewById(R.id.tv_woman);
        nameInput = findViewById(R.id.ed_name);
        birthLayout = findViewById(R.id.ll_birth);
        birthView = findViewById(R.id.tv_birth);
        avatarView = findViewById(R.id.im_take_pic);
        nextButton = findViewById(R.id.tv_next);
        randomLayout = findViewById(R.id.ll_random);
        gameSelector = findViewById(R.id.fr_other);
        upSeatView = findViewById(R.id.tv_up_seat);
        clickView = findViewById(R.id.tv_click);
        // Only this branch applies the stored sex to the view; the other branch always starts on
        // male.
        if (AccountManager.getInstance(this).getLoginState() != 1) {
            String nickName = AccountManager.getInstance(this).getNickName();
            String avatarUrl = AccountManager.getInstance(this).getHeadImg();
            String sex = AccountManager.getInstance(this).getSex();
            if (!StringUtils.isEmpty(nickName)) {
                nameInput.setText(nickName);
                nameInput.setSelection(nameInput.getText().length());
                nameInput.setTypeface(Typeface.DEFAULT_BOLD);
                userData.setNickName(nickName);
            }
            if (!TextUtils.isEmpty(avatarUrl)) {
                userData.setHeadImg(avatarUrl);
                ImageLoader.loadHeadImage(this, avatarView, avatarUrl);
            }
            if ("".equals(sex)) {
                selectMale();
            } else if ("".equals(sex)) {
                selectFemale();
            }
            isAccountLogin = false;
        } else {
            isAccountLogin = true;
            AccountInfo info = AccountManager.getInstance(this).getAccountInfo();
            if (!StringUtils.isEmpty(info.getNickName())) {
                accountNickName = info.getNickName();
                nameInput.setText(info.getNickName());
                nameInput.setSelection(nameInput.getText().length());
                userData.setNickName(info.getNickName());
                randomLayout.setVisibility(View.VISIBLE);
                nameInput.setTypeface(Typeface.DEFAULT_BOLD);
            }
            // These two assignments must precede selectMale, which reads manAvatarUrl to choose
            // the initial avatar.
            manAvatarUrl = info.getManHeadImg();
            womanAvatarUrl = info.getWoman_headimg();
            selectMale();
        }
        nameInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GiftTrackUtil.trackClick("");
            }
        });
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The random row follows the text only for account logins: it is visible when the
                // text is non-empty. nameChanged is set here and cleared only by the random row.
                if (s == null) {
                    return;
                }
                if (isAccountLogin) {
                    if (s.length() > 0) {
                        randomLayout.setVisibility(View.VISIBLE);
                    } else {
                        randomLayout.setVisibility(View.GONE);
                    }
                }
                if (!TextUtils.isEmpty(accountNickName)) {
                    if (!TextUtils.equals(accountNickName, s.toString())) {
                        nameChanged = true;
                    }
                }
                // Every edit, including setText from loadRandomName, re-stores the name and
                // re-evaluates the next button.
                userData.setNickName(s.toString());
                updateNextButton();
                if (s.length() > 0) {
                    nameInput.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    nameInput.setTypeface(Typeface.DEFAULT);
                }
            }
        });
        // The LengthFilter caps the name at 10 characters. The second filter rejects any inserted
        // text in which the pattern finds a match: returning "" drops the insertion and shows a
        // toast, while null keeps it unchanged.
        nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10), new InputFilter() {
            Pattern pattern = Pattern.compile(""
            );

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                Matcher matcher = pattern.matcher(source);
                if (!matcher.find()) {
                    return null;
                }
                ToastUtils.show("");
                return "";
            }
        }});

        userData.setBirthday("");
        birthView.setText("");

        SpannableStringBuilder builder = new SpannableStringBuilder("" + "");
        // The span covers indexes 0 to 2, exclusive, so only the first two characters are
        // recoloured.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("")), 0, 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        upSeatView.setText(builder);

        GiftTrackUtil.trackShow("");
        GiftTrackUtil.trackShow("");
        GiftTrackUtil.trackShow("");
        GiftTrackUtil.trackShow("");
        GiftTrackUtil.trackShow("");

    }

    /**
     * Called after every change to a field; with any of the four fields empty, the button is
     * dimmed to 0.4 alpha and does not react to taps.
     */
    private void updateNextButton() {
        if (!TextUtils.isEmpty(userData.getBirthday()) && !TextUtils.isEmpty(userData.getNickName())
                && !TextUtils.isEmpty(userData.getHeadImg())
                && !TextUtils.isEmpty(userData.getSex())) {
            nextButton.setAlpha(1f);
            nextButton.setClickable(true);
        } else {
            nextButton.setClickable(false);
            nextButton.setAlpha(0.4f);
        }
    }

    private void bindListeners() {
        manView.setOnClickListener(this);
        womanView.setOnClickListener(this);
        birthLayout.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        randomLayout.setOnClickListener(this);
        clickView.setOnClickListener(this);

        // A selection sends the game URL with its own callback, and on success completes the login
        // and closes. A skip completes it at once. The isActivityFinished checks keep late answers
        // from touching a finished activity.
        gameSelector.setListener(new OnGameSelectListener() {
            @Override
            public void onGameSelected(int gameType, String url) {
                showLoading();
                UserDataApi.selectGame(url, new UserEditCallback() {
                    @Override
                    public void onSuccess(UserEditResultBean userEditResultBean) {
                        if (isActivityFinished()) {
                            return;
                        }
                        hideLoading();
                        LoginFlowHelper.onLoginCompleted(LoginUserDataActivity.this);
                        finish();
                    }

                    @Override
                    public void onFailure(String s) {
                        if (isActivityFinished()) {
                            return;
                        }
                        hideLoading();
                        ToastUtils.show(s);
                    }
                });

            }

            @Override
            public void onSkip() {
                GiftTrackUtil.trackClick("");

                LoginFlowHelper.onLoginCompleted(LoginUserDataActivity.this);
                finish();

            }
        });
    }

    private void selectFemale() {
        womanView.setBackgroundResource(R.drawable.sex_selected_bg);
        manView.setBackgroundResource(R.drawable.common_gray_bg);
        userData.setSex("");

        womanView.setTypeface(Typeface.DEFAULT_BOLD);
        manView.setTypeface(Typeface.DEFAULT);

        womanView.setTextColor(ResourceUtils.getColor(R.color.color_FEB822));
        manView.setTextColor(ResourceUtils.getColor(R.color.color_111111));

        // Shows the female default avatar when no avatar is set and one exists, or when the
        // current avatar is still the male default. An avatar the user uploaded matches neither
        // case, so it is kept, e.g. a head image equal to manAvatarUrl becomes womanAvatarUrl.
        if ((TextUtils.isEmpty(userData.getHeadImg()) && !TextUtils.isEmpty
                (womanAvatarUrl)) || TextUtils.equals(userData.getHeadImg(), manAvatarUrl)) {
            userData.setHeadImg(womanAvatarUrl);
            ImageLoader.loadHeadImage(this, avatarView, womanAvatarUrl);
        }
    }

    private void selectMale() {

        manView.setTextColor(ResourceUtils.getColor(R.color.color_FEB822));
        womanView.setTextColor(ResourceUtils.getColor(R.color.color_111111));

        womanView.setTypeface(Typeface.DEFAULT);
        manView.setTypeface(Typeface.DEFAULT_BOLD);

        manView.setBackgroundResource(R.drawable.sex_selected_bg);
        womanView.setBackgroundResource(R.drawable.common_gray_bg);
        userData.setSex("");

        // Mirror of selectFemale: the male default replaces an empty avatar or the female default,
        // and leaves an uploaded avatar alone.
        if ((TextUtils.isEmpty(userData.getHeadImg()) && !TextUtils.isEmpty
                (manAvatarUrl)) || TextUtils.equals(userData.getHeadImg(), womanAvatarUrl)) {
            userData.setHeadImg(manAvatarUrl);
            ImageLoader.loadHeadImage(this, avatarView, manAvatarUrl);
        }

    }

    private void loadRandomName(String gender) {
        showLoading();
        UserDataApi.getRandomName(gender, new RandomNameCallback() {
            @Override
            public void onSuccess(String nickName) {
                // accountNickName is updated before setText, so the text watcher sees equal text
                // and does not mark the name as changed by the user.
                accountNickName = nickName;
                nameInput.setText(nickName);
                nameInput.setSelection(nameInput.getText().length());
                userData.setNickName(nickName);
                hideLoading();
            }

            @Override
            public void onFailure(String errorMessage) {
                hideLoading();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_man:
                GiftTrackUtil.trackClick("");
                // Checked before selectMale updates the stored sex, so the comparison sees the
                // previous value. It applies only to account logins whose name has not been
                // edited.
                if (!TextUtils.equals(userData.getSex(), "") && isAccountLogin && !nameChanged) {
                    loadRandomName("");
                }
                selectMale();
                updateNextButton();
                break;
            case R.id.tv_woman:
                GiftTrackUtil.trackClick("");
                if (!TextUtils.equals(userData.getSex(), "") && isAccountLogin && !nameChanged) {
                    loadRandomName("");
                }
                selectFemale();
                updateNextButton();
                break;
            case R.id.ll_birth:
                GiftTrackUtil.trackClick("");
                // Created lazily and reused, so the picker keeps its state between openings. An
                // exception while showing it is logged and ignored.
                if (birthdayPicker == null) {
                    birthdayPicker = new BirthdayPickerDialog(this, "");
                }
                birthdayPicker.setOnDateSelectedListener(this);
                if (!birthdayPicker.isShowing()) {
                    try {
                        birthdayPicker.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            case R.id.tv_click:
            case R.id.im_take_pic:
                GiftTrackUtil.trackClick("");
                // One instance is kept so that onActivityResult can forward camera and gallery
                // results to the picker that started them.
                if (imagePicker == null) {
                    imagePicker = new ImagePickerDialog(this);
                }
                imagePicker.setCropEnabled(true);
                imagePicker.setOnImagePickedListener(this);
                imagePicker.showPicker(true,true);
                break;
            case R.id.tv_next:
                ensurePhonePermission(new SimpleCallback() {
                    @Override
                    public void onCallback() {
                        // The name is re-read from the EditText so the latest text is validated
                        // and submitted. The submit reports back to this activity's onSuccess and
                        // onFailure.
                        userData.setNickName(nameInput.getText().toString());
                        if (validateInput()) {
                            showLoading();
                            UserDataApi.submitUserData(userData, LoginUserDataActivity.this);
                        }
                    }
                });
                break;
            case R.id.ll_random:
                GiftTrackUtil.trackClick("");
                // Clearing the flag lets later gender taps fetch random names again.
                nameChanged = false;
                if (TextUtils.equals(userData.getSex(), "")) {
                    loadRandomName("");
                } else {
                    loadRandomName("");
                }
                break;
        }
    }

    private boolean validateInput() {
        // The checks run in a fixed order (avatar, sex, name, birthday, age), and only the first
        // failing one shows its toast.
        if (TextUtils.isEmpty(userData.getHeadImg())) {
            ToastUtils.show("");
            return false;
        }
        if (TextUtils.isEmpty(userData.getSex())) {
            ToastUtils.show("");
            return false;
        }
        if (TextUtils.isEmpty(userData.getNickName())) {
            ToastUtils.show("");
            return false;
        }
        if (TextUtils.isEmpty(userData.getBirthday())) {
            ToastUtils.show("");
            return false;
        }
        // the user has to be at least 18 years old
        if (TimeUtils.getAge(userData.getBirthday()) < 18) {
            ToastUtils.show("");
            return false;
        }
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes belong to the picker, so they are forwarded to the shared instance when it
        // exists.
        if (imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onImagePicked(int type, final String path) {
        // Records the pick source, then returns without feedback if the picked file does not
        // exist. Compression runs on a background thread, and a null result only hides the loading
        // dialog.
        if (isActivityFinished()) {
            return;
        }
        userData.setPickSource(imagePicker.getPickSource());
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        showLoading();
        ThreadUtils.runOnBackground(new Runnable() {
            @Override
            public void run() {
                File target = ImageCompressor.compress(path);
                if (target != null) {
                    ImageUploader.getInstance().upload(target.getAbsolutePath(), new ImageUploader.UploadCallback() {
                        @Override
                        public void onSuccess(String url) {
                            if (isActivityFinished()) {
                                return;
                            }
                            // The uploaded URL, not the local path, is what gets submitted; the
                            // view work is posted back to the UI thread through avatarView.
                            userData.setHeadImg(url);
                            avatarView.post(new Runnable() {
                                @Override
                                public void run() {
                                    avatarPath = target.getAbsolutePath();
                                    ImageLoader.loadImage(LoginUserDataActivity.this, avatarView, avatarPath, true);
                                    hideLoading();
                                    updateNextButton();
                                }
                            });
                        }

                        @Override
                        public void onFailure() {
                            if (isActivityFinished()) {
                                return;
                            }
                            ToastUtils.show("");
                            hideLoading();
                        }
                    });
                } else {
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

    /**
     * The dialog is created once and reused; after the activity has finished, neither show nor
     * hide does anything.
     */
    public void showLoading() {
        if (isActivityFinished())
            return;
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this);
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (isActivityFinished()) return;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(UserEditResultBean bean) {

        // Server values win over local input for the nickname and head image when they are
        // non-empty, because the server may return its own values for them.
        AccountInfo info = AccountManager.getInstance(AppContextHolder.getContext()).getAccountInfo();

        if (info != null) {
            info.setSex(userData.getSex());
            if (TextUtils.isEmpty(bean.getNickName())) {
                info.setNickName(userData.getNickName());
            } else {
                info.setNickName(bean.getNickName());
            }
            info.setNicknameReview(bean.getNicknameReview());
            info.setNicknameStatus(bean.getNicknameStatus());
            info.setBrithday(userData.getBirthday());
            if (TextUtils.isEmpty(bean.getHeadImg())) {
                info.setHeadImg(userData.getHeadImg());
            } else {
                info.setHeadImg(bean.getHeadImg());
            }
            info.setAvatarReview(bean.getAvatarReview());
            info.setAvatarStatus(bean.getAvatarStatus());
            info.setNewSister(TextUtils.equals("", bean.getCuteSisterLabel()));
            info.setCuteSisterTag(TextUtils.equals("", bean.getCuteSisterTag()));
            info.setCpWhiteList(TextUtils.equals("", bean.getLaunch_white_list_status()));
            info.setUserType(bean.getUserType());
            // Stores seconds as text, e.g. 1234567 ms becomes "1234".
            info.setSan_lian_jump_time("" + System.currentTimeMillis() / 1000);
            AccountManager.getInstance(AppContextHolder.getContext()).updateAccountInfo(info, null);
        }
        XMCommonManager.getInstance().fetchAttributionInfo(null);
        try {
            // When no photo was uploaded, avatarPath is null, and the File constructor throws
            // NullPointerException, which the catch absorbs.
            File file = new File(avatarPath);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        hideLoading();

        // Login is not completed here; the game selector's select or skip action finishes the
        // flow.
        gameSelector.setVisibility(View.VISIBLE);
        GiftTrackUtil.trackShow("");
        GiftTrackUtil.trackShow("");
        GiftTrackUtil.trackShow("");

    }

    @Override
    public void onFailure(String s) {
        if (isActivityFinished()) return;
        hideLoading();
        ToastUtils.show(s);
    }

    @Override
    public void onBackPressed() {
        ScreenUtils.hideKeyboard(this);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the dialog held in pendingTask when one is set.
        if (pendingTask != null) {
            pendingTask.release();
        }
    }

    @Override
    public void onDateSelected(String year, String month, String day) {
        // The joined string is both displayed and stored, and is the value validateInput passes to
        // TimeUtils.getAge.
        String birth = year + "" + month + "" + day;
        userData.setBirthday(birth);
        birthView.setText(birth);
        updateNextButton();
    }

}
