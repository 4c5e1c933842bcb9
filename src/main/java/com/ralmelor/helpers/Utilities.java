package com.ralmelor.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cms.helpers.CMSHelperFunctions;
import com.ralmelor.R;

import java.util.Locale;

/**
 * Store links, the list buttons' shape, and the time arithmetic of the music player.
 */
public class Utilities {

    /**
     * Gives a list button the look of the lists' native-ad call-to-action: a 5 dp rounded
     * rectangle in the CTA colours.
     */
    public static void setRadiusCTAShape(Context context, TextView textView) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(CMSHelperFunctions.convertDpToPixel(5, context));
        shape.setColor(ContextCompat.getColor(context, R.color.nativeColorbookListCtaBgdColor));
        textView.setBackground(shape);
        textView.setTextColor(ContextCompat.getColor(context, R.color.nativeColorbookListCtaTextColor));
    }

    public static void rateApp(Activity activity) {
        String query = "details?id=" + activity.getPackageName();
        openStore(activity, "market://" + query, "https://play.google.com/store/apps/" + query);
    }

    /**
     * Opens the store's list of the publisher's apps.
     */
    public static void moreApps(Activity activity) {
        String query = "search?q=pub:" + Uri.encode(activity.getString(R.string.publisherName));
        openStore(activity, "market://" + query, "https://play.google.com/store/" + query);
    }

    /**
     * Opens the store app, or the store's web page when no store app is installed.
     */
    private static void openStore(Activity activity, String marketUrl, String webUrl) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
        }
    }

    /**
     * Played share of the song, 0 to 100. For example, 30000 of 120000 ms gives 25. A song of
     * unknown length gives 0.
     */
    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        return totalDuration > 0 ? (int) (currentDuration * 100 / totalDuration) : 0;
    }

    /**
     * "m:ss" under one hour and "h:mm:ss" from one hour on: 125000 gives "2:05" and 3725000 gives
     * "1:02:05".
     */
    public static String milliSecondsToTimer(long milliseconds) {
        long seconds = milliseconds / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The position in ms for a seek bar progress of 0 to 100: 25 of 120000 ms gives 30000.
     */
    public static int progressToTimer(int progress, int totalDuration) {
        return (int) ((long) progress * totalDuration / 100);
    }
}
