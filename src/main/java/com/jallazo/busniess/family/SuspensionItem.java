/*
 * Items report whether their suspension shows and which tag it uses.
 */
package com.jallazo.busniess.family;

public interface SuspensionItem {
    boolean isShowSuspension();
    public String getSuspensionTag();
}
