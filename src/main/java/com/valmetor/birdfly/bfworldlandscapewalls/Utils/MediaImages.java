package com.valmetor.birdfly.bfworldlandscapewalls.Utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stores images in the media store, so they show in the gallery.
 */
public class MediaImages {

    /**
     * Stores the bitmap as a JPEG with the given title and description and returns its URI.
     */
    public static String insertImage(ContentResolver cr, Bitmap source, String title, String description) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());

        Uri url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream imageOut = cr.openOutputStream(url)) {
            source.compress(Bitmap.CompressFormat.JPEG, 90, imageOut);
        }
        return url.toString();
    }
}
