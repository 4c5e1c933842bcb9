package com.ralmelor.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * AdapterWithNative whose EmptyItem entries are rows built by createEmptyViewHolder (the more-apps,
 * rate and share buttons) and filled by bind like content rows.
 */
public abstract class AdapterWithNativeAndShare extends AdapterWithNative {

    // Next to the content (0) and native ad (1) row types of AdapterWithNative.
    private static final int TYPE_EMPTY = 2;

    /**
     * Marks a buttons row in mData, for example where a clicked ad was taken out.
     */
    public static class EmptyItem {
    }

    public AdapterWithNativeAndShare(Activity activity, ArrayList<Object> data, NativeAdSettings nativeAdSettings, boolean isTabletNativeAdEnabled) {
        super(activity, data, nativeAdSettings, isTabletNativeAdEnabled);
    }

    public abstract RecyclerView.ViewHolder createEmptyViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    @Override
    public int getItemViewType(int position) {
        return mData.get(position) instanceof EmptyItem ? TYPE_EMPTY : super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY)
            return createEmptyViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
        return super.onCreateViewHolder(parent, viewType);
    }
}
