/*
 * Robolectric checks of the ad flow at a level start. Both ads exist once the app is up, a
 * repeated init does not load them again, a shown interstitial is loaded anew, and a spent
 * rewarded ad is replaced. Both tests start level 0 from the level select and read the static
 * fields of g_2.
 */
package com.zallenia.candymatch7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.candy.AdLoader;
import app.candy.support.ru;
import app.support.core.AppSetup;
import f.b.b.c.a.e0.a;
import f.b.b.c.a.l;
import f.b.b.c.e.q.g_2;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * preferInterstitial is static, so it is reset after each test; otherwise a rewarded-ad run
     * would change the next test.
     */
    @After
    public void interstitialAgain() {
        AppSetup.preferInterstitial = true;
    }

    private static void startLevel() {
        // Button id 1000 is level 0 on the level select.
        Robolectric.setupActivity(GameNew.class).findViewById(1000).performClick();
    }

    @Test
    public void interstitialIsSetUpOnceShownAtALevelStartAndLoadedAgain() {
        Application app = RuntimeEnvironment.getApplication();
        a rewarded = g_2.rewardedAd;
        assertNotNull(g_2.interstitialAd);
        assertNotNull(rewarded);
        // The ads already exist before this call, so a second init has to keep the same rewarded
        // instance.
        AppSetup.init(app);
        assertSame(rewarded, g_2.rewardedAd);
        assertEquals(app.getString(R.string.yandex_interstitial_id), g_2.interstitialAd.adUnitId);
        assertTrue(g_2.interstitialAd.isLoaded());

        List<String> events = new ArrayList<>();
        InterstitialAdEventListener game = g_2.interstitialAd.listener;
        // The proxy records each callback name and then forwards the call to the game's own
        // listener, so the game still reacts.
        g_2.interstitialAd.setInterstitialAdEventListener(
                (InterstitialAdEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { InterstitialAdEventListener.class },
                (proxy, method, args) -> {
                    events.add(method.getName());
                    return method.invoke(game, args);
                }));
        startLevel();
        // The test expects the dismissal to lead to a fresh load, which is why onAdLoaded comes
        // last.
        assertEquals(Arrays.asList("onAdShown", "onAdDismissed", "onAdLoaded"), events);
        assertTrue(g_2.interstitialAd.isLoaded());
    }

    @Test
    public void rewardedAdIsShownAtALevelStartAndReplacedAfterItIsDismissedOrFailsToShow() {
        AppSetup.preferInterstitial = false;
        ru shown = (ru) g_2.rewardedAd;
        startLevel();
        assertTrue(shown.shown);
        assertNotSame(shown, g_2.rewardedAd);

        // a spent ad fails to show, and a new one is loaded in its place
        g_2.rewardedAd = shown;
        startLevel();
        assertNotSame(shown, g_2.rewardedAd);
        assertTrue(g_2.rewardedAd instanceof ru);

        a loaded = g_2.rewardedAd;
        // Calling a with a fresh l on a new AdLoader must leave the stored ad untouched.
        new AdLoader(RuntimeEnvironment.getApplication()).a(new l());
        assertSame(loaded, g_2.rewardedAd);
    }
}
