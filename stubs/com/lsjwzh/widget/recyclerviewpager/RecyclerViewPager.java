// Stand-in for RecyclerViewPager of the lsjwzh RecyclerViewPager library (not served): a
// RecyclerView paged by androidx's PagerSnapHelper, with only the members the app calls.
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewPager extends RecyclerView {

    public interface OnPageChangedListener {
        void OnPageChanged(int oldPosition, int newPosition);
    }

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final List<OnPageChangedListener> listeners = new ArrayList<>();
    private int page = NO_POSITION;

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSinglePageFling(boolean singlePageFling) {
        snapHelper.attachToRecyclerView(singlePageFling ? this : null);
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        listeners.add(listener);
    }

    /**
     * The first page of a new adapter is its starting page, not a change.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        page = NO_POSITION;
        super.setAdapter(adapter);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE)
            checkPage();
    }

    // Catches scrollToPosition and data changes, which settle in a layout pass without scrolling.
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getScrollState() == SCROLL_STATE_IDLE)
            checkPage();
    }

    private void checkPage() {
        View view = getLayoutManager() == null ? null : snapHelper.findSnapView(getLayoutManager());
        int position = view == null ? NO_POSITION : getChildAdapterPosition(view);
        if (position == NO_POSITION || position == page)
            return;
        int oldPage = page;
        page = position;
        if (oldPage != NO_POSITION)
            for (OnPageChangedListener listener : listeners)
                listener.OnPageChanged(oldPage, position);
    }
}
