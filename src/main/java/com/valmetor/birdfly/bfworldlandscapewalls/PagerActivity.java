/*
 * Shows wallpapers full screen in a swipeable pager whose pages come from a cursor over the
 * wallpaper content provider, sorted by random_number, and opens at the 1-based number passed in
 * the "Position" extra. onCreate builds the views and starts loader 0, and onLoadFinished gives
 * the cursor to the adapter and jumps to the start page. The toolbar buttons move between pages,
 * tint the visible photo with a random hue filter kept in the static currentlyAppliedColorFilter,
 * save the tinted image to the gallery, or set it as the wallpaper. An action that needs storage
 * permission records itself in actionsRequiringPermission, so onRequestPermissionsResult can run
 * it again once access is granted.
 */
package com.valmetor.birdfly.bfworldlandscapewalls;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.valmetor.birdfly.bfworldlandscapewalls.Utils.ColorFilterGenerator;
import com.valmetor.birdfly.bfworldlandscapewalls.Utils.MediaImages;
import com.valmetor.birdfly.bfworldlandscapewalls.contentprovider.MyContentProvider;
import com.valmetor.birdfly.bfworldlandscapewalls.zoomablePager.JazzyViewPager;
import com.valmetor.birdfly.bfworldlandscapewalls.zoomablePager.MyZoomablePagerAdapter;

import java.io.IOException;
import java.util.Random;

public class PagerActivity extends FragmentActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    private JazzyViewPager pager;
    private AdView adView;
    private MyZoomablePagerAdapter adapter;
    Button prevButton;
    Button nextButton;
    Button saveToGalleryButton;
    Button setAsWallpaperButton;
    Button colorButton;
    Random random;
    Random randomSign;
    /**
     * Static, so it is shared by every instance of this activity. Each onCreate resets it to null.
     * getCurrentBitmap paints saved and shared copies through it, and a null filter leaves the
     * copy untinted.
     */
    public static ColorFilter currentlyAppliedColorFilter;

