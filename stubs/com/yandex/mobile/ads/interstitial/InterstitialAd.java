package com.yandex.mobile.ads.interstitial;

import android.content.Context;

import com.yandex.mobile.ads.common.AdRequest;

/**
 * Stand-in for the interstitial ad SDK (no ad service is reached here): every load succeeds,
 * and show() has no screen, so the ad is shown and dismissed at once. A shown ad is spent until
 * it loads again.
 */
public class InterstitialAd {

    public String adUnitId;
    public boolean loaded;
    public InterstitialAdEventListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdEventListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores the request and calls onAdLoaded before returning; the real ad loads asynchronously
     * and can report onAdFailedToLoad.
     */
    public void loadAd(AdRequest adRequest) {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onAdShown();
            listener.onAdDismissed();
        }
    }
}
