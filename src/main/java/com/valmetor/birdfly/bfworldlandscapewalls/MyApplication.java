package com.valmetor.birdfly.bfworldlandscapewalls;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.valmetor.birdfly.bfworldlandscapewalls.database.MyDatabaseHelper;

import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class MyApplication extends Application {

    private static MyApplication mInstance;
    public static Context appContext;
    public SharedPreferences sharedPreferences;

    public static String appName = "";
    public static String appPackage = "";

    public static final boolean DEVELOPER_MODE = false;

    @Override
    public void onCreate() {

        super.onCreate();

        /* FB*****************************************/
        /*FB ADs Initialization*/
        AudienceNetworkInitializeHelper.initialize(this);

        // If this block throws, getInstance() returns null and sharedPreferences stays null for
        // the rest of the process.
        try {
            mInstance=this;
            appContext=getApplicationContext();
            sharedPreferences= PreferenceManager.getDefaultSharedPreferences(this);
        } catch (Exception e){
            e.printStackTrace();
        }

        //App Name************************
        String dirName = getResources().getString(R.string.app_name);
        //App Storage Directory
        StorageUtils.getOwnCacheDirectory(getApplicationContext(), dirName);

        appName=getResources().getString(R.string.app_name);
        appPackage=this.getPackageName();

        //needs to be called once in method where application starts
        initImageLoader(getApplicationContext());

        randomizeIfNecessary();

    }



    /*Using Universal Image Loader Library*/
    public static void initImageLoader(Context context) {
        // This configuration tuning is custom. You can tune every option, you may tune some of them,
        // or you can create default configuration by
        //  ImageLoaderConfiguration.createDefault(this);
        // method.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        config.threadPriority(Thread.NORM_PRIORITY - 1);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 50 * 1024 * 1024 = 52,428,800 bytes.
        config.diskCacheSize(50 * 1024 * 1024); // 50 Mb
        // LIFO loads the most recently requested images first, which favours what is on screen
        // while scrolling fast.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs(); // Remove for release app

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }


    public void randomizeIfNecessary() {

        //NEED TO RANDOMIZE THE RANDOM NUMBERS IF 12 HOURS HAVE PASSED

        Date today = new Date();//today's date

        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("UserDefaults", Context.MODE_PRIVATE);
        // The first call only records the current time, so the wallpapers are first shuffled on a
        // call at least 12 hours later.
        if (!sharedPref.contains("LAST_RANDOMIZATION_DATE")) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putLong("LAST_RANDOMIZATION_DATE", today.getTime());
            editor.commit();
            return;
        }


        long lastUpdateTimeDateInMS = sharedPref.getLong("LAST_RANDOMIZATION_DATE", 0);
        Date lastUpdateDate = new Date(lastUpdateTimeDateInMS);

        long difference_in_milliseconds = today.getTime() - lastUpdateDate.getTime(); //Returns the date's value in milliseconds.

        //Changing the milliseconds to the time unit (MINUTES, SECONDS, MILLISECONDS, HOURS, DAYS, NANOSECONDS, MICROSECONDS)
        long difference_in_hours = Math.abs(TimeUnit.HOURS.convert(difference_in_milliseconds, TimeUnit.MILLISECONDS));

        // TimeUnit.convert truncates, so 11h59m gives 11 and is still too soon; only a full 12
        // hours passes.
        boolean difference_hours_bigger = (difference_in_hours >= 12) ? true : false;
        if (!difference_hours_bigger) {
            //IT HASNT BEEN 12 HOURS
            return;
        }


        MyDatabaseHelper db = new MyDatabaseHelper(getApplicationContext());
        SQLiteDatabase sqLiteDatabase = db.getWritableDatabase();
        long dbSize = DatabaseUtils.queryNumEntries(sqLiteDatabase, "tbl_wallpaper");
        Random rand = new Random();
        // Row ids 1..dbSize are assumed to be contiguous; a gap from a deleted row leaves the
        // highest-numbered rows unchanged, because the loop stops at the row count.
        for (int i = 1; i <= dbSize; i++) {
            ContentValues cvWallPaperInfo = new ContentValues();
            // Values fall in 0..9999 and may repeat across rows, so ordering by random_number can
            // have ties.
            int thisWallpapersRandomID = rand.nextInt(10000);
            cvWallPaperInfo.put("random_number", thisWallpapersRandomID);
            sqLiteDatabase.update("tbl_wallpaper", cvWallPaperInfo, "_id=" + i, null);
        }

        sqLiteDatabase.close();
        //UPDATE TIME DATE NOW SO MORE TIME CAN PASS
        SharedPreferences.Editor editor = sharedPref.edit();
        // The timestamp is written only after every update has run, so an exception partway
        // through leaves it unchanged and the next call reshuffles.
        editor.putLong("LAST_RANDOMIZATION_DATE", today.getTime());
        editor.commit();

    }

    //COUNT THE WALLPAPERS IN THE DATABASE
    public int totalWallpapersInDB(SQLiteDatabase db) {

        String countQuery = "SELECT count(*) FROM tbl_wallpaper";
        Cursor cursor = db.rawQuery(countQuery, null);
        cursor.moveToFirst();
        int returnVal = cursor.getInt(0);
        cursor.close();


        return returnVal;
    }

    /**
     * Set only in onCreate, so calls before then return null.
     */
    public static synchronized MyApplication getInstance() {
        return mInstance;
    }


}