//    Initializing actionsRequiringPermission to be used to save state of which actions have been waiting on pressing Allow button on permission dialog
    private ActionsRequiringPermission actionsRequiringPermission = ActionsRequiringPermission.NONE;
    /**
     * NONE matches no case in onRequestPermissionsResult, so when it is set, nothing is run after
     * a grant.
     */
    private enum ActionsRequiringPermission {GALLERY, WALLPAPER, SHARE, NONE}

    public RelativeLayout myToolbar;
    /**
     * The 1-based wallpaper number to open first. onCreate overwrites it from the intent, and
     * onLoadFinished turns it into a 0-based page.
     */
    Long initialWallpaperNumber = 1L;
    String baseAddress;
    String appName;

    Animation animTranslate;
    Animation animAlpha;
    Animation animScale;
    Animation animRotate;
    Animation animRotateForEver;

    /**
     * These columns, the sort order and the null selection go unchanged to the CursorLoader in
     * onCreateLoader, so the pages follow the random_number order.
     */
    private String[] projection = new String[]{"_id", "number", "favorite", "random_number"};
    private String sortBy = "random_number";
    private String selection = null;
    private String[] selectionArgs = null;
    private Uri uri = MyContentProvider.CONTENT_URI_WALLPAPER;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager);
        // Keeps the display awake while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The banner placement id comes from a string resource. The container in activity_pager
        // must be a LinearLayout, the type of adContainer below.
        adView = new AdView(this, MyApplication.getInstance().getString(R.string.fan_banner_id), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        // The ad loads asynchronously, and onDestroy releases this view.
        adView.loadAd();

        setupActionBar();
        setupButtonActions();

        random = new Random();
        randomSign = random;

        // Each new pager starts untinted and clears any filter that an earlier instance left in
        // the static field.
        currentlyAppliedColorFilter = null;

        animTranslate = AnimationUtils.loadAnimation(this, R.anim.anim_translate);
        animAlpha = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
        animScale = AnimationUtils.loadAnimation(this, R.anim.anim_scale);
        animRotate = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
        animRotateForEver = AnimationUtils.loadAnimation(this, R.anim.anim_rotate_forever);

        myToolbar = this.findViewById(R.id.myToolbar);

        // Reads the int "Position". For example, 20 arrives when the fourth thumb of the third
        // grid page is tapped (2*8+3+1). getExtras() must be non-null, so this activity needs the
        // extra to start.
        initialWallpaperNumber = (long) getIntent().getExtras().getInt("Position");
        baseAddress = getResources().getString(R.string.base_address);
        appName = getResources().getString(R.string.app_name);
        this.setTitle(appName);

        // Starts loader 0 with this activity as its callbacks. The cursor is delivered to
        // onLoadFinished, which swaps it into the adapter created below.
        getSupportLoaderManager().initLoader(0, null, this);
        // Instantiate a ViewPager and a PagerAdapter.
        adapter = new MyZoomablePagerAdapter(this, null, baseAddress);

        pager = findViewById(R.id.pager);
        pager.setTransitionEffect(JazzyViewPager.TransitionEffect.CubeOut);
        // Keeps one page on each side of the current one built.
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(adapter);

    }

    private void setupActionBar() {

        ActionBar actionbar = getActionBar();
        // getActionBar() returns null when the theme has no action bar, and this call would then
        // throw.
        actionbar.setDisplayHomeAsUpEnabled(true);

    }

    private void setupButtonActions() {

        prevButton = findViewById(R.id.prevButton);
        prevButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                view.startAnimation(animScale);
                // Steps relative to the position tracked by the adapter, not by the pager.
                pager.setCurrentItem(adapter.getCurrentPosition() - 1, true);


            }
        });


        nextButton = findViewById(R.id.nextButton);
        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                view.startAnimation(animScale);
                pager.setCurrentItem(adapter.getCurrentPosition() + 1, true);
            }
        });

        saveToGalleryButton = findViewById(R.id.saveToGalleryButton);
        saveToGalleryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {

                // When access is missing, isStoragePermissionGranted has already shown the
                // rationale or asked for access, so only the pending action is recorded here.
                if (!isStoragePermissionGranted()) {
//                    need to specify which actions has been waiting for permissions so when we grant permission we also perform that action.
                    actionsRequiringPermission = ActionsRequiringPermission.GALLERY;
                    return;
                }
                v.startAnimation(animRotate);
                Handler handler = new Handler();

                // The loading icon is set first, and the save is posted 250 ms later on the main
                // thread, so the icon change and animation are drawn before the save runs. The
                // gallery icon is restored afterwards.
                v.setBackgroundResource(R.drawable.ic_loading);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        saveCurrentImageToGallery();
                        v.setBackgroundResource(R.drawable.ic_gallery);
                    }
                }, 250);

            }
        });

        colorButton = findViewById(R.id.colorButton);
        colorButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                view.startAnimation(animRotate);
                currentlyAppliedColorFilter =
                        ColorFilterGenerator.adjustHue((random.nextInt(17) + 1) * 10 * (randomSign.nextInt(10) < 5 ? -1 : 1));
                ((MyZoomablePagerAdapter) pager.getAdapter()).mCurrentPhotoView//a way to access currently visible view
                        .setColorFilter(currentlyAppliedColorFilter);//Putting the color
            }
        });

        setAsWallpaperButton = findViewById(R.id.wallpaperButton);
        setAsWallpaperButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                v.startAnimation(animRotate);
                Handler handler = new Handler();

                // Uses the same 250 ms deferral as the gallery button, then restores the
                // wallpapers icon.
                v.setBackgroundResource(R.drawable.ic_loading);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setCurrentImageAsWallpaper();
                        v.setBackgroundResource(R.drawable.ic_wallpapers);
                    }
                }, 250);
            }
        });

    }

    /**
     * Sets the tinted copy from getCurrentBitmap(true) as the system wallpaper. An IOException
     * from WallpaperManager shows the error toast instead of the success toast.
     */
    public void setCurrentImageAsWallpaper() {
        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
        try {
            myWallpaperManager.setBitmap(getCurrentBitmap(true));
            Toast.makeText(this, "Wallpaper Set", Toast.LENGTH_SHORT).show();

        } catch (IOException e) {
            Toast.makeText(this, "Erro: Setting Wallpaper \n Try agin later", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Saves the tinted copy through MediaImages under the title "Wallpaper". Any exception from
     * building the bitmap or from the insert ends in the error toast.
     */
    public void saveCurrentImageToGallery() {
        try {
            isStoragePermissionGranted();
            Bitmap bitmap = getCurrentBitmap(true);
            MediaImages.insertImage(getContentResolver(), bitmap, "Wallpaper", "Wallpaper saved using " + getPackageName());
            Toast.makeText(this, "Image Saved to Gallery", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, "Error Saving Image", Toast.LENGTH_SHORT).show();
        }

    }

    //    required for new Marshmallows versions
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the storage request code is handled. Other codes fall into the empty default.
        switch (requestCode) {
            // The one request code for every storage request here and for the settings screen
            // below.
            case MyConstants.REQUEST_CODE_FOR_PERMISSION_REQUEST_EXTERNAL_STORAGE:
                // Empty result arrays, which the platform delivers when the request is
                // interrupted, count as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
//                    Permission granted. Last Action remains and should be executed
                    switch (actionsRequiringPermission) {
                        case SHARE:
                            shareCurrentImage();
                            break;
                        case GALLERY:
                            saveCurrentImageToGallery();
                            break;
                        case WALLPAPER:
                            setCurrentImageAsWallpaper();
                            break;
                    }
                } else {
    //                Permission has been denied by the user
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (!shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            //       User has Denied the Permission for now and He has also checked Never ask again option.
                            Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // The package URI points the details screen at this app. The result
                            // comes back under the same request code.
                            i.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivityForResult(i, MyConstants.REQUEST_CODE_FOR_PERMISSION_REQUEST_EXTERNAL_STORAGE);
                        }

                    }
                }
                break;
                default:
        }

    }


    //    required for new Marshmallows versions
    @SuppressLint("NewApi")
    public boolean isStoragePermissionGranted() {
        // Returns true at once when access is held or the platform is below API 23. Otherwise it
        // starts the prompt flow and returns false, and the caller must wait for
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23) {
            if (MyApplication.getInstance().checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

// If the user denies a permission request it returns true.
//                 if the user has selected second option of Denying (Never Ask Again) permission then it will return false.
                if (shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    //show explanation to user alert dialog after which it will request permission again
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("External storage permission required");
                    // OK has no listener of its own. Any dismissal, including OK or back, runs the
                    // request in the dismiss listener.
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setMessage("please confirm external storage access to successfully perform the requested operation.");
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            //prompt the user once explanation has been shown
                            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, MyConstants.REQUEST_CODE_FOR_PERMISSION_REQUEST_EXTERNAL_STORAGE);
                        }
                    });
                    builder.show();
                } else {
                    requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, MyConstants.REQUEST_CODE_FOR_PERMISSION_REQUEST_EXTERNAL_STORAGE);
                }
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    /**
     * Writes the tinted bitmap into the media store and returns the parsed path. It returns null
     * when permission is missing or the insert fails, and the bitmap is built before the check in
     * both cases.
     */
    public Uri getCurrentImageUri() {
        Bitmap bitmap = getCurrentBitmap(true);
        if (isStoragePermissionGranted()) {
            String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, this.appName, null);
            // The media store returns no path when it fails to take the image.
            return path == null ? null : Uri.parse(path);

        } else return null;

    }

    /**
     * Takes the bitmap behind the visible photo view, and the cast requires that the view holds a
     * BitmapDrawable. isColored is unboxed, so it must not be null. False returns that same
     * bitmap. True paints it at 0,0 into a new RGB_565 bitmap of the same size through the current
     * filter, and that format keeps no alpha.
     */
    public Bitmap getCurrentBitmap(Boolean isColored) {
        BitmapDrawable bd = (BitmapDrawable) ((MyZoomablePagerAdapter) pager.getAdapter()).mCurrentPhotoView.getDrawable();
        Bitmap bitmap = bd.getBitmap();


        if (!isColored) {
//            bitmap remains as it is and we return it.
            return bitmap;
        } else {
            Bitmap temporaryBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);

            Paint mPaint = new Paint();
            mPaint.setColorFilter(currentlyAppliedColorFilter);

            Canvas tempCanvas = new Canvas(temporaryBitmap);

            tempCanvas.drawBitmap(bitmap, 0, 0, mPaint);
            return temporaryBitmap;
        }
    }

    /**
     * Sharing goes through a media-store URI, which needs storage access. Without it, the share is
     * recorded for a rerun after the grant. A null URI ends the share with no message.
     */
    public void shareCurrentImage() {
        if (!isStoragePermissionGranted()) {
//            Storing current actionsRequiringPermission for further action after permission is granted
            actionsRequiringPermission = ActionsRequiringPermission.SHARE;
            return;
        }

        Uri imageUri = getCurrentImageUri();
        if (imageUri == null) {
            return;
        }

        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        // The stream extra carries the media-store URI, and the chooser lets the user pick the
        // receiving app.
        share.setType("image/jpeg");
        share.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivity(Intent.createChooser(share, "share") );
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // The id is not checked, and only loader 0 is started.
        return new CursorLoader(this,
                uri, projection, selection, selectionArgs, sortBy);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // Moves to the first row, then hands the cursor over. The 1-based number becomes a 0-based
        // page, so 20 opens page 19. This runs on every delivered load, so a reload returns to the
        // starting page.
        data.moveToFirst();
        adapter.swapCursor(data);
        adapter.notifyDataSetChanged();
        pager.setCurrentItem((int) (initialWallpaperNumber - 1));
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor reference before the loader closes that cursor.
        adapter.swapCursor(null);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // Releases the ad view created in onCreate before the activity is torn down.
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Returns true only when an active network exists and reports both available and connected.
     */
    private boolean checkDataConnection() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) { //connected to the internet
            if (cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
                // Connected to the internet
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.pager, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes this activity with push-up animations, the reverse of the push-down
                // transition ThumbPageFragment uses to open it.
                finish();
                overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                return true;
            case R.id.share:

                // Share runs 250 ms later on the main thread. Returning true marks the item as
                // handled.
                Handler handler = new Handler();


                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareCurrentImage();
                    }
                }, 250);

            return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
