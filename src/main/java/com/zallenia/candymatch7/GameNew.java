/*
 * Shows 27 level buttons in a grid, each with a star icon, a name label and a score label, and
 * starts a level by resetting the static GameBoard state before opening the Game screen. onCreate
 * creates the buttons and labels with ids of 1000, 2000 and 3000 plus the level index.
 * refreshLevelButtons and onClick find them again through those ids, so all three must agree. The
 * play button opens Game without resetting anything and is enabled only while
 * GameBoard.timerRunning is set, which onClick does.
 */
package com.zallenia.candymatch7;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.candy.BaseActivity;
import app.candy.GameBoard;
import app.candy.NoopListener;
import app.support.core.AppSetup;
import app.support.ui.GameState;
import f.b.b.c.e.q.g_2;

public class GameNew extends BaseActivity implements View.OnClickListener
{
	/**
	 * The side of a level button in pixels, an eighth of the shorter screen side. It also sizes
	 * the labels and the play button.
	 */
	public int cellSize;
	public ImageButton playButton;

	/**
	 * Redraws every level button and its two labels from Options. It runs from onCreate and again
	 * on every resume, so unlocked levels, stars and scores changed by a game show on return.
	 * Levels above Options.maxLevel are disabled.
	 */
	public void refreshLevelButtons()
	{
		ImageButton ib;

        playButton.setEnabled(GameBoard.timerRunning);
        Resources res = getResources();
        Drawable dr;
        ImageView iv;
    	for (int i = 0; i < 27; i++)
		{
    		ib = (ImageButton) findViewById(1000 + i);
    		// Levels after the highest unlocked one cannot be started yet.
    		ib.setEnabled(i <= Options.maxLevel);

        	final int stars = Options.scores[i].stars;
        	// A StateListDrawable uses the first state set that matches. The empty set matches
        	// anything, so it must be added last. Pressed is checked before disabled.
        	StateListDrawable states = new StateListDrawable();
        	dr = new BitmapDrawable(res, GameState.drawLevelIcon(this, "level_pres", i + 1, stars, 0xFFFFFFFF, cellSize, cellSize));
            states.addState(new int[] { android.R.attr.state_pressed }, dr);
        	dr = new BitmapDrawable(res, GameState.drawLevelIcon(this, "level_dis", i + 1, stars, 0xFF888888, cellSize, cellSize));
            states.addState(new int[] { -android.R.attr.state_enabled }, dr);
            dr = new BitmapDrawable(res, GameState.drawLevelIcon(this, "level_nor", i + 1, stars, 0xFFFFFFFF, cellSize, cellSize));
            states.addState(new int[] { }, dr);
            ib.setImageDrawable(states);

			iv = (ImageView) findViewById(2000 + i);
        	iv.setBackgroundDrawable(new BitmapDrawable(res, makeLabelBitmap(Options.scores[i].name)));
			iv = (ImageView) findViewById(3000 + i);
        	// A score of 0 shows an empty label.
        	iv.setBackgroundDrawable(new BitmapDrawable(res, makeLabelBitmap(Options.scores[i].score > 0 ? Options.scores[i].score + "" : "")));
		}
	}

	public void onClickPlay(View v)
	{
		startActivity(new Intent(GameNew.this, Game.class));
	}

	@Override
	public void onResume()
	{
		super.onResume();
		refreshLevelButtons();
	}

