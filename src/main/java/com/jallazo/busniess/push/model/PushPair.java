/*
 * Mutable holder for two int values, with public fields and no behavior.
 */
package com.jallazo.busniess.push.model;

public class PushPair {
    public int firstValue;
    public int secondValue;
}
