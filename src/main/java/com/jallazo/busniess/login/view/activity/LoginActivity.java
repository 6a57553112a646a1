/*
 * Shows the first login screen: an endlessly scrolling splash list, WeChat, QQ and "other" login
 * buttons, and a privacy checkbox next to a sentence with tappable agreement links. The static
 * start helpers put flags into the intent extras, and initViews reads them to close other
 * activities, toast an error or warn about a login on another phone. Taps pass through ClickGuard
 * into onClick. The WeChat and QQ buttons first need privacyChecked, and then login shows a
 * loading dialog and hands off to LoginManager. On success the callback continues through
 * LoginNavigator; on failure it dismisses the dialog and reports. The privacy tip is hidden by
 * showTipsTask, which is posted to and removed from the main-thread handler.
 */
package com.jallazo.busniess.login.view.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jallazo.business.app.account.bean.LoginInfo;
import com.jallazo.business.app.base.BaseActivity;
import com.jallazo.business.app.manager.ActivityStack;
import com.jallazo.business.AppUrls;
import com.jallazo.business.common.toast.ToastUtils;
import com.jallazo.business.common.view.dialog.LoadingDialogFactory;
import com.jallazo.business.common.view.dialog.LoadingDialog;
import com.jallazo.business.common.dialog.CommonDialog;
import com.jallazo.business.track.GiftTrackUtil;
import com.jallazo.business.ui.ResourceUtils;
import com.jallazo.business.thirdparty.wechat.WeChatEngineer;
import com.jallazo.busniess.login.callback.LoginCallback;
import com.jallazo.busniess.login.manager.LoginManager;
import com.jallazo.busniess.login.flow.LoginNavigator;
import com.jallazo.busniess.login.report.LoginReporter;
import com.jallazo.busniess.login.view.widget.LoginSplashAdapter;
import com.jallazo.busniess.login.view.widget.ScollLinearLayoutManager;
import com.jallazo.busniess.nativeh5.router.H5Navigator;
import com.jallazo.common.anim.AnimUtils;
import com.jallazo.business.ui.ActivityUtils;
import com.jallazo.lib.common.utils.ClickGuard;
import com.jallazo.lib.common.utils.ScreenUtils;
import com.jallazo.lib.common.utils.StringUtils;
import com.jallazo.lib.common.utils.MainThreadUtils;
import com.xyz.wocwoc.R;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView splashList;
    private LinearLayout weixinLayout;
    private LinearLayout qqLayout;
    private LinearLayout otherLayout;
    private LinearLayout privacyLayout;
    private TextView privacyText;
    private TextView privacyTips;
    private ImageView selectIcon;
    /**
     * Whether the user has ticked the agreement. It starts false and flips on each tap on
     * selectIcon, and WeChat or QQ login is refused while it is false.
     */
    private boolean privacyChecked;
    /**
     * Created on the first showLoadingDialog call and reused after that.
     */
    private LoadingDialog loadingDialog;
    /**
     * The last shake animation on privacyLayout, kept so that a new shake is not started while one
     * is still running.
     */
    private ObjectAnimator privacyAnimator;

    public static void start(Context context) {
        ActivityUtils.start(context, LoginActivity.class);
    }

    /**
     * Marks the launch as coming from a logout, which makes initViews call
     * ActivityStack.finishOthers. The caller is finished when it is an Activity, so it does not
     * stay underneath.
     */
    public static void startAfterLogout(Context context) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("login_from_out_login", true);
        ActivityUtils.start(context, LoginActivity.class, bundle);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Like startAfterLogout, but it also carries errorMsg, which initViews shows as a toast; an
     * empty message shows nothing.
     */
    public static void startWithError(Context context, String errorMsg) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("login_from_out_login", true);
        bundle.putString("login_from_out_error_msg", errorMsg);
        ActivityUtils.start(context, LoginActivity.class, bundle);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Like startAfterLogout, plus login_from_other, which makes initViews open a dialog saying the
     * account was signed in on another phone.
     */
    public static void startFromOtherDevice(Context context) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("login_from_out_login", true);
        bundle.putBoolean("login_from_other", true);
        ActivityUtils.start(context, LoginActivity.class, bundle);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout must be set before initViews looks up views, and initListeners relies on the
        // fields that initViews fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_login);
        initViews();
        initListeners();
    }

    private void initViews() {
        privacyLayout = findViewById(R.id.ll_privacy);
        selectIcon = findViewById(R.id.im_select_icon);
        privacyText = findViewById(R.id.tv_privacy_dsc);
        privacyTips = findViewById(R.id.tv_privacy_tips);
        splashList = findViewById(R.id.recyclerView);
        weixinLayout = findViewById(R.id.ll_weixin);
        qqLayout = findViewById(R.id.ll_qq);
        otherLayout = findViewById(R.id.ll_other);

        // Extras can be null when the screen is opened through start(), so both flag reads check
        // for null first.
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getBoolean("login_from_out_login", false)) {
            ActivityStack.finishOthers(LoginActivity.class.getCanonicalName());
            if (!StringUtils.isEmpty(extras.getString("login_from_out_error_msg", ""))) {
                ToastUtils.show(extras.getString("login_from_out_error_msg", ""));
            }
        }

        if (extras != null && extras.getBoolean("login_from_other", false)) {
            CommonDialog.create(this, "你的账号在其他手机登录。如非本人操作，则密码可能已泄露，建议前往我C修改密码", null, null).show();
        }

        splashList.setAdapter(new LoginSplashAdapter(this));
        splashList.setLayoutManager(new ScollLinearLayoutManager(this));
        // 滚向极远的位置，让列表持续滚动
        splashList.smoothScrollToPosition(1073741823);
        setImmersiveMode(true);

        // Each ClickableSpan covers six characters from the index found, the length of one
        // bracketed title such as 《服务协议》, and opens its H5 page through H5Navigator.
        SpannableStringBuilder builder = new SpannableStringBuilder("我已阅读并同意《服务协议》与《隐私条款》");
        // 设置点击的部分
        int firstClickableStartIndex = "我已阅读并同意《服务协议》与《隐私条款》".indexOf("");
        builder.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        H5Navigator.open(context, AppUrls.AGREEMENT_URL);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(Color.parseColor(""));
                        ds.setUnderlineText(false);
                    }
                },
                firstClickableStartIndex,
                firstClickableStartIndex + 6,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // 设置点击
        int secondClickableStartIndex = "我已阅读并同意《服务协议》与《隐私条款》".indexOf("");
        builder.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        H5Navigator.open(context, AppUrls.PRIVACY_URL);
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(Color.parseColor(""));
                        ds.setUnderlineText(false);
                    }
                },
                secondClickableStartIndex,
                secondClickableStartIndex + 6,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // A transparent highlight stops a tapped link from flashing a background colour.
        privacyText.setHighlightColor(ResourceUtils.getColor(R.color.transparent));
        privacyText.setText(builder);
        // Without LinkMovementMethod, touches on the text would never reach the spans' onClick.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());

        GiftTrackUtil.trackShow("");
        GiftTrackUtil.trackShow("");
        GiftTrackUtil.trackShow("");
    }

    /**
     * Hides privacyTips when run. checkPrivacyAgreed posts it 3 s after showing the tip, and
     * toggling the checkbox removes it.
     */
    private final Runnable showTipsTask = new Runnable() {
        @Override
        public void run() {
            privacyTips.setVisibility(View.GONE);
        }
    };

    private void initListeners() {
        // Only these four views route to onClick; the agreement links handle their own taps
        // through their spans.
        weixinLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        otherLayout.setOnClickListener(this);
        selectIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each tap is dropped when ClickGuard.canClick returns false.
        if (!ClickGuard.canClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.im_select_icon://选择隐私协议
                // Toggling cancels any pending hide. Checking the box hides the tip at once, while
                // unchecking leaves the tip as it is.
                privacyChecked = !privacyChecked;
                MainThreadUtils.getHandler().removeCallbacks(showTipsTask);
                if (privacyChecked) {
                    selectIcon.setImageResource(R.drawable.privacy_selected_icon);
                    privacyTips.setVisibility(View.GONE);
                } else {
                    selectIcon.setImageResource(R.drawable.privacy_unselected_icon);
                }
                break;

            case R.id.ll_weixin://微信登录
                // checkPrivacyAgreed returns true when the user has not agreed, so a true result
                // stops the login.
                if (checkPrivacyAgreed()) {
                    return;
                }
                // Type 2 is WeChat; login checks that the WeChat app is installed only for this
                // type.
                login(2);
                GiftTrackUtil.trackClick("");
                break;
            case R.id.ll_qq://QQ登录
                if (checkPrivacyAgreed()) {
                    return;
                }
                login(3);
                GiftTrackUtil.trackClick("");
                break;
            case R.id.ll_other://其他登录
                // Other login does not require the checkbox, and the launch extras are forwarded
                // unchanged.
                LoginNavigator.getInstance(this).toOtherLogin(this, getIntent().getExtras());
                GiftTrackUtil.trackClick("");
                break;
        }

    }

    /**
     * Returns true, meaning "stop", when the box is unticked, after showing the tip and restarting
     * its 3 s hide timer; it returns false when the box is ticked. For example, taps at 0 s and 1
     * s keep the tip up until 4 s. A shake that is still running is not restarted.
     */
    private boolean checkPrivacyAgreed() {
        if (!privacyChecked) {
            // 将之前可能已经存在的显示提示隐藏的任务取消掉
            MainThreadUtils.getHandler().removeCallbacks(showTipsTask);
            //在3s之后将提示隐藏掉
            MainThreadUtils.getHandler().postDelayed(showTipsTask, 3000);
            privacyTips.setVisibility(View.VISIBLE);
            if (privacyAnimator != null && privacyAnimator.isRunning()) {
                return true;
            }
            // 抖动隐私视图
            privacyAnimator = AnimUtils.shake(privacyLayout);
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Hides the soft keyboard before the default back handling runs.
        ScreenUtils.hideKeyboard(this);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected boolean isTitleBarHidden() {
        return false;
    }

    private void login(final int loginType) {
        // The dialog goes up before the install check. When type 2 finds WeChat missing, the
        // dialog is dismissed again and a toast is shown instead of calling LoginManager.
        showLoadingDialog();
        if (loginType == 2 && !WeChatEngineer.getInstance(context).isInstalled()) {
            dismissLoadingDialog();
            ToastUtils.show(R.string.no_install_weixin);
            return;
        }

        LoginManager.getInstance().login(this, loginType, new LoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfo loginInfo) {
                ToastUtils.show(R.string.login_success, Toast.LENGTH_SHORT);
                // The dialog stays up here; jumpToNextPage dismisses it.
                jumpToNextPage();
            }

            @Override
            public void onLoginFailed(int loginTypeId, int errorCode, String errorMsg, String token, String openId) {
                dismissLoadingDialog();
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtils.show(errorMsg);
                }
                // Failure code sent to LoginReporter: "2" for errorCode -3 or -2, otherwise "3".
                // For example, errorCode -1 reports "3". Appending "" turns a null token into the
                // text "null".
                String resultCode = "3";
                if (errorCode == -3) {
                    resultCode = "2";
                }
                else if (errorCode == -2) {
                    resultCode = "2";
                }
                LoginReporter.reportFailure(resultCode, loginTypeId + "", token + "", openId);
            }
        });
    }

    /**
     * Dismisses the dialog, lets LoginNavigator record the success, and then hands the launch
     * extras to goNext.
     */
    private void jumpToNextPage() {
        dismissLoadingDialog();
        LoginNavigator helper = LoginNavigator.getInstance(context);
        helper.onLoginSucceeded();
        helper.goNext(context, getIntent().getExtras());
    }

    /**
     * Does nothing once isActivityFinished is true. Otherwise it creates the dialog on first use
     * and shows it.
     */
    public void showLoadingDialog() {
        if (isActivityFinished()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFactory.create(this);
            loadingDialog.show();
        }
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (isActivityFinished()) {
            return;
        }
        // Only a dialog that exists and is showing is dismissed, so calling this before any show
        // does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected boolean isSwipeBackDisabled() {
        return false;
    }
}
