/*
 * Adapts NavigatorAdapter to three abstract overloads named a. getCount, getTitleView and
 * getIndicator each pass their arguments unchanged to the matching overload, so a subclass
 * implements only those and returns the narrower d and c types.
 */
package com.jallazo.common.view.magicindicator.buildins.commonnavigator.a;

import android.content.Context;

import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.jallazo.common.view.magicindicator.buildins.commonnavigator.abs.NavigatorAdapter;

/**
 * NavigatorAdapter with short method names: a() is the count, a(context, index) the title view,
 * a(context) the indicator.
 */
public abstract class a extends NavigatorAdapter {

    public abstract int a();

    public abstract d a(Context context, int index);

    /**
     * The overloads differ only by parameters, so the indicator factory is the form that takes
     * only a Context.
     */
    public abstract c a(Context context);

    @Override
    public int getCount() {
        return a();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        return a(context, index);
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        return a(context);
    }
}
