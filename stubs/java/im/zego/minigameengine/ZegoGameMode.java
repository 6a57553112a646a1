// Stand-in for the unserved Zego mini-game engine (its game service is not here): how a game is played.
package im.zego.minigameengine;

public enum ZegoGameMode {
}
