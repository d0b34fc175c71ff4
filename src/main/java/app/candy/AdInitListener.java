package app.candy;

import android.content.Context;

import com.zallenia.candymatch7.R;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.common.InitializationListener;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import f.b.b.c.e.q.g_2;

/**
 * Once ad setup completes, creates an interstitial, stores it in g_2.interstitialAd, and starts
 * loading it.
 */
public final class AdInitListener implements InitializationListener {

    public final Context context;

    public AdInitListener(Context context) {
        this.context = context;
    }

    @Override
    public void onInitializationCompleted() {
        // Every completed initialization replaces the stored interstitial with a new one.
        g_2.interstitialAd = new InterstitialAd(this.context);
        // The ad unit id comes from app resources, so it can change without a code change.
        g_2.interstitialAd.setAdUnitId(this.context.getString(R.string.yandex_interstitial_id));
        g_2.interstitialAd.loadAd(new AdRequest.Builder().build());
        // After a dismissal the same instance loads again, so g_2.interstitialAd always holds a
        // reusable ad. The other events are ignored.
        g_2.interstitialAd.setInterstitialAdEventListener(new InterstitialAdEventListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(AdRequestError adRequestError) {

            }

            @Override
            public void onAdShown() {

            }

            @Override
            public void onAdDismissed() {
                // Preload the next interstitial once this one is closed
                g_2.interstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onLeftApplication() {

            }

            @Override
            public void onReturnedToApplication() {

            }

            @Override
            public void onImpression(ImpressionData impressionData) {

            }
        });
    }
}
