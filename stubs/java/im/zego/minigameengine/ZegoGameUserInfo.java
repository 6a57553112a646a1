// Stand-in for the unserved Zego mini-game engine (its game service is not here): the player using the engine.
package im.zego.minigameengine;

public class ZegoGameUserInfo {
    public String userID;
}
