/*
 * Robolectric tests that drive the game through its real screens. startLevel clicks a level on the
 * select screen and builds the game screen from the intent that click started. The helpers then
 * rewrite the 7 by 7 candyGrid in place, send touches at cell centres and step GameBoard.update
 * frame by frame. Board state lives in GameBoard statics, so each test sets what it checks after
 * the level start has reset the board. Cells are indexed row * 7 + col, and colours run from 1 to
 * colorCount.
 */
package com.zallenia.candymatch7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.candy.GameBoard;
import app.candy.GameView;
import app.support.ui.GameState;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {

    /** Starts a level from the level select, as a player does, and opens the game screen. */
    private static Game startLevel(int level) {
        // maxLevel is raised first so the requested level's button is enabled and its click starts
        // the game.
        Options.maxLevel = level;
        GameNew select = Robolectric.setupActivity(GameNew.class);
        select.findViewById(1000 + level).performClick();
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(Game.class.getName(), next.getComponent().getClassName());
        // Building from the captured intent hands the game screen the level that the select screen
        // chose.
        return Robolectric.buildActivity(Game.class, next).setup().get();
    }

    /** A board with no two equal neighbours, no jelly and nothing in flight. */
    private static void plainBoard() {
        for (int i = 0; i < 49; i++) {
            // Neighbours across differ by 1 and neighbours down by 2, modulo 3, so no two adjacent
            // cells match. Row 0 reads 1 2 3 1 2 3 1 and row 1 reads 3 1 2 3 1 2 3.
            GameBoard.candyGrid[i] = 1 + (i % 7 + 2 * (i / 7)) % 3;
            GameBoard.jellyLayers[i] = 0;
        }
        // The board uses only colours 1 to 3, so allowing four colours leaves colour 4 free for
        // the line setups below.
        GameBoard.colorCount = 4;
    }

    /** Only swapping (2, 2) down to (2, 3) makes a line: colour 4 in row 3, columns 0 to 2. */
    private static void boardWithOneLineToMake() {
        plainBoard();
        set(0, 3, 4);
        set(1, 3, 4);
        set(2, 2, 4);
    }

    private static void set(int col, int row, int value) {
        GameBoard.candyGrid[row * 7 + col] = value;
    }

    private static int at(int col, int row) {
        return GameBoard.candyGrid[row * 7 + col];
    }

    private static void touch(GameView view, int action, int col, int row) {
        // The touch is aimed at the cell centre so that it lands well inside the intended cell.
        float x = GameBoard.boardOffsetX + col * GameBoard.cellSize + GameBoard.cellSize / 2f;
        float y = GameBoard.boardOffsetY + row * GameBoard.cellSize + GameBoard.cellSize / 2f;
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Press a cell, drag to its neighbour and release. */
    private static void swipe(Game game, int col, int row, int toCol, int toRow) {
        GameView view = (GameView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        touch(view, MotionEvent.ACTION_DOWN, col, row);
        touch(view, MotionEvent.ACTION_MOVE, toCol, toRow);
        touch(view, MotionEvent.ACTION_UP, toCol, toRow);
    }

    private static void update(int frames) {
        for (int i = 0; i < frames; i++) {
            GameBoard.update();
        }
    }

    private static List<String> drawnTexts() {
        List<String> texts = new ArrayList<>();
        // This canvas records every string passed to drawText instead of drawing it, so assertions
        // can look for the text the board shows.
        Canvas canvas = new Canvas(Bitmap.createBitmap(GameBoard.screenWidth, GameBoard.screenHeight, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        };
        GameBoard.draw(canvas);
        return texts;
    }

    private static ShadowSoundPool sounds() {
        ShadowSoundPool sounds = shadowOf(GameState.soundPool);
        // Earlier plays are cleared so that wasResourcePlayed sees only the sounds from this
        // test's actions.
        sounds.clearPlayed();
        return sounds;
    }

    @Test
    public void levelSelectShowsLevelsRecordsAndLocksLevelsPastTheUnlockedOne() {
        Options.maxLevel = 2;
        Options.scores[1].name = "Ann";
        Options.scores[1].score = 120;
        Options.scores[1].stars = 3;
        GameBoard.timerRunning = false;
        ActivityController<GameNew> controller = Robolectric.buildActivity(GameNew.class).setup();
        GameNew select = controller.get();

        LinearLayout rows = select.findViewById(R.id.ll);
        // Portrait lays the levels out five to a row, in six rows.
        assertEquals(6, rows.getChildCount());
        assertEquals(5, ((ViewGroup) rows.getChildAt(0)).getChildCount());
        assertTrue(select.findViewById(1002).isEnabled());
        assertFalse(select.findViewById(1003).isEnabled());
        assertFalse(select.findViewById(R.id.play).isEnabled());
        // the record's name and score are written on their labels; an empty score for none
        assertFalse(label(select, 2001).sameAs(label(select, 2000)));
        assertTrue(label(select, 3002).sameAs(label(select, 3000)));
        assertFalse(label(select, 3001).sameAs(label(select, 3000)));

        GameBoard.timerRunning = true;
        // The pause and resume make the select screen read timerRunning again; play is enabled
        // while a level is running.
        controller.pause().resume();
        assertTrue(select.findViewById(R.id.play).isEnabled());
        select.findViewById(R.id.play).performClick();
        assertEquals(Game.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
    }

    private static Bitmap label(GameNew select, int id) {
        return ((BitmapDrawable) select.findViewById(id).getBackground()).getBitmap();
    }

    @Test
    @Config(qualifiers = "land")
    public void levelSelectHasNineLevelsARowInLandscape() {
        LinearLayout rows = Robolectric.setupActivity(GameNew.class).findViewById(R.id.ll);
        assertEquals(9, ((ViewGroup) rows.getChildAt(0)).getChildCount());
    }

    @Test
    public void levelStartSetsUpBoardJellyClockAndGoals() {
        // These are leftovers from an earlier game, and the level start must clear them.
        GameBoard.scoreTile.value = GameBoard.scoreTile.collected = 990;
        GameBoard.jellyGoal.collected = 5;
        GameBoard.hintFrom.x = GameBoard.hintTo.x = 3;
        GameBoard.firstCol = GameBoard.secondCol = 2;
        GameBoard.state = 1;
        GameBoard.stateTimer = 4;
        startLevel(13);

        assertEquals(4, GameBoard.colorCount);
        for (int i = 0; i < 49; i++) {
            assertTrue(GameBoard.candyGrid[i] >= 1 && GameBoard.candyGrid[i] <= 4);
            // Cells of the inner 5 by 5 square, rows and columns 1 to 5, start with two jelly
            // layers, and the outer ring starts with one.
            boolean inSquare = i / 7 >= 1 && i / 7 < 6 && i % 7 >= 1 && i % 7 < 6;
            assertEquals(inSquare ? 2 : 1, GameBoard.jellyLayers[i]);
        }
        assertEquals(49, GameBoard.jellyGoal.goal);
        // 150 seconds, drawn as 2:30.
        assertEquals(150, GameBoard.timeTile.value);
        HashSet<Integer> colours = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            colours.add(GameBoard.candyGoals[i].value);
            assertEquals(50, GameBoard.candyGoals[i].goal);
            assertEquals(0, GameBoard.candyGoals[i].collected);
        }
        assertEquals(3, colours.size());
        // Each sum checks several fields together: three zeros give 0, and two fields at -1 give
        // -1 + -1 + 1 = -1.
        assertEquals(0, GameBoard.scoreTile.value + GameBoard.scoreTile.collected + GameBoard.jellyGoal.collected);
        assertEquals(-1, GameBoard.hintFrom.x + GameBoard.hintTo.x + 1);
        assertEquals(-1, GameBoard.firstCol + GameBoard.secondCol + 1);
        assertEquals(0, GameBoard.state + GameBoard.stateTimer);
        assertTrue(GameBoard.timerRunning);

        // Level 26 is the last level, and it has more colours, more time and larger goals.
        startLevel(26);
        assertEquals(5, GameBoard.colorCount);
        assertEquals(240, GameBoard.timeTile.value);
        assertEquals(64, GameBoard.candyGoals[0].goal);
    }

    @Test
    public void gameScreenPlacesBoardGoalsAndTilesAndShowsTheLevelSelectNumber() {
        Game game = startLevel(13);
        assertTrue(((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof GameView);
        assertEquals(0, GameBoard.cellSize % 16);
        // The jelly goal sits on screen at least two cells above the board, and the level tile
        // sits below the board.
        assertTrue(GameBoard.boardOffsetY - 2 * GameBoard.cellSize >= GameBoard.jellyGoal.y);
        assertTrue(GameBoard.jellyGoal.y >= 0);
        assertTrue(GameBoard.scoreTile.y + GameBoard.cellSize <= GameBoard.screenHeight);
        assertTrue(GameBoard.levelTile.y > GameBoard.boardOffsetY + 7 * GameBoard.cellSize);

        List<String> texts = drawnTexts();
        // Levels are stored from 0 and shown from 1, so index 13 is drawn as 14.
        assertTrue(texts.contains("14"));
        assertFalse(texts.contains("13"));
        assertTrue(texts.contains("2:30"));
        // Collected over goal for the jelly: 0 of the 49 cells.
        assertTrue(texts.contains("0/49"));
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp")
    public void gameScreenDrawsWhenTheCellIsThePictureSize() {
        startLevel(0);
        // This screen size makes the cell exactly the width of the cell picture, and drawing must
        // still work in that case.
        assertEquals(GameBoard.cellSize, GameBoard.cellBackground.getWidth());
        assertTrue(drawnTexts().contains("1"));
    }

    @Test
    @Config(qualifiers = "land")
    public void gameScreenPutsGoalsLeftAndTilesRightInLandscape() {
        startLevel(0);
        // In landscape the goals lie wholly left of the board and the tiles wholly right of it,
        // still inside the screen.
        assertTrue(GameBoard.jellyGoal.x + GameBoard.cellSize <= GameBoard.boardOffsetX);
        assertTrue(GameBoard.candyGoals[2].x + GameBoard.cellSize <= GameBoard.boardOffsetX);
        assertTrue(GameBoard.timeTile.x >= GameBoard.boardOffsetX + 7 * GameBoard.cellSize);
        assertTrue(GameBoard.timeTile.x + GameBoard.cellSize <= GameBoard.screenWidth);
    }

    @Test
    public void aSwapThatMakesALineScoresPeelsJellyFeedsGoalsAndRefills() {
        Game game = startLevel(0);
        boardWithOneLineToMake();
        // Cell (0, 3) gets two jelly layers and (1, 3) gets one, so the match peels one layer from
        // each and leaves one on (0, 3).
        GameBoard.jellyLayers[3 * 7] = 2;
        GameBoard.jellyLayers[3 * 7 + 1] = 1;
        // Goal 0 is set to colour 4 with a target of 3, so the single line fills it.
        GameBoard.candyGoals[0].value = 4;
        GameBoard.candyGoals[0].goal = 3;
        int[] before = GameBoard.candyGrid.clone();
        ShadowSoundPool sounds = sounds();

        swipe(game, 2, 2, 2, 3);
        assertEquals(1, GameBoard.state);
        // Sixteen frames let the swap finish, and the line scores 30, 10 for each of its three
        // candies.
        update(16);
        assertEquals(30, GameBoard.scoreTile.value);
        assertTrue(sounds.wasResourcePlayed(R.raw.match));
        assertEquals(1, GameBoard.jellyLayers[3 * 7]);
        // The peeled cell gets a flash counter of 50.
        assertEquals(50, GameBoard.jellyFlash[3 * 7]);
        assertEquals(0, GameBoard.jellyLayers[3 * 7 + 1]);

        update(100);
        // the columns above the line fell one row and the top row refilled
        for (int col = 0; col < 3; col++) {
            // After the swap, row 2 of column 2 holds the candy that was at (2, 3), so that candy
            // falls into row 3; in columns 0 and 1 the row 2 candy falls.
            int moved = col == 2 ? before[3 * 7 + 2] : before[2 * 7 + col];
            assertEquals(moved, at(col, 3));
            assertEquals(before[col], at(col, 1));
            assertTrue(at(col, 0) >= 1 && at(col, 0) <= 4);
        }
        // Row 4 lies below the line, so it keeps its candy.
        assertEquals(before[4 * 7], at(0, 4));
        assertEquals(1, GameBoard.jellyGoal.collected);
        // After 100 more frames the three candies count toward goal 0, one jelly cell is fully
        // cleared, and the 30 points reach the score tile's collected counter.
        assertEquals(3, GameBoard.candyGoals[0].collected);
        assertTrue(sounds.wasResourcePlayed(R.raw.star));
        assertEquals(30, GameBoard.scoreTile.collected);
        assertEquals(0, GameBoard.state);
    }

    @Test
    public void aCellInARowAndAColumnEarnsTheCrossBonus() {
        Game game = startLevel(0);
        boardWithOneLineToMake();
        set(2, 4, 4);
        set(2, 5, 4);
        swipe(game, 2, 2, 2, 3);
        update(16);
        // The shared cell's popup is 120 and the four other cells score 10 each, so the score is
        // 120 + 4 * 10 = 160.
        assertEquals(120, GameBoard.scorePopups[3 * 7 + 2].value);
        assertEquals(10, GameBoard.scorePopups[5 * 7 + 2].value);
        assertEquals(160, GameBoard.scoreTile.value);
    }

    @Test
    public void aSwapThatMakesNoLineSwapsBackWithTheInvalidSound() {
        Game game = startLevel(0);
        plainBoard();
        int[] before = GameBoard.candyGrid.clone();
        ShadowSoundPool sounds = sounds();
        // (0, 0) holds 1 and (1, 0) holds 2; by the plainBoard pattern, swapping them makes no
        // line.
        swipe(game, 0, 0, 1, 0);
        update(16);
        // State 2 is the swap going back, with the invalid sound.
        assertEquals(2, GameBoard.state);
        assertTrue(sounds.wasResourcePlayed(R.raw.invalid_move));
        assertTrue(Arrays.equals(before, GameBoard.candyGrid));
        // Sixteen more frames return the state to 0 and clear the selection, with no score.
        update(16);
        assertEquals(0, GameBoard.state);
        assertEquals(-1, GameBoard.firstCol);
        assertEquals(0, GameBoard.scoreTile.value);
    }

    @Test
    public void afterSixIdleSecondsAPossibleSwapIsHintedAndAValidSwapHidesIt() {
        Game game = startLevel(0);
        boardWithOneLineToMake();
        // No hint appears for 239 frames and the 240th frame shows one, which is six seconds at 40
        // updates a second.
        update(239);
        assertEquals(-1, GameBoard.hintFrom.x);
        update(1);
        // The hint names the only possible swap, (2, 2) with (2, 3).
        assertEquals(2, GameBoard.hintFrom.x);
        assertEquals(2, GameBoard.hintFrom.y);
        assertEquals(2, GameBoard.hintTo.x);
        assertEquals(3, GameBoard.hintTo.y);

        swipe(game, 2, 2, 2, 3);
        update(16);
        assertTrue(GameBoard.scoreTile.value > 0);
        assertEquals(-1, GameBoard.hintFrom.x);
        assertEquals(-1, GameBoard.hintTo.x);
    }

    private static void endLevel(int stored, int storedStars, int score, boolean cleared, int goalsMet) {
        // Overwrites the stored record of the current level, then marks the jelly and the candy
        // goals as met or not.
        Options.scores[GameBoard.levelTile.value].score = stored;
        Options.scores[GameBoard.levelTile.value].stars = storedStars;
        Options.scores[GameBoard.levelTile.value].name = "Old";
        Options.playerName = "Ann";
        GameBoard.scoreTile.value = score;
        GameBoard.jellyGoal.collected = cleared ? GameBoard.jellyGoal.goal : 0;
        for (int i = 0; i < 3; i++) {
            GameBoard.candyGoals[i].collected = i < goalsMet ? GameBoard.candyGoals[i].goal : 0;
        }
        // One second is left on the clock and the tick accumulator is at 975, so the single update
        // below runs the clock to zero and ends the level.
        GameBoard.timeTile.value = 1;
        GameBoard.tickAccumulator = 975;
        GameBoard.update();
    }

    @Test
    public void atZeroTheLevelEndsItsResultIsSavedAndTheDialogOpens() {
        Game game = startLevel(4);
        // The stored record is 300 with 2 stars. Jelly cleared plus one goal met gives 2 stars,
        // the same number, and 500 is higher, so the new result becomes the record.
        endLevel(300, 2, 500, true, 1);

        assertEquals(2, GameBoard.scoreTile.stars);
        assertTrue(GameBoard.newRecord);
        // Clearing level 4 unlocks level 5, and that maximum is saved as level_completed_max.
        assertEquals(5, Options.maxLevel);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(game);
        assertEquals(500, prefs.getInt("score4", 0));
        assertEquals(2, prefs.getInt("stars4", 0));
        assertEquals("Ann", prefs.getString("name4", ""));
        assertEquals(5, prefs.getInt("level_completed_max", 0));
        assertEquals(GameDialog.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // After opening the dialog, the game screen finishes itself and stops the clock.
        assertTrue(game.isFinishing());
        assertFalse(GameBoard.timerRunning);
    }

    @Test
    public void aResultReplacesTheRecordOnlyWithAsManyStarsAndAHigherScore() {
        startLevel(4);
        // Jelly cleared plus two goals gives 3 stars, fewer than the stored 4, so the score of 900
        // does not replace the record.
        endLevel(300, 4, 900, true, 2);
        assertEquals(3, GameBoard.scoreTile.stars);
        assertEquals(300, Options.scores[4].score);
        assertFalse(GameBoard.newRecord);

        startLevel(4);
        // Three goals give 4 stars, more than the stored 1, but 200 is below 300, so the record
        // stays.
        endLevel(300, 1, 200, true, 3);
        assertEquals(300, Options.scores[4].score);

        startLevel(4);
        // An empty record is replaced by this 50 with 1 star and the player's name, while
        // newRecord stays false.
        endLevel(0, 0, 50, true, 0);
        assertEquals(50, Options.scores[4].score);
        assertEquals("Ann", Options.scores[4].name);
        assertFalse(GameBoard.newRecord);

        startLevel(4);
        // Without the jelly cleared, the result gets 0 stars even with all three goals met, so it
        // keeps the record and unlocks nothing.
        endLevel(60, 1, 800, false, 3);
        assertEquals(0, GameBoard.scoreTile.stars);
        assertEquals(60, Options.scores[4].score);
        assertEquals(4, Options.maxLevel);
    }

    @Test
    public void clearingTheLastLevelUnlocksNothingPastIt() {
        startLevel(26);
        // Level 26 is the last level, so maxLevel stays at 26.
        endLevel(0, 0, 100, true, 0);
        assertEquals(26, Options.maxLevel);
    }

    private static Bitmap dialog(int stars, boolean newRecord) {
        GameBoard.scoreTile.stars = stars;
        GameBoard.newRecord = newRecord;
        // The dialog reads the stars and newRecord from GameBoard, which are set just above.
        GameDialog dialog = Robolectric.setupActivity(GameDialog.class);
        return ((BitmapDrawable) dialog.findViewById(R.id.dialog).getBackground()).getBitmap();
    }

    @Test
    public void resultDialogShowsStarsPanelAndRecordAndAClickClosesIt() {
        GameBoard.levelTile.value = 3;
        // Stars 0 is a failure, 2 draws one mark and 4 draws three.
        Bitmap failed = dialog(0, false);
        Bitmap oneStar = dialog(2, false);
        Bitmap threeStars = dialog(4, true);
        int w = failed.getWidth(), h = failed.getHeight();
        // The star size is an eighth of the screen width, and the marks are sampled at six tenths
        // of the height plus half a star.
        int star = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels / 8;
        int starY = h * 6 / 10 + star / 2;
        int panel = 0xFF6D4C41;
        int starColour = 0xFFFFCA28;

        // The failed result has no panel at this point, and the one-star result does.
        assertNotEquals(panel, failed.getPixel(w / 2, h * 3 / 10 + star));
        assertEquals(panel, oneStar.getPixel(w / 2, h * 3 / 10 + star));
        assertEquals(starColour, oneStar.getPixel(w / 2, starY));
        // One mark sits at the centre, and three stars add a mark one star width to each side.
        assertNotEquals(starColour, oneStar.getPixel(w / 2 - star, starY));
        assertEquals(starColour, threeStars.getPixel(w / 2 - star, starY));
        assertEquals(starColour, threeStars.getPixel(w / 2 + star, starY));
        // The band from 80 to 86 percent of the height differs when newRecord is set.
        assertFalse(band(oneStar, h * 8 / 10, h * 86 / 100).sameAs(band(threeStars, h * 8 / 10, h * 86 / 100)));

        GameDialog dialog = Robolectric.setupActivity(GameDialog.class);
        dialog.findViewById(R.id.dialog).performClick();
        assertTrue(dialog.isFinishing());
    }

    private static Bitmap band(Bitmap bitmap, int top, int bottom) {
        return Bitmap.createBitmap(bitmap, 0, top, bitmap.getWidth(), bottom - top);
    }
}
