// Stand-in for the unserved Zego mini-game engine (its game service is not here): language of the game pages.
package im.zego.minigameengine;

public enum ZegoGameLanguage {
    zh_CN
}
