// Stand-in for the unserved Zego connection SDK (its native library is not here): net agent settings.
package im.zego.connection.entity;

public class ZegoNetAgentOptions {
}
