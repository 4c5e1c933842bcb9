/*
 * Starts MainActivity through AppTestSupport and checks the launched state: the application class,
 * the removed loading overlay, the first category's name, the visible logo and a non-empty
 * screenshot.
 */
package com.ralmelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, through the manifest and UIApplication; the README's start command runs it and
 * it leaves target/screenshots/main.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsFirstCategoryAndItsPages() throws Exception {
        MainActivity main = AppTestSupport.startMain();
        assertTrue(main.getApplication() instanceof UIApplication);
        // Null means the overlay has been taken out of the view hierarchy, not merely hidden.
        assertNull(main.findViewById(R.id.loadingOverlay));
        // Index 0 of the categories array is the category expected at start.
        assertEquals(main.getResources().getStringArray(R.array.categories)[0], main.categoryName.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.imgLogo).getVisibility());
        assertTrue(AppTestSupport.screenshot(main, "main.png").length() > 0);
    }
}
