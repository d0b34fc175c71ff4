/*
 * Plain data holder with public fields and no logic; the board code sets and reads its fields
 * directly.
 */
package app.candy;

import android.graphics.Bitmap;

/**
 * One board item: grid cell x, y, text or target position posX, posY, and its counters. Every
 * field starts at zero or null.
 */
public class Tile {

    public int x, y, posX, posY;
    public int value, timer, collected, goal, goalIndex, stars;
    public Bitmap icon;
}
