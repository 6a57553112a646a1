/*
 * Builds parameter signatures: the map's values are ordered by key, concatenated, and hashed to a
 * lowercase hex MD5 of the string's GBK bytes.
 */
package com.sh.sdk.shareinstall.autologin.util;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class SignUtil {

    /**
     * 按照原始map的key排序后依次拼接value
     */
    public static String sortAndConcat(Map<String,String> map){
        String ret = "";
        // A null or empty map yields an empty string rather than null.
        if(null == map || map.size() <=0){
            return ret;
        }

        List<Map.Entry<String,String>> list = new ArrayList<>(map.entrySet());
        // Keys are compared in natural String order, so {b:"2", a:"1"} yields "12". A null key
        // would throw here.
        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return o1.getKey().compareTo(o2.getKey());
            }
        });

        // Only values are joined, and a null value is appended as the text "null".
        for (Map.Entry mapping:list){
            ret += mapping.getValue();
        }

        return ret;
    }

    public static String md5OfParams(Map<String,String> map){
        return md5(sortAndConcat(map));
    }

    /**
     * 字符串MD5转换
     * @param str 原始字符串
     * @return 转换后的字符串
     */
    public static String md5(String str) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(str.getBytes("GBK"));
            StringBuffer stringBuffer = new StringBuffer();
            for (byte bytes : messageDigest.digest()) {
                // Masking with 0xFF turns negative bytes into 0 to 255, so -1 prints as "ff". Each
                // byte gives two digits, 32 characters in total.
                stringBuffer.append(String.format("%02x", bytes & 0xFF));
            }
            return stringBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
