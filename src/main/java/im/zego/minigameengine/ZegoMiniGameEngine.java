package im.zego.minigameengine;

import android.content.Context;
import android.view.ViewGroup;

import im.zego.connection.ZegoConnection;
import im.zego.connection.ZegoReporter;
import im.zego.minigameengine.core.MiniGameEngineImpl;
import im.zego.minigameengine.core.NetworkManager;
import im.zego.minigameengine.util.AppContext;
import im.zego.minigameengine.util.GameReporter;
import im.zego.minigameengine.config.GlobalSettings;
import im.zego.minigameengine.util.Logger;
import im.zego.minigameengine.util.TokenHasher;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * Public entry point. Almost every call is forwarded to the MiniGameEngineImpl held in engine, and
 * state is read straight from its fields.
 */
public class ZegoMiniGameEngine {
    /**
     * Created lazily by getInstance. The public constructor can still build more wrappers, and
     * each one takes its engine from MiniGameEngineImpl.getInstance().
     */
    public static ZegoMiniGameEngine instance;

    /**
     * 使用该参数回调底注图标地址
     */
    public static final String COIN_ICON_URL = "coinIconUrl";

    /**
     * 使用该参数控制是否使用机器人功能
     */
    public static final String USE_ROBOT = "useRobot";

    /**
     * 底注配置参数key
     */
    public static final String MIN_GAME_COIN = "minGameCoin";


    /**
     * 游戏场景模式
     */
    public static final String SCENE_MODE = "sceneMode";

    /**
     * 游戏房间号
     */
    public static final String GAME_CONFIG_ROOM_ID = "roomID";

    /**
     * 游戏是否使用自己的音乐播放
     */
    public static final String GAME_CONFIG_CUSTOM_PLAY_SOUND = "customPlaySound";

    /**
     * 初始化 Zego 小游戏
     * @param appId id
     * @param token token
     * @param config 用户信息
     * @param callback 最终回调
     */
    public void init(long appId, String token, ZegoGameUserInfo config, IZegoCommonCallback<String> callback) {
        engine.init(appId, token, config, callback);
    }

    public static ZegoMiniGameEngine getInstance() {
        // The null check is not synchronized, so it relies on the first call happening on one
        // thread.
        if (null == instance) {
            instance = new ZegoMiniGameEngine();
        }
        return instance;
    }

