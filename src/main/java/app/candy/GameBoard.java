/*
 * Runs one level of a 7 by 7 match-three board whose whole state lives in static fields:
 * initialize() builds the animation slots and loads saved progress, update() advances one frame of
 * game logic, and draw() paints the result. Once state 1 is set with a stateTimer, update()
 * commits the swap when that timer runs out. It then either scores the runs that checkMatchAt
 * finds or sets state 2 to animate the pair back. Cleared cells start state 4, which shifts
 * columns down one row per 16-frame step and adds new candies at the top until no cell is empty.
 * Cleared candies and the last jelly layers become timed flights whose landing raises the goal
 * counters. When the countdown reaches zero, the result is scored and saved, and a dialog activity
 * replaces this one.
 */
package app.candy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.preference.PreferenceManager;

import app.support.ui.GameState;

import com.zallenia.candymatch7.GameDialog;
import com.zallenia.candymatch7.Options;
import com.zallenia.candymatch7.R;

import java.util.Random;

/**
 * Everything is static, so there is one board per process; initialize() must run before update()
 * or draw(), because the Tile slot arrays hold null until it fills them.
 */
public class GameBoard {

    /**
     * The board is stored row-major in the 49-entry arrays below, so cell (col, row) sits at index
     * row * 7 + col; col 3, row 2 is index 17.
     */
    public static final int TILE_SIZE_IN_BOARD_X = 7;
    public static final int TILE_SIZE_IN_BOARD_Y = 7;
    /**
     * Each update() adds DELTA_TIME to tickAccumulator, and each time it reaches DURATION_IDLING
     * one second comes off the clock, so the countdown loses one unit every 40 updates (1000 /
     * 25).
     */
    public static final int DELTA_TIME = 25;
    /**
     * A hint is requested once idleTicks exceeds this, that is on the sixth counted second with no
     * hint shown.
     */
    public static final int TIME_TEST_IDLING = 5;
    /**
     * Frame span of candy flights, crush flights and goal bursts; draw() hard-codes 100 for the
     * same spans, so the two must change together.
     */
    public static final int SCORE_ANIMATION_SPEED = 100;
    public static final int DURATION_IDLING = 1000;
    /**
     * update() uses it to save options and start the result dialog when time runs out, so it must
     * be set by then.
     */
    public static Activity activity;
    /**
     * Board cell (col, row) is drawn at boardOffsetX + col * cellSize, boardOffsetY + row *
     * cellSize; the screen size bounds the off-screen targets of flights.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static int boardOffsetX;
    public static int boardOffsetY;
    public static int cellSize;
    public static int candyInset;
    /**
     * Phase read by update() and draw(): 0 idle, 1 pair swapping, 2 pair swapping back after a
     * failed move, 4 new candies falling; a phase ends when stateTimer counts down to zero.
     */
    public static int state;
    /**
     * New candies are drawn uniformly from 1 to colorCount, since 0 in candyGrid means an empty
     * cell.
     */
    public static int colorCount;
    /**
     * The selected pair of cells; setting firstCol and secondCol to -1 clears the selection.
     */
    public static int firstCol;
    public static int firstRow;
    public static int secondCol;
    public static int secondRow;
    public static int touchX;
    public static int touchY;
    public static Bitmap cellBackground;
    public static Bitmap boardBackground;
    public static Bitmap levelBitmap;
    public static Bitmap clockBitmap;
    public static Bitmap scoreBitmap;
    public static Typeface font;
    public static int textSize;
    public static float strokeWidth;
    /**
     * Candy kind per cell, 0 for empty and k for candyBitmaps[k - 1].
     */
    public static int[] candyGrid = new int[49];
    /**
     * Remaining jelly layers per cell, drawn with jellyBitmaps[layers - 1].
     */
    public static int[] jellyLayers = new int[49];
    /**
     * Frames left of the 50-frame cross-fade after a jelly layer is peeled.
     */
    public static int[] jellyFlash = new int[49];
    /**
     * Number of runs a cell belongs to while a match is scored; 2 marks the crossing cell of an L,
     * T or cross shape.
     */
    public static int[] matchMarks = new int[49];
    /**
     * 1 for cells filled by the latest fall step, which draw() shows sliding down from the row
     * above.
     */
    public static int[] newCandyFlags = new int[49];
    public static Bitmap[] candyBitmaps = new Bitmap[7];
    public static int tickAccumulator;
    /**
     * Frames left in the current phase; update() sets 16 for swap-back and fall steps, and draw()
     * assumes 16-frame phases.
     */
    public static int stateTimer;
    public static Random random = new Random();
    /**
     * Drives the score ticker (every 8 frames) and the hint pulse; it is reset to 0 when a new
     * hint is picked.
     */
    public static int frameCount;
    /**
     * Up to three candy targets: value is the candy kind, goal the count, collected the landed
     * flights; each goal met adds a star.
     */
    public static Tile[] candyGoals = new Tile[3];
    public static Tile jellyGoal = new Tile();
    /**
     * Per-cell points of the last match, shown for 50 frames.
     */
    public static Tile[] scorePopups = new Tile[49];
    /**
     * Per-cell flight of a cell's last jelly layer toward the jelly counter, which it raises on
     * landing.
     */
    public static Tile[] crushAnimations = new Tile[49];
    /**
     * Pool of 147 flight slots (three per cell); a slot with timer 0 is free, and a cleared candy
     * that finds none free is removed without a flight or goal credit.
     */
    public static Tile[] flyingCandies = new Tile[147];
    /**
     * For these HUD tiles x, y place the icon and posX, posY the centre of its text;
     * levelTile.value is zero-based, timeTile.value is seconds left, scoreTile.value the real
     * score and scoreTile.collected the score shown.
     */
    public static Tile levelTile = new Tile();
    public static Tile timeTile = new Tile();
    public static Tile scoreTile = new Tile();
    public static boolean hintRequested;
    public static boolean timerRunning;
    public static boolean newRecord;
    public static int idleTicks;
    /**
     * Holds at most 21 candidate swaps, each as (x, y) and (posX, posY); further ones found in a
     * search are dropped.
     */
    public static Tile[] possibleMoves = new Tile[21];
    /**
     * An x of -1 in both points means no hint is shown.
     */
    public static Point hintFrom = new Point();
    public static Point hintTo = new Point();
    /**
     * Indexed by layer count - 1; index 0 also draws crush flights.
     */
    public static Bitmap[] jellyBitmaps = new Bitmap[3];

