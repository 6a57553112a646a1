// Stand-in for the unserved Zego connection SDK (its native library is not here): one group of net-agent addresses.
package im.zego.connection.entity;

public class ZegoNetAgentAddressGroup {
}
