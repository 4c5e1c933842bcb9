// Stand-in for the native ad container of the Google Mobile Ads SDK (not served): a plain
// ViewGroup.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {

    public UnifiedNativeAdView(Context context) {
        super(context);
    }
}
