/*
 * Builds the main menu screen. It scales the title image and the menu buttons to the shorter
 * screen side, then fills the background with seven randomly chosen candy images that drift across
 * the screen forever. A tap on a button starts the matching screen. The background comes from
 * Options.backgroundType and is reapplied on every resume, so a change made on the options screen
 * shows on return.
 */
package com.zallenia.candymatch7;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import app.candy.BaseActivity;
import app.support.core.AppSetup;
import app.support.ui.GameState;

import java.util.Random;

public class GameMenu extends BaseActivity
{
    /**
     * A value of 0 selects the dark background and any other value selects the light one; GameNew
     * and Help use the same rule.
     */
    public void updateBackground()
    {
        ((FrameLayout) findViewById(R.id.root)).setBackgroundResource(Options.backgroundType == 0 ? R.drawable.background_dark : R.drawable.background_light);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // onResume runs every time this screen comes back to the front, not only after onCreate,
        // so a changed background shows at once.
        updateBackground();
    }

    /**
     * Maps the tapped view's id to the screen to open. An id that isn't listed leaves the intent
     * null, so nothing is started. The rate case opens a view intent on a store page for this
     * package, and the page is chosen by the device manufacturer.
     */
    public void onClick(View v)
    {
		Intent i = null;
		switch (v.getId())
		{
		case R.id.play:
			i = new Intent(this, GameNew.class);
			break;

		case R.id.options:
			i = new Intent(this, Options.class);
			break;

		case R.id.help:
			i = new Intent(this, Help.class);
			break;

		case R.id.info:
			i = new Intent(this, Authors.class);
			break;

		case R.id.rate:
			// open the store page that matches the device maker
			if (Build.MANUFACTURER.equalsIgnoreCase("HUAWEI"))
				i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://appgallery.cloud.huawei.com/appDetail?pkgName=" + getPackageName()));
			else if (Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG"))
				i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://galaxystore.samsung.com/detail/" + getPackageName()));
			else
				i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
			break;
		}
		if (i != null)
			startActivity(i);
	}

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_menu);

        AppSetup.init(this);
        updateBackground();
        int width;
        int height;

        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
		int minSide = Math.min(height, width);

        // The title is scaled so its height is a quarter of the shorter side while keeping its
        // aspect ratio. For a 1080 px side the target height is 270, so a 540x180 image gets a
        // factor of 180/270 and becomes 810x270.
        Bitmap bmp = BitmapFactory.decodeResource(res, R.drawable.title);
        int titleHeight = minSide / 4;
        float factor = (float)bmp.getHeight() / (float)titleHeight;
        int newWidth = (int)((float)bmp.getWidth() / factor);
        int newHeight = (int)((float)bmp.getHeight() / factor);
        bmp = Bitmap.createScaledBitmap(bmp, newWidth, newHeight, false);
        ((ImageView) findViewById(R.id.title)).setBackgroundDrawable(new BitmapDrawable(res, bmp));

        ImageButton ib;
        int buttonSize;
        
        ib = (ImageButton) findViewById(R.id.play);
        // The play button is three quarters of the title height and the other four buttons are
        // half of it. With a 270 px title that gives round(202.5) = 203 px and 135 px.
        buttonSize = Math.round((float) titleHeight * 0.75f);
    	GameState.styleButton(this, ib, "play", buttonSize, buttonSize);

        buttonSize = titleHeight / 2;
        ib = (ImageButton) findViewById(R.id.options);
    	GameState.styleButton(this, ib, "options", buttonSize, buttonSize);

        ib = (ImageButton) findViewById(R.id.help);
    	GameState.styleButton(this, ib, "help", buttonSize, buttonSize);

        ib = (ImageButton) findViewById(R.id.info);
    	GameState.styleButton(this, ib, "info", buttonSize, buttonSize);

        ib = (ImageButton) findViewById(R.id.rate);
    	GameState.styleButton(this, ib, "rate", buttonSize, buttonSize);

    	ImageView[] iv = new ImageView[ 7 ];
    	
        Random myRand = new Random();
        myRand.setSeed(System.currentTimeMillis());
        
    	TranslateAnimation anim;
    	int imageSize;
    	imageSize = Math.min(dm.heightPixels,  dm.widthPixels) / 10;
    	FrameLayout layout = (FrameLayout) findViewById(R.id.root);
        // One parameter object is shared by all seven views. With no gravity, each view sits at
        // the top-left corner, so the absolute offsets below act as screen positions.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.NO_GRAVITY);
        Bitmap newBit;
        // random candies placed behind the menu
        for (int i = 0; i < 7; i++)
        {
            iv[i] = new ImageView(this);

            // Picks one of candy_0 to candy_6 by name, so the same image can appear more than
            // once.
            newBit = BitmapFactory.decodeResource(res, res.getIdentifier("candy_" + myRand.nextInt(7), "drawable", getPackageName()));
            newBit = Bitmap.createScaledBitmap(newBit, imageSize, imageSize, false);

            iv[i].setBackgroundDrawable(new BitmapDrawable(res, newBit));
        	// Index 0 inserts the view before the existing children, so it is drawn beneath the
        	// menu.
        	layout.addView(iv[i], 0, params);
        }
        
        // each candy endlessly floats across the screen from a random side
    	for (int i = 0; i < 7; i++)
    	{
    		// Case 0 runs left to right, from one own width off the left edge to the parent's
    		// right edge, and case 1 runs the reverse. Cases 2 and 3 run top to bottom and bottom
    		// to top, over 1.1 parent heights. The cross coordinate is drawn separately for the
    		// start and the end, so the path slants.
    		switch (myRand.nextInt(4))
    		{
    		case 0:
    			anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.ABSOLUTE, myRand.nextInt(dm.heightPixels - imageSize), Animation.ABSOLUTE, myRand.nextInt(dm.heightPixels - imageSize));
    			break;
    		case 1:
    			anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.ABSOLUTE, myRand.nextInt(dm.heightPixels - imageSize), Animation.ABSOLUTE, myRand.nextInt(dm.heightPixels - imageSize));
    			break;
    		case 2:
    			anim = new TranslateAnimation(Animation.ABSOLUTE, myRand.nextInt(dm.widthPixels - imageSize), Animation.ABSOLUTE, myRand.nextInt(dm.widthPixels - imageSize), Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_PARENT, 1.1f);
    			break;
    		default:
    			anim = new TranslateAnimation(Animation.ABSOLUTE, myRand.nextInt(dm.widthPixels - imageSize), Animation.ABSOLUTE, myRand.nextInt(dm.widthPixels - imageSize), Animation.RELATIVE_TO_PARENT, 1.1f, Animation.RELATIVE_TO_SELF, -1.0f);
    			break;
    		}
    		// Each pass lasts from 14 s to just under 28 s, so the candies move at different
    		// speeds. Linear timing keeps each speed constant.
    		anim.setDuration(14000 + myRand.nextInt(14000));
    		anim.setInterpolator(new LinearInterpolator());
    		anim.setRepeatCount(Animation.INFINITE);
    		iv[i].startAnimation(anim);
    	}        
    }
}
