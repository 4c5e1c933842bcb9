/*
 * Robolectric tests run against a started MainActivity and check the rules the ad code depends on.
 * They verify the adapter's three row types and how ad rows are sized and styled, and the
 * positions of the main list's ad slots and how they refill after a tap. They also cover when the
 * loading overlay appears and what the start-interstitial calls do. Two static helpers support
 * them: types encodes a list's row types as a string, and edge reads the colour of the CTA's drawn
 * edge.
 */
package com.ralmelor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmelor.adapters.AdapterWithNative;
import com.ralmelor.adapters.AdapterWithNativeAndShare;
import com.ralmelor.adapters.CategoriesAdapter;
import com.ralmelor.helpers.Constants;
import com.ralmelor.helpers.LoadingManagerNEW;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** The rules the ad jobs rest on: ad rows, ad slots and their refill, the loading overlay. */
@RunWith(RobolectricTestRunner.class)
public class AdsRulesTest {

    /**
     * Each row adds one digit, for example four content rows, an ad and one more content row give
     * "000010". This works only because all types are single digits.
     */
    static String types(RecyclerView.Adapter<?> adapter) {
        StringBuilder types = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++)
            types.append(adapter.getItemViewType(i));
        return types.toString();
    }

    /** The CTA's left edge, drawn as the user sees it: stroke colour or fill colour. */
    static int edge(TextView cta) {
        // Pixel (1, 20) lies near the left edge, inside a 3 dp stroke, and halfway down, away from
        // any rounded corner.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // Bounds are set by hand so the drawing does not depend on the view having been laid out.
        cta.getBackground().setBounds(0, 0, 40, 40);
        cta.getBackground().draw(new Canvas(bitmap));
        return bitmap.getPixel(1, 20);
    }

    @Test
    public void adapterRowTypesAndAdSettings() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        RecyclerView pager = new RecyclerView(main);
        pager.setLayoutManager(new LinearLayoutManager(main, LinearLayoutManager.HORIZONTAL, false));
        RecyclerView list = new RecyclerView(main);
        list.setLayoutManager(new LinearLayoutManager(main));
        // The loop runs twice: once with radius and stroke both on, once with both off.
        for (boolean flags : new boolean[]{true, false}) {
            AdapterWithNative.NativeAdSettings settings = new AdapterWithNative.NativeAdSettings();
            settings.setBgdColor(Color.YELLOW);
            settings.setTitleColor(Color.RED);
            settings.setCtaTextColor(Color.GREEN);
            settings.setCtaBgdColor(Color.BLUE);
            settings.setCtaStrokeColor(Color.MAGENTA);
            settings.setRadius(flags);
            settings.setStroke(flags);
            // The three entries are one content row (the integer 0), one ad slot and one button
            // row.
            CategoriesAdapter adapter = new CategoriesAdapter(main, new ArrayList<Object>(Arrays.asList(0,
                    new AdapterWithNative.NativeAdItem(), new AdapterWithNativeAndShare.EmptyItem())), settings, true);
            assertEquals(3, new java.util.HashSet<>(Arrays.asList(adapter.getItemViewType(0), adapter.getItemViewType(1), adapter.getItemViewType(2))).size());

            // The content row should be a category layout with an icon preview and no ad CTA.
            RecyclerView.ViewHolder content = adapter.onCreateViewHolder(pager, adapter.getItemViewType(0));
            adapter.onBindViewHolder(content, 0);
            assertNotNull(content.itemView.findViewById(R.id.iconPreview));
            assertNull(content.itemView.findViewById(R.id.nativeCTA));
            RecyclerView.ViewHolder empty = adapter.onCreateViewHolder(pager, adapter.getItemViewType(2));
            assertNotNull(empty.itemView.findViewById(R.id.txtMoreApps));

            // An ad fills a page of the pager and wraps its height in a vertical list.
            RecyclerView.ViewHolder page = adapter.onCreateViewHolder(pager, adapter.getItemViewType(1));
            // The pager's horizontal layout manager gives the ad a full-height page.
            assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, page.itemView.getLayoutParams().height);
            RecyclerView.ViewHolder ad = adapter.onCreateViewHolder(list, adapter.getItemViewType(1));
            assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, ad.itemView.getLayoutParams().height);
            // This bind needs an ad to be available, or the lookups below find nothing.
            adapter.onBindViewHolder(ad, 1);
            TextView title = ad.itemView.findViewById(R.id.nativeTitle);
            TextView cta = ad.itemView.findViewById(R.id.nativeCTA);
            assertEquals(Color.RED, title.getCurrentTextColor());
            assertEquals(Color.GREEN, cta.getCurrentTextColor());
            GradientDrawable fill = (GradientDrawable) cta.getBackground();
            assertEquals(Color.BLUE, fill.getColor().getDefaultColor());
            // The expected radius is 5 dp in pixels, so at density 1 it is 5; without radius it is
            // 0.
            assertEquals(flags ? 5 * main.getResources().getDisplayMetrics().density : 0f, fill.getCornerRadius(), 0.01f);
            // With a stroke, the left edge is magenta; without one, the blue fill reaches the
            // edge.
            assertEquals(flags ? Color.MAGENTA : Color.BLUE, edge(cta));
            // A second bind of the same row shows one ad, not two.
            adapter.onBindViewHolder(ad, 1);
            assertEquals(1, ((ViewGroup) ad.itemView).getChildCount());
        }
    }

    @Test
    public void mainAdSlotsAndTheirRefill() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        RecyclerView list = main.findViewById(R.id.coloringBook);
        // The starting list has four content rows, one ad slot at position 4, then one more
        // content row.
        assertEquals("000010", types(list.getAdapter()));
        // Nine books in the first category, nine categories: slots at 4 and 8 only.
        Constants.getInstance().colorBooks.set(0, 9);
        // Categories 5 to 8 are added with three books each.
        for (int i = 5; i < 9; i++) {
            Constants.getInstance().categories.add("Extra " + i);
            Constants.getInstance().colorBooks.add(3);
        }
        // After opening the first category, its nine books plus ads at 4 and 8 make eleven rows.
        AdsTest.row(list, 0).performClick();
        AdsTest.run();
        assertEquals("00001000100", types(list.getAdapter()));
        // Back on the categories, nine categories with the same two slots give the same pattern.
        main.findViewById(R.id.back).performClick();
        AdsTest.run();
        assertEquals("00001000100", types(list.getAdapter()));
        AdsTest.row(list, 0).performClick();
        AdsTest.run();

        // onChanged counts full data-set refreshes of the list.
        final int[] changes = {0};
        RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        };
        list.getAdapter().registerAdapterDataObserver(observer);
        // Every slot holds an ad: nothing to refill.
        main.nativeAvaiableForActionID(main.getString(R.string.cms_native));
        // 300 ms pass without a refresh.
        AppTestSupport.idleFor(300);
        assertEquals(0, changes[0]);

        // A tap on an ad turns both slots into button rows; the next native ad fills them again
        // after 250 ms.
        ((TextView) AdsTest.row(list, 4).findViewById(R.id.nativeCTA)).performClick();
        assertEquals("00002000200", types(list.getAdapter()));
        main.nativeAvaiableForActionID(main.getString(R.string.cms_native));
        AppTestSupport.idleFor(200);
        // At 200 ms, the slots are still button rows.
        assertEquals("00002000200", types(list.getAdapter()));
        AppTestSupport.idleFor(100);
        assertEquals("00001000100", types(list.getAdapter()));
        // The tap and the refill together caused two full refreshes.
        assertEquals(2, changes[0]);
    }

    @Test
    public void loadingOverlayOnRestartOnlyWhenAsked() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        LoadingManagerNEW loading = LoadingManagerNEW.getInstance();
        String exit = main.getString(R.string.cms_app_exit);
        // No start pending: the first screen shows no overlay.
        loading.onCreate(main);
        assertNull(main.findViewById(R.id.loadingOverlay));
        // Passing false to cmsStarted only stores the action ID and shows no overlay.
        loading.cmsStarted(main, false, exit);
        assertNull(main.findViewById(R.id.loadingOverlay));
        // Even when called twice, only one overlay remains, because showLoading removes the
        // previous one before adding its own.
        loading.cmsStarted(main, true, exit);
        loading.cmsStarted(main, true, exit);
        assertNotNull(main.findViewById(R.id.loadingOverlay));
        // The latest dialog is remembered so the check below can confirm the unavailable path
        // opened no ad.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        loading.startInterstitialUnavaiableForActionID(main);
        assertNull(main.findViewById(R.id.loadingOverlay));
        assertSame(before, ShadowDialog.getLatestDialog());

        // The start ad is shown for the remembered action: here the exit one, whose close
        // finishes the main screen.
        loading.cmsStarted(main, true, exit);
        // The available path hides the overlay and then shows the interstitial for the stored exit
        // action.
        loading.startInterstitialAvaiableForActionID(main);
        assertNull(main.findViewById(R.id.loadingOverlay));
        AdsTest.assertNewAd(before);
        // The screen keeps running while the ad is up and finishes only once the ad is closed.
        assertFalse(main.isFinishing());
        AppTestSupport.closeAd();
        assertTrue(main.isFinishing());
    }
}
