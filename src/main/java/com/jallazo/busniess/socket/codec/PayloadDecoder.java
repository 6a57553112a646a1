/*
 * Second stage of the TCP decode chain, after FrameDecoder. It strips the 4-byte check value and
 * the 4-byte length and wraps the remaining payload in a Frame.
 */
package com.jallazo.busniess.socket.codec;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

public class PayloadDecoder extends ByteToMessageDecoder {

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        if (in != null && in.readableBytes() > 8) {
            in.skipBytes(4); //去除验证码
            // Trusts the length field because FrameDecoder only releases a frame once all 8 +
            // length bytes have arrived. For example, an 11-byte frame gives a 3-byte payload.
            byte[] contentLength = new byte[in.readInt()];
            in.readBytes(contentLength);
            out.add(new Frame((short) contentLength.length, contentLength));
        }
    }
}