    /**
     * Fills the Tile slot arrays, reads saved progress, creates the shared sound pool and music
     * only if they don't exist yet, and loads the font. Saved high scores are per level under keys
     * name<i>, score<i> and stars<i>, with an empty name and 0 as defaults.
     */
    public static void initialize(Context context) {
        for (int index = 0; index < flyingCandies.length; ++index) {
            flyingCandies[index] = new Tile();
        }

        for (int index = 0; index < crushAnimations.length; ++index) {
            crushAnimations[index] = new Tile();
        }

        for (int index = 0; index < possibleMoves.length; ++index) {
            possibleMoves[index] = new Tile();
        }

        for (int index = 0; index < candyGoals.length; ++index) {
            candyGoals[index] = new Tile();
        }

        for (int index = 0; index < scorePopups.length; ++index) {
            scorePopups[index] = new Tile();
        }

        for (int index = 0; index < Options.scores.length; ++index) {
            Options.scores[index] = new PlayerRecord();
        }

        // Reseeding from the wall clock makes generated candies differ between runs.
        random.setSeed(System.currentTimeMillis());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Options.maxLevel = prefs.getInt("level_completed_max", 0);
        Options.backgroundType = prefs.getInt("background_type", 0);
        Options.musicOn = prefs.getBoolean("music", true);
        Options.soundOn = prefs.getBoolean("sound", true);
        Options.playerName = prefs.getString("player_name", "Player");

        for (int index = 0; index < Options.scores.length; ++index) {
            Options.scores[index].name = prefs.getString("name" + index, "");
            Options.scores[index].score = prefs.getInt("score" + index, 0);
            Options.scores[index].stars = prefs.getInt("stars" + index, 0);
        }

        // The pool and player are static GameState fields, so initializing the board again reuses
        // them instead of loading the sounds twice.
        if (GameState.soundPool == null) {
            // 8 streams on the music stream.
            GameState.soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
            GameState.invalidMoveSoundId = GameState.soundPool.load(context, R.raw.invalid_move, 1);
            GameState.matchSoundId = GameState.soundPool.load(context, R.raw.match, 1);
            GameState.upSoundId = GameState.soundPool.load(context, R.raw.up, 1);
            GameState.starSoundId = GameState.soundPool.load(context, R.raw.star, 1);
        }

        if (GameState.music == null) {
            GameState.music = MediaPlayer.create(context, R.raw.candy_match7);
            GameState.music.setLooping(true);
        }

        font = Typeface.createFromAsset(context.getAssets(), "fonts/gogh_extra_bold.ttf");
    }

    // Recycles the previous bitmap and loads the resource scaled to the cell size
    public static Bitmap loadScaledBitmap(Resources resources, int resourceId, Bitmap existing) {
        // Because existing is recycled first, the caller must drop every reference to it; cellSize
        // must be positive, as Bitmap.createScaledBitmap rejects a non-positive size, and
        // filtering is off, so scaling picks nearest pixels.
        if (existing != null) {
            existing.recycle();
        }
        Bitmap raw = BitmapFactory.decodeResource(resources, resourceId);
        Bitmap scaled = Bitmap.createScaledBitmap(raw, cellSize, cellSize, false);
        // At the cell size the scaling hands back raw itself, which is then kept.
        if (raw != null && raw != scaled) {
            raw.recycle();
        }
        return scaled;
    }

