// Stand-in for the unserved Zego connection SDK (its native library is not here): a request to upload custom logs.
package im.zego.connection.entity;

public class ZegoCustomLogUploadReq {
}
