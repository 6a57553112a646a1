/*
 * Mutable holder of a kind code, title and content, starting at zero and empty strings.
 */
package com.jallazo.busniess.im.message;

public class MessageExtra {
    public int kind = 0;
    public String title = "";
    public String content = "";
}