    /**
     * Advances one frame in a fixed order: clock and time-up handling, hint search, timer decay,
     * flight landings, then the swap and fall phase step. When time runs out it finishes the
     * activity and returns, so nothing else runs that frame.
     */
    public static void update() {
        ++frameCount;
        tickAccumulator += DELTA_TIME;
        if (tickAccumulator >= DURATION_IDLING && timeTile.value > 0) {
            tickAccumulator -= DURATION_IDLING;
            --timeTile.value;
            if (timeTile.value > 0) {
                // Idle seconds count only while no hint is on screen; a successful match clears
                // the hint and idleTicks, which restarts the wait.
                if (hintFrom.x == -1 && hintTo.x == -1) {
                    ++idleTicks;
                    if (idleTicks > TIME_TEST_IDLING) {
                        idleTicks = 0;
                        hintRequested = true;
                    }
                }
            } else {
                // time is up: finish running animations and store the result
                timerRunning = false;
                // Flights still in the air count as landed at once, so jelly and candies already
                // cleared still count toward the result.
                for (int index = 0; index < crushAnimations.length; ++index) {
                    if (crushAnimations[index].timer > 0) {
                        crushAnimations[index].timer = 0;
                        ++jellyGoal.collected;
                    }
                }
                for (int index = 0; index < flyingCandies.length; ++index) {
                    if (flyingCandies[index].timer > 0 && flyingCandies[index].goalIndex != -1) {
                        flyingCandies[index].timer = 0;
                        ++candyGoals[flyingCandies[index].goalIndex].collected;
                    }
                }
                // Example: jelly goal met and two of three candy goals met gives 1 + 2 = 3 stars;
                // without the jelly goal the result is 0 stars and no progress or score is stored.
                newRecord = false;
                if (jellyGoal.collected == jellyGoal.goal) {
                    // Unlocks the next level (levelTile.value is zero-based) without lowering the
                    // stored maximum, capped at 26.
                    Options.maxLevel = Math.max(levelTile.value + 1, Options.maxLevel);
                    Options.maxLevel = Math.min(Options.maxLevel, 26);
                    scoreTile.stars = 1;
                    for (int index = 0; index < candyGoals.length; ++index) {
                        if (candyGoals[index].collected >= candyGoals[index].goal) {
                            ++scoreTile.stars;
                        }
                    }
                    // A result replaces the stored one only with at least as many stars and a
                    // strictly higher score; newRecord is set only when a stored nonzero score is
                    // beaten, not on a first clear.
                    if (scoreTile.stars >= Options.scores[levelTile.value].stars
                            && scoreTile.value > Options.scores[levelTile.value].score) {
                        if (Options.scores[levelTile.value].score > 0) {
                            newRecord = true;
                        }
                        Options.scores[levelTile.value].stars = scoreTile.stars;
                        Options.scores[levelTile.value].score = scoreTile.value;
                        Options.scores[levelTile.value].name = Options.playerName;
                    }
                } else {
                    scoreTile.stars = 0;
                }
                // Progress is saved before the dialog starts.
                Options.saveOptions(activity);
                activity.startActivity(new Intent(activity, GameDialog.class));
                activity.finish();
                return;
            }
        }

        // Tries every adjacent pair of distinct non-empty candies by swapping it in candyGrid,
        // asking checkMatchAt without scoring, then swapping back, so the grid is unchanged
        // afterwards.
        if (hintRequested) {
            // collect swaps that would create a match and hint one of them
            hintRequested = false;
            // Only x is reset; total, not this marker, bounds which entries are read below.
            for (int index = 0; index < possibleMoves.length; ++index) {
                possibleMoves[index].x = -1;
            }
            int total = 0;

            for (int index = 0; index < candyGrid.length - 1; ++index) {
                int candyA = candyGrid[index];
                int candyB = candyGrid[index + 1];
                int rowHorizontal = index / TILE_SIZE_IN_BOARD_X;
                int colHorizontal = index - rowHorizontal * TILE_SIZE_IN_BOARD_X;
                // Skips the last column, whose index + 1 is the first cell of the next row; index
                // 6 (col 6, row 0) would pair with index 7 (col 0, row 1).
                if (colHorizontal != TILE_SIZE_IN_BOARD_X - 1
                        && candyA > 0
                        && candyB > 0
                        && candyA != candyB) {
                    candyGrid[index] = candyB;
                    candyGrid[index + 1] = candyA;
                    int rowRight = (index + 1) / TILE_SIZE_IN_BOARD_X;
                    int colRight = (index + 1) - rowRight * TILE_SIZE_IN_BOARD_X;
                    if (checkMatchAt(colHorizontal, rowHorizontal, false)
                            || checkMatchAt(colRight, rowRight, false)) {
                        if (total < possibleMoves.length) {
                            possibleMoves[total].x = colHorizontal;
                            possibleMoves[total].y = rowHorizontal;
                            possibleMoves[total].posX = colRight;
                            possibleMoves[total].posY = rowRight;
                            ++total;
                        }
                    }
                    candyGrid[index + 1] = candyB;
                    candyGrid[index] = candyA;
                }
            }

            // Vertical pairs: stopping before 49 - 7 = 42 keeps index + 7 inside the grid, and no
            // column check is needed.
            for (int index = 0; index < candyGrid.length - TILE_SIZE_IN_BOARD_X; ++index) {
                int candyA = candyGrid[index];
                int candyDown = candyGrid[index + TILE_SIZE_IN_BOARD_X];
                if (candyA > 0 && candyDown > 0 && candyA != candyDown) {
                    candyGrid[index] = candyDown;
                    candyGrid[index + TILE_SIZE_IN_BOARD_X] = candyA;
                    int rowA = index / TILE_SIZE_IN_BOARD_X;
                    int colA = index - rowA * TILE_SIZE_IN_BOARD_X;
                    int rowB = (index + TILE_SIZE_IN_BOARD_X) / TILE_SIZE_IN_BOARD_X;
                    int colB = (index + TILE_SIZE_IN_BOARD_X) - rowB * TILE_SIZE_IN_BOARD_X;
                    if (checkMatchAt(colA, rowA, false) || checkMatchAt(colB, rowB, false)) {
                        if (total < possibleMoves.length) {
                            possibleMoves[total].x = colA;
                            possibleMoves[total].y = rowA;
                            possibleMoves[total].posX = colB;
                            possibleMoves[total].posY = rowB;
                            ++total;
                        }
                    }
                    candyGrid[index] = candyA;
                    candyGrid[index + TILE_SIZE_IN_BOARD_X] = candyDown;
                }
            }
            // If no move exists, nothing is hinted and the idle count starts again from zero.
            if (total > 0) {
                int pick = random.nextInt(total);
                hintFrom.x = possibleMoves[pick].x;
                hintFrom.y = possibleMoves[pick].y;
                hintTo.x = possibleMoves[pick].posX;
                hintTo.y = possibleMoves[pick].posY;
                // With frameCount 0 the pulse in draw() starts at full opacity (0 * 4 % 512 gives
                // alpha 255).
                frameCount = 0;
            }
        }

        if (jellyGoal.timer > 0) {
            --jellyGoal.timer;
        }
        // The shown score climbs by 10 every 8 frames toward the real score. Every award is a
        // multiple of 10, so it lands exactly on scoreTile.value.
        if (scoreTile.collected < scoreTile.value && frameCount % 8 == 0) {
            scoreTile.collected += 10;
        }
        for (int index = 0; index < jellyFlash.length; ++index) {
            if (jellyFlash[index] > 0) {
                --jellyFlash[index];
            }
        }
        for (int index = 0; index < scorePopups.length; ++index) {
            if (scorePopups[index].timer > 0) {
                --scorePopups[index].timer;
            }
        }
        for (int index = 0; index < candyGoals.length; ++index) {
            if (candyGoals[index].timer > 0) {
                --candyGoals[index].timer;
            }
        }

        boolean crushed = false;
        // A crush flight reaching 0 this frame lands on the jelly counter; hitting the goal
        // exactly starts its 100-frame burst and star sound, and the equality test keeps later
        // landings from repeating it.
        for (int index = 0; index < crushAnimations.length; ++index) {
            if (crushAnimations[index].timer > 0) {
                --crushAnimations[index].timer;
                if (crushAnimations[index].timer == 0) {
                    if (++jellyGoal.collected == jellyGoal.goal) {
                        jellyGoal.timer = SCORE_ANIMATION_SPEED;
                        GameState.playSound(GameState.starSoundId);
                    }
                    crushed = true;
                }
            }
        }
        // Candy flights land on their goal the same way; flights with goalIndex -1 just expire.
        for (int index = 0; index < flyingCandies.length; ++index) {
            if (flyingCandies[index].timer > 0) {
                --flyingCandies[index].timer;
                if (flyingCandies[index].timer == 0 && flyingCandies[index].goalIndex != -1) {
                    if (++candyGoals[flyingCandies[index].goalIndex].collected
                            == candyGoals[flyingCandies[index].goalIndex].goal) {
                        candyGoals[flyingCandies[index].goalIndex].timer = SCORE_ANIMATION_SPEED;
                        GameState.playSound(GameState.starSoundId);
                    }
                    crushed = true;
                }
            }
        }
        // The landing sound plays once per frame however many flights land.
        if (crushed) {
            GameState.playSound(GameState.upSoundId);
        }

        // The phase step runs only on the frame stateTimer drops from 1 to 0, so each phase lasts
        // as many frames as the timer was set to.
        if (stateTimer > 0 && --stateTimer == 0) {
            if (state == 1) {
                // The pair is exchanged in candyGrid only now, after its animation, and kept only
                // if either cell then lies in a run of three or more and the two candies differ.
                int candyA = candyGrid[firstRow * TILE_SIZE_IN_BOARD_X + firstCol];
                int candyB = candyGrid[secondRow * TILE_SIZE_IN_BOARD_X + secondCol];
                candyGrid[firstRow * TILE_SIZE_IN_BOARD_X + firstCol] = candyB;
                candyGrid[secondRow * TILE_SIZE_IN_BOARD_X + secondCol] = candyA;
                boolean matchA = checkMatchAt(firstCol, firstRow, false);
                boolean matchB = checkMatchAt(secondCol, secondRow, false);
                if ((matchA || matchB) && candyB != candyA) {
                    // Buffers are cleared first because the scoring calls of checkMatchAt add to
                    // matchMarks and scorePopups rather than set them.
                    for (int index = 0; index < scorePopups.length; ++index) {
                        scorePopups[index].value = 0;
                    }
                    for (int index = 0; index < matchMarks.length; ++index) {
                        matchMarks[index] = 0;
                    }
                    checkMatchAt(firstCol, firstRow, true);
                    checkMatchAt(secondCol, secondRow, true);
                    // Per-cell points: 10 in a run of 3, 20 in a run of 4, 30 in a run of 5, plus
                    // 10 when both moved candies matched and 100 on a cell in two runs. A swap
                    // forming a row of 3 and a column of 3 through the moved cell scores 4 * 10 +
                    // (20 + 100) = 160.
                    for (int index = 0; index < scorePopups.length; ++index) {
                        if (scorePopups[index].value > 0) {
                            if (matchA && matchB) {
                                scorePopups[index].value += 10;
                            }
                            if (matchMarks[index] > 1) {
                                scorePopups[index].value += 100;
                            }
                            scoreTile.value += scorePopups[index].value;
                            scorePopups[index].timer = 50;
                        }
                    }
                    // Each marked cell claims a free flight slot before it is zeroed, so the
                    // flight keeps the candy kind.
                    state = 0;
                    for (int index = 0; index < candyGrid.length; ++index) {
                        if (matchMarks[index] > 0 && candyGrid[index] > 0) {
                            int freeCrush;
                            for (freeCrush = 0; freeCrush < flyingCandies.length; ++freeCrush) {
                                if (flyingCandies[freeCrush].timer == 0) {
                                    break;
                                }
                            }
                            if (freeCrush < flyingCandies.length) {
                                int goalIndex = -1;
                                // There is no break, so if several goals share this kind the last
                                // one gets the flight.
                                for (int k = 0; k < candyGoals.length; ++k) {
                                    if (candyGoals[k].value == candyGrid[index]) {
                                        goalIndex = k;
                                    }
                                }
                                flyingCandies[freeCrush].timer = SCORE_ANIMATION_SPEED;
                                flyingCandies[freeCrush].value = candyGrid[index];
                                flyingCandies[freeCrush].y = index / TILE_SIZE_IN_BOARD_X;
                                flyingCandies[freeCrush].x = index - flyingCandies[freeCrush].y * TILE_SIZE_IN_BOARD_X;
                                flyingCandies[freeCrush].goalIndex = goalIndex;
                                // candies not needed for a goal fly off to a random screen edge
                                if (goalIndex == -1) {
                                    // The target lies half the time on the left (-cellSize) or
                                    // right (screenWidth) edge at a y in [-cellSize,
                                    // screenHeight), otherwise on the top or bottom edge at an x
                                    // in [-cellSize, screenWidth).
                                    if (random.nextInt(2) == 0) {
                                        if (random.nextInt(2) == 0) {
                                            flyingCandies[freeCrush].posX = -cellSize;
                                        } else {
                                            flyingCandies[freeCrush].posX = screenWidth;
                                        }
                                        flyingCandies[freeCrush].posY = random.nextInt(screenHeight + cellSize) - cellSize;
                                    } else {
                                        if (random.nextInt(2) == 0) {
                                            flyingCandies[freeCrush].posY = -cellSize;
                                        } else {
                                            flyingCandies[freeCrush].posY = screenHeight;
                                        }
                                        flyingCandies[freeCrush].posX = random.nextInt(screenWidth + cellSize) - cellSize;
                                    }
                                }
                            }
                            matchMarks[index] = 0;
                            candyGrid[index] = 0;
                            // Matching on jelly peels one layer. The last layer starts a crush
                            // animation that counts for jellyGoal when it lands. Any other layer
                            // flashes for 50 frames, cross-fading to the thinner layer.
                            if (jellyLayers[index] > 0) {
                                --jellyLayers[index];
                                if (jellyLayers[index] == 0) {
                                    crushAnimations[index].timer = SCORE_ANIMATION_SPEED;
                                    crushAnimations[index].y = index / TILE_SIZE_IN_BOARD_X;
                                    crushAnimations[index].x = index - crushAnimations[index].y * TILE_SIZE_IN_BOARD_X;
                                } else {
                                    jellyFlash[index] = 50;
                                }
                            }
                        }
                    }
                    // Clearing the selection, idle count and hint means a new hint needs another
                    // full idle wait.
                    firstCol = secondCol = -1;
                    idleTicks = 0;
                    hintTo.x = hintFrom.x = -1;
                    GameState.playSound(GameState.matchSoundId);
                } else {
                    // Failed swap: the grid is restored at once and state 2 animates the pair back
                    // over 16 frames; swapping two identical candies also ends here.
                    for (int index = 0; index < matchMarks.length; ++index) {
                        matchMarks[index] = 0;
                    }
                    state = 2;
                    candyGrid[firstRow * TILE_SIZE_IN_BOARD_X + firstCol] = candyA;
                    candyGrid[secondRow * TILE_SIZE_IN_BOARD_X + secondCol] = candyB;
                    stateTimer = 16;
                    GameState.playSound(GameState.invalidMoveSoundId);
                }
            } else if (state == 4) {
                // A fall step ended; its flags are cleared before the emptiness check below may
                // start the next step.
                for (int index = 0; index < candyGrid.length; ++index) {
                    newCandyFlags[index] = 0;
                }
                state = 0;
            } else {
                // State 2 or any other phase returns to idle with no selection.
                state = 0;
                firstCol = secondCol = -1;
            }

            // This check runs after every phase end, so fall steps repeat until every cell holds a
            // candy.
            boolean hasEmpty = false;
            for (int index = 0; index < candyGrid.length; ++index) {
                if (candyGrid[index] == 0) {
                    hasEmpty = true;
                    break;
                }
            }

            // let candies fall one row into empty cells and spawn new ones at the top
            if (hasEmpty) {
                state = 4;
                stateTimer = 16;
                // Scanning each column bottom-up, an empty cell takes the candy above and leaves
                // that cell empty, so the stack above a gap drops one row and row 0 gets a new
                // candy. Rows 0 to 2 holding A, B, C over an empty row 3 become new, A, B, C, with
                // rows 0 to 3 flagged. A cell that only receives 0 is flagged too but not drawn.
                for (int col = 0; col < TILE_SIZE_IN_BOARD_X; ++col) {
                    for (int row = TILE_SIZE_IN_BOARD_Y - 1; row >= 0; --row) {
                        if (candyGrid[row * TILE_SIZE_IN_BOARD_X + col] == 0) {
                            if (row == 0) {
                                candyGrid[row * TILE_SIZE_IN_BOARD_X + col] = random.nextInt(colorCount) + 1;
                            } else {
                                candyGrid[row * TILE_SIZE_IN_BOARD_X + col] = candyGrid[(row - 1) * TILE_SIZE_IN_BOARD_X + col];
                                candyGrid[(row - 1) * TILE_SIZE_IN_BOARD_X + col] = 0;
                            }
                            newCandyFlags[row * TILE_SIZE_IN_BOARD_X + col] = 1;
                        }
                    }
                }
            }
        }
    }

