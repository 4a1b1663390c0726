/*
 * Pages a wallpaper cursor for a JazzyViewPager. Each page is a PhotoView inflated from pager_page
 * and loaded asynchronously through the shared ImageLoader, with loading and error placeholders
 * and memory and disk caching. Each page is also registered with the pager by position, so the
 * pager's swipe effect can find it. setPrimaryItem tracks the page in view. swapCursor replaces
 * the data, and POSITION_NONE makes the pager drop and rebuild every page.
 */
package com.valmetor.birdfly.bfworldlandscapewalls.zoomablePager;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valmetor.birdfly.bfworldlandscapewalls.R;

import uk.co.senab.photoview.PhotoView;

/**
 * One zoomable page per wallpaper row of the cursor, showing the full image from the server:
 * baseAddress + "Wallpapers/" + number + ".jpg".
 */
public class MyZoomablePagerAdapter extends PagerAdapter {

    /**
     * The page in view, set as the pager makes a page primary.
     */
    public PhotoView mCurrentPhotoView;
    private int mCurrentPosition;
    private Cursor mCursor;
    private final LayoutInflater mInflater;
    private final String mBaseAddress;
    private final DisplayImageOptions options;

    public MyZoomablePagerAdapter(Context context, Cursor cursor, String baseAddress) {
        mInflater = LayoutInflater.from(context);
        mCursor = cursor;
        mBaseAddress = baseAddress;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_loadingimage)
                .showImageForEmptyUri(R.drawable.ic_errorimage)
                .showImageOnFail(R.drawable.ic_errorimage)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public int getCount() {
        // A null cursor gives zero pages, so the pager can be set up before any data is supplied.
        return mCursor == null ? 0 : mCursor.getCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView photoView = (PhotoView) mInflater.inflate(R.layout.pager_page, container, false);
        // Page positions follow cursor rows in the cursor's own order, so the caller's sort order
        // decides the page order.
        mCursor.moveToPosition(position);
        int number = mCursor.getInt(mCursor.getColumnIndexOrThrow("number"));
        ImageLoader.getInstance().displayImage(mBaseAddress + "Wallpapers/" + number + ".jpg", photoView, options);
        container.addView(photoView);
        ((JazzyViewPager) container).setObjectForPosition(photoView, position);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is removed. The pager's position map keeps the old entry until that
        // position is instantiated again.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        mCurrentPosition = position;
        mCurrentPhotoView = (PhotoView) object;
    }

    /**
     * Rebuilds every page after the cursor changes.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public void swapCursor(Cursor c) {
        // Passing the cursor already held does nothing, which avoids a rebuild of every page.
        if (mCursor == c) {
            return;
        }
        mCursor = c;
        notifyDataSetChanged();
    }
}
