/*
 * When an ad object arrives through a(Object), it is stored in g_2.rewardedAd and given an
 * AdLoadCallback for this loader through the ad's c field. The failure override a(l) does nothing.
 */
package app.candy;

import android.content.Context;
import android.os.RemoteException;

import f.b.b.c.a.d0.a.k0;
import f.b.b.c.a.d0.a.s;
import f.b.b.c.a.l;
import f.b.b.c.e.q.g_2;
import app.candy.support.p70;
import app.candy.support.ru;

public final class AdLoader extends f.b.b.c.a.e0.b {
    public final Context context;

    public AdLoader(Context context) {
        this.context = context;
    }

    @Override
    public void a(l adError) {
    }

    @Override
    public void a(Object ad) {
        f.b.b.c.a.e0.a loadedAd = g_2.rewardedAd = (f.b.b.c.a.e0.a) ad;
        AdLoadCallback adLoadCallback = new AdLoadCallback(this);
        // The cast comes before the try, so an ad that is not a ru throws ClassCastException
        // instead of reaching the catch.
        ru adDelegate = (ru) loadedAd;
        try {
            k0 remote = adDelegate.c;
            if (remote != null) {
                remote.a(new s(adLoadCallback));
            }
        } catch (RemoteException e) {
            p70.d("#007 Could not call remote method.", e);
        }
    }
}
