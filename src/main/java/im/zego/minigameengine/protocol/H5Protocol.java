/*
 * Defines the JSON messages exchanged between native code and the H5 game page. Each outgoing
 * request extends H5RequestBase: its constructor fixes the command string and fills a nested data
 * object, and toString passes the whole object to JsonUtils, so the sent text holds seq, command
 * and data under the keys named by @SerializedName. Nothing here assigns seq, so it stays an empty
 * string unless the caller sets it. H5Response writes its JSON text by hand instead. The other
 * classes are field holders whose keys match incoming page payloads, and @Keep stops the shrinker
 * from stripping or renaming them.
 */
package im.zego.minigameengine.protocol;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import im.zego.minigameengine.util.JsonUtils;

// 用于和H5页面交互的协议
@Keep
public class H5Protocol {

    /**
     * Shared header of every request; seq and command start as empty strings rather than null, so
     * both fields hold a string even before a subclass sets them.
     */
    @Keep
    public static class H5RequestBase {
        @SerializedName("seq")
        public String seq = "";
        @SerializedName("command")
        public String command = "";
    }

    /**
     * Error payload; errorCode is a primitive, so it reads 0 when the key is absent, while message
     * stays null.
     */
    @Keep
    public static class H5ErrorData{
        @SerializedName("errorCode")
        public int errorCode;
        @SerializedName("message")
        public String message;
    }

    /**
     * Asks the page to run a game-defined function by name; arguments go into data.params after
     * construction.
     */
    @Keep
    public static class RunGameFunction extends  H5RequestBase{
        @Keep
        public static class RunGameFunctionData {
            @SerializedName("name")
            public String name;
            @SerializedName("params")
            public List<Object> params = new ArrayList<>();
        }

        @SerializedName("data")
        public RunGameFunctionData data = new RunGameFunctionData();

        public RunGameFunction(String functionName) {
            command = "zego_engine_run_custom_function";
            data.name = functionName;
        }

        /**
         * For new RunGameFunction("f") the object carries seq "", command
         * zego_engine_run_custom_function and data with name "f" and an empty params list.
         */
        @Override
        public String toString() {
            return JsonUtils.INSTANCE.toJson(this);
        }
    }

    @Keep
    public static class GetGameFunctionList extends  H5RequestBase{
        /**
         * An empty data class still gives the request a data member with no fields.
         */
        @Keep
        public static class GetGameFunctionListData {

        }

        @SerializedName("data")
        public GetGameFunctionListData data = new GetGameFunctionListData();

        /**
         * Queries the function list, so only the command string is needed.
         */
        public GetGameFunctionList() {
            command = "zego_engine_get_custom_functions";
        }

        @Override
        public String toString() {
            return JsonUtils.INSTANCE.toJson(this);
        }
    }

    @Keep
    public static class SetGameComponent extends  H5RequestBase{
        @Keep
        public static class SetGameComponentData {
            @SerializedName("name")
            public String name;

            @SerializedName("isShow")
            public boolean isShow;
        }

        @SerializedName("data")
        public SetGameComponentData data = new SetGameComponentData();

        /**
         * Shows or hides the named component in one request; passing false for isShow hides it.
         */
        public SetGameComponent(String component, boolean isShow) {
            command = "zego_engine_run_custom_webview";
            data.name = component;
            data.isShow = isShow;
        }

        @Override
        public String toString() {
            return JsonUtils.INSTANCE.toJson(this);
        }
    }

    @Keep
    public static class GetGameComponent extends  H5RequestBase{
        @Keep
        public static class GetGameComponentData {

        }

        /**
         * Always created at declaration, so data is never null for this request.
         */
        @SerializedName("data")
        public GetGameComponentData data = new GetGameComponentData();

        public GetGameComponent() {
            command = "zego_engine_get_custom_webviews";
        }

        @Override
        public String toString() {
            return JsonUtils.INSTANCE.toJson(this);
        }
    }

