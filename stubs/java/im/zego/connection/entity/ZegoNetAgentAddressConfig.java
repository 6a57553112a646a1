// Stand-in for the unserved Zego connection SDK (its native library is not here): the net-agent access addresses.
package im.zego.connection.entity;

public class ZegoNetAgentAddressConfig {
    public long txID;
    public long rand;
    public String secret;
    public boolean httpStick;
    public boolean tcpStick;
    public String locationID;
    public ZegoNetAgentAddressGroup[] group;
}
