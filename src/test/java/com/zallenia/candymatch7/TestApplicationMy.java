/*
 * Test application that gives Robolectric's media player an empty media info for any data source
 * and then runs the app's normal start-up.
 */
package com.zallenia.candymatch7;

import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part only: a device decodes the music itself, Robolectric needs its media info.
 */
public class TestApplicationMy extends ApplicationMy {

    @Override
    public void onCreate() {
        // Set before super.onCreate(), so a media player that the app prepares during start-up
        // finds info for its source instead of failing.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
        super.onCreate();
    }
}
