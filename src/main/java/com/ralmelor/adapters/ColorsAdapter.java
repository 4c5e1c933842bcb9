/*
 * Shows each color of Constants.currentPalette as a swatch. Each bind fills a bitmap with the
 * color and composites a shape drawable over it, and the selected index also gets a tinted
 * underline. currentSelected tracks the selected index: the constructor derives it from
 * Constants.currentColor, and a tap moves it, redraws the old and new rows, calls the listener,
 * then stores the new color back into Constants.
 */
package com.ralmelor.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmelor.R;
import com.ralmelor.helpers.Constants;

public class ColorsAdapter extends RecyclerView.Adapter<ColorsAdapter.ViewHolder> {

  private LayoutInflater mInflater;
  /**
   * Index of the selected swatch. It is 0 unless a palette color equals currentColor, and when
   * several colors match, the last matching index wins because the loop does not stop.
   */
  public int currentSelected;
  private Context mContext;

  private Paint paint;
  private Matrix matrix;
  private myInterface mListener;

  public ColorsAdapter(Context context, myInterface listener) {
    this.mContext = context;
    this.mInflater = LayoutInflater.from(context);
    this.mListener = listener;
    currentSelected = 0;
    if (Constants.getInstance().currentPalette != null) {
      if (Constants.getInstance().currentPalette.colors != null) {
        for (int i = 0; i < Constants.getInstance().currentPalette.colors.size(); i++) {
          // Palette colors are hex strings without a leading #. For example, FF0000 parses as
          // opaque red.
          int c = Color.parseColor("#" + Constants.getInstance().currentPalette.colors.get(i));
          int currentColor = Constants.getInstance().currentColor;
          if (c == currentColor) {
            currentSelected = i;
          }
        }
      }
    }else {
      // With no current palette, the first entry of palettes is used. If that lookup throws, the
      // palette stays null and getItemCount reports 0 items.
      try {
        Constants.getInstance().currentPalette = Constants.getInstance().palettes.get(0);
      }catch (Exception e){

      }
    }

    matrix = new Matrix();

    // Draws the mask shape over the filled color, keeping the color only where the mask is opaque
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setFilterBitmap(true);
    paint.setDither(false);
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));

  }


  public class ViewHolder extends RecyclerView.ViewHolder {
    private LinearLayout root;
    private ImageView mask, underLine;
    private RelativeLayout underlineContainer;

    public ViewHolder(View itemView) {
      super(itemView);
      root = (LinearLayout) itemView.findViewById(R.id.root);
      mask = (ImageView) itemView.findViewById(R.id.mask);
      underlineContainer = (RelativeLayout) itemView.findViewById(R.id.underlineContainer);
      underLine = (ImageView) itemView.findViewById(R.id.underLine);
    }
  }

  public interface myInterface {
    void onClick();
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
    return new ViewHolder(mInflater.inflate(R.layout.item_color, parent, false));
  }


  @Override
  public void onBindViewHolder(@NonNull final ViewHolder holder, final int i) {
    // Bitmaps are built on every bind; ARGB_4444 stores 2 bytes per pixel.
    int c = Color.parseColor("#" + Constants.getInstance().currentPalette.colors.get(i));
    final Bitmap defBit = BitmapFactory.decodeResource(mContext.getResources(), mContext.getResources().getIdentifier("color_mask", "drawable",
        mContext.getPackageName()));
    Bitmap src_canvas = Bitmap.createBitmap(defBit.getWidth(), defBit.getHeight(), Bitmap.Config.ARGB_4444);

    Canvas canvas = new Canvas(src_canvas);
    canvas.drawColor(c);
    canvas.drawBitmap(defBit, matrix, paint);


    holder.mask.setImageBitmap(src_canvas);

    if (i == currentSelected) {
      final Bitmap defBit1 = BitmapFactory.decodeResource(mContext.getResources(), mContext.getResources().getIdentifier("color_selection_mask",
          "drawable", mContext.getPackageName()));


      Bitmap src_canvas1 = Bitmap.createBitmap(defBit1.getWidth(), defBit1.getHeight(), Bitmap.Config.ARGB_4444);

      Canvas canvas1 = new Canvas(src_canvas1);
      canvas1.drawColor(c);

      // The selection mask is copied to a mutable bitmap in the swatch mask's config and then
      // composited with the same DST_ATOP paint.
      Bitmap res = defBit1.copy(defBit.getConfig(), true);

      canvas1.drawBitmap(res, matrix, paint);

      holder.underLine.setImageBitmap(src_canvas1);


      // The underline container is set both visible and invisible on every bind, so recycled
      // holders never keep a stale underline.
      holder.underlineContainer.setVisibility(View.VISIBLE);
    } else {
      holder.underlineContainer.setVisibility(View.INVISIBLE);
    }


    // The tag is rewritten on each bind, so the click handler reads the index this holder
    // currently shows.
    holder.root.setTag(i);
    holder.root.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The old index is notified before it is reassigned, so that row redraws without its
        // underline and the new one redraws with it. For example, with 2 selected, tapping 5
        // rebinds rows 2 and 5.
        notifyItemChanged(currentSelected);
        currentSelected = (int) view.getTag();
        notifyItemChanged(currentSelected);
        if (mListener != null) {
          mListener.onClick();
        }
        // Set after mListener.onClick(), so the callback still sees the previous currentColor in
        // Constants.
        Constants.getInstance().currentColor = Color.parseColor("#" + Constants.getInstance().currentPalette.colors.get(currentSelected));
      }
    });

  }


  @Override
  public int getItemCount() {
    // Returning 0 when the palette or its colors are null prevents onBindViewHolder from running,
    // since it reads colors without a null check.
    if (Constants.getInstance().currentPalette != null) {
      if (Constants.getInstance().currentPalette.colors != null) {
        return Constants.getInstance().currentPalette.colors.size();
      }
    }
    return 0;
  }
}
