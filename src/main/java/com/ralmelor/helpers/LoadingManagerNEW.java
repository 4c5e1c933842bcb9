package com.ralmelor.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cms.CMSMain;
import com.ralmelor.R;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Singleton that covers the screen with a loading overlay until the start interstitial, and asks
 * for ad consent.
 */
public class LoadingManagerNEW {

    private static LoadingManagerNEW instance;
    private View overlay;
    private String startActionID;
    private AlertDialog consentDialog;

    public static synchronized LoadingManagerNEW getInstance() {
        if (instance == null) {
            instance = new LoadingManagerNEW();
        }
        return instance;
    }

    /**
     * Called by the first screen; the overlay stays until the start interstitial is available or
     * not. Without a pending start no answer would come, so nothing is shown.
     */
    public void onCreate(Activity activity) {
        if (CMSMain.isStartPending())
            showLoading(activity);
    }

    public void cmsStarted(Activity activity, boolean showLoadingRestart, String startActionID) {
        this.startActionID = startActionID;
        if (showLoadingRestart)
            showLoading(activity);
    }

    public void startInterstitialAvaiableForActionID(Activity activity) {
        hideLoading();
        CMSMain.showInterstitialForActionID(activity, startActionID);
    }

    public void startInterstitialUnavaiableForActionID(Activity activity) {
        hideLoading();
    }

    /**
     * Asks once per activity at a time; the privacy-policy button opens the page and leaves the
     * dialog up, and the answer goes to CMSMain.
     */
    public void showConsent(final Activity activity, final String privacyPolicyUrl) {
        if (consentDialog != null && consentDialog.isShowing() && consentDialog.getOwnerActivity() == activity)
            return;
        consentDialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.consent_message)
                .setCancelable(false)
                .setPositiveButton(R.string.consent_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CMSMain.setConsent(activity, true);
                    }
                })
                .setNegativeButton(R.string.consent_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CMSMain.setConsent(activity, false);
                    }
                })
                .setNeutralButton(R.string.privacy_policy, null)
                .create();
        consentDialog.setOwnerActivity(activity);
        consentDialog.show();
        consentDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyUrl)));
                } catch (ActivityNotFoundException e) {
                    // No browser: the link does nothing.
                }
            }
        });
    }

    /**
     * Clears the answer and asks again in activity.
     */
    public void withdrawConsent(Context context, Activity activity) {
        CMSMain.clearConsent();
        showConsent(activity, context.getString(R.string.privacyPolicyUrl));
    }

    private void showLoading(Activity activity) {
        hideLoading();
        FrameLayout layout = new FrameLayout(activity);
        layout.setId(R.id.loadingOverlay);
        layout.setBackgroundColor(Color.WHITE);
        // Swallows taps so the screen below cannot be used while loading.
        layout.setClickable(true);
        layout.addView(new AVLoadingIndicatorView(activity), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        activity.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlay = layout;
    }

    private void hideLoading() {
        if (overlay != null && overlay.getParent() != null)
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        overlay = null;
    }
}
