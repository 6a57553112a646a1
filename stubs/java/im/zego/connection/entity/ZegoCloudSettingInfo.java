// Stand-in for the unserved Zego connection SDK (its native library is not here): a set of cloud settings.
package im.zego.connection.entity;

public class ZegoCloudSettingInfo {
}
