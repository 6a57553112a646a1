package com.jallazo.busniess.socket.codec;

import com.jallazo.busniess.socket.base.AbstractSocketClient;
import com.jallazo.busniess.socket.listener.SocketListener;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.ak;
import io.netty.channel.AdaptiveRecvByteBufAllocator;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.a.e;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.timeout.IdleStateHandler;

import java.net.InetSocketAddress;

import okio.ByteString;

public class SocketClient extends AbstractSocketClient {
    private Bootstrap bootstrap;
    private e group;
    private ChannelFuture channel;


    public void connect(final SocketListener listener,String host,int port) {
        group = new e();
        bootstrap = new Bootstrap();
        bootstrap.channel(io.netty.channel.socket.a.c.class).group(group);
        bootstrap.option(ChannelOption.z, true);
        bootstrap.option(ChannelOption.n, true);
        bootstrap.option(ChannelOption.t,15 * 1000);
        bootstrap.option(ChannelOption.b, new AdaptiveRecvByteBufAllocator(5 * 1000, 5 * 1000, 8 * 1000));
        bootstrap.handler(new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel ch) throws Exception {
                ch.e().a(new io.netty.handler.codec.a.a())
                        .a(new FrameDecoder(Integer.MAX_VALUE, 4, 4))//粘包处理
                        .a(new PayloadDecoder())//去掉验证码和长度
                        .a(new ClientHandler(listener, SocketClient.this))// 客户端处理器
                        .a(new IdleStateHandler(65, 10, 0));// 空闲检测
            }
        });
        channel = bootstrap.b(new InetSocketAddress(host, port));
        channel.a(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) {
                if (channel != null) {
                    channel.b(this);
                }
                if (future.k_()) {
                    listener.onOpen(SocketClient.this);
                } else {
                    listener.onClosed(SocketClient.this, -1, "");
                }
            }
        });
    }

    @Override
    public boolean send(ByteString message) {
        byte[] bytes = message.toByteArray();
        if (bytes != null && bytes.length > 0&&channel!=null&&channel.e().H()) {
            channel.e().b(buildPacket(bytes));
            return true;
        }
        return false;
    }

    private ByteBuf buildPacket(byte[] bytes) {
        int length = bytes.length;
        ByteBuf byteBuf = ak.a();
        byteBuf.H(13417420);//加入验证码
        byteBuf.H(length);// 内容长度
        byteBuf.b(bytes);// 内容
        return byteBuf;
    }

    @Override
    public void close() {
        if (channel != null&&channel.e()!=null&&channel.e().H()) {
            try {
                if (channel.e().e() != null) {
                    channel.e().e().a(ClientHandler.class.getSimpleName());
                    channel.e().e().a(IdleStateHandler.class.getSimpleName());
                }
            }catch (Exception e){

            }
            channel.e().k();
        }else if(channel!=null){
            boolean cancelled = true;
            try {
                channel.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
                cancelled = false;
            }
            if (cancelled) {
                try {
                    if(channel.e()!=null&& channel.e().e()!=null){
                        channel.e().e().a(ClientHandler.class.getSimpleName());
                        channel.e().e().a(IdleStateHandler.class.getSimpleName());
                    }
                }catch (Exception e){

                }
            }

        }
        if (group != null) {
            group.n();
        }
    }
}
