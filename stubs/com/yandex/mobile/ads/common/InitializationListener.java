package com.yandex.mobile.ads.common;

/**
 * Stand-in for the interstitial ad SDK (no ad service is reached here): told when the SDK is ready.
 */
public interface InitializationListener {

    void onInitializationCompleted();
}