    /**
     * Paints back to front: background and HUD counters, board cells with jelly and resting
     * candies, falling candies, the swapping pair, crush and candy flights, score popups, then
     * goal bursts on top. A null canvas draws nothing.
     */
    public static void draw(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(boardBackground, 0f, 0f, null);
        canvas.drawBitmap(jellyGoal.icon, jellyGoal.x, jellyGoal.y, paint);
        // Counter text swaps between two tones with Options.backgroundType and turns green once
        // its goal is met.
        int textColor = Options.backgroundType == 0 ? 0xFFF7DB94 : 0xFF8C513A;
        int shadowColor = Options.backgroundType == 0 ? 0xFF8C513A : 0xFFF7DB94;
        if (jellyGoal.collected >= jellyGoal.goal) {
            textColor = 0xFF00FF00;
            shadowColor = 0xFF006000;
        }

        drawOutlinedText(canvas,
                paint,
                jellyGoal.posX,
                jellyGoal.posY,
                "" + jellyGoal.collected + "/" + jellyGoal.goal,
                textColor,
                shadowColor);

        // Goal icons index candyBitmaps by kind - 1, so each goal's value must be 1 or more.
        for (int index = 0; index < candyGoals.length; ++index) {
            canvas.drawBitmap(candyBitmaps[candyGoals[index].value - 1], candyGoals[index].x, candyGoals[index].y, paint);
            textColor = Options.backgroundType == 0 ? 0xFFF7DB94 : 0xFF8C513A;
            shadowColor = Options.backgroundType == 0 ? 0xFF8C513A : 0xFFF7DB94;
            if (candyGoals[index].collected >= candyGoals[index].goal) {
                textColor = 0xFF00FF00;
                shadowColor = 0xFF006000;
            }
            drawOutlinedText(canvas,
                    paint,
                    candyGoals[index].posX,
                    candyGoals[index].posY,
                    "" + candyGoals[index].collected + "/" + candyGoals[index].goal,
                    textColor,
                    shadowColor);
        }

        textColor = Options.backgroundType == 0 ? 0xFFF7DB94 : 0xFF8C513A;
        shadowColor = Options.backgroundType == 0 ? 0xFF8C513A : 0xFFF7DB94;
        canvas.drawBitmap(levelTile.icon, levelTile.x, levelTile.y, paint);
        drawOutlinedText(canvas,
                paint,
                levelTile.posX,
                levelTile.posY,
                "" + (levelTile.value + 1),
                textColor,
                shadowColor);
        canvas.drawBitmap(scoreTile.icon, scoreTile.x, scoreTile.y, paint);
        drawOutlinedText(canvas,
                paint,
                scoreTile.posX,
                scoreTile.posY,
                "" + scoreTile.collected,
                textColor,
                shadowColor);

        // Under 15 seconds the clock turns red, otherwise it keeps the level and score tones; 75
        // seconds shows 1:15 and 65 shows 1:05.
        if (timeTile.value < 15) {
            textColor = 0xFFFF0000;
            shadowColor = 0xFF600000;
        }
        canvas.drawBitmap(timeTile.icon, timeTile.x, timeTile.y, paint);
        int minutes = timeTile.value / 60;
        int seconds = timeTile.value - minutes * 60;
        drawOutlinedText(canvas,
                paint,
                timeTile.posX,
                timeTile.posY,
                "" + minutes + ":" + (seconds < 10 ? "0" : "") + seconds,
                textColor,
                shadowColor);
        paint.setStyle(Paint.Style.FILL);

        for (int row = 0; row < TILE_SIZE_IN_BOARD_Y; ++row) {
            for (int col = 0; col < TILE_SIZE_IN_BOARD_X; ++col) {
                canvas.drawBitmap(cellBackground,
                        boardOffsetX + col * cellSize,
                        boardOffsetY + row * cellSize,
                        paint);
                if (jellyLayers[row * TILE_SIZE_IN_BOARD_X + col] > 0) {
                    if (jellyFlash[row * TILE_SIZE_IN_BOARD_X + col] > 0) {
                        // cross-fade from the previous jelly layer to the current one
                        int alpha = 5 * (50 - jellyFlash[row * TILE_SIZE_IN_BOARD_X + col]);
                        // At jellyFlash 50 alpha is 0, drawing the current layer at 5 and the
                        // previous layer at 255; at 1 alpha is 245, giving 250 and 10.
                        paint.setAlpha(alpha + 5);
                        canvas.drawBitmap(jellyBitmaps[jellyLayers[row * TILE_SIZE_IN_BOARD_X + col] - 1],
                                boardOffsetX + col * cellSize,
                                boardOffsetY + row * cellSize,
                                paint);
                        paint.setAlpha(255 - alpha);
                        canvas.drawBitmap(jellyBitmaps[jellyLayers[row * TILE_SIZE_IN_BOARD_X + col]],
                                boardOffsetX + col * cellSize,
                                boardOffsetY + row * cellSize,
                                paint);
                        paint.setAlpha(255);
                    } else {
                        canvas.drawBitmap(jellyBitmaps[jellyLayers[row * TILE_SIZE_IN_BOARD_X + col] - 1],
                                boardOffsetX + col * cellSize,
                                boardOffsetY + row * cellSize,
                                paint);
                    }
                }

                // Selected cells get the cell background drawn a second time, over any jelly
                // layer.
                if ((firstCol == col && firstRow == row) || (secondCol == col && secondRow == row)) {
                    canvas.drawBitmap(cellBackground,
                            boardOffsetX + col * cellSize,
                            boardOffsetY + row * cellSize,
                            paint);
                }

                // During swap animations both cells are skipped here, since the pair is drawn
                // moving in a later pass.
                if ((state == 2 || state == 1)
                        && ((firstCol == col && firstRow == row) || (secondCol == col && secondRow == row))) {
                    continue;
                }

                // Marked and newly filled cells are also left to later passes.
                if (candyGrid[row * TILE_SIZE_IN_BOARD_X + col] > 0
                        && matchMarks[row * TILE_SIZE_IN_BOARD_X + col] <= 0
                        && newCandyFlags[row * TILE_SIZE_IN_BOARD_X + col] <= 0) {
                    // hinted candies pulse in and out
                    int alpha = frameCount * 4 % 512;
                    // Alpha runs from 255 down to 0 and back up every 128 frames; frameCount 10
                    // gives 215 and frameCount 100 gives 400 - 256 = 144. Only the hinted cells
                    // use it.
                    if (alpha < 256) {
                        alpha = 255 - alpha;
                    } else {
                        alpha -= 256;
                    }
                    if ((hintFrom.x == col && hintFrom.y == row)
                            || (hintTo.x == col && hintTo.y == row)) {
                        paint.setAlpha(alpha);
                    }
                    canvas.drawBitmap(candyBitmaps[candyGrid[row * TILE_SIZE_IN_BOARD_X + col] - 1],
                            boardOffsetX + col * cellSize,
                            boardOffsetY + row * cellSize,
                            paint);
                    paint.setAlpha(255);
                }
            }
        }

        // Fresh candies are drawn (stateTimer - 1) steps of cellSize / 16 above their cell: 15
        // steps up at stateTimer 16, resting in place at 1.
        for (int row = 0; row < TILE_SIZE_IN_BOARD_Y; ++row) {
            for (int col = 0; col < TILE_SIZE_IN_BOARD_X; ++col) {
                if (candyGrid[row * TILE_SIZE_IN_BOARD_X + col] > 0
                        && newCandyFlags[row * TILE_SIZE_IN_BOARD_X + col] > 0) {
                    canvas.drawBitmap(candyBitmaps[candyGrid[row * TILE_SIZE_IN_BOARD_X + col] - 1],
                            boardOffsetX + col * cellSize,
                            boardOffsetY + row * cellSize - (stateTimer - 1) * (cellSize / 16),
                            paint);
                }
            }
        }

        // Both cells must hold a candy; progress goes from 1 to 16 as stateTimer falls in state 1
        // and from 16 back to 1 in state 2, moving each candy toward the other's cell.
        if ((state == 2 || state == 1)
                && candyGrid[secondRow * TILE_SIZE_IN_BOARD_X + secondCol] > 0
                && candyGrid[firstRow * TILE_SIZE_IN_BOARD_X + firstCol] > 0) {
            int offsetX = 0;
            int offsetY = 0;
            int progress = 16 - stateTimer + 1;
            int step = cellSize / 16;

            // A column difference of 1 means a horizontal pair, anything else is taken as
            // vertical; with first col 2 and second col 3, offsetX is 1, so the second candy moves
            // left and the first right.
            if (Math.abs(firstCol - secondCol) == 1) {
                offsetX = secondCol - firstCol;
            } else {
                offsetY = secondRow - firstRow;
            }
            if (state == 2) {
                progress = stateTimer;
            }

            canvas.drawBitmap(candyBitmaps[candyGrid[secondRow * TILE_SIZE_IN_BOARD_X + secondCol] - 1],
                    boardOffsetX + secondCol * cellSize - offsetX * step * progress,
                    boardOffsetY + secondRow * cellSize - offsetY * step * progress,
                    paint);
            canvas.drawBitmap(candyBitmaps[candyGrid[firstRow * TILE_SIZE_IN_BOARD_X + firstCol] - 1],
                    boardOffsetX + firstCol * cellSize + offsetX * step * progress,
                    boardOffsetY + firstRow * cellSize + offsetY * step * progress,
                    paint);
        }

        // Crush flights move in a straight line from their cell to the jelly counter icon;
        // animationFrame goes from 1 to 100 as timer falls from 100 to 1, so the last frame sits
        // on the icon.
        for (int row = 0; row < TILE_SIZE_IN_BOARD_Y; ++row) {
            for (int col = 0; col < TILE_SIZE_IN_BOARD_X; ++col) {
                if (crushAnimations[row * TILE_SIZE_IN_BOARD_X + col].timer > 0) {
                    int animationFrame = 100 - crushAnimations[row * TILE_SIZE_IN_BOARD_X + col].timer + 1;
                    int startX = boardOffsetX + crushAnimations[row * TILE_SIZE_IN_BOARD_X + col].x * cellSize;
                    int startY = boardOffsetY + crushAnimations[row * TILE_SIZE_IN_BOARD_X + col].y * cellSize;
                    float stepX = (jellyGoal.x - startX) / 100.0f;
                    float stepY = (jellyGoal.y - startY) / 100.0f;
                    canvas.drawBitmap(jellyBitmaps[0],
                            startX + stepX * animationFrame,
                            startY + stepY * animationFrame,
                            paint);
                }
            }
        }

        // Candy flights use the same 100-step path, aimed at their goal icon or at the off-screen
        // point chosen in update().
        for (int index = 0; index < flyingCandies.length; ++index) {
            if (flyingCandies[index].timer > 0) {
                int animationFrame = 100 - flyingCandies[index].timer + 1;
                int bitmapIndex = flyingCandies[index].value - 1;
                int startX = boardOffsetX + flyingCandies[index].x * cellSize;
                int startY = boardOffsetY + flyingCandies[index].y * cellSize;
                int targetX;
                int targetY;
                if (flyingCandies[index].goalIndex != -1) {
                    targetX = candyGoals[flyingCandies[index].goalIndex].x;
                    targetY = candyGoals[flyingCandies[index].goalIndex].y;
                } else {
                    targetX = flyingCandies[index].posX;
                    targetY = flyingCandies[index].posY;
                }

                float stepX = (targetX - startX) / 100.0f;
                float stepY = (targetY - startY) / 100.0f;
                canvas.drawBitmap(candyBitmaps[bitmapIndex],
                        startX + stepX * animationFrame,
                        startY + stepY * animationFrame,
                        paint);
            }
        }

        for (int row = 0; row < TILE_SIZE_IN_BOARD_Y; ++row) {
            for (int col = 0; col < TILE_SIZE_IN_BOARD_X; ++col) {
                // Popups show while timer > 0; below 25, alpha is 255 - 3 * (25 - timer), 252 at
                // timer 24 and 183 at timer 1.
                if (scorePopups[row * TILE_SIZE_IN_BOARD_X + col].timer > 0
                        && scorePopups[row * TILE_SIZE_IN_BOARD_X + col].value > 0) {
                    int alpha = Math.max(255 - 3 * (25 - scorePopups[row * TILE_SIZE_IN_BOARD_X + col].timer), 0);
                    if (25 > scorePopups[row * TILE_SIZE_IN_BOARD_X + col].timer) {
                        paint.setAlpha(alpha);
                    }
                    drawOutlinedText(canvas,
                            paint,
                            boardOffsetX + col * cellSize + cellSize / 2,
                            boardOffsetY + row * cellSize + cellSize * 2 / 3,
                            "+" + scorePopups[row * TILE_SIZE_IN_BOARD_X + col].value,
                            0xFF00FFFF,
                            0xFF008080);
                    paint.setAlpha(255);
                }
            }
        }

        // Over the 100-frame burst the icon grows by cellSize / 16 on each side per frame while
        // alpha drops by 3, reaching 0 at frame 85.
        if (jellyGoal.timer > 0) {
            int animationFrame = 100 - jellyGoal.timer;
            int stretch = (cellSize / 16) * animationFrame;
            Rect drawRect = new Rect();
            drawRect.left = jellyGoal.x;
            drawRect.right = jellyGoal.x + cellSize;
            drawRect.top = jellyGoal.y;
            drawRect.bottom = cellSize + jellyGoal.y;
            drawRect.left = drawRect.left - stretch;
            drawRect.right = drawRect.right + stretch;
            drawRect.top = drawRect.top - stretch;
            drawRect.bottom = drawRect.bottom + stretch;
            paint.setAlpha(Math.max(255 - 3 * animationFrame, 0));
            canvas.drawBitmap(jellyGoal.icon, new Rect(0, 0, cellSize, cellSize), drawRect, paint);
            paint.setAlpha(255);
        }

        // The same burst is drawn for each candy goal just completed.
        for (int index = 0; index < candyGoals.length; ++index) {
            if (candyGoals[index].timer > 0) {
                int animationFrame = 100 - candyGoals[index].timer;
                int stretch = (cellSize / 16) * animationFrame;
                Rect drawRect = new Rect();
                drawRect.left = candyGoals[index].x;
                drawRect.right = candyGoals[index].x + cellSize;
                drawRect.top = candyGoals[index].y;
                drawRect.bottom = cellSize + candyGoals[index].y;
                drawRect.left = drawRect.left - stretch;
                drawRect.right = drawRect.right + stretch;
                drawRect.top = drawRect.top - stretch;
                drawRect.bottom = drawRect.bottom + stretch;
                paint.setAlpha(Math.max(255 - 3 * animationFrame, 0));
                canvas.drawBitmap(candyBitmaps[candyGoals[index].value - 1],
                        new Rect(0, 0, cellSize, cellSize),
                        drawRect,
                        paint);
                paint.setAlpha(255);
            }
        }
    }

