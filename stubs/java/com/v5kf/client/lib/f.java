// Stand-in for the unserved v5kf customer-service SDK: its settings (file provider authority, theme colour).
package com.v5kf.client.lib;

public class f {
    public static String a;
    public static int c;
}
