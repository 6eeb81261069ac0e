/*
 * Walks through the app one screen at a time. Each activity is built from the intent that the
 * previous one started, and the looper runs in 50 ms steps until the activity starts another,
 * finishes, or runs out of time. A found intent becomes the next screen, and a null one ends the
 * walk. The counter n numbers the saved pictures in the order they were shown.
 */
package com.apps.mohammadnps.wpapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Starts the app against the running WordPress site (stubs/wordpress/start.sh), as Android would
 * on a Persian phone: the manifest's launcher activity first, then each activity that the app
 * asks for, running the main looper while the site answers. What each screen shows is saved as
 * target/screens/N-Activity.png. Run it with: mvn -B test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "fa-w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    /**
     * The most time spent on one screen, taken from the screenSeconds system property, 8 by
     * default.
     */
    private static final long SCREEN_SECONDS = Long.getLong("screenSeconds", 8);

    @Test
    public void launch() throws IOException, InterruptedException {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // This is null when the package has no launcher activity, and then no screen is started.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(app);
        File screens = new File("target/screens");
        screens.mkdirs();
        for (int n = 1; intent != null; n++) {
            Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            // Cleared so that the wait below sees only intents that this activity starts.
            intent = null;
            long end = System.currentTimeMillis() + SCREEN_SECONDS * 1000;
            while (intent == null && System.currentTimeMillis() < end && !activity.isFinishing()) {
                // Real sleep lets the site's threads answer, while idleFor moves the looper's
                // clock by the same step.
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                intent = shadowOf(activity).getNextStartedActivity();
            }
            // For example, the second screen being Home gives 2-Home.png.
            File png = new File(screens, n + "-" + activity.getClass().getSimpleName() + ".png");
            save(activity.getWindow().getDecorView(), png);
            System.out.println("screen: " + png);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Throws IllegalStateException when the named class cannot be loaded.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void save(View view, File png) throws IOException {
        // The size comes from the decor view's layout; createBitmap rejects a width or height of
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
