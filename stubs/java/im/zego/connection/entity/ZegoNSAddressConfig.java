// Stand-in for the unserved Zego connection SDK (its native library is not here): one name-server address.
package im.zego.connection.entity;

public class ZegoNSAddressConfig {
}
