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

    @After
    public void interstitialAgain() {
        AppSetup.preferInterstitial = true;
    }

    private static void startLevel() {
        Robolectric.setupActivity(GameNew.class).findViewById(1000).performClick();
    }

    @Test
    public void interstitialIsSetUpOnceShownAtALevelStartAndLoadedAgain() {
        Application app = RuntimeEnvironment.getApplication();
        a rewarded = g_2.j_3;
        assertNotNull(g_2.k_2);
        assertNotNull(rewarded);
        AppSetup.init(app);
        assertSame(rewarded, g_2.j_3);
        assertEquals(app.getString(R.string.yandex_interstitial_id), g_2.k_2.adUnitId);
        assertTrue(g_2.k_2.isLoaded());

        List<String> events = new ArrayList<>();
        InterstitialAdEventListener game = g_2.k_2.listener;
        g_2.k_2.setInterstitialAdEventListener((InterstitialAdEventListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] { InterstitialAdEventListener.class },
                (proxy, method, args) -> {
                    events.add(method.getName());
                    return method.invoke(game, args);
                }));
        startLevel();
        assertEquals(Arrays.asList("onAdShown", "onAdDismissed", "onAdLoaded"), events);
        assertTrue(g_2.k_2.isLoaded());
    }

    @Test
    public void rewardedAdIsShownAtALevelStartAndReplacedAfterItIsDismissedOrFailsToShow() {
        AppSetup.preferInterstitial = false;
        ru shown = (ru) g_2.j_3;
        startLevel();
        assertTrue(shown.shown);
        assertNotSame(shown, g_2.j_3);

        // a spent ad fails to show, and a new one is loaded in its place
        g_2.j_3 = shown;
        startLevel();
        assertNotSame(shown, g_2.j_3);
        assertTrue(g_2.j_3 instanceof ru);

        a loaded = g_2.j_3;
        new AdLoader(RuntimeEnvironment.getApplication()).a(new l());
        assertSame(loaded, g_2.j_3);
    }
}
