/*
 * Checks the rules beneath colouring in isolation, without walking through the app's screens. Each
 * test starts from a reset process state and then sets up only what it needs. The fill test writes
 * DrawActivity's static pixel buffer and size directly. Palettes go into the Constants singleton,
 * and FreehandView's private checkColor is reached by reflection. Palettes are built from hex
 * strings with no leading #.
 */
package com.ralmelor;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmelor.adapters.PaletteAdapter;
import com.ralmelor.customComponents.FreehandView;
import com.ralmelor.helpers.Constants;
import com.ralmelor.helpers.ImageHelper;
import com.ralmelor.helpers.PreferencesManager;
import com.ralmelor.helpers.QueueLinearFloodFiller;
import com.ralmelor.models.Palette;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

/** The rules under the colouring jobs: fill bounds, fillable colours, sampling, counting, palettes. */
@RunWith(RobolectricTestRunner.class)
public class ColouringRulesTest {
    /**
     * DARK has every channel at 0x32, that is 50, one below the 0xFF333333 used in the fill test;
     * HALF is DARK with alpha 0x7F, which is what the outline pixels read after the fills.
     */
    static final int W = Color.WHITE, DARK = 0xFF323232, HALF = 0x7F323232;

    @Before
    public void fresh() throws Exception {
        // Cleared singletons keep the palettes one test adds to Constants out of the next test.
        AppTestSupport.resetState();
    }

    /**
     * Appends to the palette's existing colors list; index keeps its default unless the caller
     * sets it.
     */
    static Palette palette(String name, String... colors) {
        Palette p = new Palette();
        p.name = name;
        p.colors.addAll(Arrays.asList(colors));
        return p;
    }

    /** Channels up to 50 are outline and stop the fill, which reaches every edge of the picture. */
    @Test
    public void fillStopsAtOutlineAndReachesEdges() {
        // A 5 by 3 picture. Column 2 holds channel value 50 (outline), column 3 holds 51 (still
        // fillable), and the rest is white. The fill from (4,0) spreads down columns 3 and 4, and
        // the one from (0,2) up columns 0 and 1, so each fill touches the top and bottom rows and
        // one side edge.
        DrawActivity.width = 5;
        DrawActivity.height = 3;
        DrawActivity.pixels = new int[15];
        for (int i = 0; i < 15; i++)
            DrawActivity.pixels[i] = i % 5 == 2 ? DARK : i % 5 == 3 ? 0xFF333333 : W;
        int[] flood = new int[15];
        Bitmap overlay = Bitmap.createBitmap(5, 3, Bitmap.Config.ARGB_8888);
        // Both fillers share the flood array and the overlay bitmap; the overlay also takes the
        // fill colour, as the check on column 4 in every row shows.
        QueueLinearFloodFiller filler = new QueueLinearFloodFiller(null, overlay, Color.BLACK, Color.RED, flood);
        filler.floodFill(4, 0);
        new QueueLinearFloodFiller(null, overlay, Color.BLACK, Color.BLUE, flood).floodFill(0, 2);
        for (int y = 0; y < 3; y++) {
            int[] row = Arrays.copyOfRange(DrawActivity.pixels, y * 5, y * 5 + 5);
            assertArrayEquals(new int[]{Color.BLUE, Color.BLUE, HALF, Color.RED, Color.RED}, row);
            assertEquals(Color.RED, overlay.getPixel(4, y));
        }
    }

    /** Only near-white (every channel above 250) or an exact palette colour may be filled. */
    @Test
    public void checkColor() throws Exception {
        Constants.getInstance().palettes.add(palette("P", "E53935"));
        FreehandView view = new FreehandView(RuntimeEnvironment.getApplication());
        Method check = FreehandView.class.getDeclaredMethod("checkColor", int.class);
        check.setAccessible(true);
        // 0xFBFBFB has all channels at 251, just above the limit, while 0xFAFFFF has red at 250
        // and is refused; the palette colour passes only when exact, and one step off in blue is
        // refused.
        assertEquals(true, check.invoke(view, 0xFFFBFBFB));
        assertEquals(false, check.invoke(view, 0xFFFAFFFF));
        assertEquals(true, check.invoke(view, 0xFFE53935));
        assertEquals(false, check.invoke(view, 0xFFE53936));
    }

