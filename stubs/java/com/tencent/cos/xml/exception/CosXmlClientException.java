// Stand-in for the unserved Tencent COS SDK: a failure on the client side, with its code.
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
    /** Credentials missing or no longer valid. */
    public static final int INVALID_CREDENTIALS = 10001;
    /** The local file cannot be read or stored. */
    public static final int IO_ERROR = 10002;

    public final int errorCode;

    public CosXmlClientException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
