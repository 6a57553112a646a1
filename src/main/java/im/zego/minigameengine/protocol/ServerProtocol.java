/*
 * Defines the JSON request and response bodies exchanged with the mini-game server, mapped to wire
 * keys through Gson's @SerializedName. Every request extends ServerRequest, so each body also
 * carries the token, app ID, user, SDK/H5 version, device and OS fields captured from
 * GlobalSettings when the request is constructed. Each response extends ServerResponse, which
 * supplies code, message and unique_id, and adds an operation-specific "data" object where the
 * server returns one. The cloud-game start request is built from an
 * H5Protocol.InitCloudGameResponse, and CloudType decides which provider-specific block it fills.
 * ServerHeader is a small key/value holder rendered as a query-style string.
 */
package im.zego.minigameengine.protocol;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import im.zego.minigameengine.ZegoGameInfo;
import im.zego.minigameengine.ZegoGameUserInfo;
import im.zego.minigameengine.ZegoRobotSeatInfo;
import im.zego.minigameengine.ZegoStartGameConfig;
import im.zego.minigameengine.ZegoUserSeatInfo;
import im.zego.minigameengine.config.GlobalSettings;
import im.zego.minigameengine.util.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class ServerProtocol {
    /**
     * Maps each provider to the integer written into cloud_type; StartCloudGameRequest compares
     * its plain int cloudType against wlCloud.value() to decide whether to build the WL block.
     */
    public enum CloudType {
        tencentCloud(1), wlCloud(4);
        private int value;

        CloudType(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * Header values collected in a HashMap, so a repeated key overwrites the earlier value and
     * iteration order is not insertion order.
     */
    @Keep
    public static class ServerHeader {
        public HashMap<String, String> map = new HashMap<>();

        public void add(String key, String value) {
            map.put(key, value);
        }

        @Override
        public String toString() {
            // Builds "k1=v1&k2=v2" by appending "key=value&" per entry, with keys and values
            // written as-is; for example {a=1} gives "a=1&" before trimming.
            StringBuilder sb = new StringBuilder();
            for (HashMap.Entry<String, String> entry : map.entrySet()) {
                sb.append(entry.getKey() + "=" + entry.getValue() + "&");
            }
            // Removes only the trailing '&'; the size check keeps an empty map from calling
            // deleteCharAt(-1), so no entries yields "".
            if (map.size() > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString();
        }
    }

    /**
     * Shared request envelope; subclass constructors implicitly run this constructor first, so
     * every request body gets these common fields.
     */
    @Keep
    public static class ServerRequest {
        /**
         * Field initializers read GlobalSettings once, at construction, so a request built before
         * the token or app ID changes keeps the old values.
         */
        @SerializedName("mg_token")
        public String token = GlobalSettings.token;
        @SerializedName("app_id")
        public long appID = GlobalSettings.appID;
        @SerializedName("user_id")
        public String userID;
        @SerializedName("sdk_version")
        public String sdkVersion;
        @SerializedName("h5_version")
        public String h5Version;
        @SerializedName("device_id")
        public String deviceID;
        @SerializedName("os_type")
        public String osType;

        public ServerRequest() {
            ZegoGameUserInfo userInfo = GlobalSettings.userInfo;
            // Falls back to an empty string when no user info has been set, so user_id is never
            // null.
            this.userID = userInfo != null ? userInfo.userID : "";
            this.sdkVersion = "1.3.0.307";
            this.h5Version = GlobalSettings.h5Version;
            this.deviceID = GlobalSettings.deviceID;
            this.osType = "android";
        }

        @Override
        public String toString() {
            return JsonUtils.gson.toJson(this);
        }
    }

    /**
     * Common response envelope; subclasses add a typed "data" field, and toString re-serializes
     * the parsed object rather than returning the raw server text.
     */
    @Keep
    public static class ServerResponse {
        @SerializedName("code")
        public int code;
        @SerializedName("message")
        public String message;
        @SerializedName("unique_id")
        public String uniqueID;

        @Override
        public String toString() {
            return JsonUtils.gson.toJson(this);
        }
    }

    @Keep
    public static class LoginRequest extends ServerRequest {
        @SerializedName("user_name")
        public String userName;
        @SerializedName("user_avatar")
        public String userAvatar;

        public LoginRequest(String userName, String userAvatar) {
            this.userName = userName;
            this.userAvatar = userAvatar;
        }
    }

    @Keep
    public static class LoginResponse extends ServerResponse {
        @SerializedName("data")
        public LoginData data;

        /**
         * Gson constructs this class through its implicit no-arg constructor, so heartbeatInterval
         * stays 30 and regionLimit stays 0 when the server omits those keys.
         */
        @Keep
        public static class LoginData {
            @SerializedName("code")
            public String code;
            @SerializedName("expire_date")
            public long expireDate;
            @SerializedName("heartbeat_interval")
            public int heartbeatInterval = 30;
            @SerializedName("region_limit")
            public int regionLimit = 0;
        }
    }

    @Keep
    public static class GetGameListRequest extends ServerRequest {
        @SerializedName("page_index")
        public int pageIndex;
        @SerializedName("page_size")
        public int pageSize;
        @SerializedName("game_orientation")
        public int gameOrientation;
        @SerializedName("game_mode")
        public int gameMode;

        public GetGameListRequest(int pageIndex, int pageSize, int gameOrientation, int gameMode) {
            this.pageIndex = pageIndex;
            this.pageSize = pageSize;
            this.gameOrientation = gameOrientation;
            this.gameMode = gameMode;
        }
    }

    @Keep
    public static class GetGameListResponse extends ServerResponse {
        @SerializedName("data")
        public GameListData gameListData;

        @Keep
        public static class GameListData {
            @SerializedName("total")
            public int total;
            @SerializedName("list")
            public List<ZegoGameInfo> gameList;
        }
    }

    @Keep
    public static class GetGameInfoRequest extends ServerRequest {
        @SerializedName("mini_game_id")
        public String gameID;

        public GetGameInfoRequest(String miniGameID) {
            this.gameID = miniGameID;
        }
    }

    @Keep
    public static class GetGameInfoResponse extends ServerResponse {
        @SerializedName("data")
        public ZegoGameInfoRawData gameInfo;
    }

    @Keep
    public static class HeartbeatRequest extends ServerRequest {
        @SerializedName("mini_game_id")
        public String gameID;
        @SerializedName("room_id")
        public String roomID;

        public HeartbeatRequest(String gameID, String roomID) {
            this.gameID = gameID;
            // A null room ID is normalized to "" here, as in the other room-scoped requests, so
            // room_id is always sent as a string.
            this.roomID = roomID == null ? "" : roomID;
        }
    }

    @Keep
    public static class HeartbeatResponse extends ServerResponse {

    }

    @Keep
    public static class StartGameRequest extends ServerRequest {
        @SerializedName("room_id")
        public String roomID;
        @SerializedName("mini_game_id")
        public String gameID;
        @SerializedName("game_cfg")
        public Map<String, Object> customConfig;
        @SerializedName("tax_type")
        public int taxType;
        @SerializedName("tax_rate")
        public int taxRate;
        @SerializedName("min_game_coin")
        public long minGameCoin;
        @SerializedName("timeout")
        public int timeOut;
        @SerializedName("user_list")
        public List<ZegoUserSeatInfo> userList;
        @SerializedName("robot_list")
        public List<ZegoRobotSeatInfo> robotList;

        public StartGameRequest(String gameID, String roomID, ZegoStartGameConfig startGameConfig, List<ZegoUserSeatInfo> userList, List<ZegoRobotSeatInfo> robotList) {
            this.gameID = gameID;
            this.roomID = roomID == null ? "" : roomID;
            // A null config is replaced by a freshly constructed ZegoStartGameConfig, so the
            // fields below come from that class's defaults.
            if (startGameConfig == null) {
                startGameConfig = new ZegoStartGameConfig();
            }
            this.customConfig = startGameConfig.customConfig;
            // The tax type enum is flattened to its int value() for the wire; the other config
            // fields are copied unchanged.
            this.taxType = startGameConfig.taxType.value();
            this.taxRate = startGameConfig.taxRate;
            this.minGameCoin = startGameConfig.minGameCoin;
            this.timeOut = startGameConfig.timeOut;
            this.userList = userList;
            this.robotList = robotList;
        }
    }

    @Keep
    public static class StartGameResponse extends ServerResponse {

    }

    @Keep
    public static class StartCloudGameRequest extends ServerRequest {
        @SerializedName("room_id")
        public String roomID;
        @SerializedName("cloud_type")
        public int cloudType;
        @SerializedName("wl_request")
        public WLRequest wlRequest;
        @SerializedName("tx_request")
        public TencentRequest txRequest;
        @SerializedName("mini_game_id")
        public String gameID;
        @SerializedName("app_parameters")
        public String appParameter;

        @Keep
        public static class WLRequest {
            @SerializedName("biz_data")
            public String bizData;
            @SerializedName("node")
            public String node = "";
            @SerializedName("resolution")
            public String resolution = "";
            @SerializedName("codec_type")
            public int codecType = 0;
            @SerializedName("bit_rate")
            public int bitrate = 0;
            @SerializedName("fps")
            public int fps = 0;
        }

        @Keep
        public static class TencentRequest {
            @SerializedName("client_session")
            public String clientSession;

            public TencentRequest(String clientSession) {
                this.clientSession = clientSession;
            }
        }

        /**
         * cloudGameResponse is dereferenced unconditionally, so it must be non-null; customConfig
         * may be null.
         */
        public StartCloudGameRequest(String gameID, String roomID, int cloudType,
                              H5Protocol.InitCloudGameResponse cloudGameResponse,
                              String appParameter, HashMap<String, Object> customConfig) {
            this.gameID = gameID;
            this.roomID = roomID == null ? "" : roomID;
            this.cloudType = cloudType;
            // The Tencent block is filled from clientSession for every cloud type, not only
            // tencentCloud.
            this.txRequest = new TencentRequest(cloudGameResponse.clientSession);
            // The WL block is created only for wlCloud; for any other cloud type wlRequest stays
            // null.
            if (cloudType == CloudType.wlCloud.value()) {
                this.wlRequest = new WLRequest();
                this.wlRequest.bizData = cloudGameResponse.wlBizData;
                this.wlRequest.node = cloudGameResponse.node;

                // Optional stream tuning read from the caller's map under the fixed keys below;
                // without a map the WLRequest defaults ("" resolution, zeros) are sent.
                if (customConfig != null) {
                    final String keyResolution = "resolution";
                    final String keyBitrate = "bitrate";
                    final String keyCodecType = "codecType";
                    final String keyFPS = "fps";

                    // The casts require a String for "resolution" and Integer for the rest; a key
                    // holding any other type throws ClassCastException before the request is
                    // built.
                    String resolution = (String) customConfig.get(keyResolution);
                    Integer bitrate = (Integer) customConfig.get(keyBitrate);
                    Integer codecType = (Integer) customConfig.get(keyCodecType);
                    Integer fps = (Integer) customConfig.get(keyFPS);

                    // Only keys present in the map override the defaults: for {"fps": 30}, fps
                    // becomes 30 while resolution stays "" and bitrate and codecType stay 0.
                    if (resolution != null) {
                        this.wlRequest.resolution = resolution;
                    }
                    if (bitrate != null) {
                        this.wlRequest.bitrate = bitrate;
                    }
                    if (codecType != null) {
                        this.wlRequest.codecType = codecType;
                    }
                    if (fps != null) {
                        this.wlRequest.fps = fps;
                    }
                }
            }
            this.appParameter = appParameter;
        }
    }

    @Keep
    public static class StartCloudGameResponse extends ServerResponse {
        @SerializedName("data")
        public StartCloudGameData startCloudGameData;

        /**
         * Holds the per-provider replies; the start request always sends a Tencent block but a WL
         * block only for wlCloud.
         */
        @Keep
        public static class StartCloudGameData {
            @SerializedName("wl_response")
            public WLData wlData;
            @SerializedName("tx_response")
            public TencentData txData;
        }

        @Keep
        public static class WLData {
            @SerializedName("server_session")
            public String serverSession;
            @SerializedName("sdk_msg")
            public String sdkMsg;
            @SerializedName("trace_id")
            public String traceID;
        }

        @Keep
        public static class TencentData {
            @SerializedName("server_session")
            public String serverSession;
            @SerializedName("request_id")
            public String requestID;
        }
    }

    @Keep
    public static class StopCloudGameRequest extends ServerRequest {
        @SerializedName("room_id")
        public String roomID;
        @SerializedName("mini_game_id")
        public String gameID;

        public StopCloudGameRequest(String gameID, String roomID) {
            this.gameID = gameID;
            this.roomID = roomID == null ? "" : roomID;
        }
    }

    @Keep
    public static class StopCloudGameResponse extends ServerResponse {
        @SerializedName("data")
        public StopCloudGameData stopCloudGameData;

        /**
         * Carries only the Tencent request ID.
         */
        @Keep
        public static class StopCloudGameData {
            @SerializedName("tx_response")
            public StopTencentData txData;
        }

        @Keep
        public static class StopTencentData {
            @SerializedName("request_id")
            public String requestID;
        }
    }

    @Keep
    public static class StartPublishCloudGameStreamRequest extends ServerRequest {
        @SerializedName("room_id")
        public String roomID;
        @SerializedName("mini_game_id")
        public String gameID;
        @SerializedName("stream_id")
        public String streamID;
        @SerializedName("wl_request")
        public WLRequest wlRequest;

        /**
         * Distinct from StartCloudGameRequest.WLRequest: only resolution, bitrate and fps, with no
         * bizData, node or codec type.
         */
        @Keep
        public static class WLRequest {
            @SerializedName("resolution")
            public String resolution;
            @SerializedName("bit_rate")
            public int bitrate;
            @SerializedName("fps")
            public int fps;

            public WLRequest() {
                this.resolution = "";
                this.bitrate = 0;
                this.fps = 0;
            }
        }

        public StartPublishCloudGameStreamRequest(String gameID, String roomID, String streamID) {
            this.gameID = gameID;
            this.roomID = roomID == null ? "" : roomID;
            this.streamID = streamID;
            // The WL block is always attached with empty/zero values; this constructor takes no
            // stream settings.
            this.wlRequest = new WLRequest();
        }
    }

    @Keep
    public static class StartPublishCloudGameStreamResponse extends ServerResponse {

    }

    @Keep
    public static class StopPublishCloudGameStreamRequest extends ServerRequest {
        @SerializedName("room_id")
        public String roomID;
        @SerializedName("mini_game_id")
        public String gameID;
        @SerializedName("stream_id")
        public String streamID;

        public StopPublishCloudGameStreamRequest(String gameID, String roomID, String streamID) {
            this.gameID = gameID;
            this.roomID = roomID == null ? "" : roomID;
            this.streamID = streamID;
        }
    }

    @Keep
    public static class StopPublishCloudGameStreamResponse extends ServerResponse {

    }
}