    @Keep
    public static class SetGameSetting extends H5RequestBase {
        /**
         * Not the same class as SetGameSwitch.GameSwitchData; code outside must qualify it with
         * its outer class.
         */
        @Keep
        public static class GameSwitchData {
            @SerializedName("settingType")
            public String settingType;

            @SerializedName("settingValue")
            public String settingValue;
        }

        /**
         * Left null at declaration; the only constructor creates it, so every built instance has
         * data.
         */
        @SerializedName("data")
        public GameSwitchData data;

        /**
         * Type and value are both strings and are sent as given, with no parsing or checks.
         */
        public SetGameSetting(String type, String value) {
            command = "zego_engine_set_game_setting";
            data = new GameSwitchData();
            data.settingType = type;
            data.settingValue = value;
        }

        @Override
        public String toString() {
            return JsonUtils.INSTANCE.toJson(this);
        }
    }

    @Keep
    public static class GetGameSetting extends H5RequestBase {
        @Keep
        public static class GetGameSettingData {

        }

        @SerializedName("data")
        public GetGameSettingData data = new GetGameSettingData();

        /**
         * Reads settings back, so the request needs only its command.
         */
        public GetGameSetting() {
            command = "zego_engine_get_game_setting";
        }

        @Override
        public String toString() {
            return JsonUtils.INSTANCE.toJson(this);
        }
    }

    @Keep
    public static class RefreshSpin extends H5RequestBase {

        @Keep
        public static class RefreshSpinData {
            @SerializedName("gameID")
            public String gameID;
        }

        @SerializedName("data")
        public RefreshSpinData data = new RefreshSpinData();

        /**
         * Signals a money update for the given game, identified only by gameID.
         */
        public RefreshSpin(String gameID) {
            command = "zego_engine_common_money_update";
            data.gameID = gameID;
        }

        @Override
        public String toString() {
            return JsonUtils.INSTANCE.toJson(this);
        }
    }

    @Keep
    public static class UpdateCode extends H5RequestBase {

        @Keep
        public static class UpdateCodeData {
            @SerializedName("code")
            public String code;
        }

        @SerializedName("data")
        public UpdateCodeData data = new UpdateCodeData();

        /**
         * The code string is passed through unchanged in data.code.
         */
        public UpdateCode(String code) {
            command = "zego_engine_common_update_code";
            data.code = code;
        }

        @Override
        public String toString() {
            return JsonUtils.INSTANCE.toJson(this);
        }
    }

    @Keep
    public static class LeaveGame extends H5RequestBase {

        /**
         * The data class name differs from the request name, but the JSON key is still gameID.
         */
        @Keep
        public static class QuitGameData {
            @SerializedName("gameID")
            public String gameID;
        }

        @SerializedName("data")
        public QuitGameData data = new QuitGameData();

        /**
         * The command sent is zego_engine_before_destroy, so it tells the page the game is about
         * to be destroyed.
         */
        public LeaveGame(String gameID) {
            command = "zego_engine_before_destroy";
            data.gameID = gameID;
        }

        @Override
        public String toString() {
            return JsonUtils.INSTANCE.toJson(this);
        }
    }

    @Keep
    public static class SetGameSwitch extends H5RequestBase {

        @Keep
        public static class GameSwitchData {
            /**
             * The Java field is switchType, but it is written under the key soundType, the same
             * key SetGameVolume uses.
             */
            @SerializedName("soundType")
            public int switchType;

            @SerializedName("isOpen")
            public boolean isOpen;
        }

        @SerializedName("data")
        public GameSwitchData data;

        /**
         * The soundType int is copied as given; the meaning of its values is not defined in this
         * file.
         */
        public SetGameSwitch(int soundType, boolean isOpen) {
            command = "zego_engine_common_game_music_switch";
            data = new GameSwitchData();
            data.switchType = soundType;
            data.isOpen = isOpen;
        }

        @Override
        public String toString() {
            return JsonUtils.INSTANCE.toJson(this);
        }
    }

    @Keep
    public static class SetGameVolume extends H5RequestBase {

