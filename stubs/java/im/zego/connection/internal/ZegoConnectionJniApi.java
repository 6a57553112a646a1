// Stand-in for the unserved Zego connection SDK (its native library is not here): the native calls; with no native library they start nothing and report failure.
package im.zego.connection.internal;

import android.content.Context;

import im.zego.connection.entity.ZegoCustomLogUploadReq;
import im.zego.connection.entity.ZegoNSAddressConfig;
import im.zego.connection.entity.ZegoNetAgentAddressConfig;
import im.zego.connection.entity.ZegoNetAgentHttpRequest;
import im.zego.connection.entity.ZegoNetAgentOptions;

import java.util.ArrayList;

/**
 * Without the native library no connection, agent or request can start: connects and requests
 * answer NOT_STARTED (no callback will follow) and log-file setup answers false.
 */
public class ZegoConnectionJniApi {
    public static final int NOT_STARTED = 0;

    public static void initEvent() {
    }

    public static void uninitEvent() {
    }

    public static void initPlatform(Context context) {
    }

    public static boolean setCustomLogFile(String logDir, String logFileName, String logFileSuffix) {
        return false;
    }

    public static void setLogFile(String logDir) {
    }

    public static void setZegoNsAddressInfo(ArrayList<ZegoNSAddressConfig> addressConfigs, int serverSourceType) {
    }

    public static void setNetAgentAddressInfo(ZegoNetAgentAddressConfig addrConfig) {
    }

    public static void setNetAgentUserID(String userID) {
    }

    public static void setNetAgentDefaultDomain(String defaultDomain) {
    }

    public static void setNetAgentBackupIps(String backupIps) {
    }

    public static void writeCustomLog(String customText, int level) {
    }

    public static void uploadCustomLog(ZegoCustomLogUploadReq param) {
    }

    public static void netHttpInit() {
    }

    public static void netHttpUninit() {
    }

    public static void netAgentInit(ZegoNetAgentOptions options) {
    }

    public static void netAgentUninit() {
    }

    public static int netAgentConnect(String address, int port) {
        return NOT_STARTED;
    }

    public static void netAgentClose(long connectionID) {
    }

    public static int netAgentStartHttpRequest(ZegoNetAgentHttpRequest httpRequest) {
        return NOT_STARTED;
    }
}
