/*
 * Lists picture categories, with each row showing the first picture of its category: a cached
 * image from the app's cache directory when one decodes, otherwise a bundled drawable. Items in
 * mData are category indices, and bind hands each holder its position through the shared
 * UniversalHolder type. Tapping a row writes the index into the Constants singleton and asks
 * MainActivity to switch lists. Holders from createEmptyViewHolder instead show more-apps, rate
 * and share buttons.
 */
package com.ralmelor.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmelor.MainActivity;
import com.ralmelor.R;
import com.ralmelor.UIApplication;
import com.ralmelor.helpers.Constants;
import com.ralmelor.helpers.ImageHelper;
import com.ralmelor.helpers.ShareManager;
import com.ralmelor.helpers.Utilities;

import java.io.File;
import java.util.ArrayList;

public class CategoriesAdapter extends AdapterWithNativeAndShare {

  /**
   * Holds the width of the last tapped row and is shared by every holder because it is static. It
   * stays 0 until the first tap, so earlier binds fall back to scale*200.
   */
  private static int containerWidth;


  public CategoriesAdapter(Activity activity, ArrayList<Object> data, NativeAdSettings adSettings, boolean isTabletNativeAdEnabled) {
    super(activity, data, adSettings, isTabletNativeAdEnabled);
  }

  @Override
  public RecyclerView.ViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int i) {
    return new ViewHolder(layoutInflater.inflate(R.layout.page_categorie, viewGroup, false));
  }

  @Override
  public RecyclerView.ViewHolder createEmptyViewHolder(LayoutInflater inflater, ViewGroup viewGroup, int i) {
    return new ButtonsHolder(inflater.inflate(R.layout.buttons_item, viewGroup, false));
  }

  @Override
  public void bind(RecyclerView.ViewHolder holder, int position) {
    // Both holder types extend UniversalHolder, so one cast and one setData call serve picture
    // rows and the buttons row alike.
    UniversalHolder universalHolder = (UniversalHolder) holder;
    universalHolder.setData(position);
  }

  public class ViewHolder extends UniversalHolder {


    private ImageView iconPreview;
    File file;


    private void findViews(final View view) {
      iconPreview = (ImageView) view.findViewById(R.id.iconPreview);
    }

    public ViewHolder(View itemView) {
      super(itemView);
      findViews(itemView);
    }

    @Override
    public void setData(final int position) {
      // Each item is a boxed zero-based category index. Resource and cache names add one to it, so
      // index 0 maps to group_1.
      final int categoryPosition = (int) mData.get(position);
      this.iconPreview.setImageResource(mActivity.getResources().getIdentifier("group_" + String.valueOf(categoryPosition + 1) + "_puzzle_1_icon",
          "drawable", mActivity.getPackageName()));

      file = new File(mActivity.getCacheDir(), ".group_" + String.valueOf(categoryPosition + 1) + "_puzzle_1");

      // When the cached file exists and decodes, it replaces the bundled icon set just above. The
      // decode size is containerWidth, or scale*200 before any tap, for example 600 px at scale 3.
      if (file.exists()) {
        Bitmap imgBitmap = ImageHelper.decodeSampledBitmapFromResource(file.getPath(), containerWidth == 0 ? (int) (UIApplication.scale * 200) : containerWidth, containerWidth == 0 ? (int) (UIApplication.scale * 200) : containerWidth);
        if (imgBitmap != null) {
          iconPreview.setImageBitmap(imgBitmap);
        }
      }

      this.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // currentCategory is written before MainActivity switches lists, so the next list can
          // read the new category from Constants.
          Constants.getInstance().currentCategory = categoryPosition;
          if (mActivity != null) {
            // Records the tapped row's width, so later binds decode cached previews at the size
            // the rows actually have.
            containerWidth = view.getWidth();
            ((MainActivity) mActivity).showColorBooksForCategoryOrCategory(true);
          }
        }
      });
    }
  }

  public class ButtonsHolder extends UniversalHolder implements View.OnClickListener {

    private TextView txtMoreApps, txtRate, txtShare;

    ButtonsHolder(View itemView) {
      super(itemView);
      txtMoreApps = itemView.findViewById(R.id.txtMoreApps);
      txtRate = itemView.findViewById(R.id.txtRate);
      txtShare = itemView.findViewById(R.id.txtShare);


      Utilities.setRadiusCTAShape(itemView.getContext(), txtMoreApps);
      Utilities.setRadiusCTAShape(itemView.getContext(), txtRate);
      Utilities.setRadiusCTAShape(itemView.getContext(), txtShare);


      txtMoreApps.setOnClickListener(this);
      txtRate.setOnClickListener(this);
      txtShare.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
      // Dispatches on the clicked view id. For sharing, ShareManager is given a store link for
      // this package before shareViaSocialNetworks is called.
      switch (view.getId()) {
        case R.id.txtMoreApps:
          Utilities.moreApps(mActivity);
          break;
        case R.id.txtRate:
          Utilities.rateApp(mActivity);
          break;
        case R.id.txtShare:
          ShareManager.getInstance().initShareManager(mActivity, null, "https://play.google.com/store/apps/details?id="
              + mActivity.getPackageName(), "", "");
          ShareManager.getInstance().shareViaSocialNetworks();
          break;
      }
    }
  }

  public class UniversalHolder extends RecyclerView.ViewHolder {

    UniversalHolder(View itemView) {
      super(itemView);
    }

    /**
     * This is a no-op default, so a holder with nothing to bind still accepts setData.
     */
    public void setData(int position) {

    }
  }
}
