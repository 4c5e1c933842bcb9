/*
 * Lists colour palettes from the shared Constants palette list and lets the user pick a whole
 * palette or one of its colours. Each adapter item is an Integer index into that list; a row shows
 * the palette's name and one square swatch per colour. Either kind of tap moves the chosen palette
 * to the front of the list, makes it the current palette, sets the current colour, saves the
 * palette and colour choice in PreferencesManager and then tells the listener.
 */
package com.ralmelor.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cms.helpers.CMSHelperFunctions;
import com.ralmelor.R;
import com.ralmelor.helpers.Constants;
import com.ralmelor.helpers.PreferencesManager;
import com.ralmelor.models.Palette;

import java.util.ArrayList;

public class PaletteAdapter extends AdapterWithNative {

    private LayoutInflater mInflater;
    /**
     * Told after a palette or colour has been chosen; may be null.
     */
    private MyInterface mListener;

    public interface MyInterface {
        void onClick();
    }

    public PaletteAdapter(Activity activity, MyInterface myInterface, ArrayList<Object> data, NativeAdSettings nativeAdSettings, boolean initiallyLoadAdsAfterFetch) {
        super(activity, data, nativeAdSettings, initiallyLoadAdsAfterFetch);
        mListener = myInterface;
        mInflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Inflates with the inflater made in the constructor; the inflater passed in is not used.
        return new ViewHolder(mInflater.inflate(R.layout.palette_dialog_item, parent, false));
    }

    @Override
    public void bind(RecyclerView.ViewHolder holder, int position) {
        UniversalHolder vh = (UniversalHolder) holder;

        vh.setData(position);
    }

    public class ViewHolder extends UniversalHolder {

        public RelativeLayout root;
        public TextView paletteName;
        public LinearLayout colorPalette;
        public ImageView devider;

        /**
         * Shared by the row and its swatch strip, both tagged with the palette's index, so a tap
         * outside a swatch picks the palette with its first colour.
         */
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Palette colours are stored without '#'. The first colour is parsed before anything
                // changes: one Color.parseColor cannot read (bind logs it) leaves all as it was.
                int color;
                try {
                    color = Color.parseColor("#" + Constants.getInstance().palettes.get((int) (v.getTag())).colors.get(0));
                } catch (IllegalArgumentException e) {
                    return;
                }

                Constants.getInstance().currentPalette = Constants.getInstance().palettes.remove((int) (v.getTag()));

                // The list is rebuilt with the chosen palette first and then copied back into the
                // same list object, so anything holding Constants' list sees the new order. With
                // palettes A, B, C and a tap on B, the list becomes B, A, C.
                ArrayList<Palette> arrayList = new ArrayList<>();
                arrayList.add(Constants.getInstance().currentPalette);
                arrayList.addAll(Constants.getInstance().palettes);

                Constants.getInstance().palettes.clear();
                Constants.getInstance().palettes.addAll(arrayList);

                // Stores the palette's position in colors.xml, which a new start reads, as a swatch
                // tap does.
                PreferencesManager.getInstance(mActivity).setIntValue(PreferencesManager.PALETTE, Constants.getInstance().currentPalette.index);
                Constants.getInstance().currentColor = color;
                // Colour slot 0 is saved, matching the first colour set above.
                PreferencesManager.getInstance(mActivity).setIntValue(PreferencesManager.COLOR, 0);
                if(mListener!=null){
                    mListener.onClick();
                }
            }
        };

        public ViewHolder(View v) {
            super(v);

            root = v.findViewById(R.id.root);
            paletteName = v.findViewById(R.id.paletteName);
            colorPalette = v.findViewById(R.id.colorPalette);
            devider = v.findViewById(R.id.devider);
        }

        @Override
        public void setData(int position) {
            // The item is an index into Constants' palette list, not a position; after a reorder
            // it names whichever palette now sits at that index.
            int paletteIndex = (Integer) mData.get(position);
            final Palette palette = Constants.getInstance().palettes.get(paletteIndex);
            paletteName.setTextColor(ContextCompat.getColor(mActivity, R.color.palleteNameColor));
            paletteName.setText(palette.name);
            // Recycled rows keep their old swatches, so they are cleared before new ones are
            // added.
            colorPalette.removeAllViews();

            for (int i = 0; i < palette.colors.size(); i++) {
                RelativeLayout relativeLayout = new RelativeLayout(mActivity);
                // Each swatch is a 62 dp square.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) CMSHelperFunctions.convertDpToPixel(62, mActivity), (int) CMSHelperFunctions.convertDpToPixel(62, mActivity));

                relativeLayout.setLayoutParams(params);
                try {
                    // The tag holds the palette index and colour index, for example (1, 2) for the
                    // third colour of palette 1.
                    relativeLayout.setTag(new Pair<Integer, Integer>(paletteIndex, i));
                    relativeLayout.setBackgroundColor(Color.parseColor("#" + palette.colors.get(i)));
                    relativeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int paletteIndex = ((Pair<Integer, Integer>) (v.getTag())).first;
                            int colorIndex = ((Pair<Integer, Integer>) (v.getTag())).second;
                            try {
                                // Same reorder as a row tap, but the current colour is the tapped
                                // one and its index is saved as the colour choice.
                                Constants.getInstance().currentPalette = Constants.getInstance().palettes.remove(paletteIndex);
                                ArrayList<Palette> arrayList = new ArrayList<>();
                                arrayList.add(Constants.getInstance().currentPalette);
                                arrayList.addAll(Constants.getInstance().palettes);

                                Constants.getInstance().palettes.clear();
                                Constants.getInstance().palettes.addAll(arrayList);

                                // The palette's position in colors.xml is stored, as on a row
                                // tap.
                                PreferencesManager.getInstance(mActivity).setIntValue(PreferencesManager.PALETTE, Constants.getInstance().currentPalette.index);
                                Constants.getInstance().currentColor = Color.parseColor("#" + Constants.getInstance().currentPalette.colors.get(colorIndex));
                                PreferencesManager.getInstance(mActivity).setIntValue(PreferencesManager.COLOR, colorIndex);
                                if(mListener!=null){
                                    mListener.onClick();
                                }
                            } catch (Exception e) {

                            }
                        }
                    });

                } catch (Exception e) {
                    // A colour string that Color.parseColor rejects is logged; that swatch is
                    // still added, without a background colour or click handler.
                    Log.i("TAG", palette.colors.get(i));
                }
                colorPalette.addView(relativeLayout);

            }
            // Tags carry the palette index to the shared row handler.
            colorPalette.setTag(paletteIndex);
            colorPalette.setOnClickListener(onClick);
            root.setTag(paletteIndex);
            root.setOnClickListener(onClick);
        }
    }


    /**
     * Base holder with an empty setData; bind casts every holder to it and calls setData.
     */
    public class UniversalHolder extends RecyclerView.ViewHolder {

        UniversalHolder(View rootView) {
            super(rootView);
        }

        public void setData(int position) {

        }
    }
}
