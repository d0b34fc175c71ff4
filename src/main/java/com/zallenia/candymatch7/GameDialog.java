/*
 * Shows the end-of-level result as a single image button whose background is a composed bitmap. A
 * dialog image is loaded at 90% by 70% of the shorter screen side. Outlined text, the level icon
 * and stars are drawn onto it based on GameBoard.scoreTile.stars, levelTile.value and newRecord.
 * onClick closes the activity.
 */
package com.zallenia.candymatch7;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;

import app.candy.BaseActivity;
import app.candy.GameBoard;
import app.support.ui.GameState;

public class GameDialog extends BaseActivity {

    /**
     * size is the shorter screen side. It is set in onCreate before drawOutlinedText reads it.
     */
    public int size;

    /**
     * Draws text centred horizontally with its baseline at dy, fill first and outline over it.
     * With size 1080 the text is 54 px and the stroke 1.125 px.
     */
    public void drawOutlinedText(Canvas canvas, String text, int dy, int color, int colorOutline) {

        int unit = size / 10;
        int textSize = unit / 2;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(GameBoard.font);
        paint.setTextSize(textSize);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, canvas.getWidth() / 2, dy, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(unit / 96f);
        paint.setColor(colorOutline);
        canvas.drawText(text, canvas.getWidth() / 2, dy, paint);
    }

    public void onClick(View v) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_dialog);

        ImageButton btn = (ImageButton) findViewById(R.id.dialog);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        size = Math.min(dm.widthPixels, dm.heightPixels);

        Bitmap dlg = GameState.loadBitmap(this, "dialog", (int) (0.9f * size), (int) (0.7f * size));
        Canvas canvas = new Canvas(dlg);

        // A star count of 0 means the level failed, so only the failure texts are drawn.
        if (GameBoard.scoreTile.stars == 0) {

            drawOutlinedText(canvas, getString(R.string.game_over).toUpperCase(), dlg.getHeight() / 10, 0xFFFFFF00, 0xFF808000);
            drawOutlinedText(canvas, getString(R.string.level_not_complete).toUpperCase(), dlg.getHeight() / 2, 0xFF0080FF, 0xFF004080);
        } else {

            drawOutlinedText(canvas, getString(R.string.congratulations).toUpperCase(), dlg.getHeight() / 10, 0xFFFFFF00, 0xFF808000);

            // Level 26 gets the game-complete line in green. Every other level gets the
            // level-complete line.
            if (GameBoard.levelTile.value == 26)
                drawOutlinedText(canvas, getString(R.string.game_complete).toUpperCase(), dlg.getHeight() * 3 / 10, 0xFF00A000, 0xFF004000);
            else
                drawOutlinedText(canvas, getString(R.string.level_complete).toUpperCase(), dlg.getHeight() * 3 / 10, 0xFF0080FF, 0xFF004080);

            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            Bitmap b1 = GameState.loadBitmap(this, "level_number", (int) (0.25f * size), (int) (0.25f * size));
            // The level icon is a quarter of size, centred, with its top at 3/10 of the height,
            // the same y as the completion line's baseline.
            canvas.drawBitmap(b1, (dlg.getWidth() - b1.getWidth()) / 2, dlg.getHeight() * 3 / 10, p);

            Bitmap b2 = GameState.loadBitmap(this, "star_on", (int) (0.125f * size), (int) (0.125f * size));

            // rating 2..4 shows one to three stars
            if (GameBoard.scoreTile.stars == 2)
                canvas.drawBitmap(b2, (dlg.getWidth() - b2.getWidth()) / 2, dlg.getHeight() * 6 / 10, p);

            // For a 972-wide dialog with 135 px stars, three stars are drawn at x 418, 283 and
            // 553, while two stars meet at the centre at x 351 and 486. A count of 1 falls through
            // every case and draws no star.
            if (GameBoard.scoreTile.stars == 3) {
                canvas.drawBitmap(b2, dlg.getWidth() / 2 - b2.getWidth(), dlg.getHeight() * 6 / 10, p);
                canvas.drawBitmap(b2, dlg.getWidth() / 2, dlg.getHeight() * 6 / 10, p);
            }

            if (GameBoard.scoreTile.stars == 4) {
                canvas.drawBitmap(b2, (dlg.getWidth() - b2.getWidth()) / 2, dlg.getHeight() * 6 / 10, p);
                canvas.drawBitmap(b2, (dlg.getWidth() - b2.getWidth()) / 2 - b2.getWidth(), dlg.getHeight() * 6 / 10, p);
                canvas.drawBitmap(b2, (dlg.getWidth() - b2.getWidth()) / 2 + b2.getWidth(), dlg.getHeight() * 6 / 10, p);
            }

            // The new-record line's baseline is at 85% of the height: 756 * 8.5 / 10 = 642.
            if (GameBoard.newRecord)
                drawOutlinedText(canvas, getString(R.string.new_record).toUpperCase(), (int) (dlg.getHeight() * 8.5f) / 10, 0xFF0080FF, 0xFF004080);
        }

        // The finished bitmap becomes the button background, so the whole dialog is that one
        // image.
        btn.setBackgroundDrawable(new BitmapDrawable(getResources(), dlg));
    }
}
