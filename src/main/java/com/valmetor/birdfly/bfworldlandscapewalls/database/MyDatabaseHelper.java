/*
 * Creates version 1 of "wallpapers.db" and fills tbl_wallpaper only when the file is first made.
 * Later opens reuse the stored rows, so a change to NUMBER_OF_WALLPAPERS only reaches databases
 * created after it.
 */
package com.valmetor.birdfly.bfworldlandscapewalls.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Random;

/**
 * Holds tbl_wallpaper: one row per wallpaper that the server serves, numbered 1..NUMBER_OF_WALLPAPERS.
 */
public class MyDatabaseHelper extends SQLiteOpenHelper {

    public static final int NUMBER_OF_WALLPAPERS = 20;

    public MyDatabaseHelper(Context context) {
        super(context, "wallpapers.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tbl_wallpaper (_id INTEGER PRIMARY KEY AUTOINCREMENT, number INTEGER, favorite INTEGER, random_number INTEGER)");
        Random rand = new Random();
        for (int number = 1; number <= NUMBER_OF_WALLPAPERS; number++) {
            ContentValues cvWallPaperInfo = new ContentValues();
            cvWallPaperInfo.put("number", number);
            cvWallPaperInfo.put("favorite", 0);
            // Each row gets a key in 0..9999, and sorting by it gives a shuffled order that stays
            // fixed. Keys may repeat.
            cvWallPaperInfo.put("random_number", rand.nextInt(10000));
            db.insert("tbl_wallpaper", null, cvWallPaperInfo);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
