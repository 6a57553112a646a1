package com.jallazo.busniess.airdrops.listener;

import com.jallazo.busniess.airdrops.bean.AirdropsNodeBean;

/**
 * Listeners of the airdrop (空投) pages.
 */
public class AirdropsListeners {

    /**
     * An airdrop was sent; node is its state as the server answered it.
     */
    public interface OnAirdropsListener {
        void onAirdropsSent(AirdropsNodeBean node);
    }
}
