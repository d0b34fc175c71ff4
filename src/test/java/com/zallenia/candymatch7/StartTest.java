/*
 * Starts the app under Robolectric with the frame clock paused, opens the GameMenu activity and
 * checks that its five image buttons are shown with drawables and that its root layout holds eight
 * children. It then runs the main looper for 100 ms and checks that each of the first seven
 * children has a started translate animation whose matrix differs between 1 s and 9 s after that
 * animation's start.
 */
package com.zallenia.candymatch7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import app.candy.GameBoard;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void applicationStartsAndMenuOpensWithButtonsAndDriftingCandies() {
        // The host draws a frame only when its clock moves, as a screen's vsync does.
        ShadowChoreographer.setPaused(true);
        // Checked before any activity exists, so the font must already be set once the application
        // has started.
        assertNotNull(GameBoard.font);
        GameMenu menu = Robolectric.setupActivity(GameMenu.class);
        for (int id : new int[] { R.id.play, R.id.options, R.id.help, R.id.info, R.id.rate }) {
            View button = menu.findViewById(id);
            assertTrue(button.isShown());
            // The cast throws if any of these ids names a view that is not an ImageButton.
            assertNotNull(((ImageButton) button).getDrawable());
        }
        FrameLayout root = menu.findViewById(R.id.root);
        assertEquals(8, root.getChildCount());
        // While the choreographer is paused, frames run only as the clock moves, so this 100 ms
        // step is what gives each animation a start time.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        for (int i = 0; i < 7; i++) {
            // Only the first seven children are sampled; the eighth is not checked.
            TranslateAnimation drift = (TranslateAnimation) root.getChildAt(i).getAnimation();
            assertTrue(drift.hasStarted());
            Transformation early = new Transformation();
            Transformation later = new Transformation();
            // Both samples use fixed offsets from the animation's own start time rather than the
            // live clock, so they always compare positions 8 s apart.
            drift.getTransformation(drift.getStartTime() + 1000, early);
            drift.getTransformation(drift.getStartTime() + 9000, later);
            assertNotEquals(matrix(early), matrix(later));
        }
    }

    /**
     * Turns the matrix into text so that assertNotEquals compares values; two float arrays would
     * be compared by reference and never be equal.
     */
    private static String matrix(Transformation transformation) {
        float[] values = new float[9];
        transformation.getMatrix().getValues(values);
        return Arrays.toString(values);
    }
}
