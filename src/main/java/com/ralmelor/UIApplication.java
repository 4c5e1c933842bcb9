/*
 * Measures the default display when the process starts, stores its diagonal size in inches and a
 * UI scale in static fields, then starts CMSMain with two boolean resource flags.
 * getScreenSizeInInches sets scale, WIDTH and HEIGHT as side effects, so those statics read 0
 * until it has run.
 */
package com.ralmelor;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.multidex.MultiDexApplication;

import com.cms.CMSMain;

public class UIApplication extends MultiDexApplication {

  public static float scale;
  public static float WIDTH;
  public static float HEIGHT;

  public static double screenInches;

  @Override
  public void onCreate() {
    super.onCreate();

    screenInches = getScreenSizeInInches(getApplicationContext());
    CMSMain.startCMS(getResources().getBoolean(R.bool.CMSfromServer), getResources().getBoolean(R.bool.crossPromotion));
  }

  public static double getScreenSizeInInches(Context context) {
    double screenInches;
    int mWidthPixels, mHeightPixels;
    WindowManager windowManager = (WindowManager) context
        .getSystemService(Context.WINDOW_SERVICE);

    Display display = windowManager.getDefaultDisplay();

    DisplayMetrics displayMetrics = new DisplayMetrics();
    display.getMetrics(displayMetrics);

    mWidthPixels = displayMetrics.widthPixels;
    mHeightPixels = displayMetrics.heightPixels;

    // Pixels divided by dpi give inches per side. For example, 1080x1920 at 480 dpi gives 2.25 and
    // 4, which square to 5.0625 and 16.
    double x = Math.pow(mWidthPixels/(double)displayMetrics.densityDpi, 2);
    double y = Math.pow(mHeightPixels/(double)displayMetrics.densityDpi, 2);


    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    double wi=dm.widthPixels*dm.widthPixels;
    double hi=dm.heightPixels*dm.heightPixels;
    double screenDiagonal = Math.sqrt(wi+hi);
    double inches = screenDiagonal/dm.densityDpi;

    // Larger screens get a bigger UI scale
    scale = dm.density;
    // With density 2.0, a 10-inch diagonal gives scale 4.0 and a 7-inch one gives 3.0, while 6
    // inches or less keeps 2.0.
    if (inches > 9) {
      scale *= 2;
    } else if (inches > 6) {
      scale *= 1.5;
    }
    Display screen = windowManager.getDefaultDisplay();
    WIDTH = screen.getWidth();
    HEIGHT = screen.getHeight();

    // This is the diagonal returned to the caller; scale uses the separate inches value computed
    // above. In the example above, sqrt(21.0625) is about 4.59 inches.
    screenInches = Math.sqrt(x + y);

    return screenInches;
  }

}
