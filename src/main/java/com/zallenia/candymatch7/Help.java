/*
 * Builds the help screen: a picture of example candy moves composed onto one bitmap, followed by
 * each help text string found in the resources. All sizes come from the shorter screen side. The
 * text colour follows the background choice in Options, so the text stays readable on either
 * background.
 */
package com.zallenia.candymatch7;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.candy.BaseActivity;
import app.candy.GameBoard;

public class Help extends BaseActivity
{
	public LinearLayout textContainer;
	public int textSize;
	public int cellSize;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);

		textContainer = (LinearLayout) findViewById(R.id.root);

        ViewGroup fl = (ViewGroup) findViewById(R.id.fl);
        fl.setBackgroundResource(Options.backgroundType == 0 ? R.drawable.background_dark : R.drawable.background_light);
		
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
		// A cell is a fourteenth of the shorter side, the text is half a cell, and the picture
		// uses double cells. With a 1080 px side, a cell is 77, the text is 38 px, a picture cell
		// is 154 and the picture is 770x308.
		cellSize = Math.min(dm.heightPixels, dm.widthPixels) / 14;
        textSize = cellSize / 2;
        final int NEWCELLSIZE = cellSize  * 2;
		
        // The picture is five double cells wide and two high. A new ARGB_8888 bitmap starts
        // transparent, so the areas left undrawn show the background.
        Bitmap toDraw = Bitmap.createBitmap(NEWCELLSIZE * 5, NEWCELLSIZE * 2, Bitmap.Config.ARGB_8888);
        Bitmap cookie = BitmapFactory.decodeResource(res, R.drawable.cookie0);
        cookie = Bitmap.createScaledBitmap(cookie, NEWCELLSIZE, NEWCELLSIZE, false);
        Bitmap red = BitmapFactory.decodeResource(res, R.drawable.candy_2);
        red = Bitmap.createScaledBitmap(red, NEWCELLSIZE, NEWCELLSIZE, false);
        Bitmap blue = BitmapFactory.decodeResource(res, R.drawable.candy_1);
        blue = Bitmap.createScaledBitmap(blue, NEWCELLSIZE, NEWCELLSIZE, false);
        Bitmap yellow = BitmapFactory.decodeResource(res, R.drawable.candy_3);
        yellow = Bitmap.createScaledBitmap(yellow, NEWCELLSIZE, NEWCELLSIZE, false);
        Bitmap dragHorisontal = BitmapFactory.decodeResource(res, R.drawable.help_drag_right);
        dragHorisontal = Bitmap.createScaledBitmap(dragHorisontal, NEWCELLSIZE, NEWCELLSIZE, false);
        Bitmap dragVertical = BitmapFactory.decodeResource(res, R.drawable.help_drag_top);
        dragVertical = Bitmap.createScaledBitmap(dragVertical, NEWCELLSIZE, NEWCELLSIZE, false);

        Canvas toDrawCanvas = new Canvas(toDraw);

        // Later draws land on top. Each drag arrow is drawn after the candy under it, and at
        // column 3 the red candy covers the cookie.
        toDrawCanvas.drawBitmap(red, NEWCELLSIZE * 0, NEWCELLSIZE * 0, null);
        toDrawCanvas.drawBitmap(dragHorisontal, NEWCELLSIZE * 0, NEWCELLSIZE * 0, null);
        toDrawCanvas.drawBitmap(blue, NEWCELLSIZE * 1, NEWCELLSIZE * 0, null);
        toDrawCanvas.drawBitmap(red, NEWCELLSIZE * 2, NEWCELLSIZE * 0, null);
        toDrawCanvas.drawBitmap(cookie, NEWCELLSIZE * 3, NEWCELLSIZE * 0, null);
        toDrawCanvas.drawBitmap(red, NEWCELLSIZE * 3, NEWCELLSIZE * 0, null);
        toDrawCanvas.drawBitmap(cookie, NEWCELLSIZE * 4, NEWCELLSIZE * 0, null);

        toDrawCanvas.drawBitmap(yellow, NEWCELLSIZE * 0, NEWCELLSIZE * 1, null);
        toDrawCanvas.drawBitmap(red, NEWCELLSIZE * 1, NEWCELLSIZE * 1, null);
        toDrawCanvas.drawBitmap(dragVertical, NEWCELLSIZE * 1, NEWCELLSIZE * 1, null);
        toDrawCanvas.drawBitmap(blue, NEWCELLSIZE * 2, NEWCELLSIZE * 1, null);
        toDrawCanvas.drawBitmap(yellow, NEWCELLSIZE * 3, NEWCELLSIZE * 1, null);

        ImageView iv = (ImageView) findViewById(R.id.drag);
        iv.setBackgroundDrawable(new BitmapDrawable(res, toDraw));

    	TextView tv;
        String s;
        int i = 0;
        // adds string resources help0, help1, ... until one is missing
        while(true)
        {
            // getIdentifier returns 0 when no string has that name, so the loop stops at the first
            // missing number. Any string after a gap is never shown.
            final int string_id = res.getIdentifier("help" + i, "string", getPackageName());
            if (string_id == 0)
            	break;
            
            s = getString(string_id);
            tv = new TextView(this);
        	tv.setTypeface(GameBoard.font);

        	// Pixel units tie the text to the computed cell size instead of scaling it again by
        	// the density.
        	tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tv.setText(s);
            // Light text goes on the dark background (type 0) and dark text on the light one.
            tv.setTextColor(Options.backgroundType == 0 ? 0xFFF0F0F0 : 0xFF303030);
            textContainer.addView(tv);
            
            i++;
        }
	}
}