        @Keep
        public static class VolumeData {
            @SerializedName("soundType")
            public int soundType;

            @SerializedName("volume")
            public int volume;
        }

        @SerializedName("data")
        public VolumeData data;

        /**
         * Volume is an int with no range check; for example SetGameVolume(1, 80) carries soundType
         * 1 and volume 80 unchanged.
         */
        public SetGameVolume(int soundType, int volume) {
            command = "zego_engine_common_game_sound_volume";
            data = new VolumeData();
            data.soundType = soundType;
            data.volume = volume;
        }

        @Override
        public String toString() {
            return JsonUtils.INSTANCE.toJson(this);
        }
    }

    @Keep
    public static class GetPlayVolumeRequest extends H5RequestBase {

        @Keep
        public static class GetPlayVolumeRequestData {

        }

        @SerializedName("data")
        public GetPlayVolumeRequestData data = new GetPlayVolumeRequestData();

        /**
         * The request carries only the command and an empty data object.
         */
        public GetPlayVolumeRequest() {
            command = "zego_cloud_game_video_volume";
        }

        @Override
        public String toString() {
            return JsonUtils.INSTANCE.toJson(this);
        }
    }

    @Keep
    public static class SetPlayVolumeRequest extends H5RequestBase {

        @Keep
        public static class SetPlayVolumeRequestData {
            /**
             * A double, unlike the int volume of SetGameVolume, so fractional values keep their
             * precision.
             */
            @SerializedName("value")
            public double value;
        }

        @SerializedName("data")
        public SetPlayVolumeRequestData data = new SetPlayVolumeRequestData();

        public SetPlayVolumeRequest(double volume) {
            command = "zego_cloud_game_set_video_volume";
            data.value = volume;
        }

        @Override
        public String toString() {
            return JsonUtils.INSTANCE.toJson(this);
        }
    }

    @Keep
    public static class SetCloudStreamProfile extends H5RequestBase {

        @Keep
        public static class SetCloudStreamProfileData {
            @SerializedName("fps")
            public int fps;
            /**
             * Bitrate keys use snake_case, unlike the camelCase keys elsewhere in this file.
             */
            @SerializedName("min_bitrate")
            public int minBitrate;
            @SerializedName("max_bitrate")
            public int maxBitrate;
        }

        @SerializedName("data")
        public SetCloudStreamProfileData data;

        /**
         * Data is created before any field is set; the command and data fields do not depend on
         * each other, so their order does not matter. No check makes minBitrate at most
         * maxBitrate.
         */
        public SetCloudStreamProfile(int fps, int minBitrate, int maxBitrate) {
            data = new SetCloudStreamProfileData();
            command = "zego_cloud_game_set_stream_profile";
            data.fps = fps;
            data.minBitrate = minBitrate;
            data.maxBitrate = maxBitrate;
        }

        @Override
        public String toString() {
            return JsonUtils.INSTANCE.toJson(this);
        }
    }

    @Keep
    public static class SendKeyboardEventRequest extends H5RequestBase {

        @Keep
        public static class SendKeyboardEventRequestData {
            @SerializedName("key")
            public int key;
        }

        @SerializedName("data")
        public SendKeyboardEventRequestData data = new SendKeyboardEventRequestData();

        /**
         * The key code is forwarded as a plain int with no mapping.
         */
        public SendKeyboardEventRequest(int keyCode) {
            command = "zego_cloud_game_send_keyboard_event";
            data.key = keyCode;
        }

        @Override
        public String toString() {
            return JsonUtils.INSTANCE.toJson(this);
        }
    }

    // ZEGO Cloud Game SDK 初始化
    @Keep
    public static class InitCloudGame extends H5RequestBase {

        @Keep
        public static class InitCloudGameData {
            /**
             * Written under the lowercase key appid and held as a long.
             */
            @SerializedName("appid")
            public long appID;

            @SerializedName("cloudType")
            public int cloudType;
        }

        @SerializedName("data")
        public InitCloudGameData data = new InitCloudGameData();

