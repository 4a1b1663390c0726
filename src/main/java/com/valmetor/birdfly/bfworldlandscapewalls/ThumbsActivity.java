/*
 * Shows wallpaper thumbnails as swipeable pages filled from a content provider query, with banner
 * and interstitial ads around them. onCreate starts a cursor loader and wires the pager, the
 * prev/next buttons and a page-number field. When the loader delivers rows, the adapter's cursor
 * is swapped, the page count is recomputed, and each page fragment receives the slice of rows
 * built by arrayListForPosition. A counter in shared preferences under "DetailBackCountKey" is
 * advanced in onPause, which may start loading an interstitial. onResume checks the same counter,
 * shows a loaded ad and resets the counter once it has passed the threshold.
 */
package com.valmetor.birdfly.bfworldlandscapewalls;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valmetor.birdfly.bfworldlandscapewalls.Utils.AppRater;
import com.valmetor.birdfly.bfworldlandscapewalls.contentprovider.MyContentProvider;
import com.valmetor.birdfly.bfworldlandscapewalls.zoomablePager.JazzyViewPager;

import java.util.ArrayList;

public class ThumbsActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    Animation animTranslate, animAlpha, animScale, animRotate;
    CursorPagerAdapter mAdapter;
    JazzyViewPager mViewPager;

    // Implementation of arrow push buttons to navigate
    Button next, prev;
    EditText pageNumber;
    private AdView adView;
    private InterstitialAd interstitialAd;
    /**
     * Holds the last counter value read from preferences; -1 means the key has not been stored
     * yet.
     */
    private int detailBackCount = -1;
    /**
     * These column names must match the keys read in arrayListForPosition, and sorting by
     * random_number fixes which rows land on which page.
     */
    private String[] projection = {"_id", "number", "favorite", "random_number"};
    private String sortBy = "random_number";
    /**
     * With a null selection and null args, the query returns every row of the wallpaper URI.
     */
    private String selection = null;
    private String [] selectionArgs = null;
    private Uri uri = MyContentProvider.CONTENT_URI_WALLPAPER;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thumbs);

        // The interstitial is only created here; it is loaded in createInterstitial once the
        // counter threshold is reached.
        interstitialAd = new InterstitialAd(this, MyApplication.getInstance().getString(R.string.fan_interstitial_id));

        // Create the AdView.
        adView = new AdView(this, MyApplication.getInstance().getString(R.string.fan_banner_id), AdSize.BANNER_HEIGHT_50);

        // Add the AdView to your activity's view hierarchy
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);

        // Initiate a generic request to load it with an ad
        adView.loadAd();

        setTitle(getResources().getString(R.string.app_name));


        // initializing cursor loader
        getSupportLoaderManager().initLoader(0, null, this);

        // The adapter starts without a cursor, so getCount reports 0 pages until onLoadFinished
        // swaps one in.
        mAdapter = new CursorPagerAdapter();


        mViewPager = findViewById(R.id.pager);
        mViewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.RotateUp);
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {

            }

            public void onPageScrolled(int position,
                                       float positionOffset, int positionOffsetPixels) {
            }

            // Keeps the jump field in step with the pager; for example, selecting page index 2
            // shows "3".
            public void onPageSelected(int pagenum) {
                // show the selected page as a 1-based number
                int gridViewNum = pagenum + 1;
                EditText pageNum = findViewById(R.id.pageJumper);
                pageNum.setText(Integer.toString(gridViewNum));
            }
        });

        animTranslate = AnimationUtils.loadAnimation(this, R.anim.anim_translate);
        animAlpha = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
        animScale = AnimationUtils.loadAnimation(this, R.anim.anim_scale);
        animRotate = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);

        prev = findViewById(R.id.prevPageButton);

        next = findViewById(R.id.nextPageButton);

        pageNumber = findViewById(R.id.pageJumper);
        pageNumber.setText("1");

        setupButtonActions();

        // to rate the app..
        AppRater.app_launched(this);

    }

    private void setupButtonActions() {

        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // flip to previous page
                view.startAnimation(animScale);
                // ViewPager clamps an index outside 0..count-1, so pressing prev on the first
                // page, or next on the last, stays put.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // flip to next page
                view.startAnimation(animScale);
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
            }
        });

        // Tapping makes the field editable; the GO handler below turns focus and the cursor off
        // again.
        pageNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                EditText editText = (EditText) view;
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.selectAll();
                editText.setCursorVisible(true);

            }
        });

        pageNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                // Only the GO action is handled; for any other action it returns false, so normal
                // editor handling continues.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    int totalNumberOfPages = mAdapter.getCount();

                    int value;
                    try {
                        value = Integer.parseInt(textView.getText().toString());
                    } catch (NumberFormatException e) {
                        // An empty field, or a number too long for an int, jumps nowhere.
                        return true;
                    }

                    int pageNumberToJumpTo;

                    // Clamps the input to the last page. With 5 pages, typing 9 jumps to page 5
                    // (index 4), and typing 3 jumps to index 2.
                    if (value < totalNumberOfPages) {
                        pageNumberToJumpTo = value;
                    } else {
                        pageNumberToJumpTo = totalNumberOfPages;
                    }

                    EditText editText = (EditText) textView;
                    editText.setFocusable(false);
                    editText.setFocusableInTouchMode(false);
                    editText.setCursorVisible(false);

                    // Converts the 1-based page typed by the user to the pager's 0-based index.
                    mViewPager.setCurrentItem(pageNumberToJumpTo - 1, true);

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);

                    // consume the event.
                    return true;

                }

                return false;

            }
        });

    }

    @Override
    public CursorLoader onCreateLoader(int id, Bundle bundle) {

        // Builds the query from the uri, projection, selection and sort fields, so changing those
        // fields changes what the pager shows.
        return new CursorLoader(this, uri, projection, selection, selectionArgs, sortBy);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        cursor.moveToFirst();
        // swapCursor calls notifyDataSetChanged, which makes the pager recount pages and rebuild
        // its fragments from the new rows.
        mAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // A null cursor drops the page count to 0, so no fragment asks for rows from a cursor that
        // is going away.
        mAdapter.swapCursor(null);
    }

    /**
     * Returns null when no cursor is loaded; otherwise it returns the rows of one page. With N
     * thumbs per page, page p covers 1-based rows pN+1 through (p+1)N, so page 2 covers rows 2N+1
     * to 3N.
     */
    public ArrayList<Wallpaper> arrayListForPosition(int position) {

        Cursor c = mAdapter.getCursor();
        if (c == null) {
            return null;
        }
        ArrayList<Wallpaper> list = new ArrayList<>();

        // 1-based row indexes of the first and last thumb on this page
        int indexOfFirstItemInPage = ((position * ThumbPageFragment.NUMBER_OF_THUMBS_PER_PAGE) + 1);
        int indexOfLastItemInPage = ((position + 1) * ThumbPageFragment.NUMBER_OF_THUMBS_PER_PAGE);
        int lastRowIndex = c.getCount();

        for (int i = indexOfFirstItemInPage; i <= indexOfLastItemInPage; i++) {
            // Rows past the end are skipped, so the last page can hold fewer than N wallpapers.
            if (i <= lastRowIndex) {
                // Cursor positions are 0-based, which is why the 1-based row index is reduced by
                // one.
                c.moveToPosition(i - 1);

                // creating a Wallpaper object from the current row
                Wallpaper wallpaper = new Wallpaper();

                ContentValues contentValues = new ContentValues();
                // The row is copied into ContentValues and each value is unboxed into an int
                // field, so all four projected columns must be non-null.
                DatabaseUtils.cursorRowToContentValues(c, contentValues);

                wallpaper._id = contentValues.getAsInteger("_id");
                wallpaper.number = contentValues.getAsInteger("number");
                wallpaper.favorite = contentValues.getAsInteger("favorite");
                wallpaper.random_number = contentValues.getAsInteger("random_number");

                list.add(wallpaper);
            }
        }

        return list;
    }

    @Override
    protected void onPause() {
        // The counter is advanced each time the screen is left, and it is done before
        // super.onPause.
        createInterstitialIfNecessary();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases both ad views along with the activity.
        interstitialAd.destroy();
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen checks whether the counter has passed the threshold and, if
        // so, shows the ad.
        showInterstitial();
    }

    private boolean checkDataConnection() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.thumbs, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.privacy_webview:
                Intent intent = new Intent(this, PrivacyPolicy.class);
                startActivity(intent);
                return true;

            case R.id.more:
                String name = getString(R.string.developer_name);
                try {
                    // Tries the store app's market scheme first and falls back to the web store
                    // page when no app handles that URI.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + name)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + name)));
                }
                return true;

            // Frees the image loader's in-memory bitmaps; the disc cache entry below clears the
            // files on disk instead.
            case R.id.item_clear_memory_cache:
                ImageLoader.getInstance().clearMemoryCache();
                return true;

            case R.id.item_clear_disc_cache:
                ImageLoader.getInstance().clearDiscCache();
                return true;

            default:
                return false;
        }
    }

    /**
     * Reads the counter, seeds it with 0 on the first call, and stores it incremented by one, so
     * the first pause leaves 1. The seeding write is overwritten straight away by the increment.
     * With threshold T, the pause that finds T or more starts an ad load and stores T+1. The
     * following onResume sees T+1 > T and shows the ad.
     */
    private void createInterstitialIfNecessary() {
        SharedPreferences sharedPreferences = MyApplication.getInstance().sharedPreferences;
        detailBackCount = sharedPreferences.getInt("DetailBackCountKey", -1);
        boolean showAd = false;

        if (detailBackCount == -1) {
            sharedPreferences.edit().putInt("DetailBackCountKey", 0).apply();
        } else if (detailBackCount >= MyConstants.NUMBER_OF_CLICKS_BEFORE_INTERSTITIAL_SHOWN_Back_To_List) {
            showAd = true;
        }
        detailBackCount++;
        sharedPreferences.edit().putInt("DetailBackCountKey", detailBackCount).apply();

        if (showAd) {
            createInterstitial();
        }
    }

    /**
     * Ad loading errors of any kind are swallowed, so a failing ad network cannot crash the
     * activity.
     */
    private void createInterstitial() {
        if (interstitialAd != null) {
            try {
                interstitialAd.loadAd();
            } catch (Throwable t) {
                // ad loading failures are ignored
            }
        }
    }

    /**
     * Returns false while the counter is at most the threshold. Past the threshold, it resets the
     * counter to 0 even if no ad was loaded, so a missed ad waits until the count climbs again.
     */
    private boolean showInterstitial() {
        SharedPreferences sharedPreferences = MyApplication.getInstance().sharedPreferences;
        detailBackCount = sharedPreferences.getInt("DetailBackCountKey", -1);
        if (detailBackCount <= MyConstants.NUMBER_OF_CLICKS_BEFORE_INTERSTITIAL_SHOWN_Back_To_List) {
            return false;
        }
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            try {
                interstitialAd.show();
            } catch (Throwable t) {
                // ad display failures are ignored
            }
        }
        detailBackCount = 0;
        sharedPreferences.edit().putInt("DetailBackCountKey", detailBackCount).apply();
        return true;
    }

    /**
     * Turns the loader's cursor into one fragment per page of thumbnails.
     * FragmentStatePagerAdapter keeps only the state of pages that are off screen.
     */
    public class CursorPagerAdapter extends FragmentStatePagerAdapter {

        private Cursor mCursor = null;

        public CursorPagerAdapter() {

            super(ThumbsActivity.this.getSupportFragmentManager());

        }

        @Override
        public Fragment getItem(int pagenum) {

            // With no cursor, getCount is 0, so the pager should not request pages on this path.
            if (mCursor == null) {
                return null;
            }
            try {

                // Builds the page from a fresh slice of rows, so after a cursor swap the rebuilt
                // pages show the new data.
                return ThumbPageFragment.newInstance(pagenum, arrayListForPosition(pagenum));

            } catch (Exception e) {
                throw new RuntimeException(e);
            }

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Registers each page object with the JazzyViewPager so it can run its transition
            // effect; the container must be a JazzyViewPager or the cast fails.
            Object obj = super.instantiateItem(container, position);
            JazzyViewPager jazzy = (JazzyViewPager) container;
            jazzy.setObjectForPosition(obj, position);
            return obj;
        }

        @Override
        public int getCount() {
            if (mCursor == null) {
                return 0;
            }

            // This is ceiling division: 2N rows give 2 pages, 2N+1 rows give 3, and an empty
            // cursor gives 0.
            int totalElements = mCursor.getCount();
            int numberOfCompletePages = totalElements / ThumbPageFragment.NUMBER_OF_THUMBS_PER_PAGE;

            int numberOfPartialPages = (totalElements % ThumbPageFragment.NUMBER_OF_THUMBS_PER_PAGE != 0) ? 1 : 0;
            return numberOfCompletePages + numberOfPartialPages;
        }

        public void swapCursor(Cursor c) {

            // Swapping in the same cursor does nothing. The old cursor is not closed here, because
            // the loader that supplied it manages it.
            if (mCursor == c) {
                return;
            }
            this.mCursor = c;
            this.notifyDataSetChanged();

        }

        public Cursor getCursor() {
            return mCursor;

        }
    }
}
