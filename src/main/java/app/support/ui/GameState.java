/*
 * Static state shared by every screen: the sound pool, sound ids and music player, plus helpers
 * that turn drawables named by string into scaled bitmaps and button images. The sound and music
 * methods read the Options switches each time they run, so a toggle applies from the next call.
 * BaseActivity calls pause and resume on each screen change, and stopMusic builds on pause. The
 * music and sound methods need GameBoard.initialize to have run first, because the fields start
 * null.
 */
package app.support.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.widget.ImageButton;

import app.candy.GameBoard;
import com.zallenia.candymatch7.Options;

/**
 * Sounds, music and the bitmaps that the screens draw from drawables by name. GameBoard.initialize
 * creates the sound pool and the music.
 */
public final class GameState {

    public static SoundPool soundPool;
    public static int invalidMoveSoundId;
    public static int matchSoundId;
    public static int upSoundId;
    public static int starSoundId;
    public static MediaPlayer music;

    public static void playSound(int soundId) {
        if (Options.soundOn) {
            // Plays the sound once at full volume on both channels, with priority 0, no loop and
            // normal rate.
            soundPool.play(soundId, 1f, 1f, 0, 0, 1f);
        }
    }

    public static void startMusic() {
        // The isPlaying check means an already running player gets no second start, and musicOn
        // makes resume do nothing while music is off.
        if (Options.musicOn && !music.isPlaying()) {
            music.start();
        }
    }

    /**
     * Pauses and rewinds: a player made by MediaPlayer.create cannot start again after stop().
     */
    public static void stopMusic() {
        pause();
        music.seekTo(0);
    }

    public static void pause() {
        if (music.isPlaying()) {
            music.pause();
        }
    }

    public static void resume() {
        startMusic();
    }

    /**
     * The named drawable scaled to width x height, in a mutable bitmap that callers draw on.
     */
    public static Bitmap loadBitmap(Context context, String name, int width, int height) {
        Resources res = context.getResources();
        // The name must be an existing drawable of this package; the decoded bitmap keeps its own
        // size until it is drawn below.
        Bitmap raw = BitmapFactory.decodeResource(res, res.getIdentifier(name, "drawable", context.getPackageName()));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A null source rect takes the whole image, and the destination Rect stretches it to
        // exactly width by height, with filtering.
        new Canvas(bitmap).drawBitmap(raw, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        // Only the scaled copy is returned, so the decoded original is released here.
        raw.recycle();
        return bitmap;
    }

    /**
     * Shows the named drawable on the button; pressed it is darker and disabled it is faded.
     */
    public static void styleButton(Context context, ImageButton button, String name, int width, int height) {
        Resources res = context.getResources();
        Bitmap bitmap = loadBitmap(context, name, width, height);
        StateListDrawable states = new StateListDrawable();
        BitmapDrawable pressed = new BitmapDrawable(res, bitmap);
        pressed.setColorFilter(0xFF808080, PorterDuff.Mode.MULTIPLY);
        // A StateListDrawable uses the first state that matches, and the empty set matches
        // everything, so it has to be added last.
        states.addState(new int[] { android.R.attr.state_pressed }, pressed);
        BitmapDrawable disabled = new BitmapDrawable(res, bitmap);
        // An alpha of 80 out of 255 leaves the image just under a third opaque.
        disabled.setAlpha(80);
        states.addState(new int[] { -android.R.attr.state_enabled }, disabled);
        states.addState(new int[] { }, new BitmapDrawable(res, bitmap));
        // The background is cleared so that only the state image shows, without the default button
        // frame.
        button.setBackgroundDrawable(null);
        button.setImageDrawable(states);
    }

    /**
     * The named drawable with the level number in color and one star_on mark for each star past
     * the first, as the result dialog counts them.
     */
    public static Bitmap drawLevelIcon(Context context, String name, int level, int stars, int color, int width, int height) {
        Bitmap bitmap = loadBitmap(context, name, width, height);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(GameBoard.font);
        // The text is half the icon height and centred on x, with its baseline at mid-height.
        paint.setTextSize(height / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color);
        canvas.drawText("" + level, width / 2, height / 2, paint);
        if (stars > 1) {
            Bitmap star = loadBitmap(context, "star_on", width / 4, height / 4);
            // This centres the row of marks. With width 100 and stars 4, each mark is 25 wide and
            // left is (100 - 75) / 2 = 12, so the marks sit at 12, 37 and 62.
            int left = (width - (stars - 1) * star.getWidth()) / 2;
            for (int i = 0; i < stars - 1; i++) {
                // Marks start five eighths of the way down and are a quarter high, so they end at
                // seven eighths.
                canvas.drawBitmap(star, left + i * star.getWidth(), height * 5 / 8, null);
            }
        }
        return bitmap;
    }
}
