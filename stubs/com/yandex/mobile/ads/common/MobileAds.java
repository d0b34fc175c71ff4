package com.yandex.mobile.ads.common;

import android.content.Context;

/**
 * Stand-in for the interstitial ad SDK (no ad service is reached here): initialisation completes at once.
 */
public final class MobileAds {

    /**
     * The listener runs before this returns; the real SDK reports completion asynchronously.
     */
    public static void initialize(Context context, InitializationListener listener) {
        listener.onInitializationCompleted();
    }
}
