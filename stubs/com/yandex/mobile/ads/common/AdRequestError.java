package com.yandex.mobile.ads.common;

/**
 * Stand-in for the interstitial ad SDK (no ad service is reached here): why a load failed.
 */
public final class AdRequestError {
}
