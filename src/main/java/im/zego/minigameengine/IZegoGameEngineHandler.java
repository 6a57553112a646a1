package im.zego.minigameengine;

import java.util.List;

/**
 * 游戏事件回调
 */
public interface IZegoGameEngineHandler {

    /**
     * token 即将过期
     */
    void onTokenWillExpire();

    /**
     * 游戏状态更新（该状态为游戏业务状态，loading 状态请看 {@link IZegoGameEngineHandler#onGameLoadStateUpdate}）
     *
     * @param state 游戏状态
     */
    void onGameStateUpdate(ZegoGameState state);

    /**
     * 游戏加载状态更新
     *
     * @param state 加载状态
     */
    void onGameLoadStateUpdate(ZegoGameLoadState state);

    /**
     * 收到玩家状态变更
     *
     * @param state 游戏中玩家状态
     */
    void onPlayerStateUpdate(ZegoGamePlayerState state);

    /**
     * 收到上下麦变更信令
     *
     * @param userIDList 上下麦的用户 ID 列表
     * @param isOnSpeaker 上下麦状态，true：上麦  false：下麦
     */
    void onSpeakerStateChange(List<String> userIDList, boolean isOnSpeaker);

    /**
     * 收到游戏结果信令
     *
     * @param gameResult 游戏结果结构字符串
     */
    void onGameResult(String gameResult);

    /**
     * 游戏内请求充值回调
     *
     * @param infoJsonStr 充值信息字符串
     */
    void onChargeRequire(String infoJsonStr);

    /**
     * 游戏内请求机器人信息
     *
     * @param robotUserID 机器人 ID
     * @return ZegoGameRobotConfig 机器人配置
     */
    ZegoGameRobotConfig onRobotConfigRequire(String robotUserID);

    /**
     * 回调游戏中动作事件
     *
     * @param clickType 点击类型
     * @param clickId   点击id
     */
    void onActionEventUpdate(int clickType, String clickId);

    /**
     * 游戏中卸载回调
     *
     * @param result 游戏卸载结果
     */
    void onUnloaded(String result);

    /**
     * 游戏报错回调
     *
     * @param errorCode 错误码
     * @param message   错误信息
     */
    void onGameError(int errorCode, String message);

    /**
     * 游戏声音播放回调
     *
     * @param url          音效资源 url
     * @param isSoundMusic 是否为音乐
     * @param configId     业务声音名称
     * @param isDefaultSound 业务声音是否为默认音效
     * @param downloadResult 业务动态声音下载结果
     */
    void onGameSoundPlay(String url, boolean isSoundMusic, String configId, boolean isDefaultSound, int downloadResult);

    /**
     * 游戏声音音量变化回调
     *
     * @param volumes         音量
     * @param isSpecifyStream 是否针对单个流
     */
    void onGameSoundVolumeChange(String volumes, int isSpecifyStream);

    /**
     * 麦克风状态回调
     *
     * @param isMicOn true：开麦  false：闭麦
     */
    void onMicStateChange(boolean isMicOn);
}
