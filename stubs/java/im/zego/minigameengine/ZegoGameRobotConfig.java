// Stand-in for the unserved Zego mini-game engine (its game service is not here): settings of a robot player.
package im.zego.minigameengine;

public class ZegoGameRobotConfig {
}
