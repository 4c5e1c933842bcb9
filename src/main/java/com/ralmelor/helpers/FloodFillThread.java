/*
 * Runs one or more QueueLinearFloodFiller fills from a source bitmap into a destination bitmap on
 * its own thread, then signals back through a Handler so the callback runs on the thread that
 * built this object. Each start point is paired by index with a fill colour.
 */
package com.ralmelor.helpers;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public class FloodFillThread extends Thread {

    ArrayList<Point> mPoints;
    int mTargetColor;
    ArrayList<Integer> mNewColor;
    Bitmap mBitmap;
    Bitmap result;
    Runnable mCallback;
    boolean drawOnBitmap;
    int[] arrayForFlood;
    /**
     * Created in a field initializer, so it binds to the Looper of the thread that constructs this
     * object, which must have one; the callback then runs there, and only when drawOnBitmap is
     * set.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(drawOnBitmap){
                mCallback.run();
            }
        }
    };

    /**
     * @param callback run after the fill when drawOnBitmap is set
     * @param bitmap = the source bitmap
     * @param dest = the bitmap the fill is drawn into
     * @param point = the point from where we will iterate
     * @param newColor = the fill color
     */
    public FloodFillThread(Runnable callback, Bitmap bitmap, Bitmap dest,
                           Point point, int targetColor, int newColor, int[] arrayForFlood, boolean drawOnBitmap) {
        this.mBitmap = bitmap;
        this.result = dest;
        this.mPoints = new ArrayList<Point>();
        mPoints.add(point);
        this.mTargetColor = targetColor;
        this.mNewColor = new ArrayList<Integer>();
        mNewColor.add(newColor);
        this.mCallback = callback;
        this.drawOnBitmap=drawOnBitmap;
        this.arrayForFlood = arrayForFlood;
    }

    /**
     * Uses the caller's lists as given and always sets drawOnBitmap; newColor needs at least as
     * many entries as points, since run reads both by the same index.
     */
    public FloodFillThread(Runnable callback, Bitmap bitmap, Bitmap dest,
                           ArrayList<Point> points, int targetColor, ArrayList<Integer> newColor, int[] arrayForFlood) {
        this.mBitmap = bitmap;
        this.result = dest;
        this.mPoints = points;
        this.mTargetColor = targetColor;
        this.mNewColor = newColor;
        this.mCallback = callback;
        this.drawOnBitmap=true;
        this.arrayForFlood = arrayForFlood;
    }

    @Override
    public void run() {
        for (int i = 0; i < mPoints.size(); i++) {
            QueueLinearFloodFiller filler = new QueueLinearFloodFiller(mBitmap, result, mTargetColor, mNewColor.get(i), arrayForFlood);
            filler.setTolerance(60);
            filler.floodFill(mPoints.get(i).x, mPoints.get(i).y);
        }
        // Sent once, after every fill in the loop has finished, so the callback runs only when all
        // points have been processed.
        handler.sendEmptyMessage(0);
    }
}
