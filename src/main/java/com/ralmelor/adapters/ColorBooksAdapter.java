/*
 * Lists the pictures of the category held in Constants.currentCategory, with each item a picture
 * index. A row shows a saved image from the cache directory together with its button container
 * when that image decodes, and otherwise shows the bundled icon. Every tap first stores the index
 * in Constants.currentColorBook, then runs LoadImage on the thread pool. LoadImage decodes the
 * chosen bitmap into Constants.COLOR_BOOK, shows MainActivity's progress bar meanwhile, and then
 * starts DrawActivity for result. The buttons holder offers more apps, rating and sharing.
 */
package com.ralmelor.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmelor.DrawActivity;
import com.ralmelor.MainActivity;
import com.ralmelor.R;
import com.ralmelor.UIApplication;
import com.ralmelor.helpers.Constants;
import com.ralmelor.helpers.ImageHelper;
import com.ralmelor.helpers.MusicController;
import com.ralmelor.helpers.ShareManager;
import com.ralmelor.helpers.Utilities;

import java.io.File;
import java.util.ArrayList;

public class ColorBooksAdapter extends AdapterWithNativeAndShare {

  public ColorBooksAdapter(Activity activity, ArrayList<Object> data, NativeAdSettings adSettings, boolean isTabletNativeAdEnabled) {
    super(activity, data, adSettings, isTabletNativeAdEnabled);
  }

