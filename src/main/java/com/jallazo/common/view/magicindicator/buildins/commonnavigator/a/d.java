package com.jallazo.common.view.magicindicator.buildins.commonnavigator.a;

import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * IPagerTitleView under its short name.
 */
public interface d extends IPagerTitleView {
}
