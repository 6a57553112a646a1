package com.jallazo.common.view.magicindicator;

/**
 * ViewPagerHelper under the name some callers use.
 */
public class IndicatorBinder extends ViewPagerHelper {
}
