package com.valmetor.birdfly.bfworldlandscapewalls;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test stand-in for the device's wallpaper service. Robolectric 4.18.1's own shadow of
 * WallpaperManager names a class that SDK 35 lacks, so it can't load there. Keeps the bitmap set.
 */
@Implements(WallpaperManager.class)
public class WallpaperServiceShadow {

    static Bitmap wallpaper;

    @Implementation
    protected static WallpaperManager getInstance(Context context) {
        return ReflectionHelpers.callConstructor(WallpaperManager.class);
    }

    @Implementation
    protected int setBitmap(Bitmap fullImage, Rect visibleCropHint, boolean allowBackup, int which) {
        wallpaper = fullImage;
        return 1;
    }
}
