/*
 * Uses a static flag so that only the first init call starts the ad SDKs, and holds the static
 * switch that picks the ad a level start shows.
 */
package app.support.core;

import android.content.Context;

import app.candy.AdInitListener;
import com.yandex.mobile.ads.common.MobileAds;
import f.b.b.c.e.q.g_2;

/**
 * Starts both ad SDKs once per process, however often the screens call init.
 */
public final class AppSetup {

    /**
     * A level start shows the interstitial while this is set and the rewarded ad otherwise.
     */
    public static boolean preferInterstitial = true;
    public static boolean initialized;

    public static void init(Context context) {
        if (initialized) {
            return;
        }
        // The flag is set before the SDK calls, so a later init does not retry a call that threw.
        initialized = true;
        MobileAds.initialize(context, new AdInitListener(context));
        g_2.a(context);
    }
}
