// Stand-in for the unserved Zego connection SDK (its native library is not here): the answer to a net-agent HTTP request; seq is the request number.
package im.zego.connection.entity;

public class ZegoNetAgentHttpContext {
    public int seq;
}
