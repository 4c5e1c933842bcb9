package com.ralmelor.helpers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.ralmelor.DrawActivity;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Queue-based scanline flood fill over DrawActivity.pixels. Filled pixels are written to both that
 * buffer and arrayForFlood, and arrayForFlood is then copied into onliFlood. The size comes from
 * DrawActivity.width and height, not from the bitmap passed in.
 */
public class QueueLinearFloodFiller {
    protected Bitmap image = null;
    protected int[] tolerance = new int[] { 0, 0, 0 };
    protected int width = 0;
    protected int height = 0;
    protected int fillColor = 0;
    protected int[] startColor = new int[]{0,0,0};

    boolean antiAlias = true;

    protected boolean[] pixelsChecked;
    protected Queue<FloodFillRange> ranges;
    public Bitmap onliFlood;

    int[] arrayForFlood;

    public QueueLinearFloodFiller( Bitmap img ){
        copyImage(img);
    }

    /**
     * img is shared, not copied. array is indexed like DrawActivity.pixels, so it must be at least
     * width*height long.
     */
    public QueueLinearFloodFiller( Bitmap img,Bitmap onliFlood ,int oldColor,int newColor,int[] array){
        useImage(img);
        this.onliFlood = onliFlood;
        setFillColor(newColor);
        setTargetColor(oldColor);
        arrayForFlood =array;
    }

