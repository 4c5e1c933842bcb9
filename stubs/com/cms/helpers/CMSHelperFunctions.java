// Stand-in for the helpers of the maker's ad and consent library (not served): only the members the
// app calls.
package com.cms.helpers;

import android.content.Context;

public class CMSHelperFunctions {

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * True only when the Play Store installed the app.
     */
    public static boolean checkFromGooglePlay(Context context) {
        return "com.android.vending".equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
    }
}