        /**
         * Sets up the cloud game with the app ID and cloud type taken as given.
         */
        public InitCloudGame(long appID, int cloudType) {
            command = "zego_cloud_game_init";
            data.appID = appID;
            data.cloudType = cloudType;
        }

        @Override
        public String toString() {
            return JsonUtils.INSTANCE.toJson(this);
        }
    }

    // ZEGO Cloud Game SDK 销毁
    @Keep
    public static class UnInitCloudGame extends H5RequestBase {

        @Keep
        public static class UnInitCloudGameData {
        }

        @SerializedName("data")
        public UnInitCloudGameData data = new UnInitCloudGameData();

        public UnInitCloudGame() {
            // Needs no parameters; the command alone asks the page to tear down the cloud game.
            command = "zego_cloud_game_destroy";
        }

        @Override
        public String toString() {
            return JsonUtils.INSTANCE.toJson(this);
        }
    }

    // 开始拉取云游戏视频流
    @Keep
    public static class StartCloudGameRequest extends H5RequestBase {

        @Keep
        public static class StartCloudGameRequestData {
            @SerializedName("serverSession")
            public String serverSession;

            @SerializedName("sdkMsg")
            public String sdkMsg;
        }

        @SerializedName("data")
        public StartCloudGameRequestData data = new StartCloudGameRequestData();

        /**
         * Both strings are opaque here and passed through as given.
         */
        public StartCloudGameRequest(String serverSession, String sdkMsg) {
            command = "zego_cloud_game_start";
            data.serverSession = serverSession;
            data.sdkMsg = sdkMsg;
        }

        @Override
        public String toString() {
            return JsonUtils.INSTANCE.toJson(this);
        }
    }

    @Keep
    public static class H5Response {
        @SerializedName("seq")
        public String seq;
        @SerializedName("code")
        public int code;

        /**
         * An org.json object, so toString writes it with its own toString instead of going through
         * JsonUtils.
         */
        @SerializedName("data")
        public JSONObject data;

        /**
         * Stores the three values as given; data must not be null because toString calls
         * data.toString().
         */
        public H5Response(String seq, int code, JSONObject data) {
            this.seq = seq;
            this.code = code;
            this.data = data;
        }

        @Override
        public String toString() {
            // With seq "7", code 0 and an empty JSONObject, this yields {"seq":"7","code":0,
            // "data":{}}; seq is placed between quotes as given, and code is written as a bare
            // number.
            return "{\"seq\":\"" + seq + "\",\"code\":" + code + ", \"data\":" + data.toString() + "}";
        }
    }

    // SDK 初始化完成回调
    @Keep
    public static class InitCloudGameResponse {

        /**
         * Fields are read from the page's init reply; any key the reply lacks stays null.
         */
        @SerializedName("clientSession")
        public String clientSession;

        @SerializedName("node")
        public String node;

        @SerializedName("wlBizData")
        public String wlBizData;
    }

    @Keep
    public static class VideoStyle {
        /**
         * The type int is read as given; its values are not defined in this file.
         */
        @SerializedName("type")
        public int type;
    }

    @Keep
    public static class GameInstruction {
        @SerializedName("title")
        public String title;

        @SerializedName("content")
        public String content;

        /**
         * The JSON key useHtmlString maps to isHtml, which tells whether content is HTML or plain
         * text.
         */
        @SerializedName("useHtmlString")
        public boolean isHtml;
    }

    @Keep
    public static class GameButtonEvent {
        /**
         * The eventType key maps to buttonID, and data is kept as a raw string rather than parsed.
         */
        @SerializedName("eventType")
        public int buttonID;

        @SerializedName("data")
        public String data;
    }

    // 返回游戏语言协议
    @Keep
    public static class GameLanguage {
        @SerializedName("language")
        public String language;
    }

    @Keep
    public static class GameUserStatus {
        @SerializedName("userID")
        public String userID;

        /**
         * Status arrives as a string, whereas GameStatusData carries its status as an int.
         */
        @SerializedName("status")
        public String status;
    }

