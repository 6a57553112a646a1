/*
 * Receives each string the input view sends.
 */
package com.jallazo.busniess.input.listener;

//输入框发送消息
public interface MessageSender {

    void onSend(String text);
}
