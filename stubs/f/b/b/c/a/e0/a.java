package f.b.b.c.a.e0;

import android.app.Activity;
import android.content.Context;

import app.candy.support.ru;

/**
 * Stand-in for the rewarded-ad SDK, under its shrunk name (no ad service is reached here): the rewarded ad. Every load succeeds.
 */
public abstract class a {

    public static void load(Context context, b callback) {
        callback.a(new ru());
    }

    public abstract void show(Activity activity, f.b.b.c.a.c0.c rewardListener);
}
