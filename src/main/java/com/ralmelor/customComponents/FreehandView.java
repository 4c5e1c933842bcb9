/*
 * Zoomable coloring-page view. A confirmed single tap is mapped to source-pixel coordinates and
 * checked against DrawActivity.pixels; a fillable tap is recorded as a MyMove, and a
 * FloodFillThread then fills into a fresh ARGB_4444 bitmap. When floodDone runs, that bitmap
 * becomes bitmapaZaIscrtavanje, and onDraw paints it over the image aligned to the current pan and
 * scale. myMoves and myUndoneMoves work as undo and redo stacks, and a new tap empties the redo
 * stack. The view reads and replaces DrawActivity's static width, height, pixels, myPixels and
 * mBitmap, and casts its context to DrawActivity.
 */
package com.ralmelor.customComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;

import com.ralmelor.DrawActivity;
import com.ralmelor.helpers.Constants;
import com.ralmelor.helpers.FloodFillThread;
import com.ralmelor.models.MyMove;
import com.ralmelor.models.Palette;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.util.ArrayList;
import java.util.List;

public class FreehandView extends SubsamplingScaleImageView implements View.OnTouchListener, GestureDetector.OnGestureListener,
    GestureDetector.OnDoubleTapListener {

  Context mContext;
  private boolean drawing = false;
  private List<PointF> sPoints;
  Bitmap bitmapaZaIscrtavanje;
  FloodFillThread floodFillThread;
  boolean drawFlood = false;
  Bitmap flood;
  public ArrayList<Point> dots;
  public ArrayList<MyMove> myMoves;
  public ArrayList<MyMove> myUndoneMoves;
  Matrix matrix;
  PointF start;
  private GestureDetectorCompat mDetector;

  /**
   * Completion callback passed to every FloodFillThread started here. It swaps in the filled
   * bitmap, turns on the overlay drawn in onDraw, and hides DrawActivity's progress bar. Because
   * it touches views, it must run on the UI thread.
   */
  Runnable floodDone = new Runnable() {
    @Override
    public void run() {
      bitmapaZaIscrtavanje = flood;
      drawFlood = true;
      ((DrawActivity) mContext).progressBar.setVisibility(View.GONE);
      invalidate();
    }
  };


  public FreehandView(Context context) {
    this(context, null);
  }

  public FreehandView(Context context, AttributeSet attr) {
    super(context, attr);
    mContext = context;
    initialise();
    dots = new ArrayList<>();
    myMoves = new ArrayList<>();
    myUndoneMoves = new ArrayList<>();
  }

  private void initialise() {
    setOnTouchListener(this);
    this.mDetector = new GestureDetectorCompat(getContext(),this);
    mDetector.setOnDoubleTapListener(this);
  }

  /**
   * Each event goes to the gesture detector first, so taps reach onSingleTapConfirmed, and then to
   * the base view for pan and zoom. Both branches return the base result.
   */
  public boolean onTouchEvent(@NonNull MotionEvent event) {

    mDetector.onTouchEvent(event);
    if (sPoints == null || drawing) {
      int action = event.getAction();

      // The only extra work is on a secondary pointer lifting: it clears drawing and requests a
      // redraw.
      if (action == MotionEvent.ACTION_POINTER_UP) {
        invalidate();
        drawing = false;
      }

      return super.onTouchEvent(event);
    }
    return super.onTouchEvent(event);
  }

  /**
   * Moves the newest move onto the redo stack and refills from its dot with previousColor,
   * restoring the colour the region had before that tap. Example: a white area filled red goes
   * back to white. With no moves, nothing happens.
   */
  public void onClickUndo() {
    if (myMoves.size() > 0) {
      myUndoneMoves.add(myMoves.remove(myMoves.size() - 1));
      MyMove myMove = myUndoneMoves.get(myUndoneMoves.size() - 1);

      ((DrawActivity) mContext).progressBar.setVisibility(View.VISIBLE);
      flood = Bitmap.createBitmap(DrawActivity.width, DrawActivity.height, Bitmap.Config.ARGB_4444);
      //ovjde treba vratiti staru boju, odnosno ovu koja je bila na polju dot
      floodFillThread = new FloodFillThread(floodDone, null, flood, myMove.dot, Color.BLACK, myMove.previousColor, DrawActivity.myPixels, true);
      floodFillThread.start();
    }
  }

  /**
   * Moves the newest undone move back onto myMoves and refills with its color. previousColor is
   * re-read first, so a later undo restores whatever colour the dot has now.
   */
  public void onClickRedo() {
    if (myUndoneMoves.size() > 0) {
      ((DrawActivity) mContext).progressBar.setVisibility(View.VISIBLE);
      myMoves.add(myUndoneMoves.remove(myUndoneMoves.size() - 1));
      MyMove myMove = myMoves.get(myMoves.size() - 1);
      // Row-major index: dot (3, 2) with a width of 100 reads pixels[203].
      myMove.previousColor = DrawActivity.pixels[myMove.dot.x + myMove.dot.y * DrawActivity.width];

      flood = Bitmap.createBitmap(DrawActivity.width, DrawActivity.height, Bitmap.Config.ARGB_4444);
      floodFillThread = new FloodFillThread(floodDone, null, flood, myMove.dot, Color.BLACK, myMove.color, DrawActivity.myPixels, true);
      floodFillThread.start();
    }
  }

  /**
   * Reloads the page drawable, whose name is built from the 1-based category and book numbers
   * (category 0, book 4 gives group_1_puzzle_5). It shows a mutable copy as DrawActivity.mBitmap
   * and copies that copy's pixels into DrawActivity.pixels. It then swaps in a fresh zeroed
   * myPixels, clears both stacks, and starts a fill over every point in dots with an empty colour
   * list.
   */
  public void onClickReset() {
    Constants.getInstance().COLOR_BOOK = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("group_" + (Constants.getInstance().currentCategory + 1) +
        "_puzzle_" + (Constants.getInstance().currentColorBook + 1), "drawable", getContext().getPackageName()));
    DrawActivity.mBitmap = Constants.getInstance().COLOR_BOOK
        .copy(Constants.getInstance().COLOR_BOOK.getConfig(), true);
    setImage(ImageSource.bitmap(DrawActivity.mBitmap));
    DrawActivity.mBitmap.getPixels(DrawActivity.pixels, 0, DrawActivity.mBitmap.getWidth(), 0, 0,
        DrawActivity.mBitmap.getWidth(), DrawActivity.mBitmap.getHeight());
    // The old buffer is released and collection requested before the new full-size array is
    // allocated. System.gc is only a request to the runtime.
    if (DrawActivity.myPixels != null) {
      DrawActivity.myPixels = null;
      System.gc();
    }
    DrawActivity.myPixels = new int[DrawActivity.width * DrawActivity.height];
    myMoves.clear();
    myUndoneMoves.clear();
    flood = Bitmap.createBitmap(DrawActivity.width, DrawActivity.height, Bitmap.Config.ARGB_4444);
    floodFillThread = new FloodFillThread(floodDone, null, flood, dots, Color.BLACK, new ArrayList<Integer>(),
        DrawActivity.myPixels);
    floodFillThread.start();
  }

  /**
   * start is the source point under the view's top-left corner. Translating by -start and then
   * scaling by getScale maps source pixels onto the screen. Example: start (200, 100) at scale 2
   * puts source pixel (210, 100) at view (20, 0). Casting start to int drops the fraction.
   */
  @Override
  protected void onDraw(Canvas canvas) {

    super.onDraw(canvas);

    Paint paint = new Paint();
    paint.setAntiAlias(true);
    if (drawFlood) {
      matrix = new Matrix();
      start = viewToSourceCoord(0, 0);
      matrix.postTranslate(-(int) start.x, -(int) start.y);
      matrix.postScale(getScale(), getScale());
      canvas.drawBitmap(bitmapaZaIscrtavanje, matrix, paint);
    }
  }

  public void reset() {
    sPoints = null;
    invalidate();
  }

  @Override
  public boolean onSingleTapConfirmed(MotionEvent e) {
    // Ignore taps while a save is in progress

    if(!DrawActivity.saveInProgress) {
      // The view point is converted to image coordinates, and truncating to int gives the pixel
      // column and row.
      PointF sCoord = viewToSourceCoord((int) e.getX(), (int) e.getY());
      Point sPoint = new Point((int) sCoord.x, (int) sCoord.y);
      Log.i("TAG", sCoord.x + " : " + sCoord.y);
      MyMove myMove = new MyMove();
      try {
        myMove.dot = sPoint;
        myMove.color = Constants.getInstance().currentColor;
        // Only taps within the image's columns whose row-major index is below pixels.length are
        // considered. Any exception while setting up the fill is swallowed and the tap is ignored.
        if (DrawActivity.pixels != null && myMove.dot.x >= 0 && myMove.dot.x < DrawActivity.width
            && DrawActivity.pixels.length > myMove.dot.x + myMove.dot.y * DrawActivity.width) {
          myMove.previousColor = DrawActivity.pixels[myMove.dot.x + myMove.dot.y * DrawActivity.width];
          int red = Color.red(myMove.previousColor);
          int green = Color.green(myMove.previousColor);
          int blue = Color.blue(myMove.previousColor);
          // A fill starts only when three things hold. The pixel is not near-black (some channel
          // above 30, which keeps outlines out), it differs from the current colour, and
          // checkColor accepts it. Example: tapping 0xFFFFFFFF with red selected passes, while
          // 0xFF101010 is rejected.
          if ((red > 30 || green > 30 || blue > 30)
              && Constants.getInstance().currentColor != myMove.previousColor
              && checkColor(myMove.previousColor)) {
            Log.i("TAGG" , "Upao, moze da farba");
            // Recording a new move drops the redo history, so redo cannot bring back moves from a
            // different branch.
            myMoves.add(myMove);
            myUndoneMoves.clear();
            flood = Bitmap.createBitmap(DrawActivity.width, DrawActivity.height, Bitmap.Config.ARGB_4444);
            floodFillThread = new FloodFillThread(floodDone, null, flood, sPoint, Color.BLACK, Constants.getInstance().currentColor, DrawActivity.myPixels, true);
            floodFillThread.start();
          }
        }
      } catch (Exception ex) {

      }
    }

    // Returns false, so the tap is not reported as consumed.
    return false;
  }

  /**
   * Accepts near-white (every channel above 250) or an exact match with any palette entry. Entries
   * are stored without a leading '#', so one is added before parsing. Every call parses each
   * colour in each palette again.
   */
  private boolean checkColor(int color) {
    int red = Color.red(color);
    int green = Color.green(color);
    int blue = Color.blue(color);
    if (red > 250 && green > 250 && blue > 250) {
      return true;
    }
    for (int i = 0; i < Constants.getInstance().palettes.size(); i++) {
      Palette palette = Constants.getInstance().palettes.get(i);
      for (int j = 0; j < palette.colors.size(); j++) {
        if (color == Color.parseColor("#" + palette.colors.get(j))) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * The gesture callbacks from here on do nothing and return false; onSingleTapConfirmed is the
   * only one that acts.
   */
  @Override
  public boolean onDown(MotionEvent e) {
    return false;
  }

  @Override
  public void onShowPress(MotionEvent e) {

  }

  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    return false;
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    return false;
  }

  @Override
  public void onLongPress(MotionEvent e) {

  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    return false;
  }

  @Override
  public boolean onDoubleTap(MotionEvent e) {
    return false;
  }

  @Override
  public boolean onDoubleTapEvent(MotionEvent e) {
    return false;
  }

  /**
   * Returning false lets touches continue to onTouchEvent, which feeds the gesture detector.
   */
  @Override
  public boolean onTouch(View v, MotionEvent event) {
    return false;
  }
}