    /**
     * Draws text centred on centerX with its baseline at centerY, fill first and then the stroke
     * over it in the shared font, size and stroke width; it sets the paint's colour and leaves the
     * style at FILL.
     */
    public static void drawOutlinedText(Canvas canvas, Paint paint, int centerX, int centerY,
            String text, int fillColor, int strokeColor) {
        paint.setTypeface(font);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(text, centerX, centerY, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);
        canvas.drawText(text, centerX, centerY, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * checkMatchAt uses this to stop its scans at the board edges.
     */
    public static boolean isInBoard(int col, int row) {
        return col >= 0 && col < TILE_SIZE_IN_BOARD_X && row >= 0 && row < TILE_SIZE_IN_BOARD_Y;
    }

    // Checks for a row or column of at least three equal candies through the cell;
    // when score is set, marks the matched cells and adds their points
    public static boolean checkMatchAt(int col, int row, boolean score) {
        // Equality is the only test, so an empty cell (0) also forms runs with neighbouring empty
        // cells.
        int value = candyGrid[TILE_SIZE_IN_BOARD_X * row + col];

        int x1 = col;
        boolean matched = false;
        while (isInBoard(x1 - 1, row)
                && candyGrid[TILE_SIZE_IN_BOARD_X * row + x1 - 1] == value) {
            --x1;
        }

        int x2 = col;
        while (isInBoard(x2 + 1, row)
                && candyGrid[TILE_SIZE_IN_BOARD_X * row + x2 + 1] == value) {
            ++x2;
        }

        // The run length is x2 - x1 + 1; each cell of a run of n gets one mark and (n - 2) * 10
        // points, 20 per cell for n = 4.
        if (x2 - x1 + 1 >= 3) {
            matched = true;
            if (score) {
                for (int index = x1; index <= x2; ++index) {
                    ++matchMarks[row * TILE_SIZE_IN_BOARD_X + index];
                    scorePopups[row * TILE_SIZE_IN_BOARD_X + index].value += ((x2 - x1 + 1) - 3 + 1) * 10;
                }
            }
        }

        int y1 = row;
        while (isInBoard(col, y1 - 1)
                && candyGrid[col + TILE_SIZE_IN_BOARD_X * (y1 - 1)] == value) {
            --y1;
        }

        int y2 = row;
        while (isInBoard(col, y2 + 1)
                && candyGrid[col + TILE_SIZE_IN_BOARD_X * (y2 + 1)] == value) {
            ++y2;
        }

        // The column scan mirrors the row scan; the checked cell lies in both runs, so it is the
        // only cell one call can mark twice.
        if (y2 - y1 + 1 >= 3) {
            matched = true;
            if (score) {
                for (int index = y1; index <= y2; ++index) {
                    ++matchMarks[index * TILE_SIZE_IN_BOARD_X + col];
                    scorePopups[index * TILE_SIZE_IN_BOARD_X + col].value += ((y2 - y1 + 1) - 3 + 1) * 10;
                }
            }
        }

        return matched;
    }
}
