/*
 * Covers two share screen edge cases. A share button whose app is missing shows a toast, starts
 * nothing, and does not cause the return-from-share dialog when the screen is paused and resumed.
 * When only an https viewer is registered, the rate and more-apps links open as Play Store web
 * pages.
 */
package com.ralmelor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralmelor.helpers.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules under the share screen's jobs: missing apps, the store. */
@RunWith(RobolectricTestRunner.class)
public class ShareRulesTest {

    @Test
    public void missingAppIsToldAndNoFinishCallback() throws Exception {
        ActivityController<ShareActivity> c = ShareTest.openShare();
        ShareActivity share = c.get();
        for (int id : new int[]{R.id.facebook, R.id.sms}) {
            // The toast is reset before each tap so that the check sees only the toast from this
            // button.
            ShadowToast.reset();
            share.findViewById(id).performClick();
            assertEquals(share.getString(R.string.appNotInstalled), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(share).getNextStartedActivity());
        }
        // Nothing was shared, so a pause and resume must not show a new dialog. ShareTest.comeBack
        // expects one after a real share.
        Dialog before = ShadowDialog.getLatestDialog();
        c.pause().resume();
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void storeFallsBackToWebPage() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        // With activity checking on, Robolectric throws when an intent resolves to no activity.
        // That way, only the https viewer registered next can receive the links.
        shadowOf(main.getApplication()).checkActivities(true);
        viewer(main, "https");
        Utilities.rateApp(main);
        assertEquals("https://play.google.com/store/apps/details?id=com.ralmelor", shadowOf(main).getNextStartedActivity().getDataString());
        Utilities.moreApps(main);
        assertEquals("https://play.google.com/store/search?q=pub:Coloring%20Book%20Publisher", shadowOf(main).getNextStartedActivity().getDataString());
    }

    /**
     * Registers a made-up component with a VIEW filter for the given scheme, so view intents with
     * that scheme resolve.
     */
    private static void viewer(MainActivity main, String scheme) {
        ComponentName c = new ComponentName("app." + scheme, "app." + scheme + ".View");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(c);
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataScheme(scheme);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(c, f);
    }
}
