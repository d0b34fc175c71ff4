/*
 * Runs app-wide setup once the process starts: AppSetup.init first, then GameBoard.initialize,
 * each given the application.
 */
package com.zallenia.candymatch7;

import android.app.Application;

import app.support.core.AppSetup;
import app.candy.GameBoard;

public class ApplicationMy extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        AppSetup.init(this);
        GameBoard.initialize(this);
    }
}
