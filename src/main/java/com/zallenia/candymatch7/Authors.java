/*
 * Builds a credits screen over a background chosen by Options.backgroundType. Each text row is
 * rendered into its own bitmap, fill first and outline on top, and stacked in a vertical
 * container. Link rows take a click listener that opens the row's text in a browser. Seven candy
 * sprites are added behind the text, and each drifts endlessly across the screen. All sizes come
 * from unit, which onCreate sets before any addTextRow call because addTextRow reads unit,
 * textSize and strokeWidth.
 */
package com.zallenia.candymatch7;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.candy.BaseActivity;
import app.candy.GameBoard;

import java.util.Random;

public class Authors extends BaseActivity implements View.OnClickListener {

    /**
     * unit is a tenth of the shorter screen side, and textSize and strokeWidth derive from it.
     * They must be set before addTextRow runs.
     */
    public int unit, textSize;
    public float strokeWidth;
    public LinearLayout textContainer;
    public FrameLayout rootLayout;

    @Override
    public void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        setContentView(R.layout.authors);
        textContainer = (LinearLayout) findViewById(R.id.ll);

        rootLayout = (FrameLayout) findViewById(R.id.root);
        rootLayout.setBackgroundResource(Options.backgroundType == 0 ? R.drawable.background_dark : R.drawable.background_light);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // For a 1080x1920 screen, unit is 108, textSize is 54 and strokeWidth is 1.125.
        unit = Math.min(dm.widthPixels, dm.heightPixels) / 10;
        textSize = unit / 2;
        strokeWidth = unit / 96f;

        addTextRow("Programming", 0xFF0080FF, 0xFF004080, false, 0);
        // Name and link rows pass a shift of half a unit, so they sit further right than their
        // heading row.
        addTextRow("Example Studio", 0xFFFFFFFF, 0xFF444444, false, unit / 2);
        addTextRow("http://www.studio.example", 0xFFFFFFFF, 0xFF444444, true, unit / 2);

        // A single-space row serves as a blank spacer between credit groups.
        addTextRow(" ", 0xFFFFFFFF, 0xFF444444, false, 0);
        addTextRow("Graphic by", 0xFF0080FF, 0xFF004080, false, 0);
        addTextRow("Example Artist", 0xFFFFFFFF, 0xFF444444, false, unit / 2);
        addTextRow("https://www.artist.example", 0xFFFFFFFF, 0xFF444444, true, unit / 2);

        addTextRow(" ", 0xFFFFFFFF, 0xFF444444, false, 0);
        addTextRow("Music by", 0xFF0080FF, 0xFF004080, false, 0);
        addTextRow("Example Composer", 0xFFFFFFFF, 0xFF444444, false, unit / 2);
        addTextRow("https://www.composer.example", 0xFFFFFFFF, 0xFF444444, true, unit / 2);

        addTextRow(" ", 0xFFFFFFFF, 0xFF444444, false, 0);
        addTextRow("Thanks", 0xFF0080FF, 0xFF004080, false, 0);
        addTextRow("For nice font Gogh", 0xFFFFFFFF, 0xFF444444, false, unit / 2);
        addTextRow("https://fontspring.com", 0xFFFFFFFF, 0xFF444444, true, unit / 2);

