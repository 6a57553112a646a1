// Stand-in for the unserved Zego connection SDK (its native library is not here): the answer to a custom log upload.
package im.zego.connection.entity;

public class ZegoCustomLogUploadRsp {
}
