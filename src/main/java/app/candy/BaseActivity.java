/*
 * onResume and onPause call the framework first, then hand the change to GameState, which restarts
 * music only while it is switched on.
 */
package app.candy;

import android.app.Activity;

import app.support.ui.GameState;

/**
 * Base of every screen but Game, which does the same itself: the music follows the screen that
 * is shown.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();
        GameState.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameState.pause();
    }
}