    /**
     * 获取 SDK 版本号
     * @return 版本号
     */
    public static String getVersion() {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * 判断小游戏是否初始化成功
     * @return 是否 init
     */
    public boolean isInit() {
        // Reads the impl flag directly. unInit clears it, so after unInit this returns false until
        // init runs again.
        return engine.initialized;
    }

    /**
     * 反初始化，退出 Zego 小游戏
     */
    public void unInit() {
        Logger.info("ZegoMiniGameEngineImpl", "[unInit]:");
        // Calling this before init only logs a warning. It does not throw and does not unregister
        // anything.
        if (!engine.initialized) {
            Logger.warn("ZegoMiniGameEngineImpl", "[unInit] not init");
        } else {
            // Unloads with isDestroy true before the container reference is cleared, so the unload
            // still sees the view.
            if (engine.loadedGame != null) {
                engine.unloadGame(true);
            }
            Reference<?> gameContainer = engine.gameContainer;
            if (gameContainer != null) {
                gameContainer.clear();
            }
            // Cleared before teardown, so isInit already reports false while the receivers and
            // timers are being released.
            engine.initialized = false;
            Context context = AppContext.getContext();
            // Android's unregisterReceiver throws IllegalArgumentException for a receiver that is
            // not registered. This relies on init having registered both.
            context.unregisterReceiver(engine.networkReceiver);
            context.unregisterReceiver(engine.screenReceiver);
            Timer heartbeatTimer = engine.heartbeatTimer;
            // A cancelled Timer cannot be scheduled again, so each field is also set to null and
            // not left holding a dead timer.
            if (heartbeatTimer != null) {
                heartbeatTimer.cancel();
                engine.heartbeatTimer = null;
            }
            Timer tokenCheckTimer = engine.tokenCheckTimer;
            if (tokenCheckTimer != null) {
                tokenCheckTimer.cancel();
                engine.tokenCheckTimer = null;
            }
            Timer reportTimer = engine.reportTimer;
            if (reportTimer != null) {
                reportTimer.cancel();
                engine.reportTimer = null;
            }
            // The unInit event is sent before the reporter is destroyed and dropped. After that
            // point no report can be delivered.
            GameReporter.report("unInit", "event", "init", "error", 0);
            ZegoReporter.destroyReporter();
            GameReporter.reporter = null;
            NetworkManager networkManager = NetworkManager.instance;
            if (networkManager != null) {
                // The agent handle is closed first, then the agent and HTTP layers are shut down,
                // then the connection is destroyed. The singleton is set to null so the next init
                // creates a new one.
                networkManager.connection.netAgentClose(networkManager.agentHandle);
                networkManager.connection.netAgentUninit();
                networkManager.connection.netHttpUninit();
                ZegoConnection.destroyConnection();
                NetworkManager.instance = null;
            }
        }
    }

    /**
     * 设置游戏语言（组件等）
     * @param language 语言，为 null 时使用 zh_CN
     */
    public void setGameLanguage(ZegoGameLanguage language) {
        Logger.info("ZegoMiniGameEngineImpl", "[setGameLanguage]:" + language);
        // A null language falls back to zh_CN. GlobalSettings is then set to the same resolved
        // value.
        if (language == null) {
            engine.language = ZegoGameLanguage.zh_CN;
        } else {
            engine.language = language;
        }
        GlobalSettings.language = engine.language;
    }

    public MiniGameEngineImpl engine;

    public ZegoMiniGameEngine() {
        engine = MiniGameEngineImpl.getInstance();
    }

    /**
     * 设置游戏容器
     *
     * @param viewGroup 承载游戏的容器
     */
    public void setGameContainer(ViewGroup viewGroup) {
        Logger.info("ZegoMiniGameEngineImpl", "[setGameContainer] viewGroup:" + viewGroup);
        // Held weakly, so the engine does not keep the view or its Activity alive. The caller must
        // keep its own reference while a game is shown.
        engine.gameContainer = new WeakReference<>(viewGroup);
    }




    /**
     * 获取账号下所有当前可用的游戏列表
     *
     * @param callback 最终回调
     */
    public void getAllGameList(IZegoCommonCallback<List<ZegoGameInfo>> callback) {
        engine.getAllGames(callback);
    }

    /**
     * 获取不同游戏模式下的游戏列表
     *
     * @param gameMode 游戏模式
     * @param callback 最终回调
     */
    public void getGameList(ZegoGameMode gameMode, IZegoCommonCallback<List<ZegoGameInfo>> callback) {
        engine.getGameList(gameMode, callback);
    }

    /**
     * 获取游戏详细信息
     *
     * @param gameID   游戏 id
     * @param callback 最终回调
     */
    public void getGameInfo(String gameID, IZegoCommonCallback<ZegoGameInfoDetail> callback) {
        engine.getGameInfo(gameID, callback);
    }


    /**
     * 设置事件回调
     *
     * @param handler 事件回调监听
     */
    public void setGameEngineHandler(IZegoGameEngineHandler handler) {
        Logger.info("ZegoMiniGameEngineImpl", "[setGameEngineHandler]:" + handler);
        engine.gameEngineHandler = handler;
    }

    /**
     * 替换 SDK 使用的 token
     *
     * @param newToken 新的 token
     */
    public void updateToken(String newToken) {
        // The token is kept both in GlobalSettings and in the engine, and both copies are replaced
        // here.
        GlobalSettings.token = newToken;
        engine.setToken(newToken);
        Logger.info("ZegoMiniGameEngineImpl", "[updateToken]");
        // Only TokenHasher.hash of the token goes into the report, never the raw string.
        GameReporter.report("updateToken", "event", "updateToken", "code", TokenHasher.hash(newToken));
    }


    /**
     * 获取游戏组件列表
     *
     * @param callback 列表返回
     * @return 调用结果
     */
    public int getGameComponentList(IZegoCommonCallback<List<ZegoGameComponent>> callback) {
        return engine.getGameComponents(callback);
    }

    /**
     * 设置组件的显示与否
     *
     * @param componentName 组件名
     * @param shouldOn      是否展开状态
     * @param callback      返回结果
     * @return 调用结果
     */
    public int setGameComponent(String componentName, boolean shouldOn, IZegoCommonCallback<Boolean> callback) {
        return engine.setGameComponent(componentName, shouldOn, callback);
    }

    /**
     * 获取游戏功能列表
     *
     * @param callback 列表返回
     * @return 调用结果
     */
    public int getGameFunctionList(IZegoCommonCallback<List<ZegoGameFunction>> callback) {
        return engine.getGameFunctions(callback);
    }

    /**
     * 执行游戏功能
     *
     * @param functionName 功能名
     * @param callback     返回结果
     * @return 调用结果
     */
    public int runGameFunction(String functionName, IZegoCommonCallback<Boolean> callback) {
        return engine.runGameFunction(functionName, callback);
    }

    /**
     * 获取游戏音乐当前是否打开
     *
     * @param callback 返回结果
     */
    public int getGameMusicSwitch(IZegoCommonCallback<Boolean> callback) {
        return engine.getGameMusicSwitch(callback);
    }

    /**
     * 是否静音游戏背景音乐
     *
     * @param isMute true 静音，false 不静音
     * @return 返回设置结果
     */
    public int muteGameMusic(boolean isMute) {
        Logger.info("ZegoMiniGameEngineImpl", "[muteGameMusic]:" + isMute);
        // The flag is inverted. isMute true sends "0" and false sends "1", so the value means
        // "music enabled".
        return engine.setGameSetting("000100", isMute ? "0" : "1");
    }

    /**
     * 获取游戏背景音乐音量
     *
     * @param callback 返回游戏背景音乐音量
     */
    public int getGameMusicVolume(IZegoCommonCallback<Integer> callback) {
        return engine.getGameMusicVolume(callback);
    }

    /**
     * 设置游戏音乐音量
     *
     * @param volume 音量
     * @return 返回设置结果
     */
    public int setGameMusicVolume(int volume) {
        Logger.info("ZegoMiniGameEngineImpl", "[setGameMusicVolume]:" + volume);
        // The volume is sent as a decimal string without range checks. For example, 80 becomes
        // "80".
        return engine.setGameSetting("000101", "" + volume);
    }

    /**
     * 获取游戏音效当前是否打开
     *
     * @param callback 返回游戏音效打开状态
     */
    public int getGameSoundEffectSwitch(IZegoCommonCallback<Boolean> callback) {
        return engine.getGameSoundEffectSwitch(callback);
    }

    /**
     * 是否静音游戏音效
     *
     * @param isMute true 静音，false 不静音
     * @return 返回设置结果
     */
    public int muteGameSoundEffect(boolean isMute) {
        Logger.info("ZegoMiniGameEngineImpl", "[muteGameSoundEffect]:" + isMute);
        return engine.setGameSetting("000200", isMute ? "0" : "1");
    }

    /**
     * 获取游戏音效音量
     *
     * @param callback 返回游戏音效音量
     */
    public int getGameSoundEffectVolume(IZegoCommonCallback<Integer> callback) {
        return engine.getGameSoundEffectVolume(callback);
    }

    /**
     * 设置游戏音效音量
     *
     * @param volume 音量
     * @return 返回设置结果
     */
    public int setGameSoundEffectVolume(int volume) {
        Logger.info("ZegoMiniGameEngineImpl", "[setGameSoundEffectVolume]:" + volume);
        return engine.setGameSetting("000201", "" + volume);
    }

    /**
     * 获取游戏震动信息是否打开
     *
     * @param callback 返回游戏震动打开状态
     */
    public int getGameVibrateSwitch(IZegoCommonCallback<Boolean> callback) {
        return engine.getGameVibrateSwitch(callback);
    }

    /**
     * 是否游戏震动信息
     *
     * @param isOpen true 打开，false 关闭
     * @return 返回设置结果
     */
    public int enableGameVibrate(boolean isOpen) {
        Logger.info("ZegoMiniGameEngineImpl", "[enableGameVibrate]:" + isOpen);
        // Unlike the mute setters, this flag is not inverted: isOpen true sends "1".
        return engine.setGameSetting("000300", isOpen ? "1" : "0");
    }

    /**
     * 加载并进入指定游戏的指定玩法
     * @param gameID           游戏 ID
     * @param gameMode         游戏模式
     * @param gameConfig       游戏本地配置
     * @param loadGameCallback 回调结果
     */
    public void loadGame(String gameID, ZegoGameMode gameMode, HashMap<String, Object> gameConfig,
                         IZegoCommonCallback<String> loadGameCallback) {
        engine.loadGame(gameID, gameMode, gameConfig, loadGameCallback);
    }

    /**
     * 开启游戏
     *
     * @param gameConfig      游戏配置参数
     * @param seatInfoList    跟麦信息
     * @param robotSeatInfos  机器人信息
     * @param startGameCallback   回调结果
     */
    public void startGame(ZegoStartGameConfig gameConfig, List<ZegoUserSeatInfo> seatInfoList,
                          List<ZegoRobotSeatInfo> robotSeatInfos,
                          IZegoCommonCallback<String> startGameCallback) {
        // Uses the game ID and roomID the engine currently holds, so this overload depends on an
        // earlier loadGame.
        engine.startGame(engine.getGameID(), engine.roomID, gameConfig, seatInfoList, robotSeatInfos,
                startGameCallback);
    }

    /**
     * 开启指定游戏
     *
     * @param gameID          游戏 ID
     * @param roomID          房间号
     * @param gameConfig      游戏配置参数
     * @param seatInfoList    跟麦信息
     * @param robotSeatInfos  机器人信息
     * @param startGameCallback   回调结果
     */
    public void startGame(String gameID, String roomID, ZegoStartGameConfig gameConfig,
                          List<ZegoUserSeatInfo> seatInfoList, List<ZegoRobotSeatInfo> robotSeatInfos,
                          IZegoCommonCallback<String> startGameCallback) {
        engine.startGame(gameID, roomID, gameConfig, seatInfoList, robotSeatInfos, startGameCallback);
    }

    /**
     * 卸载游戏
     */
    public void unloadGame(boolean isDestroy) {
        // isDestroy is passed through unchanged. unInit always uses true.
        engine.unloadGame(isDestroy);
    }

    /**
     * 刷新游戏内余额
     */
    public void refreshGameCoin() {
        engine.refreshGameCoin();
    }
}
