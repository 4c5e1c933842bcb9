/*
 * Main screen of a colouring app, with one horizontal pager that shows either category cards or
 * the colouring books of the selected category. onCreate parses nothing itself: it reads the
 * category and book counts that parseData has put into Constants, builds the adapter item lists,
 * and picks the starting page set. Switching between categories and books runs through
 * showColorBooksForCategoryOrCategory, which slides the pager out, swaps the adapter and slides it
 * back. Ad callbacks from CMSMain put native ads into fixed list slots or into the logo area, or
 * remove them. The lifecycle methods pause and resume music through shared preference flags.
 */
package com.ralmelor;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.cms.CMSMain;
import com.cms.customComponents.CMSAutoResizeTextView;
import com.cms.helpers.CMSHelperFunctions;
import com.cms.models.ads.CMSAd;
import com.cms.models.ads.CMSAdAdmob;
import com.cms.models.ads.CMSAdFacebook;
import com.ralmelor.adapters.AdapterWithNativeAndShare;
import com.ralmelor.adapters.CategoriesAdapter;
import com.ralmelor.adapters.ColorBooksAdapter;
import com.ralmelor.helpers.Constants;
import com.ralmelor.helpers.LoadingManagerNEW;
import com.ralmelor.helpers.MusicController;
import com.ralmelor.helpers.PreferencesManager;
import com.ralmelor.helpers.ShareManager;
import com.ralmelor.parsers.PalettesParser;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives ad and option callbacks by overriding MasterFragmentActivity hooks, and share results
 * through IShareTaskStatus.
 */
public class MainActivity extends MasterFragmentActivity implements ShareManager.IShareTaskStatus {

    /**
     * Adapter positions last seen in each pager mode, including ad slots. They are static, so
     * every instance shares them, and they are used to restore the scroll position after a mode
     * switch.
     */
    public static int lastCategory, lastColorBook;
    LayoutInflater inflater;

    private RelativeLayout adView;
    private ImageView back;
    private RecyclerViewPager coloringBook;
    private RelativeLayout coloringBookContainer;
    public AVLoadingIndicatorView progressBar;
    public CMSAutoResizeTextView categoryName;
    /**
     * Constants.CATEGORIES while the pager shows categories, Constants.COLORBOOKS while it shows
     * the books of one category.
     */
    public int type;
    ColorBooksAdapter colorBooksAdapter;
    CategoriesAdapter categoryAdapter;
    ImageView imgLogo;
    RelativeLayout nativeContainerR;
    private TextView txtPrivacyPolicy;
    /**
     * True while a native ad fills the logo area; refreshLogoNativeAd builds a new ad only while
     * this is false.
     */
    boolean nativeShowed = false;