  @Override
  public RecyclerView.ViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int i) {
    return new ViewHolder(layoutInflater.inflate(R.layout.page_colorbook, viewGroup, false));
  }

  @Override
  public RecyclerView.ViewHolder createEmptyViewHolder(LayoutInflater inflater, ViewGroup viewGroup, int i) {
    return new ButtonsHolder(inflater.inflate(R.layout.buttons_item, viewGroup, false));
  }

  @Override
  public void bind(RecyclerView.ViewHolder holder, int position) {
    UniversalHolder universalHolder = (UniversalHolder) holder;
    universalHolder.setData(position);
  }

  public class ViewHolder extends UniversalHolder {

    private ImageView iconPreview, newGame, continueBtn;
    private LinearLayout container;

    File file;

    private void findViews(final View view) {
      iconPreview = (ImageView) view.findViewById(R.id.iconPreview);
      container = (LinearLayout) view.findViewById(R.id.container);
      newGame = (ImageView) view.findViewById(R.id.newGame);
      continueBtn = (ImageView) view.findViewById(R.id.continueBtn);
    }

    public ViewHolder(View itemView) {
      super(itemView);
      findViews(itemView);
    }

    @Override
    public void setData(int position) {
      // Items are boxed zero-based picture indices, and the names built below add one to them.
      final int colorBookPosition = (int) mData.get(position);

      // Holders are recycled, so the container is hidden first. It becomes visible again only when
      // this row's saved image decodes, which keeps a reused holder from showing the previous
      // row's buttons.
      if(container!=null){
        container.setVisibility(View.INVISIBLE);
      }

      // For example, with currentCategory 2 and item index 4, the name is .group_3_puzzle_5.
      file = new File(mActivity.getCacheDir(), ".group_" + String.valueOf(Constants.getInstance().currentCategory + 1) + "_puzzle_" + String.valueOf(colorBookPosition + 1));
      if (file.exists()) {
        // The image is decoded to a square of scale*200 px, for example 400 px at scale 2.
        Bitmap imgBitmap = ImageHelper.decodeSampledBitmapFromResource(file.getPath(), (int) (UIApplication.scale * 200), (int) (UIApplication.scale * 200));
        if (imgBitmap != null) {
          iconPreview.setImageBitmap(imgBitmap);
          if(container!=null){
            container.setVisibility(View.VISIBLE);
          }
          // Type 0 decodes the bundled drawable and ignores the saved file.
          newGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // currentColorBook must be set before the task starts, because doInBackground reads
              // it to build the drawable name.
              Constants.getInstance().currentColorBook = colorBookPosition;
              if (mActivity != null) {
                new ColorBooksAdapter.ViewHolder.LoadImage(0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
              }
            }
          });
          // Type 1 decodes the saved file that this holder last pointed at.
          continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              Constants.getInstance().currentColorBook = colorBookPosition;
              if (mActivity != null) {
                new ColorBooksAdapter.ViewHolder.LoadImage(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
              }
            }
          });

          // A tap elsewhere on the row uses type 2, which decodes the same bundled drawable as
          // type 0.
          this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              Constants.getInstance().currentColorBook = colorBookPosition;
              if (mActivity != null) {
                new ColorBooksAdapter.ViewHolder.LoadImage(2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
              }
            }
          });
        } else {
          // The saved file exists but did not decode, so the row falls back to the bundled icon
          // and opens the bundled drawable.
          this.iconPreview.setImageResource(mActivity.getResources().getIdentifier("group_" + String.valueOf(Constants.getInstance().currentCategory + 1) + "_puzzle_" + String.valueOf(colorBookPosition + 1) + "_icon",
              "drawable", mActivity.getPackageName()));
          this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              Constants.getInstance().currentColorBook = colorBookPosition;
              if (mActivity != null) {
                new ColorBooksAdapter.ViewHolder.LoadImage(2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
              }
            }
          });
        }
      } else {
        this.iconPreview.setImageResource(mActivity.getResources().getIdentifier("group_" + String.valueOf(Constants.getInstance().currentCategory + 1) + "_puzzle_" + String.valueOf(colorBookPosition + 1) + "_icon",
            "drawable", mActivity.getPackageName()));
        this.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            Constants.getInstance().currentColorBook = colorBookPosition;
            if (mActivity != null) {
              new ColorBooksAdapter.ViewHolder.LoadImage(2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
          }
        });
      }
    }

    /**
     * Decodes one picture in the background and then opens DrawActivity. The type is chosen by the
     * listener that created the task, and the result is handed over only through
     * Constants.COLOR_BOOK.
     */
    public class LoadImage extends AsyncTask<Void, Integer, Boolean> {

      // 0 = new game from resource, 1 = continue from saved file, 2 = open from resource
      int type;

      LoadImage(int type) {
        this.type = type;
      }

      @Override
      protected void onPreExecute() {
        ((MainActivity) mActivity).progressBar.setVisibility(View.VISIBLE);
      }

      @Override
      protected Boolean doInBackground(Void... voids) {
        // The drawable name comes from the current category and picture indices at the moment the
        // task runs. For example, indices 0 and 0 give group_1_puzzle_1.
        if (type == 0) {
          Constants.getInstance().COLOR_BOOK = BitmapFactory.decodeResource(mActivity.getResources(), mActivity.getResources().getIdentifier("group_"
              + String.valueOf(Constants.getInstance().currentCategory + 1) + "_puzzle_" + String.valueOf(Constants.getInstance().currentColorBook + 1), "drawable",
              mActivity.getPackageName()));
        } else if (type == 1) {
          // The holder's file field is read when the task runs, so it reflects the latest setData
          // on this holder.
          Constants.getInstance().COLOR_BOOK = BitmapFactory.decodeFile(ViewHolder.this.file.getPath());
        }else if (type == 2) {
          Constants.getInstance().COLOR_BOOK = BitmapFactory.decodeResource(mActivity.getResources(), mActivity.getResources().getIdentifier("group_"
              + String.valueOf(Constants.getInstance().currentCategory + 1) + "_puzzle_" + String.valueOf(Constants.getInstance().currentColorBook + 1), "drawable",
              mActivity.getPackageName()));
        }
        // Returns true whatever the decode produced, and onPostExecute does not inspect the value.
        return true;
      }

      @Override
      protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
      }

      @Override
      protected void onPostExecute(Boolean aBoolean) {
        // Clears the MusicController.isPause flag on the UI thread right before the drawing screen
        // opens.
        MusicController.isPause = false;
        ((MainActivity) mActivity).progressBar.setVisibility(View.GONE);
        Intent intent = new Intent(mActivity, DrawActivity.class);

        // Starting for result with request code 1 delivers DrawActivity's outcome to mActivity's
        // onActivityResult.
        mActivity.startActivityForResult(intent, 1);
      }

      @Override
      protected void onCancelled() {
        ((MainActivity) mActivity).progressBar.setVisibility(View.GONE);
      }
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
      // Dispatches on the clicked view id. ShareManager must be initialised with the store link
      // before shareViaSocialNetworks is called.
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
     * This is a no-op default, so bind can call setData on the buttons holder too.
     */
    public void setData(int position) {

    }
  }
}
