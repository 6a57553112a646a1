/*
 * One-method predicate; each implementer decides what isReady reports.
 */
package com.jallazo.busniess.gift.callback;

public interface ReadyChecker {

    boolean isReady();
}
