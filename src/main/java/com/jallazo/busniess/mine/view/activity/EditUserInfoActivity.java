/*
 * Shows a user profile and, when the profile's account matches the signed-in session, lets that
 * user edit avatar, nickname, birthday and signature. The profile comes either from the launching
 * intent or from a fetch by account id; bindProfile sets isSelf, and updateProfileViews then draws
 * either the editable layout, which shows pending-review values whenever a status is "1", or a
 * read-only layout for another user. Nickname and signature edits come back through
 * onActivityResult as a response string that is parsed into a profile. An avatar edit goes from
 * picker to crop into a fixed file, then to background compression and upload, and finally to
 * submitUserInfo with the uploaded URL. The activity also listens for app events 30 and 35 to
 * refetch its own profile, and posts event 30 on destroy when it showed the user's own profile.
 */
package com.jallazo.busniess.mine.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.xyz.wocwoc.R;
import com.jallazo.business.AppContext;
import com.jallazo.business.app.account.bean.AccountInfo;
import com.jallazo.business.app.account.im.AccountManager;
import com.jallazo.business.app.account.im.ImSelfInfoManager;
import com.jallazo.business.app.account.storage.AccountStorage;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.event.AppEventCenter;
import com.jallazo.business.app.event.AppEvent;
import com.jallazo.business.app.session.UserSession;
import com.jallazo.business.common.callback.ResultCallback;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.dialog.CommonDialog;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.common.view.dialog.LoadingDialogFactory;
import com.jallazo.business.statistics.StatisticsTracker;
import com.jallazo.business.permission.PermissionCallback;
import com.jallazo.business.permission.PermissionManager;
import com.jallazo.business.permission.PermissionUtils;
import com.jallazo.business.report.bean.ErrorReport;
import com.jallazo.business.report.upload.ErrorReporter;
import com.jallazo.busniess.mine.api.UserProfileApi;
import com.jallazo.busniess.mine.userprofile.UserProfileBean;
import com.jallazo.busniess.mine.view.widget.HeadFrameReviewView;
import com.jallazo.busniess.mine.view.widget.calendar.dialog.BirthdayPickerDialog;
import com.jallazo.busniess.im.log.FileUtils;
import com.jallazo.common.crop.ImageCropActivity;
import com.jallazo.common.imagepicker.utils.ImageCompressUtils;
import com.jallazo.common.imagepicker.view.activity.ImagePickerActivity;
import com.jallazo.common.share.CosUploader;
import com.jallazo.common.utils.DateUtils;
import com.jallazo.common.view.widget.TitleBar;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.lib.common.utils.AgeUtils;
import com.jallazo.lib.common.utils.BackgroundExecutor;
import com.jallazo.lib.common.utils.ClickUtils;
import com.jallazo.lib.common.utils.MainThreadUtils;
import com.jallazo.lib.common.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 用户个人信息activity
 */
public class EditUserInfoActivity extends BaseActivity implements View.OnClickListener, Observer {

    /**
     * Intent extra keys: USER_BEAN_EXTRA carries a serializable UserProfileBean, and when it is
     * absent the account id under ACCID_EXTRA is used to fetch the profile instead.
     */
    public static String USER_BEAN_EXTRA = "taguserbean";
    public static String ACCID_EXTRA = "tag_user_accid";

    //标题栏
    private TitleBar titleBar;

    //头像
    private RelativeLayout photoSelectLayout;
    /**
     * Shows either the approved avatar or, while the avatar status is "1", the pending image with
     * the review flag set.
     */
    private HeadFrameReviewView headImageView;
    //昵称
    private RelativeLayout nickNameLayout;
    private TextView nickNameText;
    /**
     * Review marker beside the nickname, visible only while the nickname status is "1".
     */
    private TextView nickNameReviewText;
    private ImageView nickNameArrow;
    //性别
    private RelativeLayout sexLayout;
    private TextView sexText;
    //生日
    private RelativeLayout birthdayLayout;
    private TextView birthdayText;
    //签名
    private RelativeLayout signatureLayout;
    private TextView signatureText;
    private TextView signatureReviewText;
    /**
     * Placeholder shown instead of the signature text when the own signature is empty and not
     * under review.
     */
    private TextView notSettingText;
    private ImageView signatureArrow;


