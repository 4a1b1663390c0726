/*
 * Checks through Robolectric that the wallpaper provider returns one row per wallpaper sorted by
 * random_number, and that randomizeIfNecessary reshuffles only once twelve hours have passed since
 * the time stored in the "UserDefaults" preferences. Each read goes through rows(), which also
 * asserts the sort order.
 */
package com.valmetor.birdfly.bfworldlandscapewalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.database.Cursor;

import com.valmetor.birdfly.bfworldlandscapewalls.contentprovider.MyContentProvider;
import com.valmetor.birdfly.bfworldlandscapewalls.database.MyDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class WallpaperDataTest {

    private static final long HOUR = 60 * 60 * 1000;
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    /** number to random_number; checks that the provider sorts by random_number. */
    private TreeMap<Integer, Integer> rows() {
        TreeMap<Integer, Integer> rows = new TreeMap<>();
        try (Cursor c = app.getContentResolver().query(MyContentProvider.CONTENT_URI_WALLPAPER,
                new String[]{"_id", "number", "favorite", "random_number"}, null, null, "random_number")) {
            int last = -1;
            while (c.moveToNext()) {
                // Column 3 is random_number in the projection; each value must be at least the
                // previous one, starting from -1.
                assertTrue(c.getInt(3) >= last);
                last = c.getInt(3);
                // Keyed by number, so comparing two maps detects a changed number-to-random
                // pairing rather than a changed row order.
                rows.put(c.getInt(1), last);
            }
        }
        return rows;
    }

    @Test
    public void providerReturnsEveryWallpaperOrderedByRandomNumber() {
        TreeMap<Integer, Integer> rows = rows();
        assertEquals(MyDatabaseHelper.NUMBER_OF_WALLPAPERS, rows.size());
        assertEquals(1, (int) rows.firstKey());
        assertEquals(MyDatabaseHelper.NUMBER_OF_WALLPAPERS, (int) rows.lastKey());
    }

    @Test
    public void randomizeReshufflesOnlyWhenTwelveHoursHavePassed() {
        SharedPreferences prefs = app.getSharedPreferences("UserDefaults", 0);
        Map<Integer, Integer> before = rows();

        // With no stored date, the call only records the current time and keeps the order.
        prefs.edit().clear().commit();
        app.randomizeIfNecessary();
        assertEquals(before, rows());
        assertTrue(prefs.getLong("LAST_RANDOMIZATION_DATE", 0) > new Date().getTime() - HOUR);

        // 11h59m ago is one minute short of the limit, so neither the rows nor the stored date
        // change.
        long elevenHoursAgo = new Date().getTime() - 11 * HOUR - 59 * 60 * 1000;
        prefs.edit().putLong("LAST_RANDOMIZATION_DATE", elevenHoursAgo).commit();
        app.randomizeIfNecessary();
        assertEquals(before, rows());
        assertEquals(elevenHoursAgo, prefs.getLong("LAST_RANDOMIZATION_DATE", 0));

        prefs.edit().putLong("LAST_RANDOMIZATION_DATE", new Date().getTime() - 12 * HOUR).commit();
        app.randomizeIfNecessary();
        // Holds only if the reshuffle gives at least one number a different value.
        assertNotEquals(before, rows());
        assertTrue(prefs.getLong("LAST_RANDOMIZATION_DATE", 0) > new Date().getTime() - HOUR);
    }
}
