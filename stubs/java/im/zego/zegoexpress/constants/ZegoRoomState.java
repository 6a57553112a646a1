// Stand-in for the unserved Zego Express SDK: room connection state.
package im.zego.zegoexpress.constants;

public enum ZegoRoomState {
    DISCONNECTED, CONNECTED
}
