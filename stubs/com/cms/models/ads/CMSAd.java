// Stand-in for the native ad model of the maker's ad and consent library (an ad service, not
// served): a placeholder ad showing the word "Ad".
package com.cms.models.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cms.CMSActivity;
import com.cms.CMSFragmentActivity;

import java.util.List;

public class CMSAd {

    private final String adID;
    private final String actionID;

    public CMSAd(String adID, String actionID) {
        this.adID = adID;
        this.actionID = actionID;
    }

    public String getAdID() {
        return adID;
    }

    /**
     * Fills the title and call-to-action; a tap on a clickable view reports nativeDidClick to the
     * activity.
     */
    public void prepareNativeAdView(final Activity activity, ViewGroup rootView, View iconView, ViewGroup mediaContainer, TextView titleView,
                                    TextView ctaView, ViewGroup adLabelContainer, ViewGroup mustIncludeContainer, List<View> clickableViews) {
        titleView.setText("Ad");
        ctaView.setText("Open Ad");
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity instanceof CMSActivity)
                    ((CMSActivity) activity).nativeDidClick(actionID);
                else if (activity instanceof CMSFragmentActivity)
                    ((CMSFragmentActivity) activity).nativeDidClick(actionID);
            }
        };
        for (View view : clickableViews)
            view.setOnClickListener(onClick);
    }
}
