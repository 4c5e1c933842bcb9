/*
 * Runs the coloring screen for one picture. On the first window focus it takes the shared bitmap
 * from Constants, gives a copy to the FreehandView and keeps only its pixels and size in static
 * fields. Saving rebuilds a bitmap from those pixels and writes it as a PNG to the cache directory
 * on a background task, then finishes the activity if back was requested. Header taps go through
 * one listener that ignores input while a save runs. The activity also listens to MusicController:
 * it updates the play icon, stores the play state in preferences, moves to the next song on
 * completion and adds mp3 files chosen in the file picker.
 */
package com.ralmelor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cms.CMSMain;
import com.ralmelor.adapters.ColorsAdapter;
import com.ralmelor.customComponents.FreehandView;
import com.ralmelor.customComponents.MusicDialog;
import com.ralmelor.customComponents.PalettesDialog;
import com.ralmelor.helpers.Constants;
import com.ralmelor.helpers.LoadingManagerNEW;
import com.ralmelor.helpers.MusicController;
import com.ralmelor.helpers.PreferencesManager;
import com.ralmelor.models.MySong;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.nononsenseapps.filepicker.Utils;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.List;

public class DrawActivity extends MasterActivity implements MediaPlayer.OnCompletionListener , MusicController.IPlayPauseListener {
	private RelativeLayout adView;
	private LinearLayout header;
	private ImageView back, undo, redo, reset, share, shuffle, previous, play, next, list;
	public AVLoadingIndicatorView progressBar;
	/**
	 * Static so the save task's state is visible across instances; true from onPreExecute until
	 * onPostExecute or onCancelled, and while true every header tap is ignored.
	 */
	public static boolean saveInProgress;
	PalettesDialog paletteDialog;
	/**
	 * Set when the palette or music dialog opens and cleared only in its dismiss listener, so at
	 * most one of them is open at a time and onBackPressed hands back presses to the default
	 * handling while one is up.
	 */
	boolean DIALOG_UP = false ;
	private RecyclerView paletteColors;
	private RelativeLayout container;
	public LinearLayoutManager layoutManager;
	public FreehandView imageView;
	ColorsAdapter mColorsAdapter;
	MusicDialog musicDialog;
	public static Bitmap mBitmap;
	/**
	 * Filled once in onWindowFocusChanged with width*height ARGB ints in row-major order;
	 * saveImage reads pixels back with width as the row stride. myPixels is allocated with the
	 * same length.
	 */
	public static int[] pixels,myPixels;
	public static int width;
	public static int height;
	private LinearLayout musicHeader;
	private ImageView choosePalette;
	/**
	 * The square layout needs the container's measured width, which exists only after layout, so
	 * setup waits for the first focus gain and this flag keeps it from running twice.
	 */
	boolean firstIn = true;

	/**
	 * Every clickable header, music and palette button shares the single onClick listener, so
	 * adding a button means adding a case to its switch.
	 */
	private void findViews() {
		adView = (RelativeLayout) findViewById(R.id.adView);
		container = (RelativeLayout) findViewById(R.id.container);
		header =  (LinearLayout)findViewById(R.id.header);
		back = (ImageView)findViewById(R.id.back);
		back.setOnClickListener(onClick);
		undo = (ImageView)findViewById(R.id.undo);
		undo.setOnClickListener(onClick);
		redo = (ImageView)findViewById(R.id.redo);
		redo.setOnClickListener(onClick);
		reset = (ImageView)findViewById(R.id.reset);
		reset.setOnClickListener(onClick);
		share = (ImageView)findViewById(R.id.share);
		share.setOnClickListener(onClick);

		musicHeader =  (LinearLayout)findViewById(R.id.music_header);
		shuffle = (ImageView)findViewById(R.id.shuffle);
		shuffle.setOnClickListener(onClick);
		previous = (ImageView)findViewById(R.id.previous);
		previous.setOnClickListener(onClick);
		play = (ImageView)findViewById(R.id.play);
		play.setOnClickListener(onClick);
		next = (ImageView)findViewById(R.id.next);
		next.setOnClickListener(onClick);
		list = (ImageView)findViewById(R.id.list);
		list.setOnClickListener(onClick);

		paletteColors = (RecyclerView) findViewById(R.id.paletteColors);
		choosePalette = (ImageView)findViewById(R.id.choosePalette);
		choosePalette.setOnClickListener(onClick);
		imageView = (FreehandView) findViewById(R.id.imageView);
		imageView.setMinimumDpi(50);
		progressBar= (AVLoadingIndicatorView) findViewById(R.id.progressBar);
	}

