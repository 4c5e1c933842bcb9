// Stand-in for the base Activity of the maker's ad and consent library (not served): the
// callbacks the app overrides, sent by CMSMain once the resumed activity's window is laid out.
package com.cms;

import android.app.Activity;

public class CMSActivity extends Activity implements CMSMain.Callbacks {

    @Override
    protected void onResume() {
        super.onResume();
        CMSMain.activityResumed(this);
    }

    public void onNeedConsent() {
    }

    public void cmsStarted() {
    }

    public void optionsReady() {
    }

    public void bannerAvaiableForActionID(String actionID) {
    }

    public void bannerUnavaibleForActionID(String actionID) {
    }

    public void nativeAvaiableForActionID(String actionID) {
    }

    public void nativeUnavaiableForActionID(String actionID) {
    }

    public void startInterstitialAvaiableForActionID(String actionID) {
    }

    public void startInterstitialUnavaiableForActionID(String actionID) {
    }

    public void takeoverADdisplayedForActionID(String actionID) {
    }

    public void takeoverADhiddenForActionID(String actionID) {
    }

    public void nativeDidClick(String actionID) {
    }
}