	@Override
	public void onClick(View v)
	{
        // The button id minus 1000 gives the level index 0 to 26. The colour count is 3 for
        // indexes 0 to 8, 4 for 9 to 17 and 5 for 18 to 26.
        GameBoard.levelTile.value = v.getId() - 1000;
		int level = GameBoard.levelTile.value;
        GameBoard.timerRunning = true;
        GameBoard.colorCount = 3 + level / 9;

    	for (int i = 0; i < GameBoard.candyGrid.length; i++)
    		GameBoard.candyGrid[i] = GameBoard.random.nextInt(GameBoard.colorCount) + 1;

        // Within each block of nine levels, the base jelly depth is 0, 1 or 2 for each group of
        // three. The square gets one layer more, and its size follows the index modulo 3: 3x3, 5x5
        // or the whole board. For index 4 the base is 1, and rows and columns 1 to 5 get 2.
        level = level % 9 / 3;
        int xyFrom = 0;
        int xyTo = 0;
        // the jelly square shrinks towards the centre of the 7x7 board
        switch (GameBoard.levelTile.value % 3)
		{
		case 0:
			xyFrom = 2;
			xyTo = 5;
			break;

		case 1:
			xyFrom = 1;
			xyTo = 6;
			break;

		default:
			xyFrom = 0;
			xyTo = 7;
			break;
		}

    	for (int i = 0; i < GameBoard.jellyLayers.length; i++)
    		GameBoard.jellyLayers[i] = level;

    	for (int y = xyFrom; y < xyTo; y++)
    	{
    		for (int x = xyFrom; x < xyTo; x++)
        		GameBoard.jellyLayers[y * 7 + x] = level + 1;
		}

        // Counts cells with at least one layer. When the base is 0, only the square counts, so
        // index 0 gives 9. Otherwise every entry of jellyLayers counts.
        GameBoard.jellyGoal.goal = 0;
        for (int i = 0; i < GameBoard.jellyLayers.length; i++)
        	if (GameBoard.jellyLayers[i] > 0)
        		GameBoard.jellyGoal.goal++;

        GameBoard.scoreTile.collected = GameBoard.scoreTile.value = 0;

        GameBoard.timeTile.value = 150;

        // some levels get extra time
        if (GameBoard.levelTile.value == 17 || GameBoard.levelTile.value == 24 || GameBoard.levelTile.value == 25)
        	GameBoard.timeTile.value += 60;
        if (GameBoard.levelTile.value == 23)
        	GameBoard.timeTile.value += 30;
        if (GameBoard.levelTile.value == 26)
        	GameBoard.timeTile.value += 90;

        for (int i = 0; i < GameBoard.candyGoals.length; i++)
        {
        	GameBoard.candyGoals[i].collected = GameBoard.candyGoals[i].timer = GameBoard.candyGoals[i].value = 0;

        	// Each candy goal is a third of the seconds, or 8/30 of them above index 17. So 150 s
        	// gives 50, and index 26 with 240 s gives 64.
        	GameBoard.candyGoals[i].goal = GameBoard.timeTile.value * 10 / 30;

        	if (GameBoard.levelTile.value > 17)
        		GameBoard.candyGoals[i].goal = GameBoard.timeTile.value * 8 / 30;
		}
		// every goal gets a distinct candy colour
		for (int i = 0; i < GameBoard.candyGoals.length; i++)
		{
			boolean hasClone;
        	// Draws colours until one differs from every other goal's current value. Goals not yet
        	// coloured still hold 0 from the reset above, which no drawn colour equals.
        	while (true)
        	{
        		hasClone = false;
        		int newColor = GameBoard.random.nextInt(GameBoard.colorCount) + 1;
            	for (int i2 = 0; i2 < GameBoard.candyGoals.length; i2++)
                {
            		if (i == i2)
            			continue;
            		else if (GameBoard.candyGoals[i2].value == newColor)
            			hasClone = true;
                }
            	if (!hasClone)
            	{
                    GameBoard.candyGoals[i].value = newColor;
            		break;
            	}
        	};
		}

		// The resets from here on clear the counters, timers and flags left by an earlier game, so
		// nothing from it carries into the new one.
		GameBoard.idleTicks = 0;
        // An x of -1 hides the hint and lets the idle count run.
        GameBoard.hintFrom.x = GameBoard.hintTo.x = -1;
        GameBoard.frameCount = 0;
        GameBoard.tickAccumulator = 0;

        GameBoard.jellyGoal.collected = GameBoard.jellyGoal.timer = 0;
        for (int i = 0; i < GameBoard.scorePopups.length; i++)
        {
            GameBoard.scorePopups[i].timer = 0;
        }

        for (int i = 0; i < GameBoard.flyingCandies.length; i++)
        {
            GameBoard.flyingCandies[i].timer = 0;
        }
        for (int i = 0; i < GameBoard.crushAnimations.length; i++)
        {
            GameBoard.crushAnimations[i].timer = 0;
        }

        for (int i = 0; i < GameBoard.jellyFlash.length; i++)
        {
            GameBoard.jellyFlash[i] = 0;
        }
        for (int i = 0; i < GameBoard.newCandyFlags.length; i++)
        {
            GameBoard.newCandyFlags[i] = 0;
        }

        GameBoard.firstCol = GameBoard.secondCol = -1;

        GameBoard.state = 0;
        GameBoard.stateTimer = 0;
        
		startActivity(new Intent(GameNew.this, Game.class));

        // After the game screen is started, an interstitial ad is shown only if it exists and has
        // loaded. Otherwise a rewarded ad is shown with a NoopListener, if one exists.
        if (AppSetup.preferInterstitial)
        {
            if (g_2.interstitialAd != null && g_2.interstitialAd.isLoaded())
                g_2.interstitialAd.show();
        }
        else
        {
            if (g_2.rewardedAd != null)
                g_2.rewardedAd.show(this, new NoopListener());
        }
	}
	
