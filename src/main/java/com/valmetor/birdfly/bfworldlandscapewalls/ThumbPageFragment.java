/*
 * Shows one page of wallpaper thumbnails in a two-column grid and opens the full-screen pager at
 * the tapped wallpaper. newInstance packs the page number and the wallpaper list into the
 * arguments. onCreate unpacks them and builds the image loader options, and onCreateView connects
 * the grid to an ImageAdapter. Each cell is a quarter of the screen height less 40 pixels tall, so
 * four rows of two fill the page. Each thumb URL is built from the base address and the
 * wallpaper's number.
 */
package com.valmetor.birdfly.bfworldlandscapewalls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class ThumbPageFragment extends Fragment {
    ArrayList<Wallpaper> wallpaperArrayList;
    /**
     * Static, so it holds the adapter from the most recent onCreateView across all instances.
     */
    static ImageAdapter adapter;
    GridView mGridView;
    /**
     * With 8 thumbs in 2 columns there are 4 rows. These values drive both the number sent to the
     * pager and the cell height.
     */
    public static int NUMBER_OF_THUMBS_PER_PAGE = 8;
    public static int NUMBER_OF_COLUMNS = 2;
    /**
     * A 0-based page index, set to 0 when no arguments were given.
     */
    int pageNumber;

    String baseAddress;
    String appName;
    ImageLoader imageLoader;
    DisplayImageOptions options;

    /**
     * State travels in the arguments Bundle, which the fragment keeps when it is recreated.
     * Wallpaper must be Parcelable to go into the list.
     */
    static ThumbPageFragment newInstance(int pageNumber, ArrayList<Wallpaper> wallpaperArrayList) {
        Log.d("ThumbsPageFragment", "NewInstance Called withNumber" + pageNumber);
        ThumbPageFragment thumbPageFragment = new ThumbPageFragment();

        Bundle args = new Bundle();
        args.putInt("pageNumber", pageNumber);
        args.putParcelableArrayList("wallpaperArrayList", wallpaperArrayList);
        thumbPageFragment.setArguments(args);

        return thumbPageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("ThumbsPageFragment", "onCreate Called");

        // Without arguments, the list stays null and the adapter reports no cells.
        if (getArguments() != null) {
            pageNumber = getArguments().getInt("pageNumber");
            wallpaperArrayList = getArguments().getParcelableArrayList("wallpaperArrayList");
        } else {
            pageNumber = 0;
            wallpaperArrayList = null;
        }

        // baseAddress starts each thumb URL in getView. The options below cache thumbs in memory
        // and on disk, show placeholders while loading and on failure, and round corners by 20.
        baseAddress = getResources().getString(R.string.base_address);
        appName = getResources().getString(R.string.app_name);
        // UIL
        imageLoader = ImageLoader.getInstance();
//	        DisplayImageOptions for Thumbs

        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_loadingimage)
                .showImageForEmptyUri(R.drawable.ic_errorimage)
                .showImageOnFail(R.drawable.ic_errorimage)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)//reduces memory consumption of the images
                .displayer(new RoundedBitmapDisplayer(20))
                .build();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("ThumbsPageFragment", "onCreateView Called");
        super.onCreateView(inflater, container, savedInstanceState);

        // A null list gives a count of 0, so getView is then never asked for a cell.
        adapter = new ImageAdapter(getActivity(), wallpaperArrayList, R.layout.thumb_cell);

        View v = inflater.inflate(R.layout.thumb_page, container, false);

        mGridView = v.findViewById(R.id.thumbsGridview);
        mGridView.setNumColumns(NUMBER_OF_COLUMNS);
        mGridView.setAdapter(adapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent i = new Intent(getActivity(), PagerActivity.class);
                // Sends a 1-based number across all pages. Page 2, cell 3 gives 2*8+3+1 = 20,
                // which PagerActivity turns back into page 19.
                i.putExtra("Position", pageNumber * NUMBER_OF_THUMBS_PER_PAGE + position + 1);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);

            }
        });

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("ThumbsPageFragment", "onActivityCreated Called");
    }

    /**
     * Binds each Wallpaper to a grid cell, sizes the cell from the screen height, and loads its
     * thumb asynchronously. getItem returns null, so only the position identifies a cell.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater mLayoutInflater;
        private int mLayout;
        private ArrayList<Wallpaper> mWallpapersList;

        public ImageAdapter(Context context, ArrayList<Wallpaper> wallpapersList, int layout) {
            mContext = context;
            mLayoutInflater = LayoutInflater.from(mContext);
            mLayout = layout;
            mWallpapersList = wallpapersList;
        }

        public int getCount() {
            if (mWallpapersList == null) {
                return 0;
            } else
                return mWallpapersList.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            // The id is the position itself.
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            final View cellView;

            // if this is a new cell then we need to instantiate it
            if (convertView == null) {
                // Inflating against the parent without attaching gives the cell the layout params
                // that are resized below. A recycled cell has its height and image set again.
                cellView = mLayoutInflater.inflate(mLayout, parent, false);
            } else {
                cellView = convertView;
            }
            //this is needed in order to know the height of the thumbPage to fill the GridView with 2xN Thumbs
            int pageHeight = calculatePagerHeight();

            //new Calculations for correct fill of thumb page
            ViewGroup.LayoutParams importedLayoutParams = cellView.getLayoutParams();
            // Divides the screen height less 40 pixels over 8/2 = 4 rows. A 1920 pixel screen
            // gives (1920 - 40) / 4 = 470 pixels per cell.
            importedLayoutParams.height = (pageHeight - 40) / (NUMBER_OF_THUMBS_PER_PAGE / NUMBER_OF_COLUMNS);

            cellView.setLayoutParams(importedLayoutParams);

            long wallpaperNumber = mWallpapersList.get(position).number;
            // For wallpaper number 7, the URL is the base address followed by "Thumbs/7.jpg".
            String imageUrl = baseAddress + "Thumbs/" + wallpaperNumber + ".jpg";


            ImageView image = cellView.findViewById(R.id.WallpaperThumbImageView);
            // Loads through the shared loader with the thumb options. The listener's callbacks are
            // empty.
            imageLoader.displayImage(imageUrl, image, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });


            return cellView;
        }

        /**
         * @return the height for the thumb page
         */
        public int calculatePagerHeight() {
            int pageHeight;
            Point size = new Point();
            Display display = ((Activity) mContext).getWindowManager().getDefaultDisplay();
            if (Build.VERSION.SDK_INT < 13) {
                size.set(display.getWidth(), display.getHeight());
            } else {
                display.getSize(size);
            }
            Boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
            //Point over screens
            int screenWidth;
            int screenHeight;

            //The display size already follows the rotation, so width=X and Height=Y either way
            if (isPortrait) {
                screenWidth = size.x;
                screenHeight = size.y;
            } else {
                screenHeight = size.y;
                screenWidth = size.x;
            }

            pageHeight = screenHeight;

            return pageHeight;
        }

    }
}
