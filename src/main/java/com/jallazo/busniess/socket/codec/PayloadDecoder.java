package com.jallazo.busniess.socket.codec;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

public class PayloadDecoder extends ByteToMessageDecoder {

    @Override
    protected void a(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        if (in != null && in.h() > 8) {
            in.D(4); //去除验证码
            byte[] contentLength = new byte[in.w()];
            in.a(contentLength);
            out.add(new Frame((short) contentLength.length, contentLength));
        }
    }
}
