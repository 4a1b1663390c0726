/*
 * Read-only provider over tbl_wallpaper. query opens the helper's database and returns rows of
 * that one table for any URI it is given, and the cursor watches that URI for change
 * notifications. The other operations return null or 0 and change nothing.
 */
package com.valmetor.birdfly.bfworldlandscapewalls.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.valmetor.birdfly.bfworldlandscapewalls.database.MyDatabaseHelper;

/**
 * Serves tbl_wallpaper to the screens' loaders. Only query is used; the rows are written by
 * MyDatabaseHelper and MyApplication.
 */
public class MyContentProvider extends ContentProvider {

    public static final String AUTHORITY = "com.valmetor.birdfly.bfworldlandscapewalls.contentprovider";
    public static final Uri CONTENT_URI_WALLPAPER = Uri.parse("content://" + AUTHORITY + "/tbl_wallpaper");

    /**
     * Set in onCreate, which the platform calls before any query, so query can use it without a
     * null check.
     */
    private MyDatabaseHelper database;

    @Override
    public boolean onCreate() {
        database = new MyDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = database.getReadableDatabase().query("tbl_wallpaper", projection, selection, selectionArgs, null, null, sortOrder);
        // Lets a loader holding this cursor reload when a change is notified on the same URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
