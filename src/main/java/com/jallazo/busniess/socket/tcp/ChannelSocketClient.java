/*
 * UDP counterpart of the TCP client, using the same check-value and length framing. Rather than
 * connecting, connect binds a local port and remembers the remote address. Each outgoing datagram
 * is addressed to that remote address. Incoming datagrams go through ChannelMessageDecoder into
 * ClientHandler. There is no idle detection in this pipeline, so no read-idle close happens.
 */
package com.jallazo.busniess.socket.tcp;

import com.jallazo.busniess.socket.base.AbstractSocketClient;
import com.jallazo.busniess.socket.codec.ChannelMessageDecoder;
import com.jallazo.busniess.socket.codec.ClientHandler;
import com.jallazo.busniess.socket.listener.SocketListener;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.AdaptiveRecvByteBufAllocator;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.DatagramPacket;

import java.net.InetSocketAddress;

import okio.ByteString;

public class ChannelSocketClient extends AbstractSocketClient {
    private Bootstrap bootstrap;
    private NioEventLoopGroup group;
    private ChannelFuture channel;
    /**
     * Destination of every outgoing datagram; it is set by connect, so send must come after
     * connect.
     */
    private InetSocketAddress address;

    public void connect(final SocketListener listener, String host, int port) {
        group = new NioEventLoopGroup();
        bootstrap = new Bootstrap();
        bootstrap.channel(io.netty.channel.socket.nio.NioDatagramChannel.class).group(group);
        // Broadcast is enabled, so the destination may be a broadcast address.
        bootstrap.option(ChannelOption.SO_BROADCAST, true);
        bootstrap.option(ChannelOption.RCVBUF_ALLOCATOR, new AdaptiveRecvByteBufAllocator(5 * 1000, 5 * 1000, 8 * 1000));
        bootstrap.handler(new ChannelInitializer<io.netty.channel.socket.nio.NioDatagramChannel>() {
            @Override
            protected void initChannel(io.netty.channel.socket.nio.NioDatagramChannel ch) throws Exception {
                ch.pipeline().addLast(new ChannelMessageDecoder()).addLast(new ClientHandler(listener, ChannelSocketClient.this));
            }
        });
        address = new InetSocketAddress(host, port);
        // Binds an ephemeral local port (0). Success means only that the socket is bound, so
        // onOpen fires without any exchange with the remote side.
        channel = bootstrap.bind(0);
        channel.addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) {
                if (channel != null) {
                    channel.removeListener(this);
                }
                if (future.isSuccess()) {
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
        // A datagram is only sent while the bound channel is active; empty messages are refused
        // and return false.
        if (bytes != null && bytes.length > 0 && channel != null && channel.channel().isActive()) {
            channel.channel().writeAndFlush(buildPacket(bytes));
            return true;
        }
        return false;
    }

    /**
     * Builds the same 8-byte header as the TCP client, followed by the payload, and wraps it in a
     * datagram addressed to the stored remote address.
     */
    private DatagramPacket buildPacket(byte[] bytes) {
        int length = bytes.length;
        ByteBuf buf = Unpooled.buffer();
        buf.writeInt(13417420);//加入验证码
        buf.writeInt(length);// 内容长度
        buf.writeBytes(bytes);// 内容
        return new DatagramPacket(buf, address);
    }

    @Override
    public void close() {
        // An active channel is closed first, which leads ClientHandler to report onClosed. The
        // handler removal that follows ignores any error.
        if (channel != null && channel.channel() != null && channel.channel().isActive()) {
            channel.channel().close();
            try {
                if (channel.channel().pipeline() != null) {
                    channel.channel().pipeline().remove(ClientHandler.class.getSimpleName());
                }
            } catch (Exception e) {

            }
        } else if (channel != null) {
            // The bind has not completed or the channel is inactive, so the pending future is
            // cancelled. A throwing cancel skips the handler removal.
            boolean cancelled = true;
            try {
                channel.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
                cancelled = false;
            }
            if (cancelled) {
                try {
                    if (channel.channel() != null && channel.channel().pipeline() != null) {
                        channel.channel().pipeline().remove(ClientHandler.class.getSimpleName());
                    }
                } catch (Exception e) {

                }
            }

        }
        if (group != null) {
            // Stops the event loop threads created by the latest connect.
            group.shutdownGracefully();
        }
    }
}
