/*
 * Static store for the interstitial and rewarded ads that other classes set and read, plus a
 * starter for rewarded loads, which AppSetup.init calls once.
 */
package f.b.b.c.e.q;

import android.content.Context;

import app.candy.AdLoader;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import f.b.b.c.h.a.br2;

/**
 * Shared ad state: interstitialAd is the interstitial that AdInitListener sets, rewardedAd the
 * rewarded ad that AdLoader sets.
 */
public final class g_2 {

    public static InterstitialAd interstitialAd;
    public static f.b.b.c.a.e0.a rewardedAd;

    /**
     * Asks the rewarded-ad SDK for a new ad; AdLoader stores it in rewardedAd when it arrives.
     */
    public static void a(Context context) {
        // Each call makes its own AdLoader, and the call leaves rewardedAd as it is; the loader
        // sets it later.
        f.b.b.c.a.e0.a.load(context, new AdLoader(context));
    }

    /**
     * Called before a switch map is built; there is nothing to prepare.
     */
    public static void h() {
    }

    public static br2 f() {
        return new br2();
    }

    /**
     * Nothing is kept of the dependency once the caller has it.
     */
    public static void f(br2 dependency) {
    }
}
