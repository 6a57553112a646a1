package com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs;

/**
 * NavigatorAdapter under the name some callers use.
 */
public abstract class CommonNavigatorAdapter extends NavigatorAdapter {
}
