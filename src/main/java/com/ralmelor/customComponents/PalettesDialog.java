/*
 * Dialog that lists every palette in Constants in a vertical list, using palette indices as items.
 * When the nativePalettes flag is set, three native-ad placeholders are mixed in, styled by
 * colours and flags read from resources. The adapter's onClick callback closes the dialog, and so
 * does the close icon.
 */
package com.ralmelor.customComponents;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmelor.R;
import com.ralmelor.adapters.AdapterWithNative;
import com.ralmelor.adapters.PaletteAdapter;
import com.ralmelor.helpers.Constants;

import java.util.ArrayList;

public class PalettesDialog extends Dialog
{
    private RecyclerView palettesList;
    private ImageView close;

    private RelativeLayout head;
    private RelativeLayout header;
    private RelativeLayout footer;

    public PaletteAdapter paletteAdapter;
    /**
     * Mixed list of Integer palette indices and NativeAdItem placeholders, filled in onCreate.
     */
    ArrayList<Object> mData = new ArrayList<>();
    Activity mContext;

    public PalettesDialog(Activity activity)
    {
        super(activity,  R.style.Dialog);
        mContext = activity;
    }

    private void findViews()
    {
        head = findViewById(R.id.head);
        header = findViewById(R.id.header);
        palettesList = findViewById(R.id.palettesList);
        footer = findViewById(R.id.footer);
        close = findViewById(R.id.close);

        close.setOnClickListener(onClick);
    }

    /**
     * The close icon is the only view given this listener, so only its id is checked.
     */
    View.OnClickListener onClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            if (id == R.id.close)
            {
                dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_palletes);
        findViews();

        for(int i=0;i<Constants.getInstance().palettes.size();i++)
            mData.add(i);

        if (mContext.getResources().getBoolean(R.bool.nativePalettes)) {
            AdapterWithNative.NativeAdItem item = new AdapterWithNative.NativeAdItem();
            // Inserting at index 2 needs at least two palettes; otherwise add throws
            // IndexOutOfBoundsException.
            mData.add(2, item);
            // Each insertion uses the size after the previous ones. Example with 6 palettes:
            // [0,1,ad,2,3,4,5], then index 3 gives [0,1,ad,ad,2,3,4,5], then index 6 gives
            // [0,1,ad,ad,2,3,ad,4,5].
            mData.add(mData.size() / 2, new AdapterWithNative.NativeAdItem());
            mData.add(mData.size() - 2, new AdapterWithNative.NativeAdItem());
        }

        // Carries the ad colours, corner radius and stroke flags to the adapter for the
        // placeholder rows.
        AdapterWithNative.NativeAdSettings nativeAdSettings = new AdapterWithNative.NativeAdSettings();

        nativeAdSettings.setBgdColor(ContextCompat.getColor(mContext, R.color.nativePalettesBgdColor));
        nativeAdSettings.setTitleColor(ContextCompat.getColor(mContext, R.color.nativePalettesTitleColor));
        nativeAdSettings.setCtaTextColor(ContextCompat.getColor(mContext, R.color.nativePalettesCtaTextColor));
        nativeAdSettings.setCtaBgdColor(ContextCompat.getColor(mContext, R.color.nativePalettesCtaBgdColor));
        nativeAdSettings.setRadius(mContext.getResources().getBoolean(R.bool.nativePalettesCtaRadius));
        nativeAdSettings.setStroke(mContext.getResources().getBoolean(R.bool.nativePalettesCtaStroke));
        nativeAdSettings.setCtaStrokeColor(ContextCompat.getColor(mContext, R.color.nativePalettesCtaStrokeColor));

        // The adapter calls back here after handling a click, so picking a palette closes the
        // dialog.
        paletteAdapter = new PaletteAdapter(mContext, new PaletteAdapter.MyInterface()
        {
            @Override
            public void onClick()
            {
                dismiss();
            }
        }, mData, nativeAdSettings, false);
        palettesList.setAdapter(paletteAdapter);
        palettesList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        palettesList.setHasFixedSize(true);
    }
}
