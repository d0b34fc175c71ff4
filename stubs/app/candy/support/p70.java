package app.candy.support;

import android.util.Log;

/**
 * Stand-in for the rewarded-ad SDK, under its shrunk name (no ad service is reached here): its logger.
 */
public final class p70 {

    public static void d(String message, Throwable error) {
        Log.d("Ads", message, error);
    }
}