    public void setTargetColor( int targetColor ) {

        this.startColor[0] = Color.red( targetColor );
        this.startColor[1] = Color.green( targetColor );
        this.startColor[2] = Color.blue( targetColor );
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor( int fillColor ) {
        this.fillColor = fillColor;
    }

    public int[] getTolerance() {
        return tolerance;
    }

    public void setTolerance( int[] tolerance ) {
        this.tolerance = tolerance;
    }

    public void setTolerance( int tolerance ) {
        this.tolerance = new int[] { tolerance , tolerance, tolerance };
    }


    public Bitmap getImage() {
        return image;
    }

    /**
     * Copy and use the supplied image, work done on a copy of the image so
     * keeps the current state of the supplied Bitmap

     * @param img The image to copy and use
     */
    public void copyImage( Bitmap img ){
        this.width = DrawActivity.width;
        this.height = DrawActivity.height;

        // RGB_565 has no alpha channel, so the copy drops transparency.
        image = Bitmap.createBitmap( width, height, Bitmap.Config.RGB_565 );
        Canvas c = new Canvas( image );
        c.drawBitmap( img, 0, 0, null );
    }

    public Bitmap getOnliFlood(){
        return this.onliFlood;
    }

    public void setOnliFlood(Bitmap bitmap){
        onliFlood = bitmap;
    }

    /**
     * Use the supplied image and use that, does not copy supplied Bitmap
     * so any changes made to the Bitmap from outside of this class will
     * have an effect
     * @param img
     */
    public void useImage( Bitmap img ) {
        this.width = DrawActivity.width;
        this.height = DrawActivity.height;

        this.image = img;
    }

    protected void prepare(){
        // One visited flag per pixel of the shared buffer, fresh for every fill.
        pixelsChecked = new boolean[DrawActivity.pixels.length];
        ranges = new LinkedList<FloodFillRange>();
    }

    /**
     * Fills the area around the given point and writes the result into onliFlood
     * @param x
     * @param y
     */
    public void floodFill( int x, int y ){
        prepare();
        LinearFill( x, y );
        while (ranges.size() > 0) {
            FloodFillRange range = ranges.remove();

            // Index of the pixel directly below and above the run's first column. With width 100,
            // Y=5 and startX=10 these are 610 and 410.
            int downPxIdx = (width * (range.Y + 1)) + range.startX;
            int upPxIdx = (width * (range.Y - 1)) + range.startX;
            int upY = range.Y - 1;
            int downY = range.Y + 1;

            if (downPxIdx < 0) {
                continue;
            }

            for (int i = range.startX; i <= range.endX; i++) {

                if(pixelsChecked.length <= upPxIdx)
                    return;
                if (range.Y > 0 && !pixelsChecked[upPxIdx] && CheckPixel(upPxIdx)) {
                    LinearFill(i, upY);
                }

                if(pixelsChecked.length <= upPxIdx)
                    return;
                if (downPxIdx < pixelsChecked.length){
                    if (range.Y < (height - 1) && !pixelsChecked[downPxIdx] && CheckPixel(downPxIdx)) {
                        LinearFill(i, downY);
                    }
                }

                downPxIdx++;
                upPxIdx++;
            }
        }
        onliFlood.setPixels(arrayForFlood,0,width,0,0,width,height);
    }

    /**
     * The starting pixel is always filled, whatever CheckPixel says. The fill then spreads left
     * and then right until it meets the image edge, a visited pixel or an outline pixel. The run
     * [lFillLoc, rFillLoc] on row y is then queued.
     */
    protected void LinearFill(int x, int y) {
        int lFillLoc = x, rFillLoc = x; // locations to fill west and east
        int pxIdx = (width * y) + x;
        do {

            DrawActivity.pixels[pxIdx] = fillColor;
            arrayForFlood[pxIdx] = fillColor;
            pixelsChecked[pxIdx] = true; // mark that this pixel has been set
            lFillLoc--; // de-increment counter
            pxIdx--; // de-increment pixel index
        } while (lFillLoc >= 0 && !pixelsChecked[pxIdx] && CheckPixel(pxIdx));
        // exit loop if we're at edge of bitmap or color area
        if (lFillLoc >= 0 && pixelsChecked.length > pxIdx) {
            if (!pixelsChecked[pxIdx])
                doAntiAlias(pxIdx);
        }

        // The loop stepped one column too far, so this makes lFillLoc the leftmost filled column.
        lFillLoc++;

        pxIdx = (width * y) + x;

        do {

            DrawActivity.pixels[pxIdx] = fillColor;
            arrayForFlood[pxIdx] = fillColor;
            pixelsChecked[pxIdx] = true; // mark that this pixel has been set
            rFillLoc++; // increment counter
            pxIdx++; // increment pixel index
        } while (rFillLoc < width && !pixelsChecked[pxIdx] && CheckPixel(pxIdx));
        // exit loop if we're at edge of bitmap or color area

        if (rFillLoc < width && pixelsChecked.length > pxIdx)
            if (!pixelsChecked[pxIdx])
                doAntiAlias(pxIdx);

        rFillLoc--;

        FloodFillRange r = new FloodFillRange( lFillLoc, rFillLoc, y );
        // add range to queue
        ranges.offer( r );
    }

    /**
     * The border pixel keeps its RGB at alpha 127, so 0xFF202020 becomes 0x7F202020. Marking it
     * checked means it is never filled or visited again.
     */
    protected void doAntiAlias(int pxIdx){
        if(antiAlias) {
            int oldPixelColor=DrawActivity.pixels[pxIdx];

            // half-transparent version of the border pixel
            int newPixelColor=Color.argb(127, oldPixelColor>>>16&0xff, oldPixelColor>>>8&0xff, oldPixelColor&0xff);

            DrawActivity.pixels[pxIdx] = newPixelColor;
            arrayForFlood[pxIdx] = newPixelColor;
        }else{
            DrawActivity.pixels[pxIdx] = fillColor;
            arrayForFlood[pxIdx] = fillColor;
        }
        pixelsChecked[pxIdx] = true; // mark that this pixel has been set
    }

    /**
     * A pixel can be filled when any channel is above 50; alpha is ignored. 0xFF323232 (50,50,50)
     * counts as outline, while 0xFF333333 (51,51,51) is filled.
     */
    protected boolean CheckPixel( int px ){
        int red =  (DrawActivity.pixels[px] >>> 16) & 0xFF;
        int green = (DrawActivity.pixels[px] >>>  8) & 0xFF;
        int blue = DrawActivity.pixels[px] & 0xFF;

        if(red>50 || green>50 || blue>50){
            return true;
        }else {
            return false;
        }
    }

    /**
     * FloodFillRange
     */
    protected class FloodFillRange {
        public int startX;
        public int endX;
        public int Y;

        public FloodFillRange( int startX, int endX, int y )
        {
            this.startX = startX;
            this.endX = endX;
            this.Y = y;
        }
    }
}
