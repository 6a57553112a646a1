/*
 * Single callback that receives the text when an input box is submitted.
 */
package com.jallazo.busniess.input.listener;

//输入框提交
public interface InputSubmitListener {
    void onSubmit(String text);
}
