/*
 * TCP client built on Netty. It uses the same framing as the UDP client: a fixed 4-byte check
 * value, a 4-byte length, then the payload. connect creates a fresh event loop group and
 * bootstrap, then starts an asynchronous connect, reporting the outcome to the listener as onOpen
 * or onClosed. Inbound bytes flow through idle detection, FrameDecoder and PayloadDecoder into
 * ClientHandler, which calls the listener. send only works once the connect future's channel is
 * active. close either closes the live channel or cancels a pending connect, then shuts down the
 * group.
 */
package com.jallazo.busniess.socket.codec;

import com.jallazo.busniess.socket.base.AbstractSocketClient;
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
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.bytes.ByteArrayEncoder;
import io.netty.handler.timeout.IdleStateHandler;

import java.net.InetSocketAddress;

import okio.ByteString;

public class SocketClient extends AbstractSocketClient {
    private Bootstrap bootstrap;
    private NioEventLoopGroup group;
    /**
     * The connect future rather than the channel itself; send and close reach the channel through
     * it.
     */
    private ChannelFuture channel;


    public void connect(final SocketListener listener,String host,int port) {
        group = new NioEventLoopGroup();
        bootstrap = new Bootstrap();
        bootstrap.channel(io.netty.channel.socket.nio.NioSocketChannel.class).group(group);
        bootstrap.option(ChannelOption.TCP_NODELAY, true);
        bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
        bootstrap.option(ChannelOption.SO_TIMEOUT,15 * 1000);
        // Receive buffers adapt between 5000 and 8000 bytes, starting at 5000.
        bootstrap.option(ChannelOption.RCVBUF_ALLOCATOR, new AdaptiveRecvByteBufAllocator(5 * 1000, 5 * 1000, 8 * 1000));
        bootstrap.handler(new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel ch) throws Exception {
                // A read-idle period of 65 seconds makes ClientHandler close the connection. The
                // 10-second write-idle event is ignored there. ByteArrayEncoder only encodes
                // byte[] messages; the ByteBuf built by send passes through to the socket
                // unchanged.
                ch.pipeline().addLast(new IdleStateHandler(65, 10, 0))// 空闲检测
                        .addLast(new ByteArrayEncoder())
                        .addLast(new FrameDecoder(Integer.MAX_VALUE, 4, 4))//粘包处理
                        .addLast(new PayloadDecoder())//去掉验证码和长度
                        .addLast(new ClientHandler(listener, SocketClient.this));// 客户端处理器
            }
        });
        channel = bootstrap.connect(new InetSocketAddress(host, port));
        channel.addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) {
                if (channel != null) {
                    // Detaches this listener once it has fired, so the future holds no further
                    // reference to it.
                    channel.removeListener(this);
                }
                if (future.isSuccess()) {
                    listener.onOpen(SocketClient.this);
                } else {
                    // A failed connect is reported like a disconnect, with code -1, and no
                    // onFailure call.
                    listener.onClosed(SocketClient.this, -1, "");
                }
            }
        });
    }

    @Override
    public boolean send(ByteString message) {
        byte[] bytes = message.toByteArray();
        // An empty message, or one sent before connect or after the channel went inactive, is not
        // written and returns false.
        if (bytes != null && bytes.length > 0&&channel!=null&&channel.channel().isActive()) {
            channel.channel().writeAndFlush(buildPacket(bytes));
            return true;
        }
        return false;
    }

    /**
     * Prefixes the payload with the check value and its length. A 3-byte message becomes an
     * 11-byte packet: 4 + 4 + 3.
     */
    private ByteBuf buildPacket(byte[] bytes) {
        int length = bytes.length;
        ByteBuf byteBuf = Unpooled.buffer();
        byteBuf.writeInt(13417420);//加入验证码
        byteBuf.writeInt(length);// 内容长度
        byteBuf.writeBytes(bytes);// 内容
        return byteBuf;
    }

    @Override
    public void close() {
        // With a live channel, the pipeline removals are attempted and any error is swallowed, so
        // the channel close below still runs.
        if (channel != null&&channel.channel()!=null&&channel.channel().isActive()) {
            try {
                if (channel.channel().pipeline() != null) {
                    channel.channel().pipeline().remove(ClientHandler.class.getSimpleName());
                    channel.channel().pipeline().remove(IdleStateHandler.class.getSimpleName());
                }
            }catch (Exception e){

            }
            channel.channel().close();
        }else if(channel!=null){
            // If the connection is not active, the pending connect is cancelled instead. Handler
            // removal is attempted only when cancel did not throw.
            boolean cancelled = true;
            try {
                channel.cancel(true);
            } catch (Exception e) {
                e.printStackTrace();
                cancelled = false;
            }
            if (cancelled) {
                try {
                    if(channel.channel()!=null&& channel.channel().pipeline()!=null){
                        channel.channel().pipeline().remove(ClientHandler.class.getSimpleName());
                        channel.channel().pipeline().remove(IdleStateHandler.class.getSimpleName());
                    }
                }catch (Exception e){

                }
            }

        }
        if (group != null) {
            // Each connect creates a new group, so this releases the event loop threads owned by
            // the latest connect.
            group.shutdownGracefully();
        }
    }
}
