package com.jallazo.busniess.socket.codec;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.socket.DatagramPacket;
import io.netty.handler.codec.MessageToMessageDecoder;

import java.util.List;

public class ChannelMessageDecoder extends MessageToMessageDecoder<DatagramPacket> {
    @Override
    protected void decode(ChannelHandlerContext ctx, DatagramPacket msg, List<Object> out) throws Exception {
        ByteBuf in = msg.a();
        if (in != null && in.h() > 8) {
            in.D(4); //去除验证码
            byte[] contentLength = new byte[in.w()];
            in.a(contentLength); //读出完整数据
            out.add(new Frame((short) contentLength.length, contentLength));
        }
    }
}
