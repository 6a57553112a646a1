// Stand-in for the unserved Zego mini-game engine (its game service is not here): the engine core; every request is answered with ERROR_NO_SERVICE.
package im.zego.minigameengine.core;

import android.content.BroadcastReceiver;
import android.view.ViewGroup;

import im.zego.minigameengine.IZegoCommonCallback;
import im.zego.minigameengine.IZegoGameEngineHandler;
import im.zego.minigameengine.ZegoGameComponent;
import im.zego.minigameengine.ZegoGameFunction;
import im.zego.minigameengine.ZegoGameInfo;
import im.zego.minigameengine.ZegoGameInfoDetail;
import im.zego.minigameengine.ZegoGameLanguage;
import im.zego.minigameengine.ZegoGameMode;
import im.zego.minigameengine.ZegoGameUserInfo;
import im.zego.minigameengine.ZegoRobotSeatInfo;
import im.zego.minigameengine.ZegoStartGameConfig;
import im.zego.minigameengine.ZegoUserSeatInfo;
import im.zego.minigameengine.config.GlobalSettings;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * The game service can't be reached, so init fails (the engine stays uninitialised), list and
 * game requests answer ERROR_NO_SERVICE through their callback, and settings calls return it.
 */
public class MiniGameEngineImpl {
    public static final int ERROR_NO_SERVICE = -1;
    private static MiniGameEngineImpl instance;

    public boolean initialized;
    public Object loadedGame;
    public WeakReference<ViewGroup> gameContainer;
    public BroadcastReceiver networkReceiver;
    public BroadcastReceiver screenReceiver;
    public Timer heartbeatTimer;
    public Timer tokenCheckTimer;
    public Timer reportTimer;
    public ZegoGameLanguage language = ZegoGameLanguage.zh_CN;
    public IZegoGameEngineHandler gameEngineHandler;
    public String roomID = "";
    private String gameID = "";

    public static synchronized MiniGameEngineImpl getInstance() {
        if (instance == null) {
            instance = new MiniGameEngineImpl();
        }
        return instance;
    }

    public void init(long appId, String token, ZegoGameUserInfo userInfo, IZegoCommonCallback<String> callback) {
        GlobalSettings.appID = appId;
        GlobalSettings.token = token;
        GlobalSettings.userInfo = userInfo;
        fail(callback);
    }

    public void setToken(String token) {
        GlobalSettings.token = token;
    }

    public String getGameID() {
        return gameID;
    }

    public void getAllGames(IZegoCommonCallback<List<ZegoGameInfo>> callback) {
        fail(callback);
    }

    public void getGameList(ZegoGameMode gameMode, IZegoCommonCallback<List<ZegoGameInfo>> callback) {
        fail(callback);
    }

    public void getGameInfo(String gameID, IZegoCommonCallback<ZegoGameInfoDetail> callback) {
        fail(callback);
    }

    public void loadGame(String gameID, ZegoGameMode gameMode, HashMap<String, Object> gameConfig, IZegoCommonCallback<String> callback) {
        fail(callback);
    }

    public void startGame(String gameID, String roomID, ZegoStartGameConfig gameConfig, List<ZegoUserSeatInfo> seatInfoList,
                          List<ZegoRobotSeatInfo> robotSeatInfos, IZegoCommonCallback<String> callback) {
        fail(callback);
    }

    public void unloadGame(boolean isDestroy) {
        loadedGame = null;
        gameID = "";
    }

    public void refreshGameCoin() {
    }

    public int getGameComponents(IZegoCommonCallback<List<ZegoGameComponent>> callback) {
        return ERROR_NO_SERVICE;
    }

    public int setGameComponent(String componentName, boolean shouldOn, IZegoCommonCallback<Boolean> callback) {
        return ERROR_NO_SERVICE;
    }

    public int getGameFunctions(IZegoCommonCallback<List<ZegoGameFunction>> callback) {
        return ERROR_NO_SERVICE;
    }

    public int runGameFunction(String functionName, IZegoCommonCallback<Boolean> callback) {
        return ERROR_NO_SERVICE;
    }

    public int getGameMusicSwitch(IZegoCommonCallback<Boolean> callback) {
        return ERROR_NO_SERVICE;
    }

    public int getGameMusicVolume(IZegoCommonCallback<Integer> callback) {
        return ERROR_NO_SERVICE;
    }

    public int getGameSoundEffectSwitch(IZegoCommonCallback<Boolean> callback) {
        return ERROR_NO_SERVICE;
    }

    public int getGameSoundEffectVolume(IZegoCommonCallback<Integer> callback) {
        return ERROR_NO_SERVICE;
    }

    public int getGameVibrateSwitch(IZegoCommonCallback<Boolean> callback) {
        return ERROR_NO_SERVICE;
    }

    public int setGameSetting(String key, String value) {
        return ERROR_NO_SERVICE;
    }

    private static <T> void fail(IZegoCommonCallback<T> callback) {
        if (callback != null) {
            callback.onResult(ERROR_NO_SERVICE, null);
        }
    }
}
