/*
 * Dialog that lists the songs held by the MusicController singleton. It offers a play/pause
 * button, a seek bar, and an add button that opens MusicPickerActivity. Views are looked up and
 * wired in onCreate after setContentView. Rows hold song indices rather than songs and can be
 * reordered by dragging through an ItemTouchHelper that onStartDrag starts. While the seek bar is
 * being dragged the controller's callbacks are removed, and on release the bar is handed back to
 * the controller.
 */
package com.ralmelor.customComponents;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cms.customComponents.CMSAutoResizeTextView;
import com.nononsenseapps.filepicker.AbstractFilePickerActivity;
import com.ralmelor.MusicPickerActivity;
import com.ralmelor.R;
import com.ralmelor.adapters.AdapterWithNative;
import com.ralmelor.adapters.MusicAdapter;
import com.ralmelor.helpers.DragAndDrop.OnStartDragListener;
import com.ralmelor.helpers.DragAndDrop.SimpleItemTouchHelperCallback;
import com.ralmelor.helpers.MusicController;

import java.util.ArrayList;

public class MusicDialog extends Dialog implements
    OnStartDragListener, SeekBar.OnSeekBarChangeListener {

  private RecyclerView musicList;
  public MusicAdapter adapter;
  public ImageView playButton;
  public SeekBar seekBar;
  public CMSAutoResizeTextView durationText;
  /**
   * Request code for the picker. The owning Activity launches it, so the result arrives in that
   * Activity's onActivityResult, not here.
   */
  public static final int FILE_SELECT_CODE = 0;
  private ItemTouchHelper mItemTouchHelper;

  private Activity mContext;

  public MusicDialog(Activity context) {
    super(context, R.style.Dialog);
    mContext = context;
  }

  /**
   * Must run after setContentView, because it resolves views from dialog_music. The seek bar's
   * range is fixed at 0..100 regardless of song length.
   */
  private void findViews() {
    playButton = findViewById(R.id.playButton);
    seekBar = findViewById(R.id.seekBar);
    seekBar.setMax(100);
    durationText = findViewById(R.id.durationText);
    ImageView check = findViewById(R.id.check);
    RelativeLayout addContainer = findViewById(R.id.addContainer);

    addContainer.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        final Intent intent = new Intent(getContext(), MusicPickerActivity.class);
        // Picker extras: multiple selection, no folder creation, file mode, starting at the external
        // storage root.
        intent.putExtra(AbstractFilePickerActivity.EXTRA_ALLOW_MULTIPLE, true);
        intent.putExtra(AbstractFilePickerActivity.EXTRA_ALLOW_CREATE_DIR, false);
        intent.putExtra(AbstractFilePickerActivity.EXTRA_MODE, AbstractFilePickerActivity.MODE_FILE);
        intent.putExtra(AbstractFilePickerActivity.EXTRA_START_PATH, Environment.getExternalStorageDirectory().getPath());
        // Multiple selection, no new folders, files only, starting at the external storage root.
        mContext.startActivityForResult(intent, FILE_SELECT_CODE);
        MusicController.isPause = false;
      }
    });

    check.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });
    musicList = findViewById(R.id.musicList);
    setData();
  }

  /**
   * Builds a new adapter each time, with Integer items 0..n-1 indexing the controller's song list;
   * an empty list gives an empty adapter. It also creates and attaches a new ItemTouchHelper,
   * which replaces the one onStartDrag uses.
   */
  public void setData() {

    ArrayList<Object> items = new ArrayList<>();

    //Songs.
    for (int i = 0; i < MusicController.getInstance().getSongsList().size(); i++) {
      items.add(i);
    }


    adapter = new MusicAdapter(mContext, this, items, new AdapterWithNative.NativeAdSettings(), true);
    musicList.setHasFixedSize(true);
    musicList.setAdapter(adapter);
    musicList.setLayoutManager(new LinearLayoutManager(getContext()));

    // The callback is built from the adapter, so drag and swipe gestures are applied through the
    // adapter.
    ItemTouchHelper.Callback callback =
        new SimpleItemTouchHelperCallback(adapter);
    mItemTouchHelper = new ItemTouchHelper(callback);
    mItemTouchHelper.attachToRecyclerView(musicList);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.dialog_music);

    findViews();
    seekBar.setOnSeekBarChangeListener(this);
    playButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        MusicController.getInstance().playOrPauseCurrentMusic();
      }
    });
  }

  @Override
  public void onStartDrag(RecyclerView.ViewHolder holder) {
    mItemTouchHelper.startDrag(holder);
  }

  /**
   * Intermediate progress is ignored; the position is handed over only in onStopTrackingTouch.
   */
  @Override
  public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    // Removes the controller's callbacks when a drag starts; onStopTrackingTouch passes the bar to
    // handleStopTrackingTouch when it ends.
    MusicController.getInstance().removeCallbacks();
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    MusicController.getInstance().handleStopTrackingTouch(seekBar);
  }
}
