// Stand-in for the unserved Zego Express SDK: state of publishing the local stream.
package im.zego.zegoexpress.constants;

public enum ZegoPublisherState {
    NO_PUBLISH
}
