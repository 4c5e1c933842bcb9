/*
 * A RecyclerView adapter mixes native ad rows into a content list, choosing each row's type by the
 * class of its mData entry. NativeAdItem entries become empty FrameLayout holders, and every bind
 * empties them and fills them with a fresh ad from CMSMain, styled by the shared NativeAdSettings.
 * All other entries are handed to the subclass through createViewHolder and bind. onBindViewHolder
 * tells the two kinds apart by holder class, not by position.
 */
package com.ralmelor.adapters;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cms.CMSMain;
import com.cms.helpers.CMSHelperFunctions;
import com.cms.models.ads.CMSAd;
import com.cms.models.ads.CMSAdAdmob;
import com.cms.models.ads.CMSAdFacebook;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ralmelor.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * List adapter over mData in which NativeAdItem entries are native ad rows; every other entry is a
 * content row built by createViewHolder and filled by bind.
 */
public abstract class AdapterWithNative extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values are private, so a subclass adding a row type must use a number other than 0 and
     * 1, as AdapterWithNativeAndShare does with 2.
     */
    private static final int TYPE_CONTENT = 0;
    private static final int TYPE_NATIVE = 1;

    protected Activity mActivity;
    /**
     * This is the caller's list itself, not a copy; getItemCount and getItemViewType read it on
     * every call, so the caller must notify the adapter after changing it.
     */
    protected ArrayList<Object> mData;
    /**
     * This must be non-null whenever an ad row binds with an ad available, because showNativeAd
     * reads its fields directly.
     */
    protected NativeAdSettings mNativeAdSettings;

    /**
     * Colours and CTA shape of the ad rows.
     */
    public static class NativeAdSettings {
        /**
         * Colours left unset stay 0, which is fully transparent in ARGB.
         */
        private int bgdColor;
        private int titleColor;
        private int ctaTextColor;
        private int ctaBgdColor;
        private int ctaStrokeColor;
        /**
         * When true, the CTA gets 5 dp rounded corners; when false, it keeps square corners.
         */
        private boolean radius;
        /**
         * When true, the CTA gets a 3 dp border in ctaStrokeColor.
         */
        private boolean stroke;

        public void setBgdColor(int bgdColor) {
            this.bgdColor = bgdColor;
        }

        public void setTitleColor(int titleColor) {
            this.titleColor = titleColor;
        }

        public void setCtaTextColor(int ctaTextColor) {
            this.ctaTextColor = ctaTextColor;
        }

        public void setCtaBgdColor(int ctaBgdColor) {
            this.ctaBgdColor = ctaBgdColor;
        }

        public void setCtaStrokeColor(int ctaStrokeColor) {
            this.ctaStrokeColor = ctaStrokeColor;
        }

        public void setRadius(boolean radius) {
            this.radius = radius;
        }

        public void setStroke(boolean stroke) {
            this.stroke = stroke;
        }
    }

    /**
     * Marks a native ad slot in mData.
     */
    public static class NativeAdItem {
    }

    /**
     * This holder exists only so onBindViewHolder can tell ad rows from content rows by class.
     */
    private static class NativeAdHolder extends RecyclerView.ViewHolder {
        NativeAdHolder(View itemView) {
            super(itemView);
        }
    }

    public AdapterWithNative(Activity activity, ArrayList<Object> data, NativeAdSettings nativeAdSettings, boolean initiallyLoadAdsAfterFetch) {
        mActivity = activity;
        mData = data;
        mNativeAdSettings = nativeAdSettings;
    }

    /**
     * Builds a content row. A subclass overrides either this or onCreateViewHolder.
     */
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // A subclass that overrides neither this nor onCreateViewHolder fails here on its first
        // content row.
        throw new UnsupportedOperationException("createViewHolder");
    }

    /**
     * This is called for every holder that is not a NativeAdHolder, including row types a subclass
     * adds.
     */
    public abstract void bind(RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemViewType(int position) {
        // For example, the list [0, NativeAdItem] gives types 0 then 1.
        return mData.get(position) instanceof NativeAdItem ? TYPE_NATIVE : TYPE_CONTENT;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every type other than TYPE_NATIVE reaches createViewHolder, unless a subclass intercepts
        // it first.
        if (viewType != TYPE_NATIVE)
            return createViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
        // An ad fills a page of a horizontal pager and wraps its height in a vertical list.
        RecyclerView.LayoutManager layoutManager = ((RecyclerView) parent).getLayoutManager();
        // The parent is cast to RecyclerView above, so it must be one; a missing layout manager
        // counts as a vertical list.
        boolean page = layoutManager != null && layoutManager.canScrollHorizontally();
        // The container is left empty here and filled only at bind, so a recycled holder can show
        // a different ad each time.
        FrameLayout container = new FrameLayout(mActivity);
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, page ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT));
        return new NativeAdHolder(container);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NativeAdHolder)
            showNativeAd((FrameLayout) holder.itemView);
        else
            bind(holder, position);
    }

    /**
     * Builds the ad view the way MainActivity builds its logo-slot ad, styled by mNativeAdSettings.
     */
    private void showNativeAd(FrameLayout container) {
        // Clearing first keeps a rebind from stacking a second ad in the same row. If no ad is
        // available, the row stays empty.
        container.removeAllViews();
        // Each bind asks for a new ad for the action named by R.string.cms_native.
        CMSAd ad = CMSMain.getNativeAdForActionID(mActivity, mActivity.getString(R.string.cms_native));
        if (ad == null)
            return;
        // Facebook and AdMob ads must sit in their SDK's own container view.
        ViewGroup rootView;
        // Any other ad type gets a plain RelativeLayout.
        if (ad instanceof CMSAdFacebook)
            rootView = new NativeAdLayout(mActivity);
        else if (ad instanceof CMSAdAdmob)
            rootView = new UnifiedNativeAdView(mActivity);
        else
            rootView = new RelativeLayout(mActivity);
        // The layout is attached to rootView, so the findViewById calls below search inside this
        // ad's views.
        LayoutInflater.from(mActivity).inflate(R.layout.native_ad_item, rootView, true);
        RelativeLayout mediaContainer = rootView.findViewById(R.id.mediaContainer);
        TextView nativeTitle = rootView.findViewById(R.id.nativeTitle);
        TextView nativeCTA = rootView.findViewById(R.id.nativeCTA);

        // A new background is built on every bind, so a settings change shows on the next bind.
        GradientDrawable buttonFill = new GradientDrawable();
        buttonFill.setShape(GradientDrawable.RECTANGLE);
        if (mNativeAdSettings.radius)
            buttonFill.setCornerRadius(CMSHelperFunctions.convertDpToPixel(5, mActivity));
        buttonFill.setColor(mNativeAdSettings.ctaBgdColor);
        if (mNativeAdSettings.stroke)
            buttonFill.setStroke((int) CMSHelperFunctions.convertDpToPixel(3, mActivity), mNativeAdSettings.ctaStrokeColor);
        nativeCTA.setBackground(buttonFill);
        nativeCTA.setTextColor(mNativeAdSettings.ctaTextColor);
        nativeTitle.setTextColor(mNativeAdSettings.titleColor);
        // The colour goes on rootView, not on the container, so only the area the ad occupies is
        // tinted.
        rootView.setBackgroundColor(mNativeAdSettings.bgdColor);

        // These three views are handed over as the ad's clickable views.
        List<View> viewsForClick = Arrays.<View>asList(nativeTitle, nativeCTA, mediaContainer);
        ad.prepareNativeAdView(mActivity, rootView, null, mediaContainer, nativeTitle, nativeCTA,
                rootView.findViewById(R.id.nativeAdLabelContainer), rootView.findViewById(R.id.nativeMustIncludeContainer), viewsForClick);
        // The ad is centred in the container and wraps its own height.
        container.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The ad is reported used only after it is attached, and only when one was available.
        CMSMain.nativeAdUsed(mActivity, ad.getAdID());
    }
}
