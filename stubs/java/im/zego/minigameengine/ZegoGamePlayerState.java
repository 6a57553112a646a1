// Stand-in for the unserved Zego mini-game engine (its game service is not here): state of a player in a game.
package im.zego.minigameengine;

public enum ZegoGamePlayerState {
}