	@Override
	public void onMusicPlayed() {
		if (MusicController.getInstance().getSongsList().size() > 0) {
			PreferencesManager.getInstance(getApplicationContext()).setBooleanValue(PreferencesManager.PLAY_MUSIC_ON_RESUME, true);
			play.setImageResource(R.drawable.pause_btn);
			PreferencesManager.getInstance(getApplicationContext()).setBooleanValue(PreferencesManager.IS_MUSIC_PLAYED, true);
			PreferencesManager.getInstance(getApplicationContext()).setIntValue(PreferencesManager.LAST_SONG_INDEX, MusicController.getInstance().getCurrentSongIndex());
		} else {
			play.setImageResource(R.drawable.play_btn);
			PreferencesManager.getInstance(getApplicationContext()).setBooleanValue(PreferencesManager.IS_MUSIC_PLAYED, false);

		}
		if (musicDialog != null && musicDialog.isShowing()) {
			if (MusicController.getInstance().getSongsList().size() > 0) {
				musicDialog.playButton.setImageResource(R.drawable.pause_btn_footer);
			} else {
				musicDialog.playButton.setImageResource(R.drawable.play_btn_futter);
			}
		}
	}

	@Override
	public void onMusicPaused() {
		// Clearing PLAY_MUSIC_ON_RESUME as well keeps a deliberate pause from being undone when
		// the activity resumes.
		play.setImageResource(R.drawable.play_btn);
		PreferencesManager.getInstance(getApplicationContext()).setBooleanValue(PreferencesManager.IS_MUSIC_PLAYED, false);
		PreferencesManager.getInstance(getApplicationContext()).setBooleanValue(PreferencesManager.PLAY_MUSIC_ON_RESUME, false);
	}
	@Override
	public void noMusicFound(){
		openMusicDialog();



	}
	@Override
	public void updateTimeTask(String totalTime, String currentTime, int progress) {
		// Progress is written only while the dialog is showing; the label is current then total,
		// for example "01:10/03:25".
		if (musicDialog != null && musicDialog.isShowing()) {
			musicDialog.durationText.setText(currentTime + "/" + totalTime);
			musicDialog.seekBar.setProgress(progress);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The open flag is set before layout so other code sees this screen as open from the
		// start.
		Constants.isDrawActivityOpen = true;
		setContentView(R.layout.activity_draw);
		findViews();
		if(getResources().getBoolean(R.bool.hasAudioPlayer)){
			musicHeader.setVisibility(View.VISIBLE);
		}else {
			// INVISIBLE rather than GONE keeps the header's space in the layout when the player is
			// turned off.
			musicHeader.setVisibility(View.INVISIBLE);
		}
		layoutManager = new  LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		paletteColors.setLayoutManager(layoutManager);
		paletteColors.setOverScrollMode(View.OVER_SCROLL_NEVER);

		// This activity becomes MusicController's completion and play/pause listener, so
		// onCompletion and the onMusic callbacks below are called on it.
		MusicController.getInstance().setOnCompletionListener(this);
		MusicController.getInstance().setPlayPauseListener(this);

		// Shuffle is restored from preferences, defaulting to off, and the icon is set to match.
		MusicController.getInstance().setIsShuffle(PreferencesManager.getInstance(getApplicationContext()).getBooleanValue(PreferencesManager.SHUFFLE, false));
		if(MusicController.getInstance().isShuffle())
			shuffle.setImageResource(R.drawable.shuffle_btn);
		else
			shuffle.setImageResource(R.drawable.shuffle_off_btn);
	}
	@Override
	public void onWindowFocusChanged (boolean hasFocus){
		super.onWindowFocusChanged(hasFocus);
		if(firstIn){
			refreshColors();
			firstIn = false;

			// Both sides use the container width, so the image view is a centered square; a
			// container 1080 px wide gives 1080×1080.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(container.getWidth(), container.getWidth());
				params.addRule(RelativeLayout.CENTER_IN_PARENT);

			imageView.setLayoutParams(params);


			if (Constants.getInstance().COLOR_BOOK != null) {
				// A mutable copy is made so the shared COLOR_BOOK can be recycled and nulled at
				// once; the view gets a second copy of its own, and after the pixels are read even
				// this copy is recycled. Only the pixel array and size stay in memory.
				mBitmap = Constants.getInstance().COLOR_BOOK.copy(Constants.getInstance().COLOR_BOOK.getConfig(), true);
				imageView.setImage(ImageSource.bitmap(mBitmap.copy(mBitmap.getConfig(), true)));
				Constants.getInstance().COLOR_BOOK.recycle();
				Constants.getInstance().COLOR_BOOK=null;
				pixels = new int[mBitmap.getWidth() * mBitmap.getHeight()];
				myPixels = new int[mBitmap.getWidth() * mBitmap.getHeight()];
				mBitmap.getPixels(pixels, 0, mBitmap.getWidth(), 0, 0, mBitmap.getWidth(), mBitmap.getHeight());
				width = mBitmap.getWidth();
				height = mBitmap.getHeight();
				mBitmap.recycle();
				mBitmap = null;
			}else {
				// Without a bitmap to color there is nothing to show, so the screen closes at once
				// and clears the open flag.
				finish();
				Constants.isDrawActivityOpen=false;
			}

		}
	}

	/**
	 * A new adapter is built on each call so palette changes made in the dialog take effect, and
	 * the list scrolls to the selected color. Choosing a color asks CMSMain for an interstitial
	 * under the choose-color action id.
	 */
	private void refreshColors() {
		mColorsAdapter = new ColorsAdapter(this, new ColorsAdapter.myInterface() {



			@Override
			public void onClick() {
				CMSMain.showInterstitialForActionID(DrawActivity.this, getString(R.string.cms_choose_color));
			}
		});
		paletteColors.setAdapter(mColorsAdapter);
		paletteColors.scrollToPosition(mColorsAdapter.currentSelected);
	}

	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Taps during a save are dropped so the pixels cannot change or the screen close while
			// the file is written.
			if (!saveInProgress) {
				switch (view.getId()) {
					case R.id.back:
						MusicController.isPause =false;
						// The flag makes the save path finish the activity: at once when there are
						// no moves, otherwise in onPostExecute.
						clickedOnBackPressed = true;
						saveCurrentStateOfImage();

						break;
					case R.id.undo:
						imageView.onClickUndo();
						break;

					case R.id.redo:
						imageView.onClickRedo();
						break;

					case R.id.reset:
						// Reset needs confirmation; only the positive button is handled in
						// dialogClickListener.
						android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(DrawActivity.this);
						builder.setMessage(getString(R.string.resetPopupMessage))
								.setPositiveButton(getString(R.string.resetYes), dialogClickListener)
								.setNegativeButton(getString(R.string.resetNo), dialogClickListener).show();

						break;
					case R.id.share:
						// saveImage runs synchronously so COLOR_BOOK holds the current picture
						// before ShareActivity starts; if there are moves, the background save
						// then builds it again from the same pixels.
						saveImage();
						saveCurrentStateOfImage();
						Intent shareIntent = new Intent(DrawActivity.this, ShareActivity.class);
						startActivity(shareIntent);
						Constants.getInstance().instanceOfDrawActivity = DrawActivity.this;
						MusicController.isPause =false;
						break;
					case R.id.choosePalette:
						if (!DIALOG_UP) {
							paletteDialog = new PalettesDialog(DrawActivity.this);
							paletteDialog.show();
							DIALOG_UP = true;

							// The full-screen size and flags are applied after show(), and
							// dismissal rebuilds the color list and clears DIALOG_UP.
							paletteDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
							paletteDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
							paletteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
								@Override
								public void onDismiss(DialogInterface dialog) {
									refreshColors();
									DIALOG_UP = false;
								}
							});
						}
						break;

					case R.id.shuffle:
						// onShuffleClicked returns the new shuffle state, and the icon follows
						// that value.
						if(MusicController.getInstance().onShuffleClicked(getApplicationContext())){
							shuffle.setImageResource(R.drawable.shuffle_btn);
						}else {
							shuffle.setImageResource(R.drawable.shuffle_off_btn);

						}


						break;
					case R.id.previous:
						MusicController.getInstance().playPrevious();
						break;

					case R.id.play:
						// With an empty song list, play opens the picker instead of toggling
						// playback.
						if (MusicController.getInstance().getSongsList().size() == 0) {
							openMusicDialog();
						} else {
							MusicController.getInstance().playOrPauseCurrentMusic();
						}
						break;

					case R.id.next:
						MusicController.getInstance().playNext();
						break;

					case R.id.list:
						openMusicDialog();
						break;

				}
			}
		}
	};
	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					//Yes button clicked
					progressBar.setVisibility(View.VISIBLE);
					imageView.onClickReset();
					break;
			}
		}
	};

	/**
	 * Guarded by DIALOG_UP like the palette dialog; on dismiss the song list is saved through
	 * Constants so added songs persist.
	 */
	private void openMusicDialog() {
		if (!DIALOG_UP) {
			DIALOG_UP = true;
			musicDialog = new MusicDialog(this);
			musicDialog.show();

			musicDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
			musicDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			musicDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					Constants.getInstance().saveMySongs(getApplicationContext());
					DIALOG_UP = false;
				}
			});
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (MusicController.getInstance().isShuffle())
			MusicController.getInstance().playNext();
		else {
			if (MusicController.getInstance().getCurrentSongIndex() < MusicController.getInstance().getSongsList().size() - 1)
				MusicController.getInstance().playSong(MusicController.getInstance().getCurrentSongIndex() + 1);
			else {
				MusicController.getInstance().playSong(0);
				MusicController.getInstance().setCurrentSongIndex(0);
			}
		}
	}

	@Override
	protected void onStop() {
		// The picture is saved every time the activity leaves the foreground; unless back was
		// pressed, this only starts a save when there are moves.
		saveCurrentStateOfImage();
		super.onStop();
	}

	/**
	 * Asks for finish() once the current save is done; it is reset right after finishing.
	 */
	boolean clickedOnBackPressed = false;

	@Override
	public void onBackPressed() {
		// With no dialog up, the system back key acts like the back button: save, then finish.
		if (!DIALOG_UP) {
			MusicController.isPause =false;
			clickedOnBackPressed = true;
			saveCurrentStateOfImage();
		} else
			super.onBackPressed();
	}

	private void saveImage() {
		// The bitmap is rebuilt from pixels, so pixels, width and height must have been set in
		// onWindowFocusChanged first. ARGB_4444 keeps 4 bits per channel, so colors are stored at
		// reduced precision.
		Constants.getInstance().COLOR_BOOK = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		Constants.getInstance().COLOR_BOOK.setPixels(pixels, 0, width, 0, 0, width, height);

	}

	private void saveCurrentStateOfImage() {
		// A background save starts only when the view has recorded moves; executeOnExecutor with
		// THREAD_POOL_EXECUTOR lets it run in parallel with other AsyncTasks instead of queueing
		// behind them.
		if(imageView.myMoves.size()>0) {
			new SaveRalmeLor().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		}else
		if (clickedOnBackPressed) {
			MusicController.isPause =false;
			finish();
			Constants.isDrawActivityOpen = false;
			clickedOnBackPressed = false;
		}
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread and set and clear saveInProgress and the
	 * spinner around doInBackground, which builds and writes the bitmap off the UI thread.
	 */
	public class SaveRalmeLor extends AsyncTask<Void, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			saveInProgress = true;
			progressBar.setVisibility(View.VISIBLE);


		}

		@Override
		protected Boolean doInBackground(Void... params) {
			saveImage();
			getUriFromSavedBitmap(getApplicationContext(), Constants.getInstance().COLOR_BOOK);
			Log.i("TAG","Sacuvano na uredjaju");
			return true;
		}

		@Override
		protected void onCancelled() {
			saveInProgress = false;
			progressBar.setVisibility(View.GONE);

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

		}

		@Override
		protected void onPostExecute(Boolean result) {
			saveInProgress = false;
			progressBar.setVisibility(View.GONE);

			// Finishing is deferred to this point so the activity closes only after the file has
			// been written.
			if (clickedOnBackPressed) {
				MusicController.isPause =false;
				finish();
				Constants.isDrawActivityOpen = false;
				clickedOnBackPressed = false;
			}
		}
	}


	private Uri getUriFromSavedBitmap(Context inContext, Bitmap inImage) {
		FileOutputStream os = null;
		// The name uses one-based indexes: category 0 and book 4 give ".group_1_puzzle_5".
		// FileOutputStream truncates an existing file, so each save overwrites the previous image
		// of that picture.
		File f = new File(inContext.getCacheDir(), ".group_" + (Constants.getInstance().currentCategory + 1) + "_puzzle_" + (Constants.getInstance().currentColorBook + 1));
		try {
			os = new FileOutputStream(f);
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			inImage.compress(Bitmap.CompressFormat.PNG, 100, os);

			os.flush();
			os.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			try {
				os.close();
			} catch (IOException closeError) {
				closeError.printStackTrace();
			}
		}
		// Errors are only printed, and the method returns null on every path, so callers get no
		// result from it.
		return null;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// FILE_SELECT_CODE is the file picker result; EXTRA_ALLOW_MULTIPLE defaults to true when
		// absent.
		if (requestCode == MusicDialog.FILE_SELECT_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				if (data.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)) {
					// Use the provided utility method to parse the result
					List<Uri> files = Utils.getSelectedFilesFromResult(data);
					for (Uri uri : files) {
						populateList(uri);
					}
					// Each picked file has been added through populateList, so an open dialog
					// reloads its data and redraws its list.
					if (musicDialog != null && musicDialog.isShowing()) {
						musicDialog.setData();
						musicDialog.adapter.notifyDataSetChanged();
					}
				} else {

					data.getData();
				}
			}
		}
	}

	private void populateList(Uri contentUri) {

		File file = com.nononsenseapps.filepicker.Utils.getFileForUri(contentUri);
		// Emptiness is checked before adding, so playback starts only when this file is the first
		// song in an empty list; later files from the same pick see a non-empty list.
		boolean isEmpty = false;

		if (MusicController.getInstance().getSongsList().size() == 0)
			isEmpty = true;

		// Only names ending in exactly ".mp3" or ".MP3" are accepted; for "carol.mp3", dropping
		// the last four characters gives the name "carol".
		if (file.getName().endsWith(".mp3") || file.getName().endsWith(".MP3")) {
			MySong song = new MySong();
			song.name = file.getName().substring(0, file.getName().length() - 4);
			song.path = file.getPath();
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			retriever.setDataSource(file.getPath());

			// A file without a duration tag gives null, and the song keeps duration 0.
			String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			// The duration tag is a millisecond count held as a string, so it is parsed to a long.
			song.duration = duration == null ? 0 : Long.parseLong(duration);
			song.artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
			try {
				retriever.release();
			} catch (IOException e) {
				e.printStackTrace();
			}

			MusicController.getInstance().getSongsList().add(song);
		}

			if (isEmpty && MusicController.getInstance().getSongsList().size() > 0)
				MusicController.getInstance().playSong(0);
	}


	/**
	 * Content URIs are looked up through the "_data" column, and any error during the query gives
	 * null. File URIs return their path, and every other scheme returns null.
	 */
	public String getPath(Context context, Uri uri) throws URISyntaxException {
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			String[] projection = {"_data"};
			Cursor cursor = null;

			try {

				cursor = context.getContentResolver().query(uri, projection, null, null, null);
				int column_index = cursor.getColumnIndexOrThrow("_data");
				if (cursor.moveToFirst()) {
					return cursor.getString(column_index);
				}
			} catch (Exception e) {

			} finally {
				if (cursor != null)
					cursor.close();
			}
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}

		return null;
	}


	@Override
	public void onResume() {
		// Music is resumed before super.onResume and paused before super.onPause through
		// MasterActivity's helpers.
		musicOnResume();
		super.onResume();
	}

	@Override
	public void onPause() {
		musicOnPause();
		super.onPause();
	}

	@Override
	public void cmsStarted() {
		super.cmsStarted();
		// The loading manager gets the restart flag from resources and the app-start action id;
		// any open dialog is then dismissed, and its listener clears DIALOG_UP and saves songs or
		// refreshes colors.
		LoadingManagerNEW.getInstance().cmsStarted(this, getResources().getBoolean(R.bool.showLoadingRestart), getString(R.string.cms_app_start));
		if (paletteDialog != null && paletteDialog.isShowing())
			paletteDialog.dismiss();

		if (musicDialog != null && musicDialog.isShowing())
			musicDialog.dismiss();

	}

	@Override
	public void startInterstitialAvaiableForActionID(String actionID) {
		super.startInterstitialAvaiableForActionID(actionID);
		// Both interstitial callbacks pass this activity to the loading manager after the base
		// class handles them.
		LoadingManagerNEW.getInstance().startInterstitialAvaiableForActionID(this);
	}

	@Override
	public void startInterstitialUnavaiableForActionID(String actionID) {
		super.startInterstitialUnavaiableForActionID(actionID);
		LoadingManagerNEW.getInstance().startInterstitialUnavaiableForActionID(this);
	}

	@Override
	public void changePlayButtonsIcons(int resourceID) {
		// Lets the caller set the play button's drawable directly from a resource id.
		play.setImageResource(resourceID);
	}

	@Override
	public void nativeAvaiableForActionID(String actionID) {

	}

	@Override
	public void nativeUnavaiableForActionID(String actionID) {
		super.nativeUnavaiableForActionID(actionID);
	}

	@Override
	public void nativeDidClick(String actionID) {
		super.nativeDidClick(actionID);

	}
}
