// Stand-in for the unserved Zego Express SDK: audio/video scenario.
package im.zego.zegoexpress.constants;

public enum ZegoScenario {
    GENERAL
}
