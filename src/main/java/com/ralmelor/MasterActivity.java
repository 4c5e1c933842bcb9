/*
 * Base activity for the app's ad-supported screens: on creation it fills the shared category list
 * from resources, and it answers the ad SDK's callbacks. Banner callbacks place the SDK's banner
 * view in the layout's adView container or hide it. Takeover-ad callbacks pause and restore music
 * through musicOnPause and musicOnResume, which share state through the static
 * MusicController.isPause flag and the IS_MUSIC_PLAYED and PLAY_MUSIC_ON_RESUME preferences, with
 * icon updates routed through changePlayButtonsIcons.
 */
package com.ralmelor;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cms.CMSActivity;
import com.cms.CMSMain;
import com.ralmelor.helpers.Constants;
import com.ralmelor.helpers.LoadingManagerNEW;
import com.ralmelor.helpers.MusicController;
import com.ralmelor.helpers.PreferencesManager;

import java.util.Collections;

public class MasterActivity extends CMSActivity {

    /**
     * Assigned only when a banner is placed, so it stays null until the first
     * bannerAvaiableForActionID call that gets a banner view.
     */
    RelativeLayout adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        parseData();
    }

    public void parseData() {
        // The list is filled only while it is empty, so creating several screens never appends the
        // categories twice.
        if (Constants.getInstance().categories.size() == 0) {
            String[] categories = getResources().getStringArray(R.array.categories);
            Collections.addAll(Constants.getInstance().categories, categories);
        }
    }

    @Override
    public void bannerAvaiableForActionID(String str) {

        ViewGroup banner = CMSMain.bannerViewForActionID(this, getString(R.string.cms_banner));
        // A null banner leaves the container as it was; super is called either way.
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
    public void bannerUnavaibleForActionID(String str) {

        // Null when no banner was ever placed, in which case there is nothing to hide.
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    public void takeoverADdisplayedForActionID(String str) {
        musicOnPause();
    }

    @Override
    public void takeoverADhiddenForActionID(String str) {
        musicOnResume();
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
        LoadingManagerNEW.getInstance().showConsent(this, getString(R.string.privacyPolicyUrl));
    }

    public void musicOnPause() {
        // The first call after the flag is cleared only sets it and leaves music playing; a later
        // call with the flag set pauses music if it was playing and sets PLAY_MUSIC_ON_RESUME so
        // musicOnResume restarts it.
        if (!MusicController.isPause) {
            MusicController.isPause = true;
        } else {
            if (PreferencesManager.getInstance(getApplicationContext())
                    .getBooleanValue(PreferencesManager.IS_MUSIC_PLAYED, false)) {
                MusicController.getInstance().pauseMusic();
                changePlayButtonsIcons(R.drawable.play_btn);
                PreferencesManager.getInstance(getApplicationContext())
                        .setBooleanValue(PreferencesManager.IS_MUSIC_PLAYED, false);
                PreferencesManager.getInstance(getApplicationContext())
                        .setBooleanValue(PreferencesManager.PLAY_MUSIC_ON_RESUME, true);
            }
        }
    }

    public void musicOnResume() {
        // If resumeMusic reports failure, the icon and IS_MUSIC_PLAYED fall back to the stopped
        // state; PLAY_MUSIC_ON_RESUME is not reset here.
        if (PreferencesManager.getInstance(getApplicationContext())
                .getBooleanValue(PreferencesManager.PLAY_MUSIC_ON_RESUME, false)) {
            if (MusicController.getInstance().resumeMusic()) {
                changePlayButtonsIcons(R.drawable.pause_btn);
                PreferencesManager.getInstance(getApplicationContext())
                        .setBooleanValue(PreferencesManager.IS_MUSIC_PLAYED, true);
            } else {
                changePlayButtonsIcons(R.drawable.play_btn);
                PreferencesManager.getInstance(getApplicationContext())
                        .setBooleanValue(PreferencesManager.IS_MUSIC_PLAYED, false);
            }
        } else {
            changePlayButtonsIcons(R.drawable.play_btn);
            PreferencesManager.getInstance(getApplicationContext())
                    .setBooleanValue(PreferencesManager.IS_MUSIC_PLAYED, false);
        }
    }

    /**
     * Empty here; being public, it can be overridden by screens that own play buttons.
     */
    public void changePlayButtonsIcons(int ressource) {

    }
}
