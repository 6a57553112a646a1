/*
 * Implements LoginApi on top of one lazily created AvoidPwdLoginController. Most asynchronous
 * calls first wait for CloudConfigRegister through registerCloudConfig and only then call the
 * controller. A cloud config error instead ends in the caller's error callback. isAvailable and
 * status queries go to the controller at once without waiting. Creating the facade also registers
 * network implementation "2" with NetManager and hands it to AutoLoginSdk.
 */
package com.sh.sdk.shareinstall.autologin.login;

import android.content.Context;

import com.sh.sdk.shareinstall.autologin.bean.AuthLoginThemeConfig;
import com.sh.sdk.shareinstall.autologin.facade.LoginApi;
import com.sh.sdk.shareinstall.autologin.listener.AvoidPwdLoginInitListener;
import com.sh.sdk.shareinstall.autologin.listener.AvoidPwdLoginListener;
import com.sh.sdk.shareinstall.autologin.listener.AvoidPwdLoginStatusCallBack;
import com.sh.sdk.shareinstall.autologin.listener.LocalNumberAuthListener;
import com.sh.sdk.shareinstall.autologin.listener.PreGetNumberListener;
import com.sh.sdk.shareinstall.autologin.util.CommonUtil;
import com.sh.sdk.shareinstall.support.CloudConfigRegister;
import com.sh.sdk.shareinstall.support.net.NetManager;
import com.sh.sdk.shareinstall.support.net.api.ISupportHttp;

import org.json.JSONObject;

public class AvoidPwdLoginFacade implements LoginApi {
    private AvoidPwdLoginController session;

    /**
     * Created on first use and reused by every later call on this facade.
     */
    private AvoidPwdLoginController getSession() {
        if (session == null) {
            session = new AvoidPwdLoginController();
        }
        return session;
    }

    /**
     * 创建登录
     */
    public static LoginApi create() {
        return new AvoidPwdLoginFacade();
    }

    private AvoidPwdLoginFacade() {
        NetManager manager = NetManager.getInstance();
        // The implementation is passed to AutoLoginSdk only when registerNet accepts the name.
        if (manager.registerNet("2")) {
            ISupportHttp net = (ISupportHttp) manager.getNetImpl("2");
            AutoLoginSdk.getInstance().setHttpImpl(net);
        }
    }

    @Override
    public void release() {
        getSession().releaseCache();
    }

    @Override
    public void initAvoidPwdLogin(final Context context, final AvoidPwdLoginInitListener listener) {
        // Fails at once when the context is null or AutoLoginSdk is disabled, without waiting for
        // the cloud config.
        if (context == null || !AutoLoginSdk.getInstance().isEnabled()) {
            if (listener != null) {
                listener.onInitError("初始化失败");
            }
            return;
        }
        registerCloudConfig(new LoginAction() {
            @Override
            public void onSuccess() {
                // Hands on the application context, so the controller stores that rather than the
                // context passed in here.
                getSession().init(context.getApplicationContext(), listener);
            }

            @Override
            public void onFailure() {
                if (!CommonUtil.isNull(listener)) {
                    listener.onInitError("ShareInstall 初始化失败");
                }
            }
        });
    }

    @Override
    public void setThemeConfig(AuthLoginThemeConfig config) {
        getSession().setThemeConfig(config);
    }

    @Override
    public void setLogEnabled(boolean enabled) {
        // Sets the ready flag that setUserInfo checks; with false, setUserInfo does nothing.
        LoginConfigHolder.getInstance().setReady(enabled);
    }

    @Override
    public void setUserInfo(final Context context, final String appId, final String appKey) {
        if (!LoginConfigHolder.getInstance().isReady()) {
            return;
        }
        if (context == null) {
            return;
        }
        registerCloudConfig(new LoginAction() {
            @Override
            public void onSuccess() {
                // Sends appId and appKey through DotReporter once the cloud config is ready; a
                // failure is ignored.
                DotReporter.sendDotLog(context, appId, appKey);
            }

            @Override
            public void onFailure() {
            }
        });
    }

    @Override
    public JSONObject getLoginParams(Context context) {
        if (context == null) {
            return null;
        }
        return getSession().getNetworkInfo(context);
    }

    @Override
    public void setPreGetNumberListener(PreGetNumberListener listener) {
        // Same as preGetNumber with timeout 0.
        preGetNumber(listener, 0);
    }

    @Override
    public void preGetNumber(final PreGetNumberListener listener, final int timeout) {
        registerCloudConfig(new LoginAction() {
            @Override
            public void onFailure() {
                if (!CommonUtil.isNull(listener)) {
                    listener.onPreGetNumberError("初始化失败");
                }
            }

            @Override
            public void onSuccess() {
                getSession().preGetNumber(listener, timeout);
            }
        });
    }

    @Override
    public void setAvoidPwdLoginListener(final AvoidPwdLoginListener listener) {
        registerCloudConfig(new LoginAction() {
            @Override
            public void onFailure() {
                if (!CommonUtil.isNull(listener)) {
                    listener.onGetLoginTokenFaild("-1", 1002, "初始化失败", "");
                }
            }

            @Override
            public void onSuccess() {
                // Once the cloud config is ready, this setter starts the login itself.
                getSession().getLoginToken(listener);
            }
        });
    }

    @Override
    public boolean isAvailable() {
        // Answers from the controller's current state without waiting for the cloud config.
        return getSession().isAvailable();
    }

    @Override
    public void setAvoidPwdStatusCallBack(AvoidPwdLoginStatusCallBack callBack) {
        getSession().queryStatus(callBack);
    }

    @Override
    public void setLocalNumberAuthListener(final LocalNumberAuthListener listener) {
        registerCloudConfig(new LoginAction() {
            @Override
            public void onFailure() {
                if (listener != null) {
                    listener.onGetAuthTokenFail("初始化失败");
                }
            }

            @Override
            public void onSuccess() {
                getSession().getLocalNumberToken(listener);
            }
        });
    }

    /**
     * 注册CloudConfig
     *
     * @param action 云配置就绪后执行的动作
     */
    private void registerCloudConfig(final LoginAction action) {
        // Registers a one-shot listener: onSuccess and onError each unregister it before running
        // the action. onGetConfigSuccess leaves it registered and only calls onConfigReady.
        CloudConfigRegister.getInstance().registerCloudConfigListener(new CloudConfigRegister.OnCloudConfigListener() {
            @Override
            public void onSuccess() {
                unRegisterCloudConfig(this);
                if (!CommonUtil.isNull(action)) {
                    action.onSuccess();
                }
            }

            @Override
            public void onGetConfigSuccess() {
                if (!CommonUtil.isNull(action)) {
                    action.onConfigReady();
                }
            }

            @Override
            public void onError() {
                unRegisterCloudConfig(this);
                if (!CommonUtil.isNull(action)) {
                    action.onFailure();
                }
            }

        });
    }

    /**
     * 注销CloudConfig监听
     */
    private void unRegisterCloudConfig(CloudConfigRegister.OnCloudConfigListener listener) {
        if (CommonUtil.isNull(listener)) {
            return;
        }
        CloudConfigRegister.getInstance().unRegisterCloudConfigListener(listener);
    }

    /**
     * Base for the actions above. Each anonymous subclass here overrides onSuccess and onFailure;
     * onConfigReady is left as a no-op.
     */
    private class LoginAction {

        public void onSuccess() {
            // throw null raises a NullPointerException, so a subclass that kept this body would
            // fail when the cloud config answers.
            throw null;
        }

        public void onFailure() {
            throw null;
        }

        public void onConfigReady() {
        }
    }
}
