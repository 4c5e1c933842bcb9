/*
 * Lists the songs of the shared MusicController playlist and lets the user reorder them by
 * dragging, remove them, or tap one to play it. Rows read name, artist and duration straight from
 * MusicController's song list by position, while removal also drops the entry from the inherited
 * mData list. Drag moves swap entries in the song list and keep the current song index on the same
 * song. Every action then re-notifies rows, because each click handler holds the position it was
 * bound with.
 */
package com.ralmelor.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmelor.R;
import com.ralmelor.helpers.DragAndDrop.ItemTouchHelperAdapter;
import com.ralmelor.helpers.DragAndDrop.ItemTouchHelperViewHolder;
import com.ralmelor.helpers.DragAndDrop.OnStartDragListener;
import com.ralmelor.helpers.MusicController;
import com.ralmelor.helpers.PreferencesManager;

import java.util.ArrayList;
import java.util.Collections;

public class MusicAdapter extends AdapterWithNative implements ItemTouchHelperAdapter {

    /**
     * Told when a row's drag handle is pressed, so it can start the drag for that holder.
     */
    private final OnStartDragListener mDragStartListener;

    public MusicAdapter(Activity activity, OnStartDragListener dragListener, ArrayList<Object> data, NativeAdSettings nativeAdSettings, boolean initiallyLoadAdsAfterFetch) {
        super(activity, data, nativeAdSettings, initiallyLoadAdsAfterFetch);
        mDragStartListener = dragListener;
    }

    @NonNull
    @Override
    public UniversalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.music_item, parent, false));
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder, int position) {
        UniversalHolder vh = (UniversalHolder) holder;
        vh.setData(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        notifyItemMoved(fromPosition, toPosition);
        // Keeps the current index on the same song: moving the current song from 2 to 3 sets it to
        // 3, and moving song 3 onto the current position 2 sets it to 3, since the current song is
        // pushed there.
        if (MusicController.getInstance().getCurrentSongIndex() == fromPosition) {
            MusicController.getInstance().setCurrentSongIndex(toPosition);
        } else {
            if (MusicController.getInstance().getCurrentSongIndex() == toPosition) {
                MusicController.getInstance().setCurrentSongIndex(fromPosition);
            }
        }
        Collections.swap(MusicController.getInstance().getSongsList(), fromPosition, toPosition);
        // Called after the swap so it sees the new order.
        MusicController.getInstance().refreshCurrentPosition();


        // Rows between the two positions are rebound so their click handlers and highlight pick up
        // their new positions.
        int first = Math.min(fromPosition, toPosition);
        int last = Math.max(fromPosition, toPosition);
        for (int i = first; i <= last; i++) {
            notifyItemChanged(i);
        }
        // Returns true so the caller treats the move as accepted.
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
    }


    public class ItemViewHolder extends UniversalHolder implements ItemTouchHelperViewHolder {
        RelativeLayout root;
        private ImageView removeBtn;
        private TextView musicName;
        private TextView artist;
        private TextView duration;
        private ImageView drag;


        ItemViewHolder(View rootView) {
            super(rootView);

            root = rootView.findViewById(R.id.root);
            removeBtn = rootView.findViewById(R.id.removeBtn);
            musicName = rootView.findViewById(R.id.musicName);
            artist = rootView.findViewById(R.id.artist);
            duration = rootView.findViewById(R.id.duration);
            drag = rootView.findViewById(R.id.drag);

        }

        @Override
        public void setData(final int position) {
            musicName.setText(MusicController.getInstance().getSongsList().get(position).name);

            // Pressing the drag handle starts a drag at once; returning false leaves the touch
            // unconsumed.
            drag.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        mDragStartListener.onStartDrag(ItemViewHolder.this);
                    }
                    return false;
                }
            });
            removeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guards against a position captured at bind time that is past the end of a
                    // list that has since shrunk.
                    if (position < MusicController.getInstance().getSongsList().size()) {

                        String path = MusicController.getInstance().getSongsList().get(position).path;
                        MusicController.getInstance().getSongsList().remove(position);

                        if (MusicController.getInstance().getCurrentSongPath() != null) {

                            // If the removed song was the current one, matched by index or by
                            // path, playback moves to the next song and is paused, so the removed
                            // song no longer plays.
                            if (MusicController.getInstance().getCurrentSongIndex() == position || MusicController.getInstance().getCurrentSongPath().equals(path)) {

                                MusicController.getInstance().playNext();
                                MusicController.getInstance().pauseMusic();
                            }
                        }
                    }

                    MusicController.getInstance().refreshCurrentPosition();
                    // The row is also removed from the adapter's own list, and all rows rebind so
                    // each click handler gets its shifted position.
                    mData.remove(position);
                    notifyDataSetChanged();
                }
            });
            duration.setText(MusicController.convertMini(MusicController.getInstance().getSongsList().get(position).duration));
            artist.setText(MusicController.getInstance().getSongsList().get(position).artist);
            // A row is highlighted only when it is the current song and the IS_MUSIC_PLAYED
            // preference, read as true when unset, is true.
            if (position == MusicController.getInstance().getCurrentSongIndex() && PreferencesManager.getInstance(mActivity).getBooleanValue(PreferencesManager.IS_MUSIC_PLAYED, true)) {
                root.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.currentSongPlayedBackground));
            } else {
                root.setBackgroundResource(R.drawable.popup_content);
            }
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MusicController.getInstance().playSong(position);
                    // Rebinding all rows moves the highlight to the song just started.
                    notifyDataSetChanged();
                }
            });


        }

        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
        }
    }

    /**
     * Base holder whose setData does nothing; bind casts each holder to it, and ItemViewHolder
     * fills the row.
     */
    public class UniversalHolder extends RecyclerView.ViewHolder {

        UniversalHolder(View rootView) {
            super(rootView);
        }

        public void setData(int position) {

        }
    }
}
