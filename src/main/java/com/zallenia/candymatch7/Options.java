/*
 * Keeps the player's settings and 27 score records in static fields, so they outlive any one
 * screen, and saveOptions writes all of them to the default SharedPreferences. The activity shows
 * sound, music and background toggles. A click flips the matching static flag and then restyles
 * every button and the root background from the current values. When the screen pauses, the name
 * typed in the field is copied into playerName before the save, so the edit is stored.
 */
package com.zallenia.candymatch7;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.candy.BaseActivity;
import app.candy.GameBoard;
import app.candy.PlayerRecord;
import app.support.ui.GameState;

public class Options extends BaseActivity {
	public static String playerName = "";
	public static int	 maxLevel = 0;
	// 0 = dark background, anything else = light background
	public static int    backgroundType = 0;
	public static boolean musicOn;
	public static boolean soundOn;
	/**
	 * Saved under the keys name0 to name26, score0 to score26 and stars0 to stars26. Every slot
	 * must hold a record before saveOptions runs, because each one is read.
	 */
	public static PlayerRecord[] scores = new PlayerRecord[27];
	
    public static void saveOptions(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putInt("level_completed_max", maxLevel);
        editor.putInt("background_type", backgroundType);
        editor.putBoolean("music", musicOn);
        editor.putBoolean("sound", soundOn);
        editor.putString("player_name", playerName);
        
        for(int i = 0; i < scores.length; i++) {
            editor.putString("name" + i, scores[i].name);
            editor.putInt("score" + i, scores[i].score);
            editor.putInt("stars" + i, scores[i].stars);
        }

        // apply commits the edits in memory at once and writes them to disk in the background, so
        // no error from the write reaches this method.
        editor.apply();

	}
	
	public ImageButton soundButton, musicButton, backButton;
	public EditText 	playerNameField;
	public int buttonSize;
	
	public void updateButtons() {
		// Each icon is styled at half of buttonSize in both dimensions.
		if(soundOn)
			GameState.styleButton(this, soundButton, "sound_on", buttonSize / 2, buttonSize / 2);
		else
			GameState.styleButton(this, soundButton, "sound_off", buttonSize / 2, buttonSize / 2);
		
		if(musicOn)
			GameState.styleButton(this, musicButton, "music_on", buttonSize / 2, buttonSize / 2);
		else
			GameState.styleButton(this, musicButton, "music_off", buttonSize / 2, buttonSize / 2);
		
		if(backgroundType == 0)
			GameState.styleButton(this, backButton, "back_dark", buttonSize / 2, buttonSize / 2);
		else
			GameState.styleButton(this, backButton, "back_light", buttonSize / 2, buttonSize / 2);
		
		((LinearLayout) findViewById(R.id.root)).setBackgroundResource(backgroundType == 0? R.drawable.background_dark: R.drawable.background_light);
	}

	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.sound:
			soundOn = ! soundOn;
			break;
		case R.id.music:
			musicOn = ! musicOn;
			// The stop and restart come after the flag flips, so startMusic runs with the new
			// musicOn value.
			GameState.stopMusic();
			GameState.startMusic();
			break;
		case R.id.back:
			// Maps 0 to 1 and any other value to 0; for example, 2 becomes 0.
			backgroundType = backgroundType == 0 ? 1 : 0;
			break;
		}
		
		// Runs for every click, including a view whose id matches no case, so the display stays in
		// step with the static state.
		updateButtons();
	}
	
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.options);
        soundButton 	 = (ImageButton) findViewById(R.id.sound);
        musicButton 	 = (ImageButton) findViewById(R.id.music);
        backButton  	 = (ImageButton) findViewById(R.id.back);
        playerNameField = (EditText) findViewById(R.id.player_name);
        
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Quarter of the shorter screen side: on a 1080 by 1920 screen, min is 1080 and buttonSize
        // is 270.
        buttonSize = Math.min(dm.widthPixels, dm.heightPixels) / 4;
        
        updateButtons();
 
        playerNameField.setText(playerName);
        playerNameField.setTextColor(0xff00a000);
        playerNameField.setTypeface(GameBoard.font);
        // The size is in raw pixels: 270 / 4 = 67.
        playerNameField.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonSize / 4);
        
        // Keeps the soft keyboard hidden when the screen opens, even though the name field can
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
    
	@Override public void onPause() {
		super.onPause();
		// The name is read before saveOptions, because saveOptions stores only the static field.
		playerName = playerNameField.getText().toString();
		saveOptions(this);
	}
}
