/*
 * Screen for managing the playlist held by MusicController: it lists songs, lets the user reorder
 * them by drag, play or pause the current song, seek, and add MP3 files chosen in
 * MusicPickerActivity. The RecyclerView adapter receives song indices rather than songs, and after
 * a pick the adapter and drag helper are rebuilt so the list reflects the grown songs list. Picked
 * files are read with MediaMetadataRetriever into MySong entries, and the first song added to an
 * empty list starts playing. The song list is passed to Constants.saveMySongs whenever the screen
 * stops.
 */
package com.ralmelor;

import android.content.ClipData;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cms.CMSActivity;
import com.cms.customComponents.CMSAutoResizeTextView;
import com.nononsenseapps.filepicker.AbstractFilePickerActivity;
import com.nononsenseapps.filepicker.Utils;
import com.ralmelor.adapters.AdapterWithNative;
import com.ralmelor.adapters.MusicAdapter;
import com.ralmelor.helpers.Constants;
import com.ralmelor.helpers.DragAndDrop.OnStartDragListener;
import com.ralmelor.helpers.DragAndDrop.SimpleItemTouchHelperCallback;
import com.ralmelor.helpers.LoadingManagerNEW;
import com.ralmelor.helpers.MusicController;
import com.ralmelor.models.MySong;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MusicActivity extends CMSActivity implements OnStartDragListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Request code matched in onActivityResult to recognise the picker's result.
     */
    public static final int FILE_SELECT_CODE = 0;
    public ImageView playButton;
    public SeekBar seekBar;
    public CMSAutoResizeTextView durationText;
    private RecyclerView musicList;
    private ItemTouchHelper mItemTouchHelper;
    public MusicAdapter adapter;

    private void findViews() {
        playButton = (ImageView) findViewById(R.id.playButton);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        // The bar always spans 0 to 100, whatever the song length.
        seekBar.setMax(100);
        durationText = (CMSAutoResizeTextView) findViewById(R.id.durationText);
        ImageView check = (ImageView) findViewById(R.id.check);

        RelativeLayout addContainer = (RelativeLayout) findViewById(R.id.addContainer);

        addContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), MusicPickerActivity.class);
                i.putExtra(AbstractFilePickerActivity.EXTRA_ALLOW_MULTIPLE, true);
                i.putExtra(AbstractFilePickerActivity.EXTRA_ALLOW_CREATE_DIR,
                        false);
                i.putExtra(AbstractFilePickerActivity.EXTRA_MODE,
                        AbstractFilePickerActivity.MODE_FILE);
                // Here we want to start the picker on the external public storage
                // directory instead of the default one
                i.putExtra(AbstractFilePickerActivity.EXTRA_START_PATH, Environment.getExternalStorageDirectory()
                        .getPath());
                startActivityForResult(i, FILE_SELECT_CODE);
                // Clears the shared pause flag before leaving for the picker; while it is cleared,
                // the next musicOnPause in MasterActivity only sets the flag instead of pausing
                // music.
                MusicController.isPause = false;
            }
        });

        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        musicList = (RecyclerView) findViewById(R.id.musicList);
        // The adapter gets song indices rather than songs, e.g. three songs give [0, 1, 2].
        ArrayList<Object> list = new ArrayList<Object>();
        for (int i = 0; i < MusicController.getInstance().getSongsList().size(); i++) {
            list.add(i);
        }
        adapter = new MusicAdapter(this, this, list, new AdapterWithNative.NativeAdSettings(), false);
        musicList.setHasFixedSize(true);
        musicList.setAdapter(adapter);
        musicList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        // Drag moves are passed to the adapter through the callback; onStartDrag lets rows begin a
        // drag through this helper.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(musicList);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_music);

        findViews();

        // findViews must run first, since it assigns the seekBar and playButton used here.
        seekBar.setOnSeekBarChangeListener(this);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MusicController.getInstance().playOrPauseCurrentMusic();
            }
        });
    }

    /**
     * An empty body, so this screen neither calls the superclass handler nor shows a consent form.
     */
    @Override
    public void onNeedConsent() {

    }

    @Override
    public void cmsStarted() {
        super.cmsStarted();
        // Forwards the restart-loading flag and the app-start action ID from resources to the
        // loading manager.
        LoadingManagerNEW.getInstance().cmsStarted(this, getResources().getBoolean(R.bool.showLoadingRestart), getString(R.string.cms_app_start));
    }

    @Override
    public void startInterstitialAvaiableForActionID(String str) {
        super.startInterstitialAvaiableForActionID(str);
        LoadingManagerNEW.getInstance().startInterstitialAvaiableForActionID(this);
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String str) {
        super.startInterstitialUnavaiableForActionID(str);
        LoadingManagerNEW.getInstance().startInterstitialUnavaiableForActionID(this);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Drops the controller's pending callbacks while the user drags the thumb;
        // onStopTrackingTouch hands the bar back to the controller when the drag ends.
        MusicController.getInstance().removeCallbacks();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        MusicController.getInstance().handleStopTrackingTouch(seekBar);
    }

    @Override
    protected void onStop() {
        // Runs before super.onStop, so additions and reorders made here are handed to Constants on
        // every stop.
        Constants.getInstance().saveMySongs(getApplicationContext());
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_SELECT_CODE) {
            if (resultCode == RESULT_OK) {
                // The extra is read from the result with true as its default; when it is present
                // and false, nothing is added.
                boolean multiple =
                        data.getBooleanExtra(AbstractFilePickerActivity.EXTRA_ALLOW_MULTIPLE, true);
                if (multiple) {
                    ClipData clip = data.getClipData();
                    // A null ClipData adds nothing, yet the list is still rebuilt below.
                    if (clip != null) {
                        for (int i = 0; i < clip.getItemCount(); i++) {
                            populateList(clip.getItemAt(i).getUri());
                        }
                    }

                    // Rebuilt from scratch with one index per song, now including the newly added
                    // ones.
                    ArrayList<Object> list = new ArrayList<Object>();
                    for (int i = 0; i < MusicController.getInstance().getSongsList().size(); i++) {
                        list.add(i);
                    }
                    adapter = new MusicAdapter(this, this, list, new AdapterWithNative.NativeAdSettings(), false);
                    musicList.setHasFixedSize(true);
                    musicList.setAdapter(adapter);
                    musicList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                    // A new drag helper hands moves to the new adapter.
                    mItemTouchHelper = new ItemTouchHelper(new SimpleItemTouchHelperCallback(adapter));
                    mItemTouchHelper.attachToRecyclerView(musicList);
                }
            }
        }
    }

    private void populateList(Uri uri) {
        // Null URIs and URIs without a path are skipped silently.
        if (uri == null) return;

        String path = uri.getPath();
        if (path == null) return;

        File f = Utils.getFileForUri(uri);
        // Start playback when the first song is added to an empty list
        boolean autoPlay = MusicController.getInstance().getSongsList().size() == 0;
        // Only names ending in exactly .mp3 or .MP3 are added; other files just reach the autoPlay
        // check.
        if (f.getName().endsWith(".mp3") || f.getName().endsWith(".MP3")) {
            MySong song = new MySong();
            // Strips the four-character extension, e.g. song.mp3 becomes song.
            song.name = f.getName().substring(0, f.getName().length() - 4);
            song.path = f.getPath();
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(f.getPath());
            // If the file has no duration tag, extractMetadata gives null and the song keeps
            // duration 0.
            String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null)
                song.duration = Long.parseLong(duration);
            // Artist stays null when the file has no artist tag.
            song.artist = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            try {
                mediaMetadataRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            MusicController.getInstance().getSongsList().add(song);
        }
        // autoPlay is measured before adding: picking a.txt then b.mp3 into an empty list, the
        // first call adds and plays nothing, the second sees size 0 again, adds b and plays index
        // 0, and any later call sees size 1.
        if (autoPlay && MusicController.getInstance().getSongsList().size() > 0)
            MusicController.getInstance().playSong(0);
    }
}
