package com.jallazo.common.view.magicindicator.buildins.commonnavigator.a;

import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

/**
 * IPagerIndicator under its short name.
 */
public interface c extends IPagerIndicator {
}
