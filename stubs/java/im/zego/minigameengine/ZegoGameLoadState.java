// Stand-in for the unserved Zego mini-game engine (its game service is not here): state of loading a game.
package im.zego.minigameengine;

public enum ZegoGameLoadState {
}
