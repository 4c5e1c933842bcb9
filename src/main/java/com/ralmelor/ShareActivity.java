/*
 * Shows the finished picture held in Constants.COLOR_BOOK, lets the user tile a pattern over a
 * working copy, then shares or saves that copy. On first window focus it builds the filter strip,
 * sizes the image square and copies COLOR_BOOK into bitmapWithFilter, which every filter, share
 * and save then reads. Each filter restarts from COLOR_BOOK, so COLOR_BOOK must stay set until
 * back or home recycles and clears it. When CMS reports a native ad, the layout weights shrink to
 * fit it and nativeAdAdded blocks a repeat. removeNativeAd restores the layout after an ad click
 * or a stop.
 */
package com.ralmelor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cms.CMSMain;
import com.cms.helpers.CMSHelperFunctions;
import com.cms.models.ads.CMSAd;
import com.cms.models.ads.CMSAdAdmob;
import com.cms.models.ads.CMSAdFacebook;
import com.ralmelor.adapters.FiltersAdapter;
import com.ralmelor.helpers.AndroidFileIO;
import com.ralmelor.helpers.Constants;
import com.ralmelor.helpers.FileIO;
import com.ralmelor.helpers.LoadingManagerNEW;
import com.ralmelor.helpers.MusicController;
import com.ralmelor.helpers.ShareManager;
import com.ralmelor.helpers.SingleMediaScanner;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * As the IShareTaskStatus listener handed to ShareManager, it shows the share interstitial once a
 * share task reports that it is done.
 */
public class ShareActivity extends MasterActivity implements ShareManager.IShareTaskStatus {
	RelativeLayout nativeContainer;
	private ImageView gallery;
	private ImageView home , back;
	private RelativeLayout container;
	private RelativeLayout imageContainer;
	private RelativeLayout header;
	private ImageView image;
	private TextView shareText;
	private RecyclerView filterContainer;
	private ImageView facebook, twitter, instagram , sms , viber , customShare , messenger, whatsApp;
	private ProgressBar progressBar;

	FiltersAdapter filtersAdapter;
	Bitmap finalBitmap;
	/**
	 * The working copy: a mutable copy of COLOR_BOOK made on first focus and replaced on each
	 * filter choice. Every share image and the gallery save read it.
	 */
	Bitmap bitmapWithFilter;
	private LinearLayout upperContainer;
	/**
	 * Set to true by refreshNativeAd once an ad view is inflated, and set back to false only by
	 * removeNativeAd. It decides whether the ad layout may be applied or undone.
	 */
	private boolean nativeAdAdded = false;

	private RelativeLayout adView;

	/**
	 * Must run after setContentView, because findViewById searches that layout. Every button gets
	 * the same onClick listener. The filter strip gets its layout manager here, but its adapter is
	 * set later, on first focus.
	 */
	private void findViews() {
		nativeContainer = findViewById(R.id.nativeContainer);
		adView = findViewById(R.id.adView);
		container = findViewById(R.id.container);
		header = findViewById(R.id.header);
		back = findViewById(R.id.back);
		back.setOnClickListener(onClick);
		shareText = findViewById(R.id.shareText);
		home = findViewById(R.id.home);
		home.setOnClickListener(onClick);
		imageContainer = findViewById(R.id.imageContainer);
		image = findViewById(R.id.image);
		filterContainer = findViewById(R.id.filterContainer);
		facebook = findViewById(R.id.facebook);
		facebook.setOnClickListener(onClick);
		twitter = findViewById(R.id.twitter);
		twitter.setOnClickListener(onClick);
		instagram = findViewById(R.id.instagram);
		instagram.setOnClickListener(onClick);
		gallery = findViewById(R.id.gallery);
		gallery.setOnClickListener(onClick);
		sms = findViewById(R.id.sms);
		sms.setOnClickListener(onClick);
		viber = findViewById(R.id.viber);
		viber.setOnClickListener(onClick);
		messenger = findViewById(R.id.messenger);
		messenger.setOnClickListener(onClick);
		customShare = findViewById(R.id.customShare);
		customShare.setOnClickListener(onClick);
		whatsApp = findViewById(R.id.whatsApp);
		whatsApp.setOnClickListener(onClick);
		progressBar = findViewById(R.id.progressBar);
		upperContainer = findViewById(R.id.upperContainer);

		LinearLayoutManager llm = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
		filterContainer.setLayoutManager(llm);

		setupNativeAd();
	}

