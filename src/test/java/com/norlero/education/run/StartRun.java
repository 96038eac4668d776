/*
 * Walks the app forward from its splash screen in one Robolectric test. Each step advances the
 * main looper by one second and checks whether the current screen started another activity; if it
 * did, that activity is built from the same intent and becomes the current screen. After twenty
 * steps, the last screen's window is drawn into a bitmap and written as a PNG. Paused looper mode
 * lets the loop drive the main looper's clock itself, and native graphics mode makes the drawing
 * produce real pixels.
 */
package com.norlero.education.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.norlero.education.ui.sys.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The program from its launcher under Robolectric: each screen it reaches is printed, and the
 * last one is saved as target/start-screen.png. Run through StartApp (see README).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    @Test
    public void run() throws Exception {
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("screen: " + screen.getClass().getSimpleName());
        // Twenty one-second steps bound the walk, so a chain of screens that needs more virtual
        // time stops partway.
        for (int step = 0; step < 20; step++) {
            // the app's clock runs a second at a time; server answers come on other threads
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The 200 ms real wait, followed by a second idle, lets a reply posted during the wait
            // be handled within the same step.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            // Only the current screen is asked for a started activity, and only its next one per
            // step. An intent without a component, such as an implicit one, is skipped.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // The new screen replaces the old one as current; the old activity is not
                // finished.
                screen = Robolectric.buildActivity(type, next).setup().get();
                System.out.println("screen: " + screen.getClass().getSimpleName());
            }
        }
        save(screen.getWindow().getDecorView(), new File("target/start-screen.png"));
    }

    private static void save(View view, File file) throws Exception {
        // The bitmap takes the decor view's laid-out size, so a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // mkdirs creates the target directory when it is missing. The quality argument of 100 has
        // no effect for PNG, which is lossless.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("last screen saved: " + file.getPath());
    }
}
