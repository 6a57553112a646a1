/*
 * Callback taking no arguments and returning nothing, run on demand.
 */
package com.jallazo.business.common.callback;

public interface Action {
    void run();
}
