package com.jallazo.busniess.welcome.startup;

import android.content.Context;

import com.jallazo.business.app.session.UserSession;
import com.jallazo.busniess.login.state.LoginStateManager;
import com.jallazo.busniess.polling.PollingManager;
import com.jallazo.common.share.CosUploader;

/**
 * 负责启动入口的辅助逻辑。
 *
 * <p>主要功能：
 * <ul>
 *     <li>{@link UserSession#isInitAllowed()} 不满足时不启动任何服务；</li>
 *     <li>启动轮询、拉取上传配置；</li>
 *     <li>交由 {@link LoginStateManager} 校验登录状态。</li>
 * </ul>
 */
public class StartupHelper {

    /**
     * 进入欢迎页时调用。
     *
     * @param context 上下文
     */
    public static void checkAndStart(Context context) {
        // Before consent nothing starts: no polling, no upload config, no login check.
        if (!UserSession.isInitAllowed()) {
            return;
        }

        PollingManager.start();

        CosUploader.getInstance().fetchUploadConfig();

        LoginStateManager.checkLogin(context);
    }
}
