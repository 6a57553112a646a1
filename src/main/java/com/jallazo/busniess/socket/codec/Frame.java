/*
 * Holds the bytes of one decoded message together with its length as a short; only the payload is
 * read back out.
 */
package com.jallazo.busniess.socket.codec;

public class Frame {

    private short length;
    private byte[] payload;

    public Frame(short length, byte[] payload) {
        this.length = length;
        this.payload = payload;
    }


    public byte[] getPayload() {
        return payload;
    }
}
