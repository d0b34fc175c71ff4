package app.candy.support;

import android.app.Activity;

import f.b.b.c.a.d0.a.k0;
import f.b.b.c.a.d0.a.s;

/**
 * Stand-in for the rewarded-ad SDK, under its shrunk name (no ad service is reached here): the
 * loaded rewarded ad. It has no screen: show() hands the reward on, then the ad is dismissed at
 * once. An ad shows once; showing it again fails.
 */
public final class ru extends f.b.b.c.a.e0.a {

    public s callback;
    public boolean shown;
    public final k0 c = remoteCallback -> callback = remoteCallback;

    @Override
    public void show(Activity activity, f.b.b.c.a.c0.c rewardListener) {
        if (shown) {
            if (callback != null) {
                callback.callback.a(new f.b.b.c.a.a());
            }
            return;
        }
        shown = true;
        rewardListener.a(new f.b.b.c.a.c0.b());
        if (callback != null) {
            callback.callback.a();
        }
    }
}
