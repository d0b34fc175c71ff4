/*
 * Robolectric tests of the menu, options, help and credits screens and of the music handling. Each
 * test builds a screen, clicks its views and checks the started intent, the saved preferences or
 * sampled pixels. colour reads one pixel of whatever a drawable currently shows, so state-list
 * button images and backgrounds can be compared with the colour constants. Settings are static
 * fields on Options, so tests set them before building a screen, and the options test reloads them
 * through GameBoard.initialize to show they were saved.
 */
package com.zallenia.candymatch7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import app.candy.GameBoard;
import app.support.ui.GameState;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTest {

    /**
     * Expected sampled colours: DARK and LIGHT for the two background types, GREEN and RED for an
     * option that is on or off.
     */
    private static final int DARK = 0xFF263238;
    private static final int LIGHT = 0xFFC47E46;
    private static final int GREEN = 0xFF2E7D32;
    private static final int RED = 0xFFB71C1C;

    @Before
    public void drawFramesOnlyWhenTheClockMoves() {
        // The menu's and the credits' candies drift for ever; the host draws on its clock.
        ShadowChoreographer.setPaused(true);
    }

    private static int colour(Drawable drawable) {
        Bitmap bitmap = ((BitmapDrawable) drawable.getCurrent()).getBitmap();
        // getCurrent picks the drawable that a StateListDrawable now shows, and the pixel is taken
        // at the centre, a tenth of the way down.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 10);
    }

    private static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Explicit starts name a class and view intents carry a link, so either one comes back as
        // a string.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    @Test
    public void menuFollowsTheBackgroundScalesTitleAndButtonsAndOpensEachScreen() {
        ActivityController<GameMenu> controller = Robolectric.buildActivity(GameMenu.class).setup();
        GameMenu menu = controller.get();
        View root = menu.findViewById(R.id.root);
        assertEquals(DARK, colour(root.getBackground()));
        // The new background type is picked up on resume, which is why the screen is paused and
        // resumed.
        Options.backgroundType = 1;
        controller.pause().resume();
        assertEquals(LIGHT, colour(root.getBackground()));

        // The title is a quarter of the 320-pixel width, the play button is 60 wide and the rate
        // button 40.
        int quarter = 320 / 4;
        assertEquals(quarter, menu.findViewById(R.id.title).getBackground().getIntrinsicHeight());
        assertEquals(60, ((ImageButton) menu.findViewById(R.id.play)).getDrawable().getIntrinsicWidth());
        assertEquals(40, ((ImageButton) menu.findViewById(R.id.rate)).getDrawable().getIntrinsicWidth());

        menu.findViewById(R.id.play).performClick();
        assertEquals(GameNew.class.getName(), started(menu));
        menu.findViewById(R.id.options).performClick();
        assertEquals(Options.class.getName(), started(menu));
        menu.findViewById(R.id.help).performClick();
        assertEquals(Help.class.getName(), started(menu));
        menu.findViewById(R.id.info).performClick();
        assertEquals(Authors.class.getName(), started(menu));
    }

    @Test
    public void rateOpensTheStoreOfTheDeviceMaker() {
        GameMenu menu = Robolectric.setupActivity(GameMenu.class);
        String[][] cases = {
            { "huawei", "https://appgallery.cloud.huawei.com/appDetail?pkgName=com.zallenia.candymatch7" },
            { "Samsung", "https://galaxystore.samsung.com/detail/com.zallenia.candymatch7" },
            { "Pixel maker", "https://play.google.com/store/apps/details?id=com.zallenia.candymatch7" },
        };
        for (String[] maker : cases) {
            // Build.MANUFACTURER is static final, so it is set by reflection for each case. The
            // cases differ in letter case, and a maker with no store of its own gets the default
            // store.
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", maker[0]);
            menu.findViewById(R.id.rate).performClick();
            Intent intent = shadowOf(menu).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(maker[1], intent.getDataString());
        }
    }

    @Test
    public void optionsToggleAndSaveAndTheNextStartLoadsThem() {
        Options.playerName = "Ann";
        Options.scores[7].name = "Bob";
        Options.scores[7].score = 420;
        Options.scores[7].stars = 3;
        Options.maxLevel = 8;
        ActivityController<Options> controller = Robolectric.buildActivity(Options.class).setup();
        Options options = controller.get();
        EditText name = options.findViewById(R.id.player_name);
        assertEquals("Ann", name.getText().toString());
        // The options screen has music playing while music is on.
        assertTrue(GameState.music.isPlaying());

        ImageButton sound = options.findViewById(R.id.sound);
        assertEquals(GREEN, colour(sound.getDrawable()));
        // Each click flips the static switch and swaps the button image to the off colour.
        sound.performClick();
        assertFalse(Options.soundOn);
        assertEquals(RED, colour(sound.getDrawable()));

        ImageButton music = options.findViewById(R.id.music);
        music.performClick();
        assertFalse(Options.musicOn);
        assertFalse(GameState.music.isPlaying());
        assertEquals(RED, colour(music.getDrawable()));
        music.performClick();
        assertTrue(GameState.music.isPlaying());
        // Three clicks leave music off, which is the value the reload below must find.
        music.performClick();

        View root = options.findViewById(R.id.root);
        // The back button here cycles the background type from 0 to 1 to 0 to 1 and recolours the
        // root each time, so three clicks leave it at 1.
        options.findViewById(R.id.back).performClick();
        assertEquals(1, Options.backgroundType);
        assertEquals(LIGHT, colour(root.getBackground()));
        options.findViewById(R.id.back).performClick();
        assertEquals(0, Options.backgroundType);
        assertEquals(DARK, colour(root.getBackground()));
        options.findViewById(R.id.back).performClick();

        name.setText("Cid");
        // Pausing the options screen writes the settings and the level records to the default
        // preferences.
        controller.pause();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(options);
        assertEquals("Cid", prefs.getString("player_name", ""));
        assertEquals(420, prefs.getInt("score7", 0));

        Options.soundOn = Options.musicOn = true;
        Options.backgroundType = 0;
        Options.playerName = "";
        Options.maxLevel = 0;
        // The statics are cleared before initialize, so each value that comes back must have been
        // read from preferences.
        GameBoard.initialize(options);
        assertFalse(Options.soundOn);
        assertFalse(Options.musicOn);
        assertEquals(1, Options.backgroundType);
        assertEquals("Cid", Options.playerName);
        assertEquals(8, Options.maxLevel);
        assertEquals("Bob", Options.scores[7].name);
        assertEquals(420, Options.scores[7].score);
        assertEquals(3, Options.scores[7].stars);
    }

    @Test
    public void helpShowsTheDemoThenOneLineForEachHelpString() {
        Options.backgroundType = 1;
        Help help = Robolectric.setupActivity(Help.class);
        LinearLayout lines = help.findViewById(R.id.root);
        assertEquals(help.findViewById(R.id.drag), lines.getChildAt(0));
        // 320 / 14 is 22 in integer division, so a cell is 44 and the demo, five cells wide, is
        // 220.
        int cell = 320 / 14 * 2;
        assertEquals(cell * 5, lines.getChildAt(0).getBackground().getIntrinsicWidth());
        assertEquals(7, lines.getChildCount());
        for (int i = 0; i < 6; i++) {
            TextView line = (TextView) lines.getChildAt(i + 1);
            // This relies on the help string ids following help0 one after another.
            assertEquals(help.getString(R.string.help0 + i), line.getText().toString());
            // With background type 1, every line gets the same text colour.
            assertEquals(0xFF303030, line.getCurrentTextColor());
        }
    }

    @Test
    public void creditsListTheRowsAndALinkOpensOnlyWhereABrowserCan() {
        Authors authors = Robolectric.setupActivity(Authors.class);
        LinearLayout rows = authors.findViewById(R.id.ll);
        assertEquals(15, rows.getChildCount());
        View link = rows.getChildAt(2);
        // Rows with a link carry it in their tag, and plain rows have no tag.
        assertEquals("http://www.studio.example", link.getTag());
        assertNull(rows.getChildAt(1).getTag());

        link.performClick();
        // No activity can handle the view intent yet, so the click starts nothing.
        assertNull(shadowOf(authors).getNextStartedActivity());

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.studio.example"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        // Registering a resolver for that same intent lets the second click open the link.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(view, browser);
        link.performClick();
        assertEquals("http://www.studio.example", started(authors));
    }

    @Test
    public void musicFollowsTheScreensAndSoundsPlayOnlyWhileOn() {
        ActivityController<Help> controller = Robolectric.buildActivity(Help.class).setup();
        assertTrue(GameState.music.isPlaying());
        controller.pause();
        // pause stops the music, and resume starts it again only while musicOn is set.
        assertFalse(GameState.music.isPlaying());
        Options.musicOn = false;
        controller.resume();
        assertFalse(GameState.music.isPlaying());

        ShadowSoundPool sounds = shadowOf(GameState.soundPool);
        sounds.clearPlayed();
        Options.soundOn = false;
        // playSound checks soundOn on every call, so switching it affects the very next sound.
        GameState.playSound(GameState.matchSoundId);
        assertFalse(sounds.wasResourcePlayed(R.raw.match));
        Options.soundOn = true;
        GameState.playSound(GameState.matchSoundId);
        assertTrue(sounds.wasResourcePlayed(R.raw.match));
    }
}
