// Stand-in for the unserved Zego mini-game engine (its game service is not here): the engine's connection; none is made here, so instance stays null.
package im.zego.minigameengine.core;

import im.zego.connection.ZegoConnection;

public class NetworkManager {
    public static NetworkManager instance;

    public ZegoConnection connection;
    public long agentHandle;
}
