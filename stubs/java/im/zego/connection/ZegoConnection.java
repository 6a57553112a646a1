// Stand-in for the unserved Zego connection SDK (its native library is not here): the connection interface.
package im.zego.connection;

import im.zego.connection.callback.IZegoNetAgentHttpResponseCallback;
import im.zego.connection.constants.ZegoCustomLogLevel;
import im.zego.connection.constants.ZegoServerSourceType;
import im.zego.connection.entity.ZegoCustomLogUploadReq;
import im.zego.connection.entity.ZegoNSAddressConfig;
import im.zego.connection.entity.ZegoNetAgentAddressConfig;
import im.zego.connection.entity.ZegoNetAgentHttpRequest;
import im.zego.connection.entity.ZegoNetAgentOptions;
import im.zego.connection.internal.ZegoConnectionImpl;

import java.util.ArrayList;

public abstract class ZegoConnection {

    public static void destroyConnection() {
        ZegoConnectionImpl.destroyConnection();
    }

    public abstract void setZegoNsAddressInfo(ArrayList<ZegoNSAddressConfig> addressConfigs, ZegoServerSourceType serverSourceType);

    public abstract void setNetAgentAddressInfo(ZegoNetAgentAddressConfig addrConfig);

    public abstract void setNetAgentUserID(String userID);

    public abstract void setNetAgentDefaultDomain(String defaultDomain);

    public abstract void setNetAgentBackupIps(String backupIps);

    public abstract void writeCustomLog(String customText, ZegoCustomLogLevel level);

    public abstract void uploadCustomLog(ZegoCustomLogUploadReq param);

    public abstract void netHttpInit();

    public abstract void netHttpUninit();

    public abstract void netAgentInit(ZegoNetAgentOptions netAgentOptions);

    public abstract void netAgentUninit();

    public abstract int netAgentConnect(String address, int port);

    public abstract void netAgentClose(long connectionID);

    public abstract void netAgentStartHttpRequest(ZegoNetAgentHttpRequest httpRequest, IZegoNetAgentHttpResponseCallback responseCallback);
}
