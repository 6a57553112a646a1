/*
 * Groups integer gift type codes into sets through static checks, without state.
 */
package com.jallazo.busniess.gift.cache;

/**
 * 礼物类型判断
 */
public class GiftTypeChecks {

    // --- 类型判断 ---

    /**
     * 类型是否为 1、3 或 4
     */
    public static boolean isNormalGiftType(int giftType) {
        return giftType == 1 || giftType == 3 || giftType == 4;
    }

    /**
     * 类型是否为 2 或 5
     */
    public static boolean isComponentGiftType(int giftType) {
        return giftType == 2 || giftType == 5;
    }

    /**
     * 类型是否为 3 或 4
     */
    public static boolean isAnimatedGiftType(int giftType) {
        // Every type accepted here is also accepted by isNormalGiftType.
        return giftType == 3 || giftType == 4;
    }

}
