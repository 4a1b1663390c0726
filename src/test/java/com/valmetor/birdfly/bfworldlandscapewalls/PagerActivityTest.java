/*
 * Robolectric tests of the full-screen wallpaper pager. Each test opens PagerActivity at a 1-based
 * grid position and waits until the image loaded from the local wallpaper server is in view. It
 * then drives buttons, swipes and menu items, and checks the results through shadows of the pager,
 * toasts, content resolver, started activities and the wallpaper service. numberAt reads the same
 * table through the provider, sorted by random_number, so a test knows which wallpaper number
 * belongs on which page.
 */
package com.valmetor.birdfly.bfworldlandscapewalls;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.valmetor.birdfly.bfworldlandscapewalls.contentprovider.MyContentProvider;
import com.valmetor.birdfly.bfworldlandscapewalls.zoomablePager.JazzyViewPager;
import com.valmetor.birdfly.bfworldlandscapewalls.zoomablePager.MyZoomablePagerAdapter;

import uk.co.senab.photoview.PhotoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Native graphics give decoded bitmaps real pixels, which the colour and wallpaper checks compare.
 * The shadow exposes the bitmap set as wallpaper.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WallpaperServiceShadow.class)
public class PagerActivityTest extends AppHost {

    /** The wallpaper number at a 0-based place of the grid's order. */
    private int numberAt(int place) {
        // Column 1 of this projection is number.
        try (Cursor c = app.getContentResolver().query(MyContentProvider.CONTENT_URI_WALLPAPER,
                new String[]{"_id", "number", "favorite", "random_number"}, null, null, "random_number")) {
            c.moveToPosition(place);
            return c.getInt(1);
        }
    }

    private static JazzyViewPager pager(PagerActivity a) {
        return a.findViewById(R.id.pager);
    }

    private static MyZoomablePagerAdapter adapter(PagerActivity a) {
        return (MyZoomablePagerAdapter) pager(a).getAdapter();
    }

    /** Idles until the page in view shows the server's full image of this wallpaper number (one colour each). */
    private static void awaitShown(PagerActivity a, int number) throws InterruptedException {
        // The server's file is decoded directly, so the expected pixel comes from the same bytes
        // the loader fetches.
        int served = BitmapFactory.decodeFile("stubs/wallpaper-server/Wallpapers/" + number + ".jpg").getPixel(5, 5);
        AppHost.idleUntil(() -> {
            PhotoView view = adapter(a).mCurrentPhotoView;
            return view != null && view.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(5, 5) == served;
        });
    }

    private PagerActivity open(int position) throws Exception {
        Intent intent = new Intent(app, PagerActivity.class).putExtra("Position", position);
        PagerActivity a = Robolectric.buildActivity(PagerActivity.class, intent).setup().get();
        // The Position extra is 1-based. For example, position 3 is sorted place 2, and the pager
        // opens at item 2.
        int number = numberAt(position - 1);
        awaitShown(a, number);
        return a;
    }

    private static void afterButtonDelay() {
        // Advances the main looper's clock by 300 ms, running any work posted to run within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void opensAtThePositionInTheGridOrderAndPages() throws Exception {
        PagerActivity a = open(3);
        assertEquals(2, pager(a).getCurrentItem());
        // Next moves to place 3, then two Prev clicks go back to place 1.
        a.nextButton.performClick();
        awaitShown(a, numberAt(3));
        a.prevButton.performClick();
        a.prevButton.performClick();
        awaitShown(a, numberAt(1));
    }

    @Test
    public void swipeTurnsTheTwoPagesInViewLikeACube() throws Exception {
        JazzyViewPager pager = pager(open(1));
        // At rest the offset is 0, so the neighbouring page stands at 0 degrees.
        assertEquals(0, pager.findViewFromObject(1).getRotationY(), 0);
        pager.beginFakeDrag();
        // A left drag of a quarter width gives offset 0.25. The current page turns 90 × 0.25 =
        // 22.5 degrees and the next page -90 × 0.75 = -67.5, each within 1 degree.
        pager.fakeDragBy(-pager.getWidth() / 4f);
        assertEquals(90 * 0.25f, pager.findViewFromObject(0).getRotationY(), 1);
        assertEquals(-90 * 0.75f, pager.findViewFromObject(1).getRotationY(), 1);
    }

    @Test
    public void colourButtonRecoloursTheImageInView() throws Exception {
        PagerActivity a = open(1);
        Bitmap plain = a.getCurrentBitmap(true);
        a.colorButton.performClick();
        assertNotNull(adapter(a).mCurrentPhotoView.getColorFilter());
        Bitmap coloured = a.getCurrentBitmap(true);
        // The same pixel must differ once the filter is applied.
        assertNotEquals(plain.getPixel(10, 10), coloured.getPixel(10, 10));
    }

    @Test
    public void saveStoresTheImageOnceStorageIsGranted() throws Exception {
        PagerActivity a = open(1);
        // Without the storage permission the first click only requests it, so no toast appears
        // yet.
        a.saveToGalleryButton.performClick();
        afterButtonDelay();
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        assertNull(ShadowToast.getLatestToast());

        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Delivering the grant saves the image into the media store's images table and shows the
        // toast.
        a.onRequestPermissionsResult(2001, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Image Saved to Gallery", ShadowToast.getTextOfLatestToast());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, shadowOf(a.getContentResolver()).getInsertStatements().get(0).getUri());

        // With the permission already held, a second click saves straight away, making two inserts
        // in all.
        a.saveToGalleryButton.performClick();
        afterButtonDelay();
        assertEquals(2, shadowOf(a.getContentResolver()).getInsertStatements().size());
    }

    @Test
    public void wallpaperButtonSetsTheImageInView() throws Exception {
        PagerActivity a = open(1);
        // Cleared first, so the check below sees only the bitmap set by this click.
        WallpaperServiceShadow.wallpaper = null;
        a.setAsWallpaperButton.performClick();
        afterButtonDelay();
        assertEquals("Wallpaper Set", ShadowToast.getTextOfLatestToast());
        assertTrue(WallpaperServiceShadow.wallpaper.sameAs(a.getCurrentBitmap(true)));
    }

    @Test
    public void shareSendsTheStoredImageAndUpCloses() throws Exception {
        // Granted up front, so the share item stores the image without asking for permission.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        PagerActivity a = open(1);
        shadowOf(a).clickMenuItem(R.id.share);
        afterButtonDelay();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        Uri stored = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(1, shadowOf(a.getContentResolver()).getInsertStatements().size());
        // The shared stream must be a row of the media store's images table.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentUris.removeId(stored));

        // A store that fails to take the second image leaves nothing to share.
        shadowOf(a.getContentResolver()).registerOutputStreamSupplier(ContentUris.withAppendedId(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentUris.parseId(stored) + 1),
                () -> { throw new IllegalStateException("storage full"); });
        shadowOf(a).clickMenuItem(R.id.share);
        afterButtonDelay();
        assertNull(shadowOf(a).getNextStartedActivity());

        // The Up item finishes the activity.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
    }
}