    //NATIVE
    private ArrayList<Object> mDataCategories = new ArrayList<>();
    /**
     * Indices in mDataCategories (and, below, in mDataColorBook) that are reserved for ads; later
     * code writes NativeAdItem or EmptyItem at exactly these indices.
     */
    private ArrayList<Integer> nativePositonsForCategories = new ArrayList<>();
    private ArrayList<Object> mDataColorBook = new ArrayList<>();
    private ArrayList<Integer> nativePositonsForColorBook = new ArrayList<>();
    /**
     * Colours and CTA shape for in-list native ads, shared by both adapters; onCreate fills it
     * before any adapter is built.
     */
    AdapterWithNativeAndShare.NativeAdSettings mNativeAdSettings;
    //---

    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        // Does nothing, so the neutral button only dismisses the dialog.
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };

    private void findViews() {
        adView = (RelativeLayout) findViewById(R.id.adView);
        coloringBookContainer = (RelativeLayout) findViewById(R.id.coloringBookContainer);
        coloringBook = (RecyclerViewPager) findViewById(R.id.coloringBook);
        back = (ImageView) findViewById(R.id.back);
        progressBar = (AVLoadingIndicatorView) findViewById(R.id.progressBar);
        categoryName = (CMSAutoResizeTextView) findViewById(R.id.categoryName);
        imgLogo = (ImageView) findViewById(R.id.imgLogo);
        nativeContainerR = (RelativeLayout) findViewById(R.id.nativeContainerR);
        txtPrivacyPolicy = (TextView) findViewById(R.id.txtPrivacyPolicy);
    }

    /**
     * Rebuilds the category item list: one Integer per category index, plus ad placeholders when
     * list ads are enabled, then makes a new adapter over that list.
     */
    private void fillCategories() {
        mDataCategories.clear();
        nativePositonsForCategories.clear();
        for (int i = 0; i < Constants.getInstance().categories.size(); i++) {
            // Every fourth index except 0 is reserved. With 9 categories the reserved indices are
            // [4, 8].
            if (i % 4 == 0 && i != 0)
                nativePositonsForCategories.add(i);
            mDataCategories.add(i);
        }
        // Inserting in ascending order makes each recorded index the final position of its ad. For
        // [0..8], inserting at 4 and then at 8 gives [0,1,2,3,Ad,4,5,6,Ad,7,8], so the two ads sit
        // at indices 4 and 8.
        if (getResources().getBoolean(R.bool.nativeColorbookList)) {
            for (int i = 0; i < nativePositonsForCategories.size(); i++)
                mDataCategories.add(nativePositonsForCategories.get(i), new AdapterWithNativeAndShare.NativeAdItem());
        }
        // The adapter gets the list itself, so later set() calls on mDataCategories change what it
        // shows once it is notified.
        categoryAdapter = new CategoriesAdapter(this, mDataCategories, mNativeAdSettings, true);
        type = Constants.CATEGORIES;
    }

    /**
     * Same layout as fillCategories, but the number of Integer items is the book count stored in
     * colorBooks for currentCategory.
     */
    private void fillColoringBook() {
        mDataColorBook.clear();
        nativePositonsForColorBook.clear();
        // colorBooks holds a count per category, so the loop runs once per book of the current
        // category.
        for (int i = 0; i < Constants.getInstance().colorBooks.get(Constants.getInstance().currentCategory); i++) {
            if (i % 4 == 0 && i != 0)
                nativePositonsForColorBook.add(i);
            mDataColorBook.add(i);
        }
        if (getResources().getBoolean(R.bool.nativeColorbookList)) {
            for (int i = 0; i < nativePositonsForColorBook.size(); i++)
                mDataColorBook.add(nativePositonsForColorBook.get(i), new AdapterWithNativeAndShare.NativeAdItem());
        }
        colorBooksAdapter = new ColorBooksAdapter(this, mDataColorBook, mNativeAdSettings, true);
        type = Constants.COLORBOOKS;
    }

    /**
     * The pager starts on categories when there is more than one category, and otherwise goes
     * straight to the books of the current category.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constants.isDrawActivityOpen = false;
        setContentView(R.layout.activity_main);

        // Must be complete before fillCategories or fillColoringBook, because each adapter is
        // constructed with this settings object.
        mNativeAdSettings = new AdapterWithNativeAndShare.NativeAdSettings();
        mNativeAdSettings.setBgdColor(ContextCompat.getColor(this, R.color.nativeColorbookListBgdColor));
        mNativeAdSettings.setTitleColor(ContextCompat.getColor(this, R.color.nativeColorbookListTitleColor));
        mNativeAdSettings.setCtaTextColor(ContextCompat.getColor(this, R.color.nativeColorbookListCtaTextColor));
        mNativeAdSettings.setCtaBgdColor(ContextCompat.getColor(this, R.color.nativeColorbookListCtaBgdColor));
        mNativeAdSettings.setRadius(getResources().getBoolean(R.bool.nativeColorbookListCtaRadius));
        mNativeAdSettings.setStroke(getResources().getBoolean(R.bool.nativeColorbookListCtaStroke));
        mNativeAdSettings.setCtaStrokeColor(ContextCompat.getColor(this, R.color.nativeColorbookListCtaStrokeColor));

        findViews();
        categoryName.setTextColor(ContextCompat.getColor(this, R.color.categoryNameColor));

        // The title starts as the first category; the page-change listener updates it later.
        categoryName.setText(Constants.getInstance().categories.get(0));
        progressBar = (AVLoadingIndicatorView) findViewById(R.id.progressBar);

        // The image loader is set up before any adapter is attached, so page thumbnails have a
        // configured loader.
        initImageLoader();

        coloringBook.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        coloringBook.setSinglePageFling(true);

        if (Constants.getInstance().categories.size() > 1) {
            fillCategories();
            coloringBook.setAdapter(categoryAdapter);
        } else {
            fillColoringBook();
            back.setVisibility(View.GONE);
            coloringBook.setAdapter(colorBooksAdapter);
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showColorBooksForCategoryOrCategory(false);
            }
        });

        back.setVisibility(Constants.getInstance().colorBooks.size() > 0 ? View.INVISIBLE : View.VISIBLE);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        checkGraphicks();

        LoadingManagerNEW.getInstance().onCreate(this);

        // Tracks the current page. A category page holds an Integer category index; pages holding
        // anything else record their position as lastColorBook.
        coloringBook.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                if (type == Constants.CATEGORIES || type == Constants.COLORBOOKS) {
                    // On category pages the adapter position and the category index differ once
                    // ads are inserted (position 5 holds category 4 in the example above), so the
                    // title is read from the list value.
                    if (type == Constants.CATEGORIES && mDataCategories.get(newPosition) instanceof Integer) {
                        lastCategory = newPosition;
                        lastColorBook = 0;
                        int category = (int) mDataCategories.get(newPosition);
                        // An index of -1 leaves the title empty instead of indexing the categories
                        // list.
                        if (category == -1)
                            categoryName.setText("");
                        else
                            categoryName.setText(Constants.getInstance().categories.get(category));
                    } else
                        lastColorBook = newPosition;
                }
            }
        });

        txtPrivacyPolicy.setPaintFlags(txtPrivacyPolicy.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        txtPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = getString(R.string.privacyPolicyUrl);
                // An empty URL resource hides nothing, but it turns the link into a no-op.
                // Failures to open a browser, such as a missing handler, are swallowed.
                if (url.length() > 0) {
                    try {
                        Intent defaultBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(defaultBrowser);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    //---------------NATIVE ADS----------------//
    //-----------------------------------------//
    private void removeLogoNativeAd() {
        // Clearing nativeShowed lets a later native callback build a fresh logo ad.
        nativeShowed = false;
        nativeContainerR.setVisibility(View.GONE);
        imgLogo.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces ad slots with EmptyItem instead of removing them, so the list length and the
     * recorded indices stay valid for putting ads back later. The size check skips indices beyond
     * a list that is shorter.
     */
    private void removeNativeAdList() {
        if (getResources().getBoolean(R.bool.nativeColorbookList)) {
            for (int i = 0; i < nativePositonsForCategories.size(); i++)
                if (mDataCategories.size() > nativePositonsForCategories.get(i))
                    mDataCategories.set(nativePositonsForCategories.get(i), new AdapterWithNativeAndShare.EmptyItem());
            if (categoryAdapter != null)
                categoryAdapter.notifyDataSetChanged();

            for (int i = 0; i < nativePositonsForColorBook.size(); i++)
                if (mDataColorBook.size() > nativePositonsForColorBook.get(i))
                    mDataColorBook.set(nativePositonsForColorBook.get(i), new AdapterWithNativeAndShare.EmptyItem());
            if (colorBooksAdapter != null)
                colorBooksAdapter.notifyDataSetChanged();
        }
    }

    private void refreshLogoNativeAd() {
        // Does nothing once an ad is shown. A new one is only built after removeLogoNativeAd has
        // reset the flag.
        if (!nativeShowed) {

            nativeContainerR.removeAllViews();
            // Returns null when CMSMain has no native ad for the action ID, which leaves the logo
            // visible.
            CMSAd nativeAdForActionID = CMSMain.getNativeAdForActionID(this, getString(R.string.cms_native));
            if (nativeAdForActionID != null) {
                LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflater != null) {

                    nativeShowed = true;
                    imgLogo.setVisibility(View.GONE);
                    nativeContainerR.setVisibility(View.VISIBLE);
                    View layout = inflater.inflate(R.layout.native_ad_item, null);
                    ViewGroup rootView;
                    // The inflated layout is wrapped in the container class that matches the ad's
                    // SDK type: NativeAdLayout for CMSAdFacebook, UnifiedNativeAdView for
                    // CMSAdAdmob, and a plain RelativeLayout for any other type.
                    if (nativeAdForActionID instanceof CMSAdFacebook) {
                        rootView = new NativeAdLayout(this);
                    } else if (nativeAdForActionID instanceof CMSAdAdmob) {
                        rootView = new UnifiedNativeAdView(this);
                    } else
                        rootView = new RelativeLayout(this);

                    rootView.addView(layout);
                    RelativeLayout mediaContainer = (RelativeLayout) rootView.findViewById(R.id.mediaContainer);
                    TextView nativeTitle = (TextView) rootView.findViewById(R.id.nativeTitle);
                    TextView nativeCTA = (TextView) rootView.findViewById(R.id.nativeCTA);
                    RelativeLayout nativeAdLabelContainer = (RelativeLayout) rootView.findViewById(R.id.nativeAdLabelContainer);
                    RelativeLayout nativeMustIncludeContainer = (RelativeLayout) rootView.findViewById(R.id.nativeMustIncludeContainer);

                    GradientDrawable buttonFill = new GradientDrawable();
                    buttonFill.setShape(GradientDrawable.RECTANGLE);
                    if (getResources().getBoolean(R.bool.nativeLogoCtaRadius)) {
                        float radius = CMSHelperFunctions.convertDpToPixel(5, this);
                        // Eight values, an x and a y radius for each of the four corners, all 5dp,
                        // so the CTA gets uniformly rounded corners.
                        buttonFill.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
                    }
                    buttonFill.setColor(ContextCompat.getColor(this, R.color.nativeLogoCtaBgdColor));
                    if (getResources().getBoolean(R.bool.nativeLogoCtaStroke)) {
                        // 3dp converted to pixels and truncated to int for the stroke width.
                        int strokeWidth = (int) CMSHelperFunctions.convertDpToPixel(3, this);
                        buttonFill.setStroke(strokeWidth, ContextCompat.getColor(this, R.color.nativeLogoCtaStrokeColor));
                    }
                    nativeCTA.setBackground(buttonFill);

                    nativeCTA.setTextColor(ContextCompat.getColor(this, R.color.nativeLogoCtaTextColor));
                    nativeTitle.setTextColor(ContextCompat.getColor(this, R.color.nativeLogoTitleColor));
                    rootView.setBackgroundColor(ContextCompat.getColor(this, R.color.nativeLogoBgdColor));

                    // The title, CTA and media area are the views handed to the ad as clickable.
                    List<View> viewsForClick = new ArrayList<>();
                    viewsForClick.add(nativeTitle);
                    viewsForClick.add(nativeCTA);
                    viewsForClick.add(mediaContainer);

                    // The ad fills its own views inside rootView. That happens before rootView is
                    // attached to nativeContainerR, and the ad is then reported as used by its ID.
                    nativeAdForActionID.prepareNativeAdView(this, rootView, null, mediaContainer, nativeTitle, nativeCTA, nativeAdLabelContainer,
                            nativeMustIncludeContainer, viewsForClick);
                    nativeContainerR.addView(rootView);

                    CMSMain.nativeAdUsed(this, nativeAdForActionID.getAdID());
                }
            }
        }
    }

    @Override
    public void cmsStarted() {
        super.cmsStarted();
        // Passes whether the loading screen should show on restart, then drops the logo native ad
        // so it can be rebuilt by a later availability callback.
        LoadingManagerNEW.getInstance().cmsStarted(MainActivity.this, getResources().getBoolean(R.bool.showLoadingRestart), getString(R.string.cms_app_start));
        removeLogoNativeAd();
    }

    @Override
    public void startInterstitialAvaiableForActionID(String actionID) {
        super.startInterstitialAvaiableForActionID(actionID);
        LoadingManagerNEW.getInstance().startInterstitialAvaiableForActionID(MainActivity.this);
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String actionID) {
        super.startInterstitialUnavaiableForActionID(actionID);
        LoadingManagerNEW.getInstance().startInterstitialUnavaiableForActionID(MainActivity.this);
    }

    /**
     * Funkcija pomocu koje uporedjujemo broj kategorija i broj pronadjenih kategorija bojanki
     */
    private void checkGraphicks() {
        // The dialog appears only when both lists are non-empty, their sizes differ and the
        // install check returns false, so a mismatch is never reported when that check passes.
        if (Constants.getInstance().categories != null && Constants.getInstance().categories.size() > 0) {
            if (Constants.getInstance().colorBooks != null && Constants.getInstance().colorBooks.size() > 0) {
                if (Constants.getInstance().colorBooks.size() != Constants.getInstance().categories.size()) {
                    if(!CMSHelperFunctions.checkFromGooglePlay(getApplicationContext())) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setMessage("Broj kategorija u XML-u se ne podudara sa brojem pronadjenih kategorija !!!")
                                .setNeutralButton("OK",
                                        dialogClickListener).show();
                    }
                }
            }
        }
    }


    /**
     * Makes sure the inflater is created on the first window focus only, not on every later focus
     * change.
     */
    boolean firstInit = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (firstInit) {
            firstInit = false;
            inflater = LayoutInflater.from(getApplicationContext());
        }
    }

    @Override
    public void parseData() {
        super.parseData();
        // Palettes are cleared before parsing so that reloading does not append duplicates.
        Constants.getInstance().palettes.clear();
        PalettesParser parser = new PalettesParser(getApplicationContext());
        try {
            parser.loadPalettes();

            // The saved palette index, defaulting to 0, selects the current palette. An index out
            // of range throws into the catch below, which leaves the current palette and colour
            // unchanged.
            Constants.getInstance().currentPalette = Constants.getInstance().palettes.get(PreferencesManager.getInstance(getApplicationContext()).getIntValue(PreferencesManager.PALETTE, 0));
            // Stored colours are hex without a leading '#', so one is prepended before
            // Color.parseColor.
            Constants.getInstance().currentColor = Color.parseColor("#" + Constants.getInstance().currentPalette.colors.get(PreferencesManager.getInstance(getApplicationContext()).getIntValue(PreferencesManager.COLOR, 0)));
            Constants.getInstance().loadMySongs(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs outside the try block, so categories and books load even when palette or song
        // loading failed.
        Constants.getInstance().getColorBooksAndCategories(getApplicationContext());
    }

    boolean isColorBook;

    public void showColorBooksForCategoryOrCategory(boolean isColorBook) {
        // Kept in a field because the animation listeners read it after this call returns.
        this.isColorBook = isColorBook;
        if (isColorBook)
            categoryName.setText(Constants.getInstance().categories.get(Constants.getInstance().currentCategory));
        // Slides the pager container down by its own height over 250 ms. The adapter is swapped
        // only when that animation ends.
        ObjectAnimator anim = ObjectAnimator.ofFloat(coloringBookContainer, "translationY", coloringBookContainer.getHeight());
        anim.setDuration(250);

        anim.start();

        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Book mode shows the back arrow only when more than one category has books,
                // rebuilds the book list for currentCategory and attaches it.
                if (MainActivity.this.isColorBook) {
                    if (Constants.getInstance().colorBooks.size() > 1)
                        back.setVisibility(View.VISIBLE);
                    else
                        back.setVisibility(View.INVISIBLE);

                    fillColoringBook();
                    coloringBook.setAdapter(colorBooksAdapter);
                    type = Constants.COLORBOOKS;
                } else {
                    back.setVisibility(View.INVISIBLE);
                    fillCategories();
                    type = Constants.CATEGORIES;
                    coloringBook.setAdapter(categoryAdapter);
                }

                // Slides the container back from its full height to 0, then scrolls to the
                // position remembered for the mode just entered.
                ObjectAnimator anim = ObjectAnimator.ofFloat(coloringBookContainer, "translationY", coloringBookContainer.getHeight(), 0);
                anim.setDuration(250);

                anim.start();
                anim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // Positions are restored after the slide-in ends, on the freshly attached
                        // adapter.
                        if (MainActivity.this.isColorBook)
                            coloringBook.scrollToPosition(lastColorBook);
                        else
                            coloringBook.scrollToPosition(lastCategory);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the back arrow is visible and there are several categories, Back returns to the
        // category pager instead of leaving.
        if (back.getVisibility() == View.VISIBLE && Constants.getInstance().colorBooks.size() > 1)
            showColorBooksForCategoryOrCategory(false);
        else {
            // When an exit interstitial is shown, finish waits for takeoverADhiddenForActionID
            // with the exit action ID.
            if (!CMSMain.showExitInterstitialForActionID(this, getString(R.string.cms_app_exit)))
                finish();
        }
    }

    @Override
    public void takeoverADhiddenForActionID(String actionID) {
        // Only the exit action's ad closes the activity; other takeover ads leave it open.
        if (actionID.equalsIgnoreCase(getString(R.string.cms_app_exit))) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Rebinds every page of whichever adapter is attached when any started activity returns,
        // whatever the codes are.
        if (coloringBook.getAdapter() != null)
            coloringBook.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onShareTaskFinished(boolean status, String filePath) {
    }

    private void initImageLoader() {
        // Disk caching, exact scaling and RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888)
        // keep the memory used by thumbnails down.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // A weak-reference memory cache, with only one cached size per image, lets the garbage
        // collector reclaim bitmaps.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this).defaultDisplayImageOptions(defaultOptions).memoryCache(new WeakMemoryCache())
                .denyCacheImageMultipleSizesInMemory().build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Makes sure the adapters are refreshed only when a banner first appears.
     */
    boolean bannerFirstIn = true;

    @Override
    public void nativeAvaiableForActionID(String actionID) {
        // List ads are put back only when some reserved slot lacks a NativeAdItem, for example
        // after removeNativeAdList set EmptyItem there.
        if (getResources().getBoolean(R.bool.nativeColorbookList)) {
            if (!nativeAdAddedInLists()) {
                // After 250 ms each reserved index still inside its list gets a new NativeAdItem,
                // and each existing adapter is notified.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        for (int i = 0; i < nativePositonsForCategories.size(); i++)
                            if (mDataCategories.size() > nativePositonsForCategories.get(i))
                                mDataCategories.set(nativePositonsForCategories.get(i), new AdapterWithNativeAndShare.NativeAdItem());
                        if (categoryAdapter != null)
                            categoryAdapter.notifyDataSetChanged();

                        for (int i = 0; i < nativePositonsForColorBook.size(); i++)
                            if (mDataColorBook.size() > nativePositonsForColorBook.get(i))
                                mDataColorBook.set(nativePositonsForColorBook.get(i), new AdapterWithNativeAndShare.NativeAdItem());
                        if (colorBooksAdapter != null)
                            colorBooksAdapter.notifyDataSetChanged();
                    }
                }, 250);
            }
        } else if (getResources().getBoolean(R.bool.nativeLogo)) {
            // With list ads off and logo ads on, the ad goes into the logo area; with both off,
            // any logo ad is removed.
            refreshLogoNativeAd();
        } else
            removeLogoNativeAd();
    }

    /**
     * Returns true only when each list holds exactly as many NativeAdItem entries as it has
     * reserved indices. Two empty lists with no reserved indices give 0 == 0 and return true.
     */
    private boolean nativeAdAddedInLists() {
        int numberOfPlacedNativeAdsInCategories = 0;
        for (int i = 0; i < mDataCategories.size(); i++)
            if (mDataCategories.get(i) instanceof AdapterWithNativeAndShare.NativeAdItem)
                numberOfPlacedNativeAdsInCategories++;
        if (numberOfPlacedNativeAdsInCategories != nativePositonsForCategories.size())
            return false;

        int numberOfPlacedNativeAdsInBooks = 0;
        for (int i = 0; i < mDataColorBook.size(); i++)
            if (mDataColorBook.get(i) instanceof AdapterWithNativeAndShare.NativeAdItem)
                numberOfPlacedNativeAdsInBooks++;
        if (numberOfPlacedNativeAdsInBooks != nativePositonsForColorBook.size())
            return false;

        return true;
    }

    @Override
    public void nativeUnavaiableForActionID(String actionID) {
        super.nativeUnavaiableForActionID(actionID);
    }

    @Override
    public void nativeDidClick(String actionID) {
        super.nativeDidClick(actionID);
        // A click on a list ad blanks every ad slot in both lists until the next availability
        // callback.
        if (getResources().getBoolean(R.bool.nativeColorbookList))
            removeNativeAdList();
        else if (getResources().getBoolean(R.bool.nativeLogo)) {
            refreshLogoNativeAd();
        }
    }
    //------------------------------------//
    //------------------------------------//

    @Override
    public void onResume() {
        super.onResume();
        musicOnResume();
    }

    @Override
    protected void onStop() {
        // Music keeps playing while the drawing screen is open; otherwise leaving this screen
        // pauses it and sets MusicController.isPause.
        if (!Constants.isDrawActivityOpen) {
            MusicController.isPause = true;
            MusicController.getInstance().pauseMusic();
        }
        // Ads are removed only on a stop that is not a finish, and only when CMSMain asks for it.
        if (!isFinishing() && CMSMain.shouldRemoveNativeAd()) {
            removeNativeAdList();
            removeLogoNativeAd();
        }
        super.onStop();
    }

    private void musicOnResume() {
        // PLAY_MUSIC_ON_RESUME resumes the saved song index, and IS_MUSIC_PLAYED records whether
        // music is running after this resume.
        if (PreferencesManager.getInstance(getApplicationContext()).getBooleanValue(PreferencesManager.PLAY_MUSIC_ON_RESUME, false)) {
            MusicController.getInstance().setCurrentSongIndex(PreferencesManager.getInstance(getApplicationContext()).getIntValue(PreferencesManager.LAST_SONG_INDEX, 0));
            MusicController.getInstance().resumeMusic();

            PreferencesManager.getInstance(getApplicationContext()).setBooleanValue(PreferencesManager.IS_MUSIC_PLAYED, true);
        } else {
            PreferencesManager.getInstance(getApplicationContext()).setBooleanValue(PreferencesManager.IS_MUSIC_PLAYED, false);
        }
    }

    @Override
    public void onPause() {
        musinOnPause();
        super.onPause();
    }

    private void musinOnPause() {
        // When isPause is already set and music was playing, the music pauses and
        // PLAY_MUSIC_ON_RESUME is set so the next resume restarts it. Otherwise the method only
        // sets isPause.
        if (MusicController.isPause) {
            if (PreferencesManager.getInstance(getApplicationContext()).getBooleanValue(PreferencesManager.IS_MUSIC_PLAYED, false)) {
                MusicController.getInstance().pauseMusic();
                PreferencesManager.getInstance(getApplicationContext()).setBooleanValue(PreferencesManager.IS_MUSIC_PLAYED, false);
                PreferencesManager.getInstance(getApplicationContext()).setBooleanValue(PreferencesManager.PLAY_MUSIC_ON_RESUME, true);
            }
        } else {
            MusicController.isPause = true;
        }
    }

    @Override
    public void takeoverADdisplayedForActionID(String actionID) {
        super.takeoverADdisplayedForActionID(actionID);
    }

    @Override
    public void bannerAvaiableForActionID(String actionID) {
        super.bannerAvaiableForActionID(actionID);
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
            // On the first banner only, both adapters are notified so their pages are laid out
            // again.
            if (bannerFirstIn) {
                bannerFirstIn = false;
                if (categoryAdapter != null)
                    categoryAdapter.notifyDataSetChanged();
                if (colorBooksAdapter != null)
                    colorBooksAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void optionsReady() {
        super.optionsReady();
        final TextView withdrawView = (TextView) findViewById(R.id.withdrawT);
        // The withdraw link appears only when CMSMain reports it should, and a tap hands consent
        // withdrawal to LoadingManagerNEW.
        if (CMSMain.shouldShowWithdraw()) {
            withdrawView.setPaintFlags(withdrawView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            withdrawView.setVisibility(View.VISIBLE);
            withdrawView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoadingManagerNEW.getInstance().withdrawConsent(MainActivity.this, MainActivity.this);
                }
            });
        } else {
            withdrawView.setVisibility(View.GONE);
        }
    }
}
