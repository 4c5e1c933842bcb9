package com.ralmelor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ralmelor.customComponents.FreehandView;
import com.ralmelor.helpers.Constants;
import com.ralmelor.helpers.MusicController;
import com.ralmelor.helpers.PreferencesManager;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the tests: a fresh process state, the app's start as a user goes through it
 * (consent, start interstitial), and screenshots.
 */
public class AppTestSupport {

    /** Statics outlive a test in Robolectric's sandbox, as they would not across app starts. */
    public static void resetState() throws Exception {
        Field instance = Constants.class.getDeclaredField("ourInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        freshPlayer();
        MainActivity.lastCategory = 0;
        MainActivity.lastColorBook = 0;
        DrawActivity.saveInProgress = false;
    }

    /** A new process's player and preferences: both singletons outlive a test. */
    public static void freshPlayer() throws Exception {
        Field f = PreferencesManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        Constructor<MusicController> c = MusicController.class.getDeclaredConstructor();
        c.setAccessible(true);
        f = MusicController.class.getDeclaredField("ourInstance");
        f.setAccessible(true);
        f.set(null, c.newInstance());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits for work of other threads (fills, saves), running what they post to the main looper. */
    public static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 1000);
            Thread.sleep(10);
            idle();
        }
    }

    /** The intent of the next activity started by from, once it has been started. */
    public static Intent started(Activity from) throws Exception {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Waits for the draw screen's flood fill thread and runs its callback. */
    public static void joinFill(DrawActivity draw) throws Exception {
        Field f = FreehandView.class.getDeclaredField("floodFillThread");
        f.setAccessible(true);
        Thread t = (Thread) f.get(draw.imageView);
        if (t != null)
            t.join(10000);
        idle();
    }

    /** Launches the app's first screen, answers the consent dialog and closes the start ad. */
    public static MainActivity startMain() throws Exception {
        resetState();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        closeAd();
        return main;
    }

    /** Closes the full-screen placeholder ad on top, the way the user taps its close button. */
    public static void closeAd() {
        Dialog ad = ShadowDialog.getLatestDialog();
        ad.findViewById(android.R.id.closeButton).performClick();
        idle();
    }

    public static File screenshot(Activity activity, String name) throws Exception {
        return screenshot(activity.getWindow().getDecorView(), name);
    }

    public static File screenshot(View root, String name) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            assertTrue(bmp.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        return file;
    }
}
