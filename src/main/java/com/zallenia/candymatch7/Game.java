/*
 * Full-screen game activity that fills GameBoard's shared static state before it shows GameView.
 * It measures the screen and derives the cell size, then loads scaled cell, jelly and tile icons.
 * It paints a tiled screen-sized background and renders each candy into a cell-sized bitmap. Last
 * it places the jelly goal, candy goals and level, time and score tiles, with separate landscape
 * and portrait layouts. GameView is created only after all of this, so it reads finished values.
 * Pause and resume are forwarded to GameState.
 */
package com.zallenia.candymatch7;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import app.support.ui.GameState;
import app.candy.GameBoard;
import app.candy.GameView;

public class Game extends Activity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The activity is stored statically so GameBoard code can reach it.
        GameBoard.activity = this;

        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        GameBoard.screenWidth = dm.widthPixels;
        GameBoard.screenHeight = dm.heightPixels;

        // Landscape fits 7 cells vertically and 13 horizontally, which leaves room for side
        // panels. Portrait fits 7 across and 12 down. On a 1080x1920 portrait screen this gives
        // min(154, 160) = 154.
        if (GameBoard.screenWidth >= GameBoard.screenHeight)
            GameBoard.cellSize = Math.min(GameBoard.screenHeight / 7, GameBoard.screenWidth / 13);
        else
            GameBoard.cellSize = Math.min(GameBoard.screenWidth / 7, GameBoard.screenHeight / 12);

        // round the cell size down to a multiple of 16
        GameBoard.cellSize /= 16;
        // 154 / 16 = 9, then 9 * 16 = 144. The inset is then max(1, 144 / 32) = 4, and the max
        // keeps it at least 1 px on tiny cells.
        GameBoard.cellSize *= 16;
        GameBoard.candyInset = Math.max(1, GameBoard.cellSize / 32);

        // The current bitmap is passed in along with the resource, and the returned bitmap
        // replaces it in the field.
        GameBoard.cellBackground = GameBoard.loadScaledBitmap(res, R.drawable.cell_back, GameBoard.cellBackground);

        // Each slot loads the drawable named cookie plus its index, so the array length must match
        // the cookieN drawables that exist. getIdentifier returns 0 for a missing name.
        for (int i = 0; i < GameBoard.jellyBitmaps.length; i++) {
            int ri = res.getIdentifier("cookie" + i, "drawable", getPackageName());
            GameBoard.jellyBitmaps[i] = GameBoard.loadScaledBitmap(res, ri, GameBoard.jellyBitmaps[i]);
        }

        GameBoard.levelBitmap = GameBoard.loadScaledBitmap(res, R.drawable.level_number, GameBoard.levelBitmap);
        GameBoard.clockBitmap = GameBoard.loadScaledBitmap(res, R.drawable.clock, GameBoard.clockBitmap);
        GameBoard.scoreBitmap = GameBoard.loadScaledBitmap(res, R.drawable.score, GameBoard.scoreBitmap);

        // A 144 px cell gives text size 72 and stroke width 1.5.
        GameBoard.textSize = GameBoard.cellSize / 2;
        GameBoard.strokeWidth = GameBoard.cellSize / 96f;

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        Canvas canvas = new Canvas();

        // The REPEAT shader tiles the chosen source image in both directions across the whole
        // screen-sized bitmap.
        Bitmap b = BitmapFactory.decodeResource(res, Options.backgroundType == 0 ? R.drawable.back_dark : R.drawable.back_light);
        p.setShader(new BitmapShader(b, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));

        // The old background is recycled before the new one is made, so re-creating the activity
        // does not keep two screen-sized bitmaps alive.
        if (GameBoard.boardBackground != null) {
            GameBoard.boardBackground.recycle();
            GameBoard.boardBackground = null;
        }

        GameBoard.boardBackground = Bitmap.createBitmap(GameBoard.screenWidth, GameBoard.screenHeight, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(GameBoard.boardBackground);
        canvas.drawPaint(p);
        // Clearing the shader lets the same paint draw the candy images plainly below.
        p.setShader(null);

        // Each old candy bitmap is recycled, then the source is scaled into a square inset by
        // candyInset on every side of a fresh cell-sized bitmap.
        for (int i = 0; i < GameBoard.candyBitmaps.length; i++) {

            if (GameBoard.candyBitmaps[i] != null) {
                GameBoard.candyBitmaps[i].recycle();
                GameBoard.candyBitmaps[i] = null;
            }

            Bitmap src = BitmapFactory.decodeResource(res, res.getIdentifier("candy_" + i, "drawable", getPackageName()));
            GameBoard.candyBitmaps[i] = Bitmap.createBitmap(GameBoard.cellSize, GameBoard.cellSize, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(GameBoard.candyBitmaps[i]);
            // With cell 144 and inset 4, the candy occupies 4..140 inside its cell.
            canvas.drawBitmap(src, new Rect(0, 0, src.getWidth(), src.getHeight()), new Rect(GameBoard.candyInset, GameBoard.candyInset, GameBoard.cellSize - GameBoard.candyInset, GameBoard.cellSize - GameBoard.candyInset), p);
        }

        // The 7x7 board is centred. With 1080x1920 and cell 144 the board is 1008 px, so the
        // offsets are 36 and 456.
        GameBoard.boardOffsetX = (GameBoard.screenWidth - GameBoard.cellSize * 7) / 2;
        GameBoard.boardOffsetY = (GameBoard.screenHeight - GameBoard.cellSize * 7) / 2;

        // In landscape the jelly goal sits three cells left of the board, level with its top. In
        // portrait it sits at the board's left edge, 2.5 cells above it: y = 456 - 288 - 72 = 96.
        if (GameBoard.screenWidth > GameBoard.screenHeight) {
            GameBoard.jellyGoal.x = GameBoard.boardOffsetX - GameBoard.cellSize * 3;
            GameBoard.jellyGoal.y = GameBoard.boardOffsetY;
        } else {
            GameBoard.jellyGoal.x = GameBoard.boardOffsetX;
            GameBoard.jellyGoal.y = GameBoard.boardOffsetY - GameBoard.cellSize * 2 - GameBoard.cellSize / 2;
        }

        // posX and posY are an anchor point offset from the tile origin by 1.75 cells right and
        // two-thirds of a cell down. With 144 that is 252 and 96.
        GameBoard.jellyGoal.posX = GameBoard.jellyGoal.x + GameBoard.cellSize + GameBoard.cellSize / 2 + GameBoard.cellSize / 4;
        GameBoard.jellyGoal.posY = GameBoard.jellyGoal.y + GameBoard.cellSize * 2 / 3;
        GameBoard.jellyGoal.icon = GameBoard.jellyBitmaps[0];

        // In landscape the candy goals stack one cell apart below the jelly goal, in the same
        // column. In portrait goal 0 sits 1.5 cells above the board's left edge, under the jelly
        // goal. Goal i > 0 sits 4.5 cells right and i + 0.5 cells above the board, so goal 1 is
        // 1.5 cells up and goal 2 is 2.5 cells up.
        for (int i = 0; i < GameBoard.candyGoals.length; i++) {

            if (GameBoard.screenWidth > GameBoard.screenHeight) {
                GameBoard.candyGoals[i].x = GameBoard.boardOffsetX - GameBoard.cellSize * 3;
                GameBoard.candyGoals[i].y = GameBoard.boardOffsetY + GameBoard.cellSize * (i + 1);
            } else {
                if (i == 0) {
                    GameBoard.candyGoals[i].x = GameBoard.boardOffsetX;
                    GameBoard.candyGoals[i].y = GameBoard.boardOffsetY - GameBoard.cellSize - GameBoard.cellSize / 2;
                } else {
                    GameBoard.candyGoals[i].x = GameBoard.boardOffsetX + GameBoard.cellSize * 4 + GameBoard.cellSize / 2;
                    GameBoard.candyGoals[i].y = GameBoard.boardOffsetY - GameBoard.cellSize * i - GameBoard.cellSize / 2;
                }
            }

            GameBoard.candyGoals[i].posX = GameBoard.candyGoals[i].x + GameBoard.cellSize + GameBoard.cellSize / 2 + GameBoard.cellSize / 4;
            GameBoard.candyGoals[i].posY = GameBoard.candyGoals[i].y + GameBoard.cellSize * 2 / 3;
        }

        // The level, time and score tiles go half a cell right of the board in landscape and below
        // it in portrait.
        if (GameBoard.screenWidth > GameBoard.screenHeight) {

            GameBoard.levelTile.x = GameBoard.boardOffsetX + GameBoard.cellSize * 7 + GameBoard.cellSize / 2;
            GameBoard.levelTile.y = GameBoard.boardOffsetY;

            // In landscape the time and score tiles share the level tile's x and stack one cell
            // apart beneath it.
            GameBoard.timeTile.x = GameBoard.levelTile.x;
            GameBoard.timeTile.y = GameBoard.boardOffsetY + GameBoard.cellSize;

            GameBoard.scoreTile.x = GameBoard.levelTile.x;
            GameBoard.scoreTile.y = GameBoard.boardOffsetY + GameBoard.cellSize * 2;
        } else {

            // In portrait the level tile sits under the board's left edge. The time tile sits 4.5
            // cells right at the same height, and the score tile one cell below the time tile.
            GameBoard.levelTile.x = GameBoard.boardOffsetX;
            GameBoard.levelTile.y = GameBoard.boardOffsetY + GameBoard.cellSize * 7 + GameBoard.cellSize / 2;

            GameBoard.timeTile.x = GameBoard.boardOffsetX + GameBoard.cellSize * 4 + GameBoard.cellSize / 2;
            GameBoard.timeTile.y = GameBoard.boardOffsetY + GameBoard.cellSize * 7 + GameBoard.cellSize / 2;

            GameBoard.scoreTile.x = GameBoard.boardOffsetX + GameBoard.cellSize * 4 + GameBoard.cellSize / 2;
            GameBoard.scoreTile.y = GameBoard.boardOffsetY + GameBoard.cellSize * 8 + GameBoard.cellSize / 2;
        }

        GameBoard.levelTile.posX = GameBoard.levelTile.x + GameBoard.cellSize + GameBoard.cellSize / 2 + GameBoard.cellSize / 4;
        GameBoard.levelTile.posY = GameBoard.levelTile.y + GameBoard.cellSize * 2 / 3;

        GameBoard.timeTile.posX = GameBoard.timeTile.x + GameBoard.cellSize + GameBoard.cellSize / 2 + GameBoard.cellSize / 4;
        GameBoard.timeTile.posY = GameBoard.timeTile.y + GameBoard.cellSize * 2 / 3;

        GameBoard.scoreTile.posX = GameBoard.scoreTile.x + GameBoard.cellSize + GameBoard.cellSize / 2 + GameBoard.cellSize / 4;
        GameBoard.scoreTile.posY = GameBoard.scoreTile.y + GameBoard.cellSize * 2 / 3;

        // Icons are assigned only after the bitmaps above are reloaded, so each tile points at the
        // current bitmap.
        GameBoard.levelTile.icon = GameBoard.levelBitmap;
        GameBoard.timeTile.icon = GameBoard.clockBitmap;
        GameBoard.scoreTile.icon = GameBoard.scoreBitmap;

        // GameView is built only once every static field above is set. The screen is also kept on
        // while the game is shown.
        setContentView(new GameView(this));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onPause() {
        // Pausing the activity pauses the game through GameState, and onResume resumes it.
        super.onPause();
        GameState.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        GameState.resume();
    }
}