    @Keep
    public static class GameRecharge {
        @SerializedName("userID")
        public String userID;
    }

    @Keep
    public static class GameStatusData {
        @SerializedName("status")
        public int status;
    }

    @Keep
    public static class SoundPlayData {
        @SerializedName("name")
        public String name;

        @SerializedName("url")
        public String url;

        /**
         * playType is an int, and isPlay tells whether the sound starts or stops.
         */
        @SerializedName("playType")
        public int playType;

        @SerializedName("isPlay")
        public boolean isPlay;

        @SerializedName("volume")
        public int volume;
    }

    @Keep
    public static class SoundVolumeChangeData {
        @SerializedName("name")
        public String name;

        @SerializedName("url")
        public String url;

        /**
         * Carries only the new volume for the sound identified by name and url.
         */
        @SerializedName("volume")
        public int volume;
    }

    @Keep
    public static class InitData {
        @SerializedName("version")
        public String version;
    }

    @Keep
    public static class PlayerReadyEvent {
        @SerializedName("userID")
        public String userID;

        /**
         * isReady is a primitive, so it reads false when the key is missing.
         */
        @SerializedName("isReady")
        public boolean isReady;
    }

    @Keep
    public static class PlayerPlayingData {
        @SerializedName("userID")
        public String userID;

        /**
         * isPlaying reads false when absent, just like isReady above.
         */
        @SerializedName("isPlaying")
        public boolean isPlaying;
    }

    @Keep
    public static class PlayerEndData {
        @SerializedName("userID")
        public String userID;
    }

    @Keep
    public static class PlayerEventData {// 玩家进出游戏回调

        @SerializedName("userID")
        public String userID;

        /**
         * The key isIn maps to isEnterGame: true when the player enters, false when the player
         * leaves.
         */
        @SerializedName("isIn")
        public boolean isEnterGame;

        /**
         * The key kickUID maps to kickUserID; it stays null when the payload has no kick.
         */
        @SerializedName("kickUID")
        public String kickUserID;

        @SerializedName("teamID")
        public int teamID;

        @SerializedName("reason")
        public int reason;
    }

    // 本地和远端音视频设备状态通知
    @Keep
    public static class RtcMicStateEvent {
        /**
         * Mute state arrives as an int, not a boolean.
         */
        @SerializedName("isMute")
        public int isMute;
    }
    @Keep
    public static class RtcSpeakerStateEvent {
        @SerializedName("isMute")
        public int isMute;

        /**
         * Lists the users the speaker state applies to; the list is null when the key is absent.
         */
        @SerializedName("userIDList")
        public List<String> userIDList;
    }

    // 机器人信息
    @Keep
    public static class RobotConfig {
        /**
         * Field initializers run before this body, so robotCoinsRange already exists when add is
         * called. It gets exactly two entries, min at index 0 and max at index 1; for example
         * minCoins 100 and maxCoins 500 give [100, 500], and reversed bounds are kept in their
         * reversed order.
         */
        public RobotConfig(int robotLevel, String robotNick, String robotAvatar, int useRobotAfterTime, long minCoins, long maxCoins) {
            this.robotLevel = robotLevel;
            this.robotNick = robotNick;
            this.robotAvatar = robotAvatar;
            this.useRobotAfterTime = useRobotAfterTime;
            robotCoinsRange.add(minCoins);
            robotCoinsRange.add(maxCoins);
        }

        @SerializedName("robotLevel")
        public int robotLevel = 0;

        @SerializedName("robotNick")
        public String robotNick = "";

        /**
         * Written under the key robotFaceUrl.
         */
        @SerializedName("robotFaceUrl")
        public String robotAvatar = "";

        /**
         * Written under the key battleRobotWaitTime; the unit is not stated here.
         */
        @SerializedName("battleRobotWaitTime")
        public int useRobotAfterTime = 0;

        /**
         * Written under robotWallet as a two-item list of coin bounds.
         */
        @SerializedName("robotWallet")
        public List<Long> robotCoinsRange = new ArrayList<>();

    }
}
