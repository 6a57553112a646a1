/*
 * Turns one UDP datagram into a Frame. The datagram is laid out as a 4-byte check value, a 4-byte
 * payload length, then the payload. The check value is skipped without being compared. A datagram
 * whose declared length is negative or longer than the remaining bytes produces nothing.
 */
package com.jallazo.busniess.socket.codec;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.socket.DatagramPacket;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.util.List;

public class ChannelMessageDecoder extends MessageToMessageDecoder<DatagramPacket> {
    @Override
    protected void decode(ChannelHandlerContext ctx, DatagramPacket msg, List<Object> out) throws Exception {
        ByteBuf in = msg.content();
        if (in != null && in.readableBytes() > 8) {
            in.skipBytes(4); //去除验证码
            int length = in.readInt();
            // A datagram of 8 + 5 bytes declaring length 5 passes and yields a 5-byte Frame. One
            // declaring 9 is dropped silently.
            if (length < 0 || length > in.readableBytes()) {
                return;
            }
            byte[] contentLength = new byte[length];
            in.readBytes(contentLength); //读出完整数据
            out.add(new Frame((short) contentLength.length, contentLength));
        }
    }
}
