package com.ralmelor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.ralmelor.helpers.ShareManager;
import com.ralmelor.helpers.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules under the share screen's jobs: missing apps, the social image's size, text shares, the store. */
@RunWith(RobolectricTestRunner.class)
public class ShareRulesTest {

    @Test
    public void missingAppIsToldAndNoFinishCallback() throws Exception {
        ActivityController<ShareActivity> c = ShareTest.openShare();
        ShareActivity share = c.get();
        for (int id : new int[]{R.id.facebook, R.id.sms}) {
            ShadowToast.reset();
            share.findViewById(id).performClick();
            assertEquals(share.getString(R.string.appNotInstalled), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(share).getNextStartedActivity());
        }
        Dialog before = ShadowDialog.getLatestDialog();
        c.pause().resume();
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void socialImageAddsStripBelowPicture() throws Exception {
        ActivityController<ShareActivity> c = ShareTest.openShare();
        ShareActivity share = c.get();
        ShareTest.install(share, "com.facebook.katana", "com.instagram.android");
        share.bitmapWithFilter = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        share.bitmapWithFilter.eraseColor(Color.BLUE);
        share.findViewById(R.id.facebook).performClick();
        Bitmap img = ShareTest.sent(share, shadowOf(share).getNextStartedActivity());
        assertEquals(300, img.getWidth());
        assertEquals(228, img.getHeight());
        assertEquals(Color.BLUE, img.getPixel(0, 0));
        assertEquals(Color.BLUE, img.getPixel(299, 199));
        ShareTest.comeBack(c);
        share.findViewById(R.id.instagram).performClick();
        img = ShareTest.sent(share, shadowOf(share).getNextStartedActivity());
        assertEquals(300, img.getWidth());
        assertEquals(200, img.getHeight());
        assertEquals(Color.BLUE, img.getPixel(299, 199));
        ShareTest.comeBack(c);
    }

    @Test
    public void nullBitmapSharesTextOnly() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        ShareManager sm = ShareManager.getInstance();
        sm.initShareManager(main, Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), "L", "M", "T");
        sm.initShareManager(main, null, "L", "M", "T");
        sm.shareViaSocialNetworks();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals("T", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent in = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", in.getType());
        assertEquals("M L", in.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("T", in.getStringExtra(Intent.EXTRA_SUBJECT));
        assertNull(in.getExtras().get(Intent.EXTRA_STREAM));
        ShareTest.install(main, "com.whatsapp");
        sm.shareViaSocialNetworks("com.whatsapp");
        in = shadowOf(main).getNextStartedActivity();
        assertEquals("com.whatsapp", in.getPackage());
        assertEquals("text/plain", in.getType());
        sm.onResume();
    }

    @Test
    public void storeFallsBackToWebPage() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        shadowOf(main.getApplication()).checkActivities(true);
        viewer(main, "https");
        Utilities.rateApp(main);
        assertEquals("https://play.google.com/store/apps/details?id=com.ralmelor", shadowOf(main).getNextStartedActivity().getDataString());
        Utilities.moreApps(main);
        assertEquals("https://play.google.com/store/search?q=pub:Coloring%20Book%20Publisher", shadowOf(main).getNextStartedActivity().getDataString());
        viewer(main, "market");
        Utilities.rateApp(main);
        assertEquals("market://details?id=com.ralmelor", shadowOf(main).getNextStartedActivity().getDataString());
    }

    private static void viewer(MainActivity main, String scheme) {
        ComponentName c = new ComponentName("app." + scheme, "app." + scheme + ".View");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(c);
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataScheme(scheme);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(c, f);
    }
}