        // Each sprite draws one of candy_0..candy_6 independently, so the same image can appear
        // more than once.
        ImageView[] candySprites = new ImageView[7];
        Resources res = getResources();
        DisplayMetrics dm1 = res.getDisplayMetrics();
        Random rnd = new Random();
        rnd.setSeed(System.currentTimeMillis());
        // size equals unit, so each sprite is as big as one text unit.
        int size = Math.min(dm1.heightPixels, dm1.widthPixels) / 10;
        FrameLayout layout = (FrameLayout) findViewById(R.id.root);
        FrameLayout.LayoutParams par = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.NO_GRAVITY);
        for (int i = 0; i < 7; i++) {

            candySprites[i] = new ImageView(this);

            Bitmap bs = BitmapFactory.decodeResource(res, res.getIdentifier("candy_" + rnd.nextInt(7), "drawable", getPackageName()));
            final Bitmap sp = Bitmap.createScaledBitmap(bs, size, size, false);
            candySprites[i].setBackgroundDrawable(new BitmapDrawable(res, sp));
            // Inserting at index 0 puts each sprite before the existing children, so it is drawn
            // behind the text rows. All sprites share the one params object.
            layout.addView(candySprites[i], 0, par);
        }

        // each candy endlessly drifts across the screen, entering from a random edge
        for (int i = 0; i < 7; i++) {
            TranslateAnimation anim;
            // Case 0 moves left to right, 1 right to left, 2 top to bottom and default bottom to
            // top. The start and end on the cross axis are drawn separately, so most paths run at
            // a slant. The bound minus size keeps a sprite from starting or ending past the far
            // edge.
            switch (rnd.nextInt(4)) {
                case 0:
                    anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.ABSOLUTE, rnd.nextInt(dm1.heightPixels - size), Animation.ABSOLUTE, rnd.nextInt(dm1.heightPixels - size));
                    break;
                case 1:
                    anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.ABSOLUTE, rnd.nextInt(dm1.heightPixels - size), Animation.ABSOLUTE, rnd.nextInt(dm1.heightPixels - size));
                    break;
                case 2:
                    // Vertical passes end at 1.1 times the parent height, just past the far edge,
                    // before they restart.
                    anim = new TranslateAnimation(Animation.ABSOLUTE, rnd.nextInt(dm1.widthPixels - size), Animation.ABSOLUTE, rnd.nextInt(dm1.widthPixels - size), Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_PARENT, 1.1f);
                    break;
                default:
                    anim = new TranslateAnimation(Animation.ABSOLUTE, rnd.nextInt(dm1.widthPixels - size), Animation.ABSOLUTE, rnd.nextInt(dm1.widthPixels - size), Animation.RELATIVE_TO_PARENT, 1.1f, Animation.RELATIVE_TO_SELF, -1.0f);
                    break;
            }

            // Each pass takes 14 to 28 seconds. Linear keeps the speed constant, and it repeats
            // forever.
            anim.setDuration(14000 + rnd.nextInt(14000));
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(Animation.INFINITE);
            candySprites[i].startAnimation(anim);
        }
    }

    /**
     * Renders text into a bitmap as wide as the measured text and two-thirds of a unit tall, with
     * the baseline at half a unit. The second pass reuses the paint with STROKE style to trace the
     * outline over the fill. The left margin is shift plus a quarter unit. With unit 108 the
     * bitmap is 72 high, headings are indented 27 px and names 81 px.
     */
    public void addTextRow(String text, int color, int colorOutline, boolean isLink, int shift) {

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTypeface(GameBoard.font);
        p.setTextSize(textSize);
        int h = unit * 2 / 3, w = (int) p.measureText(text);
        Bitmap bt = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bt);
        p.setColor(color);
        canvas.drawText(text, 0, unit / 2, p);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(strokeWidth);
        p.setColor(colorOutline);
        canvas.drawText(text, 0, unit / 2, p);

        // The underline is drawn with the stroke-style paint along the bottom pixel row (h - 1),
        // across the full text width, in the fill colour.
        if (isLink) {
            p.setColor(color);
            canvas.drawLine(0, h - 1, w, h - 1, p);
        }

        ImageView imageView = new ImageView(this);
        imageView.setBackgroundDrawable(new BitmapDrawable(getResources(), bt));

        if (isLink) {
            // The tag keeps the link text for onClick to parse. Only link rows get a tag and a
            // listener, so onClick never sees an untagged view.
            imageView.setTag(text);
            imageView.setOnClickListener(this);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        params.setMargins(shift + unit / 4, 0, 0, 0);
        textContainer.addView(imageView, params);
    }

    @Override
    public void onClick(View view) {

        // resolveActivity returns null when no app handles ACTION_VIEW for the URI. Skipping
        // startActivity then avoids an ActivityNotFoundException.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(view.getTag().toString()));
        if (browserIntent.resolveActivity(getPackageManager()) != null)
            startActivity(browserIntent);
    }
}
