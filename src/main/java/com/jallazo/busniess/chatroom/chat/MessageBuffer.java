/*
 * Throttles chat messages into a MessageSink on the main thread. enqueue adds to a queue from any
 * thread. run, posted to a main-looper Handler, delivers either one message or a batch of five,
 * then posts itself again. Once scheduleFlush starts it, the loop keeps polling until clearQueue
 * removes its runs. For example, twelve queued messages go out as five, then five 60 ms later,
 * then one 60 ms after that and the last one 180 ms after that.
 */
package com.jallazo.busniess.chatroom.chat;

import android.os.Handler;
import android.os.Looper;

import com.jallazo.busniess.im.message2.ChatMessage;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageBuffer<T extends ChatMessage> implements MessageFlushTask {
    /**
     * Static, so enqueuing and delivery are serialized across every buffer instance, not just this
     * one.
     */
    private static final Object lock = new Object();
    private final Handler handler;
    private final CopyOnWriteArrayList<T> queue;
    /**
     * Wait before the next run; overwritten to 60 or 180 after each delivery.
     */
    private int delayMillis;
    private final MessageSink<T> callback;

    public MessageBuffer(MessageSink<T> callback) {
        this.handler = new Handler(Looper.getMainLooper());
        this.queue = new CopyOnWriteArrayList<>();
        this.delayMillis = 180;
        this.callback = callback;
    }

    /**
     * Removes any pending run first, so exactly one run of this buffer is queued after this call.
     */
    public void scheduleFlush() {
        this.handler.removeCallbacks(this);
        this.handler.post(this);
    }

    public void enqueue(T data) {
        synchronized (lock) {
            this.queue.add(data);
        }
    }

    /**
     * Removes every callback and message posted to this buffer's handler, which stops the polling
     * loop, then drops pending messages.
     */
    public void clearQueue() {
        this.handler.removeCallbacksAndMessages((Object) null);
        this.queue.clear();
    }

    @Override
    public void run() {
        // An empty queue just posts the next run with the current delay, so the loop polls instead
        // of stopping.
        if (this.queue.isEmpty()) {
            this.handler.removeCallbacks(this);
            this.handler.postDelayed(this, (long) this.delayMillis);
        } else {
            synchronized (lock) {
                try {
                    // more than five pending: deliver a batch of five without animation
                    if (this.queue.size() > 5) {
                        this.callback.setAnimationEnabled(true);
                        this.delayMillis = 60;
                        ArrayList<T> data = new ArrayList<>(this.queue.subList(0, 5));
                        this.queue.subList(0, 5).clear();
                        this.callback.onMessages(data);

                    } else {
                        this.callback.setAnimationEnabled(false);
                        this.delayMillis = 180;
                        this.callback.onMessage(this.queue.remove(0));
                    }
                } catch (Exception e) {
                    this.callback.setAnimationEnabled(false);
                    this.delayMillis = 180;
                    this.callback.onMessage(this.queue.remove(0));
                }
            }

            this.handler.removeCallbacks(this);
            this.handler.postDelayed(this, (long) this.delayMillis);
        }
    }

    public void setDelay(int delay) {
        this.delayMillis = delay;
    }
}
