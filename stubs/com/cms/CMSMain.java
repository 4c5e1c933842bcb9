// Stand-in for the maker's ad and consent library (an ad service, not served): it serves plain
// placeholder ads that show the word "Ad" and keeps the consent answer in memory. Only the members
// the app calls, plus the consent setters its LoadingManagerNEW uses.
package com.cms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cms.helpers.CMSHelperFunctions;
import com.cms.models.ads.CMSAd;

public class CMSMain {

    /**
     * The callbacks CMSActivity and CMSFragmentActivity receive from the stand-in.
     */
    interface Callbacks {
        void onNeedConsent();
        void cmsStarted();
        void optionsReady();
        void bannerAvaiableForActionID(String actionID);
        void nativeAvaiableForActionID(String actionID);
        void startInterstitialAvaiableForActionID(String actionID);
        void takeoverADdisplayedForActionID(String actionID);
        void takeoverADhiddenForActionID(String actionID);
    }

    private static final String BANNER = "banner", NATIVE = "native", START = "start";

    private static boolean startPending;
    private static Boolean consent;
    private static int adCount;

    /**
     * A start is a new process, so the in-memory consent answer starts unanswered too.
     */
    public static void startCMS(boolean fromServer, boolean crossPromotion) {
        startPending = true;
        consent = null;
    }

    /**
     * True from startCMS until an activity has received cmsStarted.
     */
    public static boolean isStartPending() {
        return startPending;
    }

    public static void setConsent(Activity activity, boolean given) {
        consent = given;
        // The answer lets the waiting activity go on with its start.
        if (activity instanceof Callbacks && !activity.isFinishing())
            report(activity);
    }

    public static void clearConsent() {
        consent = null;
    }

    public static boolean shouldShowWithdraw() {
        return Boolean.TRUE.equals(consent);
    }

    public static boolean shouldRemoveNativeAd() {
        return true;
    }

    /**
     * Runs the callbacks each time a CMS activity resumes, once its window has been laid out, as a
     * loaded ad does.
     */
    static void activityResumed(final Activity activity) {
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                report(activity);
            }
        });
    }

    /**
     * The callbacks in the library's order.
     */
    private static void report(Activity activity) {
        Callbacks callbacks = (Callbacks) activity;
        if (consent == null) {
            callbacks.onNeedConsent();
            return;
        }
        boolean started = startPending;
        startPending = false;
        if (started)
            callbacks.cmsStarted();
        callbacks.optionsReady();
        callbacks.bannerAvaiableForActionID(BANNER);
        callbacks.nativeAvaiableForActionID(NATIVE);
        if (started)
            callbacks.startInterstitialAvaiableForActionID(START);
    }

    public static ViewGroup bannerViewForActionID(Activity activity, String actionID) {
        FrameLayout banner = new FrameLayout(activity);
        banner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) CMSHelperFunctions.convertDpToPixel(50, activity)));
        banner.setBackgroundColor(Color.LTGRAY);
        banner.addView(label(activity, "Ad"), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return banner;
    }

    public static CMSAd getNativeAdForActionID(Activity activity, String actionID) {
        return new CMSAd(String.valueOf(++adCount), actionID);
    }

    public static void nativeAdUsed(Activity activity, String adID) {
    }

    /**
     * Shows a full-screen placeholder; closing it (button or back) reports the takeover hidden.
     */
    public static boolean showInterstitialForActionID(Activity activity, final String actionID) {
        if (activity.isFinishing())
            return false;
        final Callbacks callbacks = (Callbacks) activity;
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout layout = new FrameLayout(activity);
        TextView label = label(activity, "Ad");
        label.setTextColor(Color.WHITE);
        layout.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Button close = new Button(activity);
        close.setId(android.R.id.closeButton);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        layout.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        dialog.setContentView(layout);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                callbacks.takeoverADhiddenForActionID(actionID);
            }
        });
        dialog.show();
        callbacks.takeoverADdisplayedForActionID(actionID);
        return true;
    }

    public static boolean showExitInterstitialForActionID(Activity activity, String actionID) {
        return showInterstitialForActionID(activity, actionID);
    }

    private static TextView label(Context context, String text) {
        TextView label = new TextView(context);
        label.setText(text);
        return label;
    }
}
