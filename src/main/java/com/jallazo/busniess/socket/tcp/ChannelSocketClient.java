package com.jallazo.busniess.socket.tcp;

import com.jallazo.busniess.socket.base.AbstractSocketClient;
import com.jallazo.busniess.socket.codec.ChannelMessageDecoder;
import com.jallazo.busniess.socket.codec.ClientHandler;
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
import io.netty.channel.socket.DatagramPacket;

import java.net.InetSocketAddress;

import okio.ByteString;

public class ChannelSocketClient extends AbstractSocketClient {
    private Bootstrap bootstrap;
    private e group;
    private ChannelFuture channel;
    private InetSocketAddress address;

    public void connect(final SocketListener listener, String host, int port) {
        group = new e();
        bootstrap = new Bootstrap();
        bootstrap.channel(io.netty.channel.socket.a.a.class).group(group);
        bootstrap.option(ChannelOption.m, true);
        bootstrap.option(ChannelOption.b, new AdaptiveRecvByteBufAllocator(5 * 1000, 5 * 1000, 8 * 1000));
        bootstrap.handler(new ChannelInitializer<io.netty.channel.socket.a.a>() {
            @Override
            protected void initChannel(io.netty.channel.socket.a.a ch) throws Exception {
                ch.e().a(new ChannelMessageDecoder()).a(new ClientHandler(listener, ChannelSocketClient.this));
            }
        });
        address = new InetSocketAddress(host, port);
        channel = bootstrap.a(0);
        channel.a(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) {
                if (channel != null) {
                    channel.b(this);
                }
                if (future.k_()) {
                    listener.onOpen(ChannelSocketClient.this);
                } else {
                    listener.onClosed(ChannelSocketClient.this, -1, "");
                }
            }
        });
    }

    @Override
    public boolean send(ByteString message) {
        byte[] bytes = message.toByteArray();
        if (bytes != null && bytes.length > 0 && channel != null && channel.e().H()) {
            channel.e().b(buildPacket(bytes));
            return true;
        }
        return false;
    }

    private DatagramPacket buildPacket(byte[] bytes) {
        int length = bytes.length;
        ByteBuf buf = ak.a();
        buf.H(13417420);//加入验证码
        buf.H(length);// 内容长度
        buf.b(bytes);// 内容
        return new DatagramPacket(buf, address);
    }

    @Override
    public void close() {
        if (channel != null && channel.e() != null && channel.e().H()) {
            channel.e().k();
            try {
                if (channel.e().e() != null) {
                    channel.e().e().a(ClientHandler.class.getSimpleName());
                }
            } catch (Exception e) {

            }
        } else if (channel != null) {
            boolean cancelled = true;
            try {
                channel.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
                cancelled = false;
            }
            if (cancelled) {
                try {
                    if (channel.e() != null && channel.e().e() != null) {
                        channel.e().e().a(ClientHandler.class.getSimpleName());
                    }
                } catch (Exception e) {

                }
            }

        }
        if (group != null) {
            group.n();
        }
    }
}