	/**
	 * Dispatches on the view id. Each share case calls initShareManager with a newly composed
	 * bitmap and the link, message and title strings before calling shareViaSocialNetworks with a
	 * target package.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.back:
					// The shared bitmap is recycled and cleared on leaving. Nothing may read
					// COLOR_BOOK after this point, so the image view shows the working copy.
					image.setImageBitmap(bitmapWithFilter);
					if (Constants.getInstance().COLOR_BOOK != null) {
						Constants.getInstance().COLOR_BOOK.recycle();
					}
					Constants.getInstance().COLOR_BOOK = null;
					ShareActivity.this.finish();
					MusicController.isPause = false;
					break;
				// Also finishes the drawing activity stored in Constants. finish() only requests
				// closing, so the lines after it still run and clear COLOR_BOOK just as back does.
				case R.id.home:
					MusicController.isPause = false;
					Constants.getInstance().instanceOfDrawActivity.finish();
					ShareActivity.this.finish();
					image.setImageBitmap(bitmapWithFilter);
					if (Constants.getInstance().COLOR_BOOK != null) {
						Constants.getInstance().COLOR_BOOK.recycle();
					}
					Constants.getInstance().COLOR_BOOK = null;
					break;
				case R.id.facebook:
					ShareManager.getInstance().initShareManager(ShareActivity.this,generateImageForShareViaSocial(),getString(R.string.link),getString(R.string.message),getString(R.string.title));
					ShareManager.getInstance().shareViaSocialNetworks("com.facebook.katana");
					break;
				case R.id.twitter:
					ShareManager.getInstance().initShareManager(ShareActivity.this,generateImageForShareViaSocial(),getString(R.string.link),getString(R.string.message),getString(R.string.title));
					ShareManager.getInstance().shareViaSocialNetworks("com.twitter.android");
					break;
				// Instagram gets the same-size image with the badge over its top, not the taller
				// image with a strip.
				case R.id.instagram:
					ShareManager.getInstance().initShareManager(ShareActivity.this,generateImageForShareViaInstagram(),getString(R.string.link),getString(R.string.message),getString(R.string.title));
					ShareManager.getInstance().shareViaSocialNetworks("com.instagram.android");
					break;
				case R.id.sms:
					ShareManager.getInstance().initShareManager(ShareActivity.this,generateImageForShareViaSocial(),getString(R.string.link),getString(R.string.message),getString(R.string.title));
					// SMS uses ShareManager's MMS constant instead of an app package name.
					ShareManager.getInstance().shareViaSocialNetworks(ShareManager.getInstance().MMS);
					break;
				case R.id.viber:
					ShareManager.getInstance().initShareManager(ShareActivity.this, generateImageForShareViaSocial(), getString(R.string.link), getString(R.string.message), getString(R.string.title));
					ShareManager.getInstance().shareViaSocialNetworks("com.viber.voip");
					break;
				case R.id.messenger:
					ShareManager.getInstance().initShareManager(ShareActivity.this, generateImageForShareViaSocial(), getString(R.string.link), getString(R.string.message), getString(R.string.title));
					ShareManager.getInstance().shareViaSocialNetworks("com.facebook.orca");
					break;
				// The gallery path saves bitmapWithFilter itself, with no badge, on a background
				// task.
				case R.id.gallery:
					ShareManager.getInstance().initShareManager(ShareActivity.this, bitmapWithFilter, getString(R.string.link), getString(R.string.message), getString(R.string.title));
					saveImage(false);
					break;
				case R.id.customShare:
					ShareManager.getInstance().initShareManager(ShareActivity.this, generateImageForShareViaSocial(), getString(R.string.link), getString(R.string.message), getString(R.string.title));
					// The only share call with no target package.
					ShareManager.getInstance().shareViaSocialNetworks();
					break;
				case R.id.whatsApp:
					ShareManager.getInstance().initShareManager(ShareActivity.this,generateImageForShareViaSocial(),getString(R.string.link),getString(R.string.message),getString(R.string.title));
					ShareManager.getInstance().shareViaSocialNetworks("com.whatsapp");
					break;
			}
		}
	};
	/**
	 * Container size recorded just before the native ad layout is applied. removeNativeAd restores
	 * it.
	 */
	int previousImageContainerWidth;
	int previousImageContainerHeight;
	/**
	 * Focus changes many times, for example after interstitials, so the setup below runs only
	 * once. It runs here and not in onCreate because views have real heights only after layout.
	 */
	boolean firstIn = true;
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (firstIn) {
			// The adapter reports a position, which usePatternToFilter turns into the drawable
			// name filter_<position>.
			filtersAdapter = new FiltersAdapter(getApplicationContext(), 0, new FiltersAdapter.IlistenerForFilters() {
				@Override
				public void onClick(int position) {
					usePatternToFilter(position);
				}
			});
			filterContainer.setAdapter(filtersAdapter);
			CMSMain.showInterstitialForActionID(this,getString(R.string.cms_finish));
			firstIn = false;
			// 10 dp converted to pixels and rounded. At density 3 this is 30.5, which truncates to
			// 30 px, so the padding is 60 px.
			int margin = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);

