// Stand-in for the unserved Zego connection SDK (its native library is not here): the app an address belongs to.
package im.zego.connection.entity;

public class ZegoAppInfo {
}
