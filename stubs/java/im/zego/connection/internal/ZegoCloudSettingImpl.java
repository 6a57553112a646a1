// Stand-in for the unserved Zego connection SDK (its native library is not here): holder of the cloud-settings listener.
package im.zego.connection.internal;

import im.zego.connection.callback.IZegoCloudSettingEventHandler;

public class ZegoCloudSettingImpl {
    public static IZegoCloudSettingEventHandler mCloudEventHandler;
}