			// A square with sides equal to the container's laid-out height, centred. A height of
			// 900 px gives 900×900.
			RelativeLayout.LayoutParams myImageParam = new RelativeLayout.LayoutParams(imageContainer.getHeight(), imageContainer.getHeight());
			myImageParam.addRule(RelativeLayout.CENTER_IN_PARENT);
			imageContainer.setLayoutParams(myImageParam);
			imageContainer.setPadding(2 * margin, 2 * margin, 2 * margin, 2 * margin);
			imageContainer.invalidate();

			image.setImageBitmap(Constants.getInstance().COLOR_BOOK);

			// The copy is mutable (true), so Canvas can draw filters onto it while COLOR_BOOK
			// stays the clean source. COLOR_BOOK must be non-null at this point.
			bitmapWithFilter = Constants.getInstance().COLOR_BOOK.copy(Constants.getInstance().COLOR_BOOK.getConfig(), true);
		}
	}

	/**
	 * MULTIPLY multiplies source and destination channels, so white pattern pixels leave the
	 * colouring unchanged and darker ones darken it.
	 */
	Xfermode multiply = new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY);

	/**
	 * Starts from a fresh copy of COLOR_BOOK each time, so filters never stack. If the pattern
	 * decodes to null, no tiling happens and the plain copy is shown.
	 */
	private void usePatternToFilter(int position) {
		bitmapWithFilter = Constants.getInstance().COLOR_BOOK.copy(Constants.getInstance().COLOR_BOOK.getConfig(), true);
		Bitmap patternImg = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("filter_" + position, "drawable", getPackageName()));
		if (patternImg != null) {
			Canvas canvas = new Canvas(bitmapWithFilter);

			// The extra column and row cover the leftover edge when the size isn't a multiple of
			// the tile. A width of 1000 with 300 px tiles gives 3+1 = 4 columns spanning 1200 px,
			// and the canvas clips the overflow.
			int columns =  bitmapWithFilter.getWidth() / patternImg.getWidth() +1;
			int rows =  bitmapWithFilter.getHeight() / patternImg.getHeight() +1;

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(false); // crisper bitmap
			paint.setXfermode(multiply);

			// Tiles are laid from the top-left corner in a grid with no gaps.
			for (int x = 0; x < columns; x++) {
				for (int  y = 0; y < rows; y++) {
					canvas.drawBitmap(patternImg, x * patternImg.getWidth(), y * patternImg.getHeight(), paint);
				}
			}
		}
		image.setImageBitmap(bitmapWithFilter);
	}

	/**
	 * Returns a new bitmap 14% taller than the working copy, with a strip below the image. A
	 * 1000×1000 image gives 1000×1140, leaving a 140 px strip.
	 */
	private Bitmap generateImageForShareViaSocial() {
		Bitmap returnBitmap = Bitmap.createBitmap(bitmapWithFilter.getWidth(), (int)(bitmapWithFilter.getHeight()* 1.14f), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(returnBitmap);
		canvas.drawBitmap(bitmapWithFilter, 0f, 0f, new Paint());
		// The badge is drawn in the added strip below the image, so for a 1000 px image its top
		// edge sits at y = 1000.
		canvas.translate(0,bitmapWithFilter.getHeight());
		Matrix matrix = new Matrix();
		Bitmap badge = BitmapFactory.decodeResource(this.getResources(), R.drawable.badge);
		// The uniform scale makes the badge as wide as the image, and its height scales by the
		// same factor. A 500×70 badge at scale 2 becomes 1000×140 and exactly fills that strip. A
		// taller badge is cut off at the bottom.
		float scaleF = (float)bitmapWithFilter.getWidth() / badge.getWidth();
		matrix.setScale( scaleF , scaleF);
		canvas.drawBitmap(badge,matrix,new Paint());
		return returnBitmap;
	}

	/**
	 * Same size as the working copy. The badge is scaled to full width and drawn at the top-left,
	 * over the picture.
	 */
	private Bitmap generateImageForShareViaInstagram() {
		Bitmap returnBitmap = Bitmap.createBitmap(bitmapWithFilter.getWidth(), bitmapWithFilter.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(returnBitmap);
		canvas.drawBitmap(bitmapWithFilter, 0f, 0f, new Paint());
		Matrix matrix = new Matrix();
		Bitmap badge = BitmapFactory.decodeResource(this.getResources(), R.drawable.badge);
		float scaleF = (float) bitmapWithFilter.getWidth() / badge.getWidth();
		matrix.setScale(scaleF, scaleF);
		canvas.drawBitmap(badge, matrix, new Paint());
		return returnBitmap;
	}

	/**
	 * Starts the save on the thread pool and returns null at once, before the file is written.
	 * Success is reported only by the toast.
	 */
	public File saveImage(boolean forFacebook) {
		SaveImageTask saveImageTask = new SaveImageTask();
		saveImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return null;
	}

	/**
	 * Shows the progress bar on the UI thread, writes the PNG off it, then reports back on the UI
	 * thread.
	 */
	public class SaveImageTask extends AsyncTask<Void, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(Void... unused) {
			// Only a hint to the runtime to collect garbage before a large bitmap is compressed.
			System.gc();
			FileIO fileIO = new AndroidFileIO(ShareActivity.this);
			OutputStream out = null;
			try {
				// The file is named after the current time in milliseconds plus .png, so saves in
				// different milliseconds get different names.
				String timeStamp = String.valueOf(System.currentTimeMillis());
				String name = timeStamp + ".png";
				out = fileIO.writeFile(name);

				// PNG is lossless, so the quality argument has no effect on the output.
				bitmapWithFilter.compress(Bitmap.CompressFormat.PNG, 100, out);                    //100 - its quality
				out.flush();
				out.close();
				// The stream is closed first, so the scanner receives a fully written file.
				new SingleMediaScanner(ShareActivity.this, fileIO.returnFile(name));
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				// On failure the stream is closed only if writeFile had opened it. The method then
				// returns false, so no toast appears.
				if (out != null) {
					try {
						out.close();
					} catch (IOException closeError) {
						closeError.printStackTrace();
					}
				}
			}
			return false;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Only success shows a message. The progress bar is hidden either way.
			if (result)
				Toast.makeText(ShareActivity.this, getString(R.string.gallerySuccessfulMessage), Toast.LENGTH_SHORT).show();
			progressBar.setVisibility(View.GONE);
		}

		@Override
		protected void onCancelled() {
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViews looks up its views.
		setContentView(R.layout.activity_share);
		findViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		musicOnResume();
		// Lets ShareManager react when the user returns from a share target.
		ShareManager.getInstance().onResume();
	}

	@Override
	public void onShareTaskFinished(boolean success, String errorMessage) {
		// Shown after every share, whatever success and errorMessage say.
		CMSMain.showInterstitialForActionID(this,getString(R.string.cms_share));
	}

	@Override
	public void onPause() {
		musicOnPause();
		super.onPause();
	}

	@Override
	public void takeoverADdisplayedForActionID(String actionID) {
		super.takeoverADdisplayedForActionID(actionID);
		// Music stops while a full-screen ad covers the activity and restarts in
		// takeoverADhiddenForActionID.
		musicOnPause();
	}

	@Override
	public void takeoverADhiddenForActionID(String actionID) {
		musicOnResume();
		super.takeoverADhiddenForActionID(actionID);
	}

	@Override
	public void nativeAvaiableForActionID(String actionID) {
		// Runs at most once while an ad is showing. nativeAdAdded is cleared again only by
		// removeNativeAd. Without an ad to show the layout stays as it is.
		if(getResources().getBoolean(R.bool.nativeShare)&&!nativeAdAdded){
			refreshNativeAd();
			if (!nativeAdAdded) return;
			((LinearLayout.LayoutParams) upperContainer.getLayoutParams()).weight = 3.3F;
			((LinearLayout.LayoutParams) findViewById(R.id.llFilterSocialHolder).getLayoutParams()).weight = 3.7F;
			((LinearLayout.LayoutParams) findViewById(R.id.filterContainer).getLayoutParams()).weight = 0.45f;
			((LinearLayout.LayoutParams) findViewById(R.id.horizontalSocialList).getLayoutParams()).weight = 0.45f;
			((LinearLayout.LayoutParams) findViewById(R.id.nativeHolderEmptyTop).getLayoutParams()).weight = 0.05F;
			((LinearLayout.LayoutParams) findViewById(R.id.nativeHolderEmptyBottom).getLayoutParams()).weight = 0.05F;
			// Shows the ad container and the spacers around it.
			nativeContainer.setVisibility(View.VISIBLE);
			findViewById(R.id.nativeHolderEmptyTop).setVisibility(View.VISIBLE);
			findViewById(R.id.nativeHolderEmptyBottom).setVisibility(View.VISIBLE);
			upperContainer.invalidate();
			// Read before the new weights take effect in layout, so these are the pre-ad sizes.
			previousImageContainerWidth = imageContainer.getWidth();
			previousImageContainerHeight = imageContainer.getHeight();
			// resize the image container once the new weights have been laid out
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					int margin = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);

					// The same square sizing as on first focus, now taken from the height reduced
					// by the ad layout.
					RelativeLayout.LayoutParams myImageParam = new RelativeLayout.LayoutParams(imageContainer.getHeight(),imageContainer.getHeight());
					myImageParam.addRule(RelativeLayout.CENTER_IN_PARENT);
					imageContainer.setLayoutParams(myImageParam);
					imageContainer.setPadding(2 * margin, 2 * margin, 2 * margin, 2 * margin);
					imageContainer.invalidate();
				}
			},500);

		}
	}

	private void setupNativeAd() {

	}

	@Override
	public void cmsStarted() {
		super.cmsStarted();
		// Passes the restart-loading flag and the app-start action ID to the loading manager.
		LoadingManagerNEW.getInstance().cmsStarted(this,getResources().getBoolean(R.bool.showLoadingRestart),getString(R.string.cms_app_start));
	}

	@Override
	public void startInterstitialAvaiableForActionID(String actionID) {
		super.startInterstitialAvaiableForActionID(actionID);
		// Forwards interstitial availability to the loading manager, which controls the loading
		// screen.
		LoadingManagerNEW.getInstance().startInterstitialAvaiableForActionID(this);
	}

	@Override
	public void startInterstitialUnavaiableForActionID(String actionID) {
		super.startInterstitialUnavaiableForActionID(actionID);
		LoadingManagerNEW.getInstance().startInterstitialUnavaiableForActionID(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// An ad is removed on stop only while the activity stays alive, only once one is shown,
		// and only if CMS asks for it.
		if (!isFinishing()) {
			if (nativeAdAdded && CMSMain.shouldRemoveNativeAd()) {
				removeNativeAd();
			}
		}
	}

	/**
	 * Puts the weights back to 5, 2, 1, 1, 0.1 and 0.1 and restores the container to its recorded
	 * size. Padding is a single margin here, against two margins in the sizing paths. At the end
	 * the top spacer is visible and the bottom one is gone.
	 */
	private void removeNativeAd() {
		nativeAdAdded = false;

		nativeContainer.setVisibility(View.GONE);
		findViewById(R.id.nativeHolderEmptyTop).setVisibility(View.GONE);
		((LinearLayout.LayoutParams) upperContainer.getLayoutParams()).weight = 5f;
		((LinearLayout.LayoutParams) findViewById(R.id.llFilterSocialHolder).getLayoutParams()).weight = 2f;
		((LinearLayout.LayoutParams) findViewById(R.id.filterContainer).getLayoutParams()).weight = 1f;
		((LinearLayout.LayoutParams) findViewById(R.id.horizontalSocialList).getLayoutParams()).weight = 1f;
		((LinearLayout.LayoutParams) findViewById(R.id.nativeHolderEmptyTop).getLayoutParams()).weight = 0.1f;
		((LinearLayout.LayoutParams) findViewById(R.id.nativeHolderEmptyBottom).getLayoutParams()).weight = 0.1f;
		nativeContainer.setVisibility(View.GONE);
		findViewById(R.id.nativeHolderEmptyTop).setVisibility(View.VISIBLE);
		findViewById(R.id.nativeHolderEmptyBottom).setVisibility(View.GONE);

		int margin = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);

		// Uses the sizes recorded in nativeAvaiableForActionID. If no ad layout was ever applied
		// they are still 0.
		RelativeLayout.LayoutParams myImageParam = new RelativeLayout.LayoutParams(previousImageContainerWidth, previousImageContainerHeight);
		myImageParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		imageContainer.setLayoutParams(myImageParam);
		imageContainer.setPadding(margin, margin, margin, margin);
		imageContainer.invalidate();
	}

	private void refreshNativeAd() {
		// Clears any earlier ad first, so at most one ad is ever inside the container. If no ad is
		// returned, the container stays empty and nativeAdAdded keeps its value.
		nativeContainer.removeAllViews();
		CMSAd currentAd = CMSMain.getNativeAdForActionID(this,getString(R.string.cms_native));
		if(currentAd != null) {
			LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if(inflater != null) {
				// Set before inflating, so the caller's check after this method sees that an ad
				// was added.
				nativeAdAdded = true;
				View nativeAdHolder = inflater.inflate(R.layout.native_ad_item_small, null);
				ViewGroup adContainer;
				// The root view type depends on the ad class: a Facebook ad gets NativeAdLayout,
				// an AdMob ad gets UnifiedNativeAdView, and any other ad gets a plain
				// RelativeLayout.
				if(currentAd instanceof CMSAdFacebook){
					adContainer = new NativeAdLayout(this);
				}else if(currentAd instanceof  CMSAdAdmob){
					adContainer = new UnifiedNativeAdView(this);
				}else{
					adContainer = new RelativeLayout(this);
				}
				adContainer.addView(nativeAdHolder);

				RelativeLayout mediaContainer = adContainer.findViewById(R.id.mediaContainer);

				TextView nativeAdTitle = adContainer.findViewById(R.id.nativeTitle);
				TextView nativeAdCallToAction = adContainer.findViewById(R.id.nativeCTA);

				RelativeLayout nativeAdIcon = adContainer.findViewById(R.id.nativeAdLabelContainer);
				RelativeLayout nativeAdMustInclude = adContainer.findViewById(R.id.nativeMustIncludeContainer);

				GradientDrawable gd = new GradientDrawable();
				gd.setShape(GradientDrawable.RECTANGLE);
				if (getResources().getBoolean(R.bool.nativeShareCtaRadius)) {
					float radiuses = CMSHelperFunctions.convertDpToPixel(5f, this);
					// Eight values, an x and y radius for each corner, all set to 5 dp.
					gd.setCornerRadii(new float[]{radiuses, radiuses, radiuses, radiuses, radiuses, radiuses, radiuses, radiuses});
				}
				gd.setColor(ContextCompat.getColor(this, R.color.nativeShareCtaBgdColor));
				if (getResources().getBoolean(R.bool.nativeShareCtaStroke)) {
					gd.setStroke((int)CMSHelperFunctions.convertDpToPixel(3f, this), ContextCompat.getColor(this, R.color.nativeShareCtaStrokeColor));
				}
				nativeAdCallToAction.setBackground(gd);
				nativeAdCallToAction.setTextColor(ContextCompat.getColor(this, R.color.nativeShareCtaTextColor));

				nativeAdTitle.setTextColor(ContextCompat.getColor(this, R.color.nativeShareTitleColor));
				adContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.nativeShareBgdColor));

				// Registers the title, call-to-action and media area as the tappable parts of the
				// ad.
				List<View> clickableViews = new ArrayList<>();
				clickableViews.add(nativeAdTitle);
				clickableViews.add(nativeAdCallToAction);
				clickableViews.add(mediaContainer);
				currentAd.prepareNativeAdView(this, adContainer, null, mediaContainer, nativeAdTitle, nativeAdCallToAction, nativeAdIcon, nativeAdMustInclude, clickableViews);

				nativeContainer.addView(adContainer);
				// Tells CMS which ad, by its ID, is now on screen.
				CMSMain.nativeAdUsed(this, currentAd.getAdID());
			}
		}
	}

	@Override
	public void nativeDidClick(String actionID) {
		super.nativeDidClick(actionID);
		// A click removes the ad right away and restores the layout without it.
		removeNativeAd();
	}
}
