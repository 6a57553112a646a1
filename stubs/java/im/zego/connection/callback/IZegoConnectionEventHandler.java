// Stand-in for the unserved Zego connection SDK (its native library is not here): connection events, each with an empty body.
package im.zego.connection.callback;

import im.zego.connection.constants.ZegoDnsStrategy;
import im.zego.connection.entity.ZegoAppInfo;
import im.zego.connection.entity.ZegoCustomLogUploadRsp;
import im.zego.connection.entity.ZegoNSAddressConfig;
import im.zego.connection.entity.ZegoNetAgentAddressConfig;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public abstract class IZegoConnectionEventHandler {
    public void onNetAgentInited(long code) {
    }

    public void onNetAgentConnected(long connectionID, long code) {
    }

    public void onNetAgentClosed(long connectionID, long code) {
    }

    public void onSaveNetAgentAddressInfo(ZegoAppInfo info, ZegoNetAgentAddressConfig config) {
    }

    public void onSaveNsAddressInfo(ZegoAppInfo info, ZegoDnsStrategy strategy, ArrayList<ZegoNSAddressConfig> addresses) {
    }

    public void onNetTypeChanged(int type) {
    }

    public void onNetAgentReceived(long connectionID, ByteBuffer data, long length) {
    }

    public void onCustomLogUploadResult(ZegoCustomLogUploadRsp rsp) {
    }
}
