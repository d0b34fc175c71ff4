package com.yandex.mobile.ads.common;

/**
 * Stand-in for the interstitial ad SDK (no ad service is reached here): what an impression reports.
 */
public final class ImpressionData {
}
