/*
 * Shows a fixed strip of twelve filter icons and highlights one of them. Each row's icon is looked
 * up by name from its position, and a tap stores that position as the selection, reports it to the
 * listener and rebinds every row so only the chosen one shows its highlight.
 */
package com.ralmelor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmelor.R;

public class FiltersAdapter extends RecyclerView.Adapter<FiltersAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Receives the tapped position; while it is null, taps change nothing, not even the highlight.
     */
    private IlistenerForFilters myListener;
    private int currentSelectPosition;

    public interface IlistenerForFilters {
        void onClick(int id);
    }

    public FiltersAdapter(Context context, int selectPos, IlistenerForFilters listener) {

        this.myListener = listener;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        currentSelectPosition = selectPos;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_filter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Position 3, for example, loads the drawable named filter_3_icon, so icons are expected
        // for positions 0 to 11.
        holder.filterMsk.setImageResource(mContext.getResources().getIdentifier("filter_" + position + "_icon", "drawable", mContext.getPackageName()));
        // The position travels in the tag, so the click handler reads the row the view is bound to
        // now.
        holder.filterMsk.setTag(position);
        holder.filterMsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myListener != null) {
                    currentSelectPosition = (int) v.getTag();
                    myListener.onClick((int) v.getTag());
                    // Rebinding all rows hides the old highlight and shows the new one.
                    notifyDataSetChanged();
                }
            }
        });

        if (position == currentSelectPosition) {
            holder.selection.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the row the same size when it is not selected.
            holder.selection.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return 12;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView filterMsk;
        private ImageView selection;

        public ViewHolder(View v) {
            super(v);
            filterMsk = (ImageView) v.findViewById(R.id.filterMsk);
            selection = (ImageView) v.findViewById(R.id.selection);
        }
    }

}
