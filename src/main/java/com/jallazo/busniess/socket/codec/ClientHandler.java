/*
 * Last inbound handler in both the TCP and UDP pipelines. It receives decoded Frame objects and
 * hands each payload to a SocketListener as a ByteString, tagged with the owning client. It also
 * reports channel shutdown to the listener. When idle detection is present in the pipeline, it
 * closes the channel after a read-idle period. Any exception prints the stack trace and closes the
 * context, which in turn ends in the onClosed callback. A null listener turns every callback into
 * a no-op.
 */
package com.jallazo.busniess.socket.codec;

import com.jallazo.busniess.socket.base.AbstractSocketClient;
import com.jallazo.busniess.socket.listener.SocketListener;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import okio.ByteString;

public class ClientHandler extends SimpleChannelInboundHandler {
    private SocketListener listener;
    private AbstractSocketClient client;


    @Override
    protected void channelRead0(ChannelHandlerContext ctx, Object o) throws Exception {
        // The cast relies on a decoder earlier in the pipeline emitting only Frame objects.
        handlePacket(ctx, (Frame) o);
    }

    public ClientHandler(SocketListener listener, AbstractSocketClient client) {
        this.listener = listener;
        this.client = client;
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        if (listener != null) {
            // Every disconnect is reported with code -1 and an empty reason, whether the remote
            // side closed, a read-idle timeout fired or the client closed itself.
            listener.onClosed(client, -1, "");
        }
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        super.userEventTriggered(ctx, evt);
        if (evt instanceof IdleStateEvent) {
            IdleStateEvent event = (IdleStateEvent) evt;
            // Writer-idle events are deliberately ignored. Only a reader-idle event closes the
            // channel, and that closure then surfaces through channelInactive.
            if (event.state() == IdleState.WRITER_IDLE) {
                //写空闲不处理
            } else if (event.state() == IdleState.READER_IDLE) {
                //读空闲，关闭连接
                ctx.channel().close();
            }
        }
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable e) throws Exception {
        super.exceptionCaught(ctx, e);
        e.printStackTrace();
        // Closing here makes channelInactive fire, so the listener learns of the failure only as
        // an onClosed call.
        ctx.close();
    }


    protected void handlePacket(ChannelHandlerContext ctx, Frame pack) throws Exception {
        if (listener != null) {
            listener.onMessage(client, ByteString.of(pack.getPayload()));
        }
    }
}
