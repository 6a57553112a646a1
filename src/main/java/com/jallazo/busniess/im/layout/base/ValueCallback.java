/*
 * Single-method callback that hands one value of type T to its receiver.
 */
package com.jallazo.busniess.im.layout.base;

/**
 * IM 回调接口
 */
public interface ValueCallback<T> {

    void accept(T value);
}
