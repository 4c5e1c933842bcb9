/*
 * Fills the 4-connected region of pixels exactly equal to targetColor around a start point with
 * replaceColor, changing the bitmap in place and recording each filled pixel in points. Each row
 * run is widened left, painted rightward, and runs above and below are queued as new seeds.
 */
package com.ralmelor.helpers;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

public class FloodFill {
    public Queue<Point> queue;
    public ArrayList<Point> points;

    public void floodFill(Bitmap bitmap, Point point, int targetColor, int replaceColor) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        points = new ArrayList<Point>();
        // Equal colours would leave painted pixels still matching the target and never end, so
        // points stays empty and nothing is drawn.
        if (targetColor == replaceColor) return;

        queue = new LinkedList<Point>();
        do {
            int x = point.x, y = point.y;

            while (x > 0 && bitmap.getPixel(x-1, y) == targetColor) {
                x--;
            }

            boolean spanUp = false;
            boolean spanDown = false;
            while (x < width && bitmap.getPixel(x, y) == targetColor) {
                points.add(new Point(x,y));
                bitmap.setPixel(x, y, replaceColor);
                // The span flags queue one seed per contiguous run above or below; a seed already
                // painted by the time it is polled fills nothing.
                if (!spanUp && y > 0 && bitmap.getPixel(x, y - 1) == targetColor) {
                    queue.add(new Point(x, y - 1));
                    spanUp = true;
                }
                else if (spanUp && y > 0 && bitmap.getPixel(x, y - 1) != targetColor) {
                    spanUp = false;
                }
                if (!spanDown && y < height - 1 && bitmap.getPixel(x, y + 1) == targetColor) {
                    queue.add(new Point(x, y + 1));
                    spanDown = true;
                }
                else if (spanDown && y < height - 1 && bitmap.getPixel(x, y + 1) != targetColor) {
                    spanDown = false;
                }
                x++;
            }
        }
        while ((point = queue.poll()) != null);
    }
}