	/**
	 * Draws the text centred on the field image, which is scaled to cellSize by cellSize/3. Both
	 * the text size and the baseline are cellSize/4. With a cellSize of 135, the label is 135x45
	 * px with its text at size 33 and baseline 33.
	 */
	public Bitmap makeLabelBitmap(String s)
	{
		Bitmap toDraw = BitmapFactory.decodeResource(getResources(), R.drawable.field);
		toDraw = Bitmap.createScaledBitmap(toDraw, cellSize, cellSize / 3, false);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    	paint.setTypeface(GameBoard.font);
    	paint.setTextSize(cellSize / 4);
    	Canvas toDrawCanvas = new Canvas(toDraw);
        paint.setColor(0xFF007000);
    	paint.setTextAlign(Paint.Align.CENTER);
    	toDrawCanvas.drawText(s, cellSize / 2, cellSize / 4, paint);
    	return toDraw;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_new);

        AppSetup.init(this);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
		cellSize = Math.min(dm.heightPixels, dm.widthPixels) / 8;
        
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
		FrameLayout root = (FrameLayout) findViewById(R.id.root);
        // Uses the same background rule as the menu, but only here in onCreate, not on resume.
        root.setBackgroundResource(Options.backgroundType == 0 ? R.drawable.background_dark : R.drawable.background_light);
		playButton = (ImageButton) findViewById(R.id.play);
		GameState.styleButton(this, playButton, "play", cellSize, cellSize);
        
    	// Nine buttons per row in landscape and five in portrait. countY adds one row to the whole
    	// rows, and the inner loop stops at index 27. In portrait that makes six rows holding 5,
    	// 5, 5, 5, 5 and 2 buttons.
    	final int countX = dm.widthPixels > dm.heightPixels ? 9 : 5;
		final int countY = 27 / countX + 1;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
    	LinearLayout line;
    	int lvl;
	    ImageView iv;
    	ImageButton ib;
	    // level button ids start at 1000, label ids at 2000, count ids at 3000
	    for (int y = 0; y < countY; y++)
	    {
	    	line = new LinearLayout(this);
	    	line.setOrientation(LinearLayout.HORIZONTAL);
	    	
	        for (int x = 0; x < countX; x++)
	    	{
	        	lvl = y * countX + x;
	        	if (lvl >= 27)
	        		break;

	        	ib = new ImageButton(this);
	        	// The background is removed so only the state icon set by refreshLevelButtons
	        	// shows. Taps go to onClick.
	        	ib.setBackgroundDrawable(null);
	        	ib.setId(1000 + lvl);
	        	ib.setPadding(5, 5, 5, 0);
	        	ib.setOnClickListener(this);

	        	// Each level is a vertical column holding the button, its name label and its score
	        	// label, all centred.
	        	LinearLayout line2 = new LinearLayout(this);
	        	line2.setOrientation(LinearLayout.VERTICAL);
	        	line2.setGravity(Gravity.CENTER);
	        	line2.addView(ib, lp);

	        	iv = new ImageView(this);
	        	iv.setId(2000 + lvl);
	        	line2.addView(iv, lp);
	        	iv = new ImageView(this);
	        	iv.setId(3000 + lvl);
	        	line2.addView(iv, lp);

	        	line.addView(line2, lp);
	    	}
	    	ll.addView(line, lp);
	    }
	    // Must come after the loop, because refreshLevelButtons looks up every id created above.
	    refreshLevelButtons();
	}
}
