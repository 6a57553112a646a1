/*
 * Empty interface with no members; implementing it only adds this type to a class.
 */
package com.jallazo.busniess.main.listener;

public interface MainMarker {
}
