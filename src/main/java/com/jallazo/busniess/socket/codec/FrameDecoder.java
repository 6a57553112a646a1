/*
 * Splits the TCP stream into whole frames using Netty's length-field decoding. Splitting only
 * proceeds once the first 4 bytes match the protocol's fixed check value.
 */
package com.jallazo.busniess.socket.codec;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

public class FrameDecoder extends LengthFieldBasedFrameDecoder {

    public FrameDecoder(int maxFrameLength, int lengthFieldOffset, int lengthFieldLength) {
        super(maxFrameLength, lengthFieldOffset, lengthFieldLength);
    }

    @Override
    protected Object decode(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
        //验证码不符时不解码
        if (in.readableBytes() < 4 || in.getInt(in.readerIndex()) != 13417420) {
            // Returning null consumes nothing, so the bytes stay in the cumulation buffer for the
            // next read.
            return null;
        }
        // With offset 4 and length 4 as configured by SocketClient, a frame is 8 + n bytes and is
        // passed on with its header still attached.
        return super.decode(ctx, in);
    }
}
