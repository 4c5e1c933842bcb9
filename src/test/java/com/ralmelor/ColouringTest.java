/*
 * Follows the colouring jobs under Robolectric from the app's launch: browsing categories, opening
 * a page, filling, undo and redo, reset, choosing colours and palettes, and saving then
 * continuing. books starts the app and opens the first category. open taps a view and builds
 * DrawActivity from the intent MainActivity started. tap turns a source pixel into a touch and
 * then waits on the fill thread. Results are read from DrawActivity's static pixel buffer through
 * px, so a check holds only after joinFill has let the fill finish and run its callback.
 */
package com.ralmelor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmelor.adapters.CategoriesAdapter;
import com.ralmelor.adapters.ColorBooksAdapter;
import com.ralmelor.helpers.Constants;
import com.ralmelor.helpers.FloodFill;
import com.ralmelor.helpers.MusicController;
import com.ralmelor.models.MySong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The colouring jobs, from the app's start through the screens a user taps. */
@RunWith(RobolectricTestRunner.class)
public class ColouringTest {
    /**
     * Source x coordinates on the first page's centre row, 512 pixels wide: CENTRE lies inside the
     * inner region, OUTLINE on black line art, and RING in a white area that the inner fill does
     * not reach.
     */
    static final int CENTRE = 256, RING = 120, OUTLINE = 170;

    static RecyclerView pager(MainActivity main) {
        // The same RecyclerView shows categories and, after a category tap, that category's pages,
        // with its adapter swapped between CategoriesAdapter and ColorBooksAdapter.
        return main.findViewById(R.id.coloringBook);
    }

    static View item(RecyclerView list, int position) {
        // position must already be laid out, because the holder is null otherwise and the itemView
        // access would throw.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Starts the app and taps the first category. */
    static MainActivity books() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        // A second of looper time after the tap lets the list switch over to the page adapter.
        item(pager(main), 0).performClick();
        AppTestSupport.idleFor(1000);
        return main;
    }

    /** Taps a view that loads a page, and starts the DrawActivity that MainActivity asked for. */
    static DrawActivity open(MainActivity main, View view) throws Exception {
        view.performClick();
        Intent intent = AppTestSupport.started(main);
        assertEquals(DrawActivity.class.getName(), intent.getComponent().getClassName());
        // The activity is built with the started intent, made visible and given window focus; the
        // idle that follows runs what it posted to the main looper.
        DrawActivity draw = Robolectric.buildActivity(DrawActivity.class, intent).setup().visible().windowFocusChanged(true).get();
        AppTestSupport.idle();
        return draw;
    }

