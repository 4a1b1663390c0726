package com.valmetor.birdfly.bfworldlandscapewalls;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as its host would (README: the start command): the launcher activity of the
 * manifest, with the real MyApplication, against the wallpaper server stand-in. Writes
 * target/start.png. Not named like a test, so `mvn test` does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppHost {

    @Test
    public void start() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ThumbsActivity a = (ThumbsActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        AppHost.idleUntil(() -> AppHost.thumbsShown(a));

        View window = a.getWindow().getDecorView();
        Bitmap png = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(png));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("page number field: " + a.pageNumber.getText()
                + ", thumbnails shown: " + AppHost.currentGrid(a).getChildCount()
                + ", screenshot: target/start.png");
    }
}
