// Stand-in for the unserved Zego connection SDK (its native library is not here): an HTTP request sent through the net agent.
package im.zego.connection.entity;

public class ZegoNetAgentHttpRequest {
}
