/*
 * Reaches the share screen the way a user does: the first category, its first book, a tap at the
 * picture's middle to colour it, then share. ShareActivity is then built from the intent that was
 * started and its first ad is closed. The static main and draw fields are set along the way and
 * read later, for example to check which screens finish. ShareRulesTest reuses openShare. The
 * tests check the filters, the intents that each share button sends and the picture attached to
 * them, saving to the gallery, the ad and lifecycle order, and the store and share buttons in the
 * lists.
 */
package com.ralmelor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmelor.customComponents.FreehandView;
import com.ralmelor.helpers.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collections;

/** The share screen's jobs, reached from the app's start: a book, a coloured spot, share. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Set by openFirstCategory and openShare, and read afterwards by the tests and helpers.
     */
    static MainActivity main;
    static DrawActivity draw;

    static RecyclerView openFirstCategory() throws Exception {
        main = AppTestSupport.startMain();
        RecyclerView pager = main.findViewById(R.id.coloringBook);
        pager.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Waits for the category's book list to replace the category list.
        AppTestSupport.idleFor(1000);
        return pager;
    }

    /** Opens the first book, colours its middle and presses share. */
    static ActivityController<ShareActivity> openShare() throws Exception {
        openFirstCategory().findViewHolderForAdapterPosition(0).itemView.performClick();
        // visible() lays out the views, so the image has the real size that the tap at its middle
        // needs.
        draw = Robolectric.buildActivity(DrawActivity.class, AppTestSupport.started(main)).setup().visible().get();
        draw.onWindowFocusChanged(true);
        AppTestSupport.idle();
        FreehandView v = draw.imageView;
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        // A down and an up at the same point 50 ms apart count as a tap. The fill it starts is
        // waited for by joinFill.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppTestSupport.idleFor(500);
        AppTestSupport.joinFill(draw);
        return pressShare();
    }

    static Intent shareIntent() throws Exception {
        draw.findViewById(R.id.share).performClick();
        Intent intent = AppTestSupport.started(draw);
        // Waits until DrawActivity's static save flag clears, so the share screen is built only
        // once the save has finished.
        AppTestSupport.await(() -> !DrawActivity.saveInProgress);
        return intent;
    }

    static ActivityController<ShareActivity> pressShare() throws Exception {
        ActivityController<ShareActivity> c = Robolectric.buildActivity(ShareActivity.class, shareIntent()).setup().visible();
        c.get().onWindowFocusChanged(true);
        AppTestSupport.idle();
        // Closes the ad shown on entry, so each test starts on the bare share screen.
        AppTestSupport.closeAd();
        return c;
    }

    static Bitmap shown(Activity share) {
        // Assumes the image view holds a BitmapDrawable; a different drawable would throw
        // ClassCastException here.
        return ((BitmapDrawable) ((ImageView) share.findViewById(R.id.image)).getDrawable()).getBitmap();
    }

    static void tapFilter(Activity share, int f) {
        RecyclerView strip = share.findViewById(R.id.filterContainer);
        // Scrolls first because findViewHolderForAdapterPosition returns null for a row that is
        // not laid out.
        strip.scrollToPosition(f);
        AppTestSupport.idleFor(50);
        strip.findViewHolderForAdapterPosition(f).itemView.findViewById(R.id.filterMsk).performClick();
        AppTestSupport.idleFor(50);
    }

    /** Makes each package's ACTION_SEND resolve, as if the app were installed. */
    static void install(Activity a, String... packages) throws Exception {
        for (String p : packages) {
            ComponentName c = new ComponentName(p, p + ".Send");
            shadowOf(a.getPackageManager()).addActivityIfNotPresent(c);
            IntentFilter f = new IntentFilter(Intent.ACTION_SEND);
            f.addCategory(Intent.CATEGORY_DEFAULT);
            // Each fake app accepts both images and plain text, so the share buttons' intents
            // resolve to it.
            f.addDataType("image/*");
            f.addDataType("text/plain");
            shadowOf(a.getPackageManager()).addIntentFilterForActivity(c, f);
        }
    }

    static Bitmap sent(Activity a, Intent in) throws Exception {
        // Opens the Uri in EXTRA_STREAM through the content resolver; try-with-resources closes
        // the stream.
        try (InputStream stream = a.getContentResolver().openInputStream((Uri) in.getParcelableExtra(Intent.EXTRA_STREAM))) {
            return BitmapFactory.decodeStream(stream);
        }
    }

    /** The picture's middle, the coloured spot, shows on the screen where the image view is. */
    static void assertPictureShows(Activity share) throws Exception {
        View image = share.findViewById(R.id.image);
        int[] at = new int[2];
        image.getLocationInWindow(at);
        Bitmap screen = BitmapFactory.decodeFile(AppTestSupport.screenshot(share, "share_shown.png").getPath());
        // Takes the screenshot pixel at the image view's centre in window coordinates, where the
        // coloured spot should be.
        int px = screen.getPixel(at[0] + image.getWidth() / 2, at[1] + image.getHeight() / 2);
        // Shifts of 0, 8 and 16 compare blue, green and red within 17 each; alpha is not checked.
        for (int s = 0; s < 24; s += 8)
            assertEquals((Constants.getInstance().currentColor >> s) & 255, (px >> s) & 255, 17);
    }

    /** The user comes back from the app shared to: the share interstitial, and the picture as before. */
    static void comeBack(ActivityController<ShareActivity> c) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        View image = c.get().findViewById(R.id.image);
        int w = image.getWidth(), h = image.getHeight();
        // A full trip away and back. A new dialog must then be showing, which is the share
        // interstitial.
        c.pause().stop().restart().start().resume().visible();
        assertNotSame(before, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AppTestSupport.closeAd();
        AppTestSupport.idleFor(600);
        // After the ad closes, the image view must keep its size and still show the coloured spot.
        assertEquals(w, image.getWidth());
        assertEquals(h, image.getHeight());
        assertPictureShows(c.get());
    }

    @Test
    public void filtersTintPictureOneAtATime() throws Exception {
        ShareActivity share = openShare().get();
        Bitmap page = Constants.getInstance().COLOR_BOOK;
        // Unfiltered, the screen shows the very bitmap object kept in Constants.
        assertSame(page, shown(share));
        int spot = page.getPixel(page.getWidth() / 2, page.getHeight() / 2), c = Constants.getInstance().currentColor;
        for (int s = 0; s < 24; s += 8)
            assertEquals((c >> s) & 255, (spot >> s) & 255, 17);
        RecyclerView strip = share.findViewById(R.id.filterContainer);
        assertEquals(12, strip.getAdapter().getItemCount());
        // Filters 1 to 11 each tint the picture; filter 0, last, gives back the plain picture.
        for (int k = 1; k <= 12; k++) {
            // k % 12 runs through filters 1 to 11 and then 0, so the plain picture is checked
            // last.
            int f = k % 12;
            tapFilter(share, f);
            assertEquals(f == 0, shown(share).sameAs(page));
            for (int i = 0; i < strip.getChildCount(); i++) {
                View row = strip.getChildAt(i);
                // Only the row at the tapped filter shows its selection mark; all other laid-out
                // rows are invisible.
                assertEquals(strip.getChildAdapterPosition(row) == f ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.selection).getVisibility());
            }
        }
        tapFilter(share, 3);
        AppTestSupport.screenshot(share, "share.png");
    }

    @Test
    public void shareButtonsSendPictureToTheirApps() throws Exception {
        ActivityController<ShareActivity> c = openShare();
        ShareActivity share = c.get();
        int[] ids = {R.id.facebook, R.id.twitter, R.id.instagram, R.id.sms, R.id.viber, R.id.messenger, R.id.whatsApp, R.id.customShare};
        // Paired by index with ids. A null package means the custom button, whose intent arrives
        // wrapped in a chooser.
        String[] apps = {"com.facebook.katana", "com.twitter.android", "com.instagram.android", "com.sms.app", "com.viber.voip", "com.facebook.orca", "com.whatsapp", null};
        install(share, apps[0], apps[1], apps[2], apps[3], apps[4], apps[5], apps[6]);
        // Makes the SMS button target the fake SMS package installed above.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(apps[3]);
        int w = shown(share).getWidth(), h = shown(share).getHeight();
        assertPictureShows(share);
        for (int i = 0; i < ids.length; i++) {
            share.findViewById(ids[i]).performClick();
            Intent in = shadowOf(share).getNextStartedActivity();
            if (apps[i] == null) {
                assertEquals(Intent.ACTION_CHOOSER, in.getAction());
                in = in.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            assertEquals(apps[i], in.getPackage());
            assertEquals(Intent.ACTION_SEND, in.getAction());
            assertNotEquals(0, in.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
            assertEquals(share.getString(R.string.message) + " " + share.getString(R.string.link), in.getStringExtra(Intent.EXTRA_TEXT));
            Bitmap img = sent(share, in);
            assertEquals(w, img.getWidth());
            // Every share except index 2 adds a strip 14 percent of the height, rounded down by
            // integer division: a height of 500 becomes 570.
            assertEquals(i == 2 ? h : h * 114 / 100, img.getHeight());
            if (i != 2) {
                // The picture is unchanged in the top rows; the badge is in the added strip below.
                assertTrue(Bitmap.createBitmap(img, 0, 0, w, h).sameAs(shown(share)));
                // The pixel in the middle of the added strip must not be fully transparent.
                assertNotEquals(0, img.getPixel(w / 2, h + (img.getHeight() - h) / 2) >>> 24);
            }
            comeBack(c);
        }
    }

    @Test
    public void galleryGetsFilteredPng() throws Exception {
        ShareActivity share = openShare().get();
        tapFilter(share, 5);
        // A save that can't write its file shows no success.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Coloring Book");
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        share.findViewById(R.id.gallery).performClick();
        AppTestSupport.await(() -> share.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // The failed save ends with the progress bar gone and no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(folder.delete());
        share.findViewById(R.id.gallery).performClick();
        AppTestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(share.getString(R.string.gallerySuccessfulMessage), ShadowToast.getTextOfLatestToast());
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".png"));
        try (InputStream png = new FileInputStream(files[0])) {
            // Copies the shown picture to ARGB_8888 so that sameAs compares like with like against
            // the decoded PNG.
            assertTrue(BitmapFactory.decodeStream(png).sameAs(shown(share).copy(Bitmap.Config.ARGB_8888, false)));
        }
        // Only the saved file is passed to the media scanner.
        assertEquals(Collections.singleton(files[0].getAbsolutePath()), ShadowMediaScannerConnection.getSavedPaths());
        assertEquals(View.GONE, share.findViewById(R.id.progressBar).getVisibility());
    }

    /** The user leaves the share screen before its native ad arrives and comes back. */
    @Test
    public void stopBeforeNativeAdKeepsPicture() throws Exception {
        openShare().get().findViewById(R.id.back).performClick();
        ActivityController<ShareActivity> c = Robolectric.buildActivity(ShareActivity.class, shareIntent());
        // Runs the new screen through a full stop and restart before it ever has focus, so it
        // leaves before the native ad can arrive.
        c.create().start().resume().pause().stop().restart().start().resume().visible();
        c.get().onWindowFocusChanged(true);
        AppTestSupport.closeAd();
        AppTestSupport.idleFor(600);
        // After coming back, the native ad's container is visible and the picture still shows.
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.nativeContainer).getVisibility());
        assertPictureShows(c.get());
    }

    @Test
    public void backClosesShareAndHomeClosesDrawToo() throws Exception {
        ShareActivity share = openShare().get();
        share.findViewById(R.id.back).performClick();
        assertTrue(share.isFinishing());
        // The closing screen still draws its picture.
        AppTestSupport.screenshot(share, "share_back.png");
        // Back finishes only the share screen; draw stays open.
        assertFalse(draw.isFinishing());
        share = pressShare().get();
        share.findViewById(R.id.home).performClick();
        assertTrue(share.isFinishing());
        AppTestSupport.screenshot(share, "share_home.png");
        // Home finishes both share and draw but leaves main open.
        assertTrue(draw.isFinishing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void listButtonRowsOpenStoreAndShareLink() throws Exception {
        main = AppTestSupport.startMain();
        RecyclerView pager = main.findViewById(R.id.coloringBook);
        // The ad tapped in the category list, then in the first category's book list, leaves a
        // button row in its slot.
        checkButtonRow(pager);
        // Scrolls back to the top so the first category's holder exists before it is tapped.
        pager.scrollToPosition(0);
        AppTestSupport.idleFor(50);
        pager.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppTestSupport.idleFor(1000);
        checkButtonRow(pager);
    }

    private static void checkButtonRow(RecyclerView pager) {
        // Position 4 holds the ad. Tapping its call-to-action must leave a button row in the same
        // slot.
        pager.scrollToPosition(4);
        AppTestSupport.idleFor(50);
        pager.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.nativeCTA).performClick();
        AppTestSupport.idleFor(50);
        View row = pager.findViewHolderForAdapterPosition(4).itemView;
        // The rate button's background must be a GradientDrawable with a corner radius greater
        // than 0.
        assertTrue(((GradientDrawable) row.findViewById(R.id.txtRate).getBackground()).getCornerRadius() > 0);
        row.findViewById(R.id.txtMoreApps).performClick();
        // Without the https fallback that ShareRulesTest sets up, the store buttons send market:
        // links.
        assertEquals("market://search?q=pub:Coloring%20Book%20Publisher", shadowOf(main).getNextStartedActivity().getDataString());
        row.findViewById(R.id.txtRate).performClick();
        assertEquals("market://details?id=com.ralmelor", shadowOf(main).getNextStartedActivity().getDataString());
        row.findViewById(R.id.txtShare).performClick();
        // The share button wraps its intent in a chooser, and the inner intent carries only the
        // store link as plain text.
        Intent in = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, in.getAction());
        assertEquals("text/plain", in.getType());
        assertEquals("https://play.google.com/store/apps/details?id=com.ralmelor", in.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(in.getExtras().get(Intent.EXTRA_STREAM));
    }
}
