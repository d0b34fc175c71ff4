package com.yandex.mobile.ads.common;

/**
 * Stand-in for the interstitial ad SDK (no ad service is reached here): a request with no targeting.
 */
public final class AdRequest {

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
