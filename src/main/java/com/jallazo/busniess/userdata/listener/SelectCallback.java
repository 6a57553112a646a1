/*
 * Reports either a dismissal or a chosen index together with its text.
 */
package com.jallazo.busniess.userdata.listener;

public interface SelectCallback {

    void onDismiss();

    void onSelect(int index, String content);
}