    /** The largest power of two that keeps both halves above the request. */
    @Test
    public void inSampleSize() {
        // 2000 by 1500 halves to 1000 by 750; divided by 2 that is 500 by 375, still above 400 by
        // 300, while divided by 4 the width would be 250, so the result is 4. 800 by 600 halves to
        // exactly 400 by 300, which is not above the request, so it stays 1; a source smaller than
        // the request stays 1 as well.
        assertEquals(4, sample(2000, 1500, 400, 300));
        assertEquals(1, sample(800, 600, 400, 300));
        assertEquals(1, sample(300, 200, 400, 300));
    }

    static int sample(int w, int h, int reqW, int reqH) {
        // Only the source size is set on the options, and no image is decoded.
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.outWidth = w;
        o.outHeight = h;
        return ImageHelper.calculateInSampleSize(o, reqW, reqH);
    }

    /** Groups are counted by their first icon, and each holds half its page-and-icon drawables. */
    @Test
    public void countsBooksPerCategory() {
        Context app = RuntimeEnvironment.getApplication();
        // The second call shows that repeating the count does not append again: the list still
        // holds one entry per category.
        Constants.getInstance().getColorBooksAndCategories(app);
        Constants.getInstance().getColorBooksAndCategories(app);
        assertEquals(Arrays.asList(5, 3, 3, 2, 2), Constants.getInstance().colorBooks);
    }

    /** A chosen palette moves to the front; its position in colors.xml and the colour are stored. */
    @Test
    public void choiceMovesPaletteToFront() {
        // Palette a keeps its default index, which the stored value 0 later bears out; b and c are
        // given 1 and 2.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Palette a = palette("A", "111111", "222222"), b = palette("B", "333333"), c = palette("C", "444444");
        b.index = 1;
        c.index = 2;
        ArrayList<Palette> palettes = Constants.getInstance().palettes;
        palettes.addAll(Arrays.asList(a, b, c));
        int[] closed = {0};
        // The callback counts the adapter's close requests in closed[0].
        PaletteAdapter adapter = new PaletteAdapter(activity, () -> closed[0]++, new ArrayList<Object>(Arrays.asList(0, 1, 2)), null, false);
        FrameLayout parent = new FrameLayout(activity);
        // One holder is reused for every bind. Binding position 2 and tapping the row picks c,
        // which moves to the front and becomes current with its first colour; its index 2 and
        // colour index 0 are stored.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(parent, adapter.getItemViewType(2));
        adapter.onBindViewHolder(row, 2);
        row.itemView.performClick();
        assertEquals(Arrays.asList(c, a, b), palettes);
        assertSame(c, Constants.getInstance().currentPalette);
        assertEquals(0xFF444444, Constants.getInstance().currentColor);
        PreferencesManager prefs = PreferencesManager.getInstance(activity);
        assertEquals(2, prefs.getIntValue("paletteValue", -1));
        assertEquals(0, prefs.getIntValue("colorValue", -1));

        // Position 1 now holds a, and tapping its second swatch selects 222222; a returns to the
        // front, c drops to second, and the close count reaches 2.
        adapter.onBindViewHolder(row, 1);
        ((ViewGroup) row.itemView.findViewById(R.id.colorPalette)).getChildAt(1).performClick();
        assertEquals(Arrays.asList(a, c, b), palettes);
        assertEquals(0xFF222222, Constants.getInstance().currentColor);
        assertEquals(0, prefs.getIntValue("paletteValue", -1));
        assertEquals(1, prefs.getIntValue("colorValue", -1));
        assertEquals(2, closed[0]);

        // A palette whose first colour can't be read: its row tap changes nothing.
        b.colors.set(0, "zz");
        // Position 2 now holds b; because its first colour cannot be parsed, the order, current
        // palette and colour, stored index and close count all stay as they were.
        adapter.onBindViewHolder(row, 2);
        row.itemView.performClick();
        assertEquals(Arrays.asList(a, c, b), palettes);
        assertSame(a, Constants.getInstance().currentPalette);
        assertEquals(0xFF222222, Constants.getInstance().currentColor);
        assertEquals(0, prefs.getIntValue("paletteValue", -1));
        assertEquals(2, closed[0]);
    }
}