    /**
     * Set by cropImage to a fixed file name under files/Pictures, so each crop overwrites the
     * previous one; read again when the crop result arrives and during upload.
     */
    private String cropImagePath;
    /**
     * Null until a profile is bound, and onClick ignores every tap while it is null;
     * onActivityResult and onHeadImageUpdated keep its review fields in step with server replies.
     */
    private UserProfileBean userProfile;
    /**
     * Used only for the first fetch when no bean was passed; it defaults to "" when the extra is
     * missing and stays null when there are no extras at all.
     */
    private String accid;
    //皮肤美容等级
    private int skincareLevel;
    /**
     * Created lazily by showLoading and reused for every later loading phase.
     */
    private LoadingDialog loadingDialog;
    /**
     * Computed in bindProfile, so it stays false until a profile is bound; onDestroy therefore
     * posts no event if the profile never loaded.
     */
    private boolean isSelf;  //是否查看自己的信息


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_info);
        initViews();
        initData();
        // Registration is paired with deleteObserver in onDestroy; it happens after initData,
        // whose fetch, if any, completes asynchronously.
        AppEventCenter.getInstance().addObserver(this);
    }

    /**
     * Only looks up views, and must run before initData because initData attaches listeners to
     * these fields.
     */
    private void initViews() {
        titleBar = findViewById(R.id.titleBar_setting);

        //头像
        photoSelectLayout = findViewById(R.id.rl_select_photo_id);
        headImageView = findViewById(R.id.iv_user_photo_id);
        //昵称
        nickNameLayout = findViewById(R.id.rl_info_nick_id);
        nickNameText = findViewById(R.id.tv_info_nick_id);
        nickNameReviewText = findViewById(R.id.tv_nickname_review);
        nickNameArrow = findViewById(R.id.iv_info_nick_arrow_id);
        //性别
        sexLayout = findViewById(R.id.rl_sex_bar);
        sexText = findViewById(R.id.tv_usersex_id);
        //签名
        signatureArrow = findViewById(R.id.iv_Inner_monologue_arrow_id);
        //生日
        birthdayLayout = findViewById(R.id.rl_birthday_id);
        birthdayText = findViewById(R.id.tv_birthday_id);
        //签名
        signatureLayout = findViewById(R.id.rl_Inner_monologue_id);
        signatureText = findViewById(R.id.tv_Inner_monologue_id);
        signatureReviewText = findViewById(R.id.tv_signer_review);
        notSettingText = findViewById(R.id.tv_not_setting);

        // Reports the profile page view with an empty argument on every onCreate.
        StatisticsTracker.onProfilePageShown("");
    }

    /**
     * Listeners are attached before any profile exists; onClick's null check on userProfile covers
     * taps that arrive while the fetch is still running.
     */
    private void initData() {

        titleBar.setLineVisible(false);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });


        photoSelectLayout.setOnClickListener(this);  //头像
        nickNameLayout.setOnClickListener(this);  //昵称
        birthdayLayout.setOnClickListener(this);  //生日
        signatureLayout.setOnClickListener(this);  //个性签名
        sexLayout.setOnClickListener(this);  //性别

        // getExtras can be null when the activity is started without extras, leaving both
        // userProfile and accid null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userProfile = (UserProfileBean) bundle.getSerializable(USER_BEAN_EXTRA);
            accid = bundle.getString(ACCID_EXTRA, "");
        }


        // A passed-in bean is shown immediately; otherwise the profile is fetched by accid behind
        // the loading dialog.
        if (userProfile != null) {
            bindProfile(userProfile);
        } else {
            //需要获取用户资料
            showLoading();
            UserProfileApi.getInstance().fetchUserProfile(accid, new ResultCallback<UserProfileBean>() {
                @Override
                public void onSuccess(UserProfileBean userProfileBean) {
                    // A reply arriving after the page has finished is dropped; hideLoading would
                    // be a no-op at that point anyway.
                    if (isPageFinished()) {
                        return;
                    }
                    hideLoading();
                    bindProfile(userProfileBean);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    // On failure the error message is shown and the screen closes, because there
                    // is no profile to display.
                    hideLoading();
                    ToastUtils.show(errorMsg);
                    finish();
                }
            });
        }
    }


    /**
     * isSelf comes from TextUtils.equals on the session accid and the profile accid, which also
     * counts two nulls as equal; every view refresh goes through here.
     */
    private void bindProfile(final UserProfileBean user) {
        this.userProfile = user;
        this.isSelf = TextUtils.equals(UserSession.getAccid(), userProfile.getAccid());
        updateProfileViews();
    }

    /**
     * A status of "1" means a submission is under review, so the *Examine value is displayed in
     * place of the approved one for the own profile.
     */
    private void updateProfileViews() {
        if (isSelf) {
            // The own profile gets a fixed title and no right button; another user's profile uses
            // their nickname as title and shows the right button.
            titleBar.setTitelText(ResourceUtils.getString3(R.string.edit_profile));
            titleBar.setRightBtnVisible(false);

            photoSelectLayout.setVisibility(View.VISIBLE); //头像外层布局
            birthdayLayout.setVisibility(View.VISIBLE);  //生日布局
            nickNameArrow.setVisibility(View.VISIBLE); //昵称箭头
            signatureArrow.setVisibility(View.VISIBLE); //签名箭头
            //头像
            if ("1".equals(userProfile.getHeadImageStatus())) {
                headImageView.setReviewTagWithMargin(true, userProfile.getHeadImageExamine(), 1);
            } else {
                headImageView.setReviewTag(false, userProfile.getHeadImage());
            }
            //用户昵称
            if ("1".equals(userProfile.getNickNameStatus())) {
                nickNameReviewText.setVisibility(View.VISIBLE);
                nickNameText.setText(userProfile.getNickNameExamine());
            } else {
                nickNameReviewText.setVisibility(View.GONE);
                nickNameText.setText(userProfile.getNickName());
            }
            //用户生日
            String birthdayStr = userProfile.getBirthDay();
            // An empty or null birthday shows as an empty string.
            birthdayText.setText(StringUtils.isEmpty(birthdayStr) ? "" : birthdayStr);
            //用户签名
            signatureLayout.setVisibility(View.VISIBLE);
            // The signature row has three states: under review (pending text plus marker), set
            // (approved text only), or empty (placeholder only).
            if ("1".equals(userProfile.getSignatureStatus())) {
                signatureText.setText(userProfile.getSignatureExamine());
                signatureText.setVisibility(View.VISIBLE);
                signatureReviewText.setVisibility(View.VISIBLE);
                notSettingText.setVisibility(View.GONE);
            } else {
                if (!StringUtils.isEmpty(userProfile.getSignature())) {
                    signatureText.setText(userProfile.getSignature());
                    signatureText.setVisibility(View.VISIBLE);
                    signatureReviewText.setVisibility(View.GONE);
                    notSettingText.setVisibility(View.GONE);
                } else {
                    signatureText.setVisibility(View.GONE);
                    signatureReviewText.setVisibility(View.GONE);
                    notSettingText.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // For another user, avatar and birthday rows and the edit arrows are hidden, and only
            // approved nickname and signature values are shown; review values are ignored.
            titleBar.setTitelText(userProfile.getNickName());
            titleBar.setRightBtnVisible(true);

            photoSelectLayout.setVisibility(View.GONE); //头像外层布局
            nickNameText.setText(userProfile.getNickName()); //昵称
            nickNameReviewText.setVisibility(View.GONE);
            nickNameArrow.setVisibility(View.GONE);

            birthdayLayout.setVisibility(View.GONE);
            signatureReviewText.setVisibility(View.GONE);
            notSettingText.setVisibility(View.GONE);
            signatureArrow.setVisibility(View.GONE);
            // An empty signature hides the whole row for other users rather than showing the
            // placeholder.
            if (StringUtils.isEmpty(userProfile.getSignature())) {
                signatureLayout.setVisibility(View.GONE);
            } else {
                signatureLayout.setVisibility(View.VISIBLE);
                signatureText.setText(userProfile.getSignature());
                signatureText.setVisibility(View.VISIBLE);
                signatureReviewText.setVisibility(View.GONE);
                notSettingText.setVisibility(View.GONE);
            }
        }

        // Sex mapping: "1" shows the boy label, "0" the girl label, and any other non-empty value
        // is shown as raw text, e.g. "2" displays as "2".
        if (!StringUtils.isEmpty(userProfile.getSex())) {
            if (userProfile.getSex().equals("1")) {
                sexText.setText(getString(R.string.gender_boy)); //1
            } else if (userProfile.getSex().equals("0")) {
                sexText.setText(getString(R.string.gender_girl)); //0
            } else {
                sexText.setText(userProfile.getSex());
            }
        } else {
            // An empty or null sex falls back to the girl label.
            sexText.setText(getString(R.string.gender_girl));
        }
    }

    /**
     * Shared by birthday and avatar submissions; success is told apart only by whether the map
     * holds "birthDay", and every failure goes through onHeadImageUpdated, which hides loading and
     * shows the error.
     */
    private void submitUserInfo(final HashMap<String, String> params) {
        showLoading();
        UserProfileApi.getInstance().fetchWithParams(params, new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // E.g. {"birthDay": "1990-5-3"} only stores the date locally, while
                // {"headImageExamine": url} has its response parsed as an updated profile.
                if (params.containsKey("birthDay")) {
                    hideLoading();
                    userProfile.setBirthDay(params.get("birthDay"));
                } else {
                    onHeadImageUpdated(true, s);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                onHeadImageUpdated(false, errorMsg);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Taps are ignored until a profile is bound, when ClickUtils rejects a too-rapid click, or
        // when viewing someone else's profile.
        if (userProfile == null) {
            return;
        } else if (!ClickUtils.canClick()) {
            return;
        }
        if (!isSelf) {
            return;
        }
        switch (v.getId()) {
            case R.id.rl_select_photo_id:
                // Status "1" blocks a new avatar while the previous one is still under review.
                if (isSelf && "1".equals(userProfile.getHeadImageStatus())) {
                    ToastUtils.show("头像审核中，暂不能修改");
                } else {
                    requestImagePicker();
                }
                break;
            case R.id.rl_info_nick_id:
                if (isSelf && "1".equals(userProfile.getNickNameStatus())) {
                    ToastUtils.show("昵称审核中，暂不能修改");
                }else {
                    Intent nickintent = new Intent();
                    nickintent.setClass(this, NickNameEditActivity.class);
                    nickintent.putExtra("nicknametext", userProfile.getNickName());
                    // Request code 12291 is matched in onActivityResult to handle the nickname
                    // result.
                    startActivityForResult(nickintent, 12291);
                }
                break;
            case R.id.rl_sex_bar:
               // Sex cannot be changed here; tapping only shows a hint.
               ToastUtils.show(ResourceUtils.getString3(R.string.tip_sex_not_chang));
                break;
            case R.id.rl_birthday_id:
                // The stored birthday is turned into the picker's start date by splitting on "-",
                // zero-padding one-character parts and joining them without separators, e.g.
                // "1990-5-3" becomes "19900503".
                String birthdayStr = StringUtils.isEmpty(userProfile.getBirthDay()) ? "" : userProfile.getBirthDay();
                String pickerDate = "";
                try {
                    if (!StringUtils.isEmpty(birthdayStr)) {
                        String[] birthdaySp = birthdayStr.split("-");
                        StringBuilder builder = new StringBuilder();
                        for (String item : birthdaySp) {
                            if (item.length() <= 1) {
                                // An empty part, as in "1990--3", makes parseInt throw; the catch
                                // then leaves pickerDate as "" so the picker opens without a
                                // preset date.
                                int itemLength = Integer.parseInt(item);
                                if (itemLength < 10) {
                                    item = "0" + itemLength;
                                }
                            }
                            builder.append(item);
                        }
                        birthdayStr = builder.toString();
                    }
                    pickerDate = birthdayStr;
                } catch (Exception e) {
                }
                //显示生日选择
                BirthdayPickerDialog birthdayPickerDialog = new BirthdayPickerDialog(this, pickerDate);
                birthdayPickerDialog.show();
                // The listener is attached after show(); it only fires later when the user
                // confirms a date.
                birthdayPickerDialog.setOnDateSelectedListener(new BirthdayPickerDialog.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(String year, String month, String day) {
                        String birthday = year + "-" + month + "-" + day;
                        // Compares today's date in yyyy-MM-dd with the chosen date; a positive
                        // result is treated as an invalid date and the selection is dropped.
                        long value = DateUtils.getDaysBetween(DateUtils.getDateAfterDays("yyyy-MM-dd", 0), birthday, "yyyy-MM-dd");
                        if (value > 0) {
                            ToastUtils.show("出生日期选择有误");
                            return;
                        }
                        // Ages below 18 are rejected before any text or data changes.
                        int mAge = AgeUtils.getAge(birthday);
                        if (mAge < 18) {
                            ToastUtils.show("生日修改失败，年龄最小为18岁");
                            return;
                        }
                        // The label changes before the request is sent, while userProfile's
                        // birthday is only updated in submitUserInfo's success callback.
                        birthdayText.setText(birthday);
                        birthdayText.setTextColor(getResources().getColor(com.svglibrary.R.color.color_333333));
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("birthDay", birthday);
                        submitUserInfo(hashMap);
                    }
                });
                break;
            case R.id.rl_Inner_monologue_id:
                if (isSelf && "1".equals(userProfile.getSignatureStatus())) {
                    ToastUtils.show("个性签名审核中，暂不能修改");
                } else {
                    Intent signintent = new Intent(this, CharacterEditActivity.class);
                    signintent.putExtra("charactertext", userProfile.getSignature());
                    // Request code 12290 is matched in onActivityResult to handle the signature
                    // result.
                    startActivityForResult(signintent, 12290);
                }
                // Tracked on every signature tap, including taps blocked by a pending review.
                StatisticsTracker.onSignatureClicked("");
                break;
            default:
                break;
        }
    }


    //选择图片
    public void requestImagePicker() {

        // Both storage permissions must already be granted for the picker to open at once;
        // otherwise they are requested first.
        final String[] permissions = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        if (PermissionUtils.checkPermissions(activity, permissions)) {
            startImagePicker();
        } else {
            skincareLevel = 0;
            // The request uses code 2; granting opens the picker, and denying shows a dialog whose
            // confirm button opens the app's system settings while cancel does nothing.
            PermissionManager.getInstance().requestPermissions(activity, permissions, 2, new PermissionCallback() {
                @Override
                public void onGranted() {
                    startImagePicker();
                }

                @Override
                public void onDenied() {
                    CommonDialog.create(activity, " 请前往设置-应用-我C-权限中开启相关权限", "dialog_from_running_permission", new CommonDialog.DialogCallback() {

                        @Override
                        public void onCancel(String typeCode) {

                        }

                        @Override
                        public void onConfirm(String typeCode) {
                            openAppSettings();
                        }
                    }).showDialog();
                }
            });
        }
    }

    /**
     * Opens the system details page for this package; a failure to launch it is caught and only
     * printed.
     */
    private void openAppSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //打开图片选择页面
    private void startImagePicker() {
        // Asks for at most one image, allows taking a photo, and returns with request code 12289.
        Intent intent = new Intent(activity, ImagePickerActivity.class);
        intent.putExtra("key_max_image_select_num", 1);
        intent.putExtra("key_need_crop", true);
        intent.putExtra("key_take_pic", true);
        activity.startActivityForResult(intent, 12289);
    }

    //进入到截取图片页面
    private void cropImage(String imagePath, int skincareLevel, boolean skincareFilterOff) {
        // Any exception while preparing the crop is printed and reported through reportError with
        // its message.
        try {
            File imageFile = new File(imagePath);
            // The output folder lives in app-internal storage; mkdir creates only this one level,
            // under getFilesDir.
            File dir = new File(getFilesDir(), "Pictures");

            if (!dir.exists()) {
                dir.mkdir();
            }
            cropImagePath = dir.getAbsolutePath() + "/IMG_CROP.jpg";
            File outImageFile = new File(cropImagePath);

            // If resolving through a Uri fails, the raw picker path is used unchanged.
            String uriPath = imagePath;
            try {
                // On API 24 and above the file is wrapped through the FileProvider authority
                // "<package>.fileprovider"; below that a plain file Uri is used, and both are
                // resolved back to a path by FileUtils.
                if (Build.VERSION.SDK_INT >= 24) {
                    uriPath = FileUtils.resolveFilePath(FileProvider.getUriForFile(AppContext.getContext(), AppContext.getContext().getPackageName() + ".fileprovider", imageFile));
                } else {
                    uriPath = FileUtils.resolveFilePath(Uri.fromFile(imageFile));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String cropUrl = Uri.fromFile(outImageFile).getPath();
            // The crop screen is started before the empty-path check, so an empty path is reported
            // but does not stop the launch.
            ImageCropActivity.start(this, uriPath, cropUrl, skincareLevel, skincareFilterOff);
            if (TextUtils.isEmpty(uriPath) || TextUtils.isEmpty(cropUrl)) {
                reportError("uriPath:" + uriPath + "  cropUrl:" + cropUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reportError(e.getMessage());
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch requires RESULT_OK; cancelled results are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 12289) {
                // The skincare values from the picker result are passed straight on to the crop
                // screen.
                int skincareLevel = data.getIntExtra("key_skincare", 0);
                boolean skincareFilterOff = data.getBooleanExtra("key_skincare_off", false);

                // Only the first selected path is used, and only when that file still exists.
                List<String> imageMediaList = data.getStringArrayListExtra("selectItems");

                if (imageMediaList != null && imageMediaList.size() > 0) {
                    String imagePath = imageMediaList.get(0);
                    File selectFile = new File(imagePath);
                    if (selectFile.exists()) {
                        cropImage(imagePath, skincareLevel, skincareFilterOff);
                    }
                }
            } else if (requestCode == 12291) {  //修改昵称
                //昵称
                String result = data.getExtras().getString("result_msg", "");
                // The edit screen returns a response string that is parsed into a profile; an
                // empty string or a failed parse changes nothing.
                if (!StringUtils.isEmpty(result)) {
                    UserProfileBean user = UserProfileApi.getInstance().parseUserProfile(result);
                    if (user != null) {
                        if ("1".equals(user.getNickNameStatus())) {
                            nickNameText.setText(user.getNickNameExamine());
                            nickNameReviewText.setVisibility(View.VISIBLE);
                        } else {
                            nickNameText.setText(user.getNickName());
                            nickNameReviewText.setVisibility(View.GONE);
                        }
                        // All three nickname fields are copied back so that later taps see the new
                        // review state.
                        userProfile.setNickName(user.getNickName());
                        userProfile.setNickNameExamine(user.getNickNameExamine());
                        userProfile.setNickNameStatus(user.getNickNameStatus());

                        //更新数据
                        AccountInfo accountInfo = AccountManager.getInstance(AppContext.getContext()).getAccountInfo();
                        // The cached account keeps its nickname unless the new one is non-empty,
                        // while the review value and status are always overwritten before it is
                        // saved.
                        if (accountInfo != null) {
                            if (!TextUtils.isEmpty(user.getNickName())) {
                                accountInfo.setNickName(user.getNickName());
                            }
                            accountInfo.setNicknameReview(user.getNickNameExamine());
                            accountInfo.setNicknameStatus(user.getNickNameStatus());
                            AccountStorage.save(activity, accountInfo);
                        }
                    }
                }

            } else if (requestCode == 12290) {  //个性签名
                //签名
                String result = data.getExtras().getString("result_msg", "");
                // Same handling as the nickname result: "1" shows the pending text, otherwise
                // either the signature or the placeholder.
                if (!StringUtils.isEmpty(result)) {
                    UserProfileBean user = UserProfileApi.getInstance().parseUserProfile(result);
                    if (user != null) {
                        if ("1".equals(user.getSignatureStatus())) {
                            signatureText.setText(user.getSignatureExamine());
                            signatureText.setVisibility(View.VISIBLE);
                            signatureReviewText.setVisibility(View.VISIBLE);
                            notSettingText.setVisibility(View.GONE);
                        } else {
                            if (TextUtils.isEmpty(user.getSignature())) {
                                signatureText.setVisibility(View.GONE);
                                signatureReviewText.setVisibility(View.GONE);
                                notSettingText.setVisibility(View.VISIBLE);
                            } else {
                                signatureText.setText(user.getSignature());
                                signatureText.setVisibility(View.VISIBLE);
                                signatureReviewText.setVisibility(View.GONE);
                                notSettingText.setVisibility(View.GONE);
                            }
                        }
                        // The signature change is copied into userProfile only; the cached
                        // AccountInfo is not touched here.
                        userProfile.setSignature(user.getSignature());
                        userProfile.setSignatureExamine(user.getSignatureExamine());
                        userProfile.setSignatureStatus(user.getSignatureStatus());
                    }
                }
            } else if (requestCode == ImageCropActivity.REQUEST_CODE) {   //图片编辑完成回调
                // Only the skincare field is read from the crop result; the cropped image itself
                // is taken from cropImagePath.
                if (data != null) {
                    skincareLevel = data.getIntExtra("key_skincare", 0);

                }
                // Relies on cropImagePath having been set by cropImage earlier in this activity
                // instance.
                File cropFile = new File(cropImagePath);
                if (cropFile.exists()) {
                    uploadHeadImage(cropFile.getAbsolutePath());
                }
            }

        }

    }

    /**
     * Compression and upload run on a background thread and always read cropImagePath; the loading
     * dialog stays up until onImageUploaded or the failure toast hides it.
     */
    private void uploadHeadImage(final String path) {
        showLoading();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final File compressFile = ImageCompressUtils.compress(cropImagePath);
                if (compressFile == null || !compressFile.exists()) {
                    // A null or missing compressed file is reported on the main thread, where the
                    // toast and the dialog can be handled.
                    MainThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show("上传失败，请重试");
                            hideLoading();
                        }
                    });
                    return;
                } else {
                    final String realPath = compressFile.getAbsolutePath();
                    // Both upload outcomes go to onImageUploaded: a URL on success and null on
                    // failure, together with the compressed path so it can be deleted.
                    CosUploader.getInstance().upload(realPath, new CosUploader.UploadCallback() {
                        @Override
                        public void onSuccess(String url) {
                            onImageUploaded(url, realPath);
                        }

                        @Override
                        public void onFailure() {
                            onImageUploaded(null, realPath);
                        }
                    });
                }
            }
        });
    }


    private void onImageUploaded(String imagePath, String realPath) {
        // If the page has finished, this returns before the compressed file is deleted.
        if (isPageFinished()) {
            return;
        }
        // Loading is hidden here and shown again by submitUserInfo if the URL is submitted.
        hideLoading();
        if (!StringUtils.isEmpty(imagePath)) {
            HashMap<String, String> map = new HashMap<>();
            // The uploaded URL is sent as the pending avatar, and the server reply then decides
            // its status.
            map.put("headImageExamine", imagePath);
            submitUserInfo(map);
        } else {
            ToastUtils.show("上传失败,请重试");
        }
        // The compressed copy is deleted whether or not the upload succeeded; the crop file is
        // kept.
        deleteLocalFile(realPath);
    }

    /**
     * Handles both avatar replies and every submitUserInfo failure, including birthday failures.
     * On success the reply is parsed: status "1" shows the pending image; "2" shows the approved
     * one and, when it is non-empty, updates the account manager and IM self info and shows a
     * success toast; any other status shows an error. An unparsable reply or an empty status
     * changes nothing.
     */
    private void onHeadImageUpdated(boolean success, String result) {
        hideLoading();
        if (success) {
            UserProfileBean user = UserProfileApi.getInstance().parseUserProfile(result);
            if (user != null && !StringUtils.isEmpty(user.getHeadImageStatus())) {
                if ("1".equals(user.getHeadImageStatus())) {
                    headImageView.setReviewTagWithMargin(true, user.getHeadImageExamine(), 1);
                } else if ("2".equals(user.getHeadImageStatus())) {
                    headImageView.setReviewTag(false, user.getHeadImage());
                    if (!TextUtils.isEmpty(user.getHeadImage())) {
                        AccountManager.getInstance(AppContext.getContext()).updateHeadImage(user.getHeadImage());
                        ImSelfInfoManager.updateSelfInfo();
                        ToastUtils.showRes(R.string.edituser_success);
                    }
                } else {
                    headImageView.setReviewTag(false, user.getHeadImage());
                    ToastUtils.showRes(R.string.edituser_error);
                }

                // The head image fields are copied into userProfile so that onClick's review check
                // uses the new status.
                userProfile.setHeadImage(user.getHeadImage());
                userProfile.setHeadImageExamine(user.getHeadImageExamine());
                userProfile.setHeadImageStatus(user.getHeadImageStatus());

                //更新数据
                AccountInfo accountInfo = AccountManager.getInstance(AppContext.getContext()).getAccountInfo();
                // The cached account keeps its avatar unless the new one is non-empty, while the
                // review value and status are always saved.
                if (accountInfo != null) {
                    if (!TextUtils.isEmpty(user.getHeadImage())) {
                        accountInfo.setHeadImg(user.getHeadImage());
                    }
                    accountInfo.setAvatarReview(user.getHeadImageExamine());
                    accountInfo.setAvatarStatus(user.getHeadImageStatus());
                    AccountStorage.save(activity, accountInfo);
                }
            }
        } else if (TextUtils.isEmpty(result)) {
            ToastUtils.showRes(R.string.edituser_error);

        } else {
            ToastUtils.show(result);
        }
    }

    /**
     * Does nothing for an empty path or a missing file; the result of delete is not checked.
     */
    private void deleteLocalFile(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void reportError(String reason) {
        ErrorReport report = new ErrorReport();
        // Every crop-preparation problem is filed under report type 14, with the given text as its
        // content.
        report.setType(14);
        report.setContent(reason);
        ErrorReporter.report(report);
    }

    /**
     * Skipped once the page has finished; exceptions from creating or showing the dialog are
     * caught and printed.
     */
    public void showLoading() {
        if (isPageFinished()) {
            return;
        }
        try {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialogFactory.create(EditUserInfoActivity.this);
                loadingDialog.setMessage("");
            }
            loadingDialog.setMessage("");
            loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing after the page has finished or when the dialog is not showing.
     */
    public void hideLoading() {
        if (isPageFinished()) {
            return;
        }
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Event 30 is posted before this activity unregisters, so it may also receive it itself;
        // the isPageFinished check in update's fetch callback drops any reply that comes after
        // this.
        if (isSelf) {
            AppEventCenter.getInstance().notifyEvent(30);
        }
        AppEventCenter.getInstance().deleteObserver(this);
    }

    /**
     * Events 30 and 35 trigger a refetch of the signed-in user's profile, only while showing the
     * own profile; a successful reply goes through bindProfile, which redraws every row, and a
     * failure is silently ignored.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AppEvent) {
            AppEvent event = (AppEvent) arg;
            int code = event.getCode();
            if (code == 30 || code == 35) {
                if (!isSelf) {
                    return;
                }
                UserProfileApi.getInstance().fetchUserProfile(UserSession.getAccid(), new ResultCallback<UserProfileBean>() {
                    @Override
                    public void onSuccess(UserProfileBean userProfileBean) {
                        if (EditUserInfoActivity.this.isPageFinished()) {
                            return;
                        }
                        bindProfile(userProfileBean);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {

                    }
                });
            }
        }
    }
}
