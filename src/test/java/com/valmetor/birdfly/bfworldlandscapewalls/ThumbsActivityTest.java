/*
 * Robolectric tests of the launcher grid screen. Each test builds ThumbsActivity through a
 * controller kept for later pause and resume, and waits until the visible page's thumbnails from
 * the local server are shown. The tests then check paging, the page number field, the landscape
 * layout, the swipe effect, opening the pager, the menu, the ad flow and the rating prompt. cached
 * looks up a thumbnail URI in the shared ImageLoader's memory cache.
 */
package com.valmetor.birdfly.bfworldlandscapewalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ThumbsActivityTest extends AppHost {

    /**
     * Kept so the ad test can pause and resume the same activity. Each launch replaces it.
     */
    private ActivityController<ThumbsActivity> controller;

    private ThumbsActivity launch() throws Exception {
        // setup brings the activity to the resumed, visible state.
        controller = Robolectric.buildActivity(ThumbsActivity.class).setup();
        ThumbsActivity a = controller.get();
        AppHost.idleUntil(() -> AppHost.thumbsShown(a));
        return a;
    }

    private boolean cached(String uri) {
        // Finds entries for the URI at any cached size.
        return !MemoryCacheUtils.findCachedBitmapsForImageUri(uri, ImageLoader.getInstance().getMemoryCache()).isEmpty();
    }

    @Test
    public void browseShowsPagesOfEightThumbnailsFromTheServer() throws Exception {
        ThumbsActivity a = launch();
        // Twenty wallpapers at eight per page make three pages, holding 8, 8 and 4.
        assertEquals(3, a.mAdapter.getCount());
        assertEquals("1", a.pageNumber.getText().toString());
        GridView grid = AppHost.currentGrid(a);
        assertEquals(2, grid.getNumColumns());
        assertEquals(8, grid.getAdapter().getCount());
        // The thumbnail of each laid-out cell, found in the page's list from the first visible
        // position, must be in the memory cache under base_address + "Thumbs/" + number + ".jpg".
        for (int i = 0; i < grid.getChildCount(); i++) {
            int number = a.arrayListForPosition(0).get(grid.getFirstVisiblePosition() + i).number;
            assertTrue(cached(app.getString(R.string.base_address) + "Thumbs/" + number + ".jpg"));
        }
        // 20 - 2 × 8 = 4 wallpapers on the last page.
        assertEquals(4, a.arrayListForPosition(2).size());
    }

    @Test
    public void pageButtonsAndPageFieldMoveThroughPages() throws Exception {
        ThumbsActivity a = launch();
        a.next.performClick();
        assertEquals(1, a.mViewPager.getCurrentItem());
        // The field shows the 1-based page number, one more than the pager item.
        assertEquals("2", a.pageNumber.getText().toString());
        a.prev.performClick();
        assertEquals(0, a.mViewPager.getCurrentItem());
        assertEquals("1", a.pageNumber.getText().toString());

        a.pageNumber.setText("2");
        a.pageNumber.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(1, a.mViewPager.getCurrentItem());
        // A page past the end jumps to the last page, item 2, and the field is rewritten to "3".
        a.pageNumber.setText("99");
        a.pageNumber.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(2, a.mViewPager.getCurrentItem());
        assertEquals("3", a.pageNumber.getText().toString());

        // An empty field, or a number too long to read, jumps nowhere.
        for (String unreadable : new String[]{"", "99999999999"}) {
            a.pageNumber.setText(unreadable);
            a.pageNumber.onEditorAction(EditorInfo.IME_ACTION_GO);
            assertEquals(2, a.mViewPager.getCurrentItem());
        }
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeTheFourRowsOfThumbnailsFitTheScreenHeight() throws Exception {
        ThumbsActivity a = launch();
        Point size = new Point();
        a.getWindowManager().getDefaultDisplay().getSize(size);
        assertTrue(size.x > size.y);
        // Eight thumbnails in two columns make four rows, so four cell heights must fit within the
        // display height.
        assertTrue(4 * AppHost.currentGrid(a).getChildAt(0).getLayoutParams().height <= size.y);
    }

    @Test
    public void swipeRotatesTheTwoPagesInView() throws Exception {
        ThumbsActivity a = launch();
        assertEquals(0, a.mViewPager.findViewFromObject(1).getRotation(), 0);
        a.mViewPager.beginFakeDrag();
        // A left drag of a quarter width gives offset 0.25. The current page turns -15 × 0.25 =
        // -3.75 degrees and the next page 15 × 0.75 = 11.25, each within 1 degree.
        a.mViewPager.fakeDragBy(-a.mViewPager.getWidth() / 4f);
        assertEquals(-15 * 0.25f, a.mViewPager.findViewFromObject(0).getRotation(), 1);
        assertEquals(15 * 0.75f, a.mViewPager.findViewFromObject(1).getRotation(), 1);
    }

    @Test
    public void tappingAThumbnailOpensThePagerAtItsPlace() throws Exception {
        ThumbsActivity a = launch();
        a.next.performClick();
        AppHost.idleUntil(() -> AppHost.thumbsShown(a));
        GridView grid = AppHost.currentGrid(a);
        // This is cell 2 on the second page. The first page's 8 thumbnails, plus 2, plus 1 because
        // Position is 1-based, give 11.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(PagerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(8 + 2 + 1, started.getIntExtra("Position", 0));
    }

    @Test
    public void menuOpensPrivacyAndMoreAppsAndClearsCaches() throws Exception {
        ThumbsActivity a = launch();
        shadowOf(a).clickMenuItem(R.id.privacy_webview);
        Intent privacy = shadowOf(a).getNextStartedActivity();
        assertEquals(PrivacyPolicy.class.getName(), privacy.getComponent().getClassName());
        PrivacyPolicy page = Robolectric.buildActivity(PrivacyPolicy.class, privacy).setup().get();
        WebView webView = page.findViewById(R.id.privacy_webview);
        assertEquals("file:///android_asset/privacy.html", shadowOf(webView).getLastLoadedUrl());
        // open throws if the asset is missing, so this checks that the loaded page exists.
        app.getAssets().open("privacy.html").close();

        shadowOf(a).clickMenuItem(R.id.more);
        assertEquals("market://search?q=pub:" + app.getString(R.string.developer_name),
                shadowOf(a).getNextStartedActivity().getDataString());

        String thumb = app.getString(R.string.base_address) + "Thumbs/" + a.arrayListForPosition(0).get(0).number + ".jpg";
        // The thumbnail must be on disk before the clear, so the null below shows that the clear
        // removed it.
        assertTrue(ImageLoader.getInstance().getDiskCache().get(thumb).exists());
        shadowOf(a).clickMenuItem(R.id.item_clear_memory_cache);
        assertTrue(ImageLoader.getInstance().getMemoryCache().keys().isEmpty());
        shadowOf(a).clickMenuItem(R.id.item_clear_disc_cache);
        assertNull(ImageLoader.getInstance().getDiskCache().get(thumb));
    }

    @Test
    public void bannerShowsAndInterstitialFollowsThePauseCount() throws Exception {
        ThumbsActivity a = launch();
        // The banner is added as the first child of its container.
        assertTrue(((LinearLayout) a.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);
        InterstitialAd interstitial = ReflectionHelpers.getField(a, "interstitialAd");
        // Four pause and resume cycles leave the interstitial unloaded. It is loaded at the fifth
        // pause, unloaded again after the resume, and the stored count is back to 0.
        for (int i = 0; i < 4; i++) {
            controller.pause().resume();
            assertFalse(interstitial.isAdLoaded());
        }
        controller.pause();
        assertTrue(interstitial.isAdLoaded());
        controller.resume();
        assertFalse(interstitial.isAdLoaded());
        assertEquals(0, app.sharedPreferences.getInt(MyConstants.DetailBackCountKey, -1));
    }

    @Test
    public void ratePromptAppearsOnceBothLimitsAreReachedUntilNever() throws Exception {
        SharedPreferences rater = app.getSharedPreferences("apprater", 0);
        launch();
        // The first launch records the first-launch time and shows no prompt.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        long firstLaunch = rater.getLong("date_firstlaunch", 0);

        // One below the limit, so the next launch reaches the launch limit while the day limit
        // still holds the prompt back.
        rater.edit().putLong("launch_count", MyConstants.LAUNCHES_UNTIL_PROMPT - 1).commit();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Moving the first launch back by the day limit in milliseconds means both limits are met
        // on the next launch.
        rater.edit().putLong("date_firstlaunch", firstLaunch - MyConstants.DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000).commit();
        launch();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Declining sets "dontshowagain", so the launch after the reset shows no dialog.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Clears the recorded dialog, so the null check below can only see a new one.
        ShadowAlertDialog.reset();
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
