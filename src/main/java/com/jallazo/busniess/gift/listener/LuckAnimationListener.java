package com.jallazo.busniess.gift.listener;

/**
 * Called when a shown gift carries a luck prize, with the prize in gold.
 */
public interface LuckAnimationListener {
    void onLuckAnimation(int gold);
}
