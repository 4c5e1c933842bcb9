/*
 * Drives the app's ad and consent flows under Robolectric, from MainActivity's launch onward, and
 * checks what each step puts on screen. The static helpers chain into the path a user takes. row
 * scrolls a list and runs queued work so a holder exists. follow takes the intent an activity
 * started and builds its target. draw and share use both to go from the book list to DrawActivity
 * and then to ShareActivity. A full-screen ad is seen as the latest shown Dialog, so each check
 * compares it with the dialog captured before the action. Tests about the first launch reset state
 * and answer consent themselves; the others start from AppTestSupport.startMain, which has already
 * done both.
 */
package com.ralmelor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


/** The ad and consent jobs, end to end from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Advances the main looper's clock by one second and runs everything that falls due, so posted
     * and delayed work such as scrolls and ad loads has settled before a test reads views.
     */
    static void run() {
        AppTestSupport.idleFor(1000);
    }

    /**
     * Scrolls first so the holder at position gets bound; findViewHolderForAdapterPosition returns
     * null for a row that is not laid out, and the itemView access would then throw.
     */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        run();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The activity started last by from, created as the system would. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) throws Exception {
        // Polls until from has started an activity and checks that it targets type; setup then
        // takes the new activity through create, start and resume with that same intent.
        Intent intent = AppTestSupport.started(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    static DrawActivity draw(MainActivity main) throws Exception {
        // Row 0 must belong to a list that already shows a category's pages, so that the tap
        // starts DrawActivity; window focus is then handed over explicitly and the looper runs
        // whatever that sets off.
        row(main.findViewById(R.id.coloringBook), 0).performClick();
        DrawActivity draw = follow(main, DrawActivity.class).get();
        draw.onWindowFocusChanged(true);
        run();
        return draw;
    }

    static ActivityController<ShareActivity> share(DrawActivity draw) throws Exception {
        // Returns the controller, not the activity; its one caller takes get() and then closes the
        // ad the share screen puts up.
        draw.findViewById(R.id.share).performClick();
        ActivityController<ShareActivity> share = follow(draw, ShareActivity.class);
        share.get().onWindowFocusChanged(true);
        run();
        return share;
    }

    /** A new full-screen placeholder ad is up. */
    static Dialog assertNewAd(Dialog before) {
        // A placeholder ad is recognised by being a different object from before, by still
        // showing, and by holding a view with the platform close button id, the same view closeAd
        // taps.
        Dialog ad = ShadowDialog.getLatestDialog();
        assertNotSame(before, ad);
        assertTrue(ad.isShowing());
        assertNotNull(ad.findViewById(android.R.id.closeButton));
        return ad;
    }

    static TextView cta(View ad) {
        // Native ad layouts differ from ordinary rows by this view; the assert fails the test
        // wherever a row was expected to be an ad.
        TextView cta = ad.findViewById(R.id.nativeCTA);
        assertNotNull(cta);
        return cta;
    }

    @Test
    public void startInterstitialFollowsLoadingOverlay() throws Exception {
        // Clearing singletons and statics means no consent is stored, so this launch shows the
        // consent dialog with the loading overlay still in the view tree.
        AppTestSupport.resetState();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.idle();
        assertNotNull(main.findViewById(R.id.loadingOverlay));
        Dialog consent = ShadowDialog.getLatestDialog();
        ((AlertDialog) consent).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        assertNull(main.findViewById(R.id.loadingOverlay));
        // Passing the consent dialog as before proves that a separate dialog, the start ad,
        // replaced it.
        Dialog ad = assertNewAd(consent);
        // The placeholder's word shows light on the black ad.
        View word = ((ViewGroup) ((ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // Gets the word's position in the window, screenshots the ad's decor view and takes the
        // highest red channel over the word's rectangle. A value above 200 means at least one
        // pixel is light, which on the black ad shows the text is drawn light.
        int[] at = new int[2];
        word.getLocationInWindow(at);
        Bitmap shot = BitmapFactory.decodeFile(AppTestSupport.screenshot(ad.getWindow().getDecorView(), "start_ad.png").getPath());
        int light = 0;
        for (int x = 0; x < word.getWidth(); x++)
            for (int y = 0; y < word.getHeight(); y++)
                light = Math.max(light, Color.red(shot.getPixel(at[0] + x, at[1] + y)));
        assertTrue(light > 200);
        // Closing the start ad must leave MainActivity running, unlike the exit ad in the
        // back-press test.
        AppTestSupport.closeAd();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void bannerShowsInAdView() throws Exception {
        ViewGroup adView = AppTestSupport.startMain().findViewById(R.id.adView);
        // A laid-out first child with a non-zero height shows the banner really filled the
        // container.
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertTrue(adView.getChildAt(0).getHeight() > 0);
    }

    @Test
    public void nativeAdsInBookListPalettesAndShare() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        RecyclerView list = main.findViewById(R.id.coloringBook);
        // Five categories: the slot at 4 holds an ad.
        for (int i = 0; i < 4; i++)
            assertNull(row(list, i).findViewById(R.id.nativeCTA));
        cta(row(list, 4));
        // After the category tap the list holds that category's five pages plus one ad, 6 items,
        // and the ad is again at position 4, with no ad at 3 or 5.
        row(list, 0).performClick();
        run();
        assertEquals(6, list.getAdapter().getItemCount());
        assertNull(row(list, 3).findViewById(R.id.nativeCTA));
        assertNull(row(list, 5).findViewById(R.id.nativeCTA));
        cta(row(list, 4));
        AppTestSupport.screenshot(main, "books_ad.png");

        // The palette dialog's list carries an ad at position 2, whose call-to-action uses the
        // palette dialog's own background and text colours.
        DrawActivity draw = draw(main);
        draw.findViewById(R.id.choosePalette).performClick();
        run();
        Dialog palettes = ShadowDialog.getLatestDialog();
        TextView palettesCta = cta(row(palettes.findViewById(R.id.palettesList), 2));
        // The CTA background is a GradientDrawable, and the default colour of its colour state
        // list is compared with the resource.
        assertEquals(ContextCompat.getColor(draw, R.color.nativePalettesCtaBgdColor),
                ((GradientDrawable) palettesCta.getBackground()).getColor().getDefaultColor());
        assertEquals(ContextCompat.getColor(draw, R.color.nativePalettesCtaTextColor), palettesCta.getCurrentTextColor());
        palettes.findViewById(R.id.close).performClick();
        run();

        ShareActivity share = share(draw).get();
        // Reaching the share screen puts up a full-screen ad, which is closed before the native
        // container is checked.
        AppTestSupport.closeAd();
        View nativeContainer = share.findViewById(R.id.nativeContainer);
        assertEquals(View.VISIBLE, nativeContainer.getVisibility());
        AppTestSupport.screenshot(share, "share_ad.png");
        // A tap on the share screen's ad takes it down.
        cta(nativeContainer).performClick();
        assertEquals(View.GONE, nativeContainer.getVisibility());
    }

    @Test
    public void exitInterstitialClosesAppOnlyAfterAdIsClosed() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        // The dialog captured first lets the back press's ad be told apart from earlier ones. The
        // activity may finish only once that ad is closed.
        Dialog before = ShadowDialog.getLatestDialog();
        main.onBackPressed();
        assertNewAd(before);
        assertFalse(main.isFinishing());
        AppTestSupport.closeAd();
        assertTrue(main.isFinishing());
    }

    @Test
    public void consentWithdrawAndAskAgain() throws Exception {
        // With no stored consent, the withdraw link stays hidden until consent is given and the
        // start ad is closed.
        AppTestSupport.resetState();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.idle();
        TextView withdraw = main.findViewById(R.id.withdrawT);
        assertEquals(View.GONE, withdraw.getVisibility());
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.consent_message), shadowOf(consent).getMessage().toString());
        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        AppTestSupport.closeAd();
        assertEquals(View.VISIBLE, withdraw.getVisibility());

        // Withdrawing asks again through a new dialog; the negative answer closes it and hides the
        // withdraw link once more.
        withdraw.performClick();
        AppTestSupport.idle();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(consent, again);
        assertTrue(again.isShowing());
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppTestSupport.idle();
        assertFalse(again.isShowing());
        assertEquals(View.GONE, withdraw.getVisibility());
    }

    @Test
    public void privacyPolicyLinksOpenBrowser() throws Exception {
        AppTestSupport.resetState();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.idle();
        String url = main.getString(R.string.privacyPolicyUrl);
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        // The neutral button opens the privacy policy URL as an ACTION_VIEW intent, and the
        // consent dialog stays up so it can still be answered.
        consent.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
        assertTrue(consent.isShowing());

        // The privacy policy text on the main screen opens the same URL.
        main.findViewById(R.id.txtPrivacyPolicy).performClick();
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }
}
