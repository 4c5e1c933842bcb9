package com.ralmelor.models;

import android.graphics.Point;

/**
 * One fill on the page: the tapped point in image pixels, the colour put there and the colour it
 * replaced, so undo and redo can fill the same area again.
 */
public class MyMove {
    public Point dot;
    public int color;
    public int previousColor;
}