    /** Taps the picture where its source pixel (x, y) shows, and waits for the fill. */
    static void tap(DrawActivity draw, int x, int y) throws Exception {
        // sourceToViewCoord maps picture pixels to view coordinates, so the tap hits the right
        // pixel at any scale. A down and an up 50 ms apart at one point make the tap, and the
        // looper then advances 400 ms so the tap is handled before the fill thread is joined.
        PointF v = draw.imageView.sourceToViewCoord(x, y);
        long t = SystemClock.uptimeMillis();
        draw.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.x, v.y, 0));
        draw.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.x, v.y, 0));
        AppTestSupport.idleFor(400);
        AppTestSupport.joinFill(draw);
    }

    static int px(int x, int y) {
        // Row-major indexing: at width 512, (256, 256) is index 256 + 256 * 512 = 131328.
        return DrawActivity.pixels[x + y * DrawActivity.width];
    }

    @Test
    public void categoryCountMismatchShowsDialog() throws Exception {
        AppTestSupport.resetState();
        // The two extra names make the category count differ from the counted books. Every shown
        // dialog is then checked for an AlertDialog whose message begins with the expected prefix.
        Constants.getInstance().categories.add("Shapes");
        Constants.getInstance().categories.add("Stars");
        Robolectric.buildActivity(MainActivity.class).setup();
        boolean shown = false;
        for (Dialog d : ShadowDialog.getShownDialogs())
            shown |= d instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) d).getMessage()).startsWith("Broj kategorija");
        assertTrue(shown);
    }

    @Test
    public void browseCategoriesAndBack() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        RecyclerView pager = pager(main);
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f, w = pager.getWidth();
        // Drags from 80% to 20% of the width in five steps of 12% over 60 ms, which moves the
        // pager one category forward, so the title shows the second category.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.8f, y, 0));
        for (int i = 1; i <= 5; i++)
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.8f - i * 0.12f), y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, w * 0.2f, y, 0));
        AppTestSupport.idleFor(1000);
        assertEquals("Stars", main.categoryName.getText().toString());

        // The second category has three pages; the on-screen back view returns the list to the
        // categories.
        item(pager, 1).performClick();
        AppTestSupport.idleFor(1000);
        assertTrue(pager.getAdapter() instanceof ColorBooksAdapter);
        assertEquals(3, pager.getAdapter().getItemCount());
        main.findViewById(R.id.back).performClick();
        AppTestSupport.idleFor(1000);
        assertTrue(pager.getAdapter() instanceof CategoriesAdapter);

        item(pager, 1).performClick();
        AppTestSupport.idleFor(1000);
        assertTrue(pager.getAdapter() instanceof ColorBooksAdapter);
        // The hardware back key, pressed down then up, also returns to the categories and must not
        // finish the activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppTestSupport.idleFor(1000);
        assertTrue(pager.getAdapter() instanceof CategoriesAdapter);
        assertFalse(main.isFinishing());
    }

    @Test
    public void openPage() throws Exception {
        MainActivity main = books();
        DrawActivity draw = open(main, item(pager(main), 0));
        // Once the page is open, the COLOR_BOOK field of Constants is null, the buffer is 512 wide
        // with a white centre and black outline, and the view accepts taps.
        assertNull(Constants.getInstance().COLOR_BOOK);
        assertEquals(512, DrawActivity.width);
        assertEquals(Color.WHITE, px(CENTRE, CENTRE));
        assertEquals(Color.BLACK, px(OUTLINE, CENTRE));
        assertTrue(draw.imageView.isReady());
    }

    @Test
    public void fillTap() throws Exception {
        MainActivity main = books();
        DrawActivity draw = open(main, item(pager(main), 0));
        // The colour is read before the tap; that is the colour the fill must write.
        int colour = Constants.getInstance().currentColor;
        tap(draw, CENTRE, CENTRE);
        assertEquals(colour, px(CENTRE, CENTRE));
        // Point (200, 300) is in the same region as the centre, and RING stays white, so only the
        // connected area is filled; one move is recorded and the progress bar is hidden again.
        assertEquals(colour, px(200, 300));
        assertEquals(Color.WHITE, px(RING, CENTRE));
        assertEquals(1, draw.imageView.myMoves.size());
        assertEquals(View.GONE, draw.progressBar.getVisibility());
        AppTestSupport.screenshot(draw, "draw.png");
        // A tap on the outline leaves it black.
        tap(draw, OUTLINE, CENTRE);
        assertEquals(Color.BLACK, px(OUTLINE, CENTRE));
        // Taps beside the picture, left and right, fill nothing.
        tap(draw, -20, CENTRE);
        tap(draw, 512 + 20, CENTRE);
        // Points near each side stay white and the move count stays 1, so taps off the picture
        // neither fill nor record a move.
        assertEquals(Color.WHITE, px(20, CENTRE + 1));
        assertEquals(Color.WHITE, px(512 - 20, CENTRE - 1));
        assertEquals(1, draw.imageView.myMoves.size());
    }

    @Test
    public void undoRedo() throws Exception {
        MainActivity main = books();
        DrawActivity draw = open(main, item(pager(main), 0));
        View undo = draw.findViewById(R.id.undo), redo = draw.findViewById(R.id.redo);
        // Undo with nothing recorded leaves the page white.
        undo.performClick();
        AppTestSupport.joinFill(draw);
        assertEquals(Color.WHITE, px(CENTRE, CENTRE));
        int colour = Constants.getInstance().currentColor;
        tap(draw, CENTRE, CENTRE);
        // Redo right after a tap keeps the fill without adding a second move; undo then clears
        // both points and empties the moves, and redo brings the fill back.
        redo.performClick();
        AppTestSupport.joinFill(draw);
        assertEquals(colour, px(CENTRE, CENTRE));
        assertEquals(1, draw.imageView.myMoves.size());
        undo.performClick();
        AppTestSupport.joinFill(draw);
        assertEquals(Color.WHITE, px(CENTRE, CENTRE));
        assertEquals(Color.WHITE, px(200, 300));
        assertEquals(0, draw.imageView.myMoves.size());
        redo.performClick();
        AppTestSupport.joinFill(draw);
        assertEquals(colour, px(200, 300));
        assertEquals(1, draw.imageView.myMoves.size());
    }

    @Test
    public void resetAsksFirst() throws Exception {
        MainActivity main = books();
        DrawActivity draw = open(main, item(pager(main), 0));
        int colour = Constants.getInstance().currentColor;
        tap(draw, CENTRE, CENTRE);
        draw.findViewById(R.id.reset).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppTestSupport.joinFill(draw);
        assertEquals(colour, px(CENTRE, CENTRE));
        assertEquals(1, draw.imageView.myMoves.size());
        draw.findViewById(R.id.reset).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.joinFill(draw);
        assertEquals(Color.WHITE, px(CENTRE, CENTRE));
        assertEquals(0, draw.imageView.myMoves.size());
        assertEquals(View.GONE, draw.progressBar.getVisibility());
        tap(draw, CENTRE, CENTRE);
        assertEquals(colour, px(CENTRE, CENTRE));
    }

    @Test
    public void colourStrip() throws Exception {
        MainActivity main = books();
        DrawActivity draw = open(main, item(pager(main), 0));
        RecyclerView strip = draw.findViewById(R.id.paletteColors);
        // At the start the underline is on the first swatch. After the third swatch is tapped, the
        // test closes the full-screen ad on top before checking that the underline has moved and
        // that the swatch's colour is current and fills the centre.
        assertEquals(View.VISIBLE, item(strip, 0).findViewById(R.id.underlineContainer).getVisibility());
        item(strip, 2).performClick();
        AppTestSupport.closeAd();
        assertEquals(Color.parseColor("#FDD835"), Constants.getInstance().currentColor);
        assertEquals(View.INVISIBLE, item(strip, 0).findViewById(R.id.underlineContainer).getVisibility());
        assertEquals(View.VISIBLE, item(strip, 2).findViewById(R.id.underlineContainer).getVisibility());
        tap(draw, CENTRE, CENTRE);
        assertEquals(Color.parseColor("#FDD835"), px(CENTRE, CENTRE));
    }

    @Test
    public void palettesDialog() throws Exception {
        MainActivity main = books();
        DrawActivity draw = open(main, item(pager(main), 0));
        draw.findViewById(R.id.choosePalette).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppTestSupport.idle();
        AppTestSupport.screenshot(dialog.getWindow().getDecorView(), "palettes.png");
        RecyclerView list = dialog.findViewById(R.id.palettesList);
        // Position 5 may be off screen, so the list is scrolled and laid out before its holder is
        // read. Picking that row closes the dialog and makes its palette current, with six colours
        // in the strip.
        list.scrollToPosition(5);
        AppTestSupport.idleFor(100);
        item(list, 5).performClick();
        AppTestSupport.idle();
        assertFalse(dialog.isShowing());
        assertEquals("Nature", Constants.getInstance().currentPalette.name);
        assertEquals(Color.parseColor("#2E7D32"), Constants.getInstance().currentColor);
        assertEquals(6, ((RecyclerView) draw.findViewById(R.id.paletteColors)).getAdapter().getItemCount());

        draw.findViewById(R.id.choosePalette).performClick();
        dialog = ShadowDialog.getLatestDialog();
        AppTestSupport.idle();
        list = dialog.findViewById(R.id.palettesList);
        // In the reopened dialog, row 1 is the Rainbow palette, and tapping its seventh swatch
        // sets both the palette and the colour at once.
        ViewGroup swatches = item(list, 1).findViewById(R.id.colorPalette);
        swatches.getChildAt(6).performClick();
        assertEquals("Rainbow", Constants.getInstance().currentPalette.name);
        int colour = Color.parseColor("#8E24AA");
        assertEquals(colour, Constants.getInstance().currentColor);
        // A song is added and saved so the restart below can check that saved songs come back too.
        MySong song = new MySong();
        song.name = "Song";
        MusicController.getInstance().getSongsList().add(song);
        Constants.getInstance().saveMySongs(main);

        // The Application's onCreate is run again, and books resets the singletons, so palette,
        // colour and the single song must all be reloaded from storage; a new fill then uses that
        // colour.
        main.getApplication().onCreate();
        main = books();
        assertEquals("Rainbow", Constants.getInstance().currentPalette.name);
        assertEquals(colour, Constants.getInstance().currentColor);
        assertEquals(1, MusicController.getInstance().getSongsList().size());
        tap(open(main, item(pager(main), 0)), CENTRE, CENTRE);
        assertEquals(colour, px(CENTRE, CENTRE));
    }

    @Test
    public void saveAndContinue() throws Exception {
        MainActivity main = books();
        DrawActivity draw = open(main, item(pager(main), 0));
        int colour = Constants.getInstance().currentColor;
        tap(draw, CENTRE, CENTRE);
        // Back from a filled page saves the page off the main thread; await polls until the
        // activity finishes, and the first page's cache file must then exist.
        draw.onBackPressed();
        AppTestSupport.await(draw::isFinishing);
        assertTrue(new File(main.getCacheDir(), ".group_1_puzzle_1").exists());
        // The result MainActivity would get from DrawActivity is delivered by hand. After it, the
        // page row shows its container and a preview whose centre holds the fill colour.
        shadowOf(main).receiveResult(new Intent(main, DrawActivity.class), android.app.Activity.RESULT_CANCELED, null);
        AppTestSupport.idle();
        View page = item(pager(main), 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.container).getVisibility());
        Bitmap preview = ((BitmapDrawable) ((ImageView) page.findViewById(R.id.iconPreview)).getDrawable()).getBitmap();
        assertEquals(colour, preview.getPixel(preview.getWidth() / 2, preview.getHeight() / 2));

        // Continue reopens the saved fill, with the centre coloured and the ring white; back with
        // nothing changed finishes at once, and new game opens the page white again.
        draw = open(main, page.findViewById(R.id.continueBtn));
        assertEquals(colour, px(CENTRE, CENTRE));
        assertEquals(Color.WHITE, px(RING, CENTRE));
        draw.onBackPressed();
        assertTrue(draw.isFinishing());
        draw = open(main, page.findViewById(R.id.newGame));
        assertEquals(Color.WHITE, px(CENTRE, CENTRE));
    }

    @Test
    public void floodFillHelper() {
        // A 5 by 4 white bitmap with a black wall at x = 2 in rows 0 to 2. Row 3 is open, so the
        // fill from (0,0) passes under the wall and changes 20 - 3 = 17 pixels. Filling red onto
        // red has nothing to change and leaves points empty.
        Bitmap bmp = Bitmap.createBitmap(5, 4, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.WHITE);
        for (int y = 0; y < 3; y++)
            bmp.setPixel(2, y, Color.BLACK);
        FloodFill fill = new FloodFill();
        fill.floodFill(bmp, new Point(0, 0), Color.WHITE, Color.RED);
        assertEquals(17, fill.points.size());
        assertEquals(Color.RED, bmp.getPixel(4, 0));
        assertEquals(Color.BLACK, bmp.getPixel(2, 0));
        fill.floodFill(bmp, new Point(0, 0), Color.RED, Color.RED);
        assertEquals(0, fill.points.size());
    }
}
