/*
 * Holds static string tables with no logic: two-entry platform name and id arrays, and eight-entry
 * menu label and icon arrays.
 */
package com.jallazo.busniess.userdata.constants;

public class Constants2 {

    public static final String[] platformNames = {
        "QQ", ""
    };

    public static final String[] platformIds = {
        "", ""
    };

    public static final String[] menuLabels = {
        "", "", "", "", "",
        "", "", ""
    };

    public static final String[] menuIcons = {
        "", "", "",
        "", "", "",
        "", ""
    };
}
