package com.valmetor.birdfly.bfworldlandscapewalls;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the screen tests and StartApp: the wallpaper server stand-in, the image
 * loader's lifetime and the main looper.
 */
abstract class AppHost {

    final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    /** Serves stubs/wallpaper-server at base_address with Python's http.server, once per JVM. */
    @Before
    public void serveWallpapers() throws Exception {
        URI base = URI.create(app.getString(R.string.base_address));
        if (answers(base)) {
            return;
        }
        Process server = new ProcessBuilder("python3", "-m", "http.server", String.valueOf(base.getPort()),
                "--bind", base.getHost(), "--directory", "stubs/wallpaper-server")
                .redirectErrorStream(true).redirectOutput(new File("target/wallpaper-server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 100 && !answers(base); i++) {
            Thread.sleep(100);
        }
    }

    @After
    public void stopImageLoader() {
        // The loader is a singleton that outlives each test's application.
        ImageLoader.getInstance().destroy();
    }

    private static boolean answers(URI base) {
        try (Socket ignored = new Socket(base.getHost(), base.getPort())) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Runs the main looper until done holds (loaders and image loads finish on other threads). */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    static GridView currentGrid(ThumbsActivity a) {
        return (GridView) a.mViewPager.findViewFromObject(a.mViewPager.getCurrentItem());
    }

    /** The visible page's grid is laid out and every cell shows its loaded thumbnail. */
    static boolean thumbsShown(ThumbsActivity a) {
        GridView grid = currentGrid(a);
        if (grid == null || grid.getChildCount() == 0) {
            return false;
        }
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (!(((ImageView) grid.getChildAt(i)).getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable)) {
                return false;
            }
        }
        return true;
    }
}
