/*
 * Fragment-based counterpart of the base ad screen: on creation it fills the shared category list
 * from resources once, and it places the SDK banner in the adView container when one is available.
 * On a consent request it lets the superclass handle it first, then shows the consent form with
 * the privacy policy URL. It has no music or banner-hidden handling.
 */
package com.ralmelor;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cms.CMSFragmentActivity;
import com.cms.CMSMain;
import com.ralmelor.helpers.Constants;
import com.ralmelor.helpers.LoadingManagerNEW;

import java.util.Collections;

public class MasterFragmentActivity extends CMSFragmentActivity {

    RelativeLayout adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        parseData();
    }

    public void parseData() {
        // Skipped when the list already holds entries, so repeated creation does not duplicate
        // categories.
        if (Constants.getInstance().categories.size() == 0) {
            String[] categories = getResources().getStringArray(R.array.categories);
            Collections.addAll(Constants.getInstance().categories, categories);
        }
    }

    @Override
    public void bannerAvaiableForActionID(String str) {

        ViewGroup banner = CMSMain.bannerViewForActionID(this, getString(R.string.cms_banner));
        // Without a banner view the container is not touched, but super still runs.
        if (banner != null) {
            adView = (RelativeLayout) findViewById(R.id.adView);
            adView.removeAllViews();
            adView.setVisibility(View.VISIBLE);
            adView.addView(banner);
            adView.requestFocus();
        }

        super.bannerAvaiableForActionID(str);
    }

    @Override
    public void startInterstitialAvaiableForActionID(String str) {
        super.startInterstitialAvaiableForActionID(str);
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String str) {
        super.startInterstitialUnavaiableForActionID(str);
    }

    @Override
    public void onNeedConsent() {
        super.onNeedConsent();
        LoadingManagerNEW.getInstance().showConsent(this, getString(R.string.privacyPolicyUrl));
    }
}
