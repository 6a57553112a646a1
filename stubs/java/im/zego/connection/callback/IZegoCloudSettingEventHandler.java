// Stand-in for the unserved Zego connection SDK (its native library is not here): told when the cloud settings change.
package im.zego.connection.callback;

import im.zego.connection.entity.ZegoCloudSettingInfo;

public interface IZegoCloudSettingEventHandler {
    void onCloudSettingResult(ZegoCloudSettingInfo changedSettings, ZegoCloudSettingInfo allSettings);
}
