/*
 * Receives an event as an integer code plus an untyped data object.
 */
package com.jallazo.busniess.im.event;

public interface Callback{
    void onEvent(int code,Object eventData);
}
