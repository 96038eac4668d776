/*
 * Drives the app's start under Robolectric. The splash screen's countdown, or a tap on it, leads
 * to the login screen, while a kept login opens MainActivity with the teacher's tabs. The version
 * stored on the server decides whether an update is offered. sameVersionAgain sets that version
 * back to 1 after each test, so raising it in one test does not change what the others see.
 */
package com.norlero.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlero.education.ui.MainActivity;
import com.norlero.education.ui.main.Me1Fragment;
import com.norlero.education.ui.sys.SplashActivity;
import com.norlero.education.ui.user.LoginQuickActivity;
import com.norlero.education.widget.NavigationButton;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The start: splash, then login or Main with the tabs of the user's identity, and the update offer. */
public class StartTest extends AppTestBase {

    @After
    public void sameVersionAgain() {
        // Runs after every test, so the version 2 set by newerVersionOnTheServerIsOffered never
        // carries into a later test's start.
        server.store().set("version", "versionVersionAndroid", 1);
    }

    @Test
    public void firstStartShowsSplashPictureAndCountdownThenLogin() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Read right after setup, before any idle time, so the skip label still holds the
        // countdown's starting count of 1.
        assertEquals("跳过1", ((TextView) splash.findViewById(R.id.jump_tv)).getText().toString());
        ImageView picture = splash.findViewById(R.id.glideImageView);
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);

        // One idle second lets that count of 1 run out, after which the splash starts the login
        // screen.
        idleFor(Duration.ofSeconds(1));
        next(splash, LoginQuickActivity.class);
    }

    @Test
    public void tappingTheSplashPictureGoesOnToLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        tap(splash, R.id.image_welcome);
        // The tap alone moves the splash on; two idle seconds cover any delay before the login
        // screen starts.
        idleFor(Duration.ofSeconds(2));
        next(splash, LoginQuickActivity.class);
    }

    @Test
    public void loggedInTeacherOpensMainWithTheTeacherTabs() throws Exception {
        keepLogin(teacherWithClass("13800000001"));
        MainActivity main = startMain();
        NavigationButton me = main.findViewById(R.id.nav_item_me);
        assertEquals(Me1Fragment.class, me.getClx());
        assertTrue(main.findViewById(R.id.nav_item_index).isSelected());
        // the home tab shows the user from the server; the version answer came before it
        TextView name = main.findViewById(R.id.tv_class_name);
        waitFor(() -> "王老师".contentEquals(name.getText()));
        // The server holds version 1 here, so once the home tab has its answer, no update dialog
        // has been offered.
        assertFalse(updateOffered());
    }

    @Test
    public void newerVersionOnTheServerIsOffered() throws Exception {
        // Version 2 is above the stored 1, so the start offers an update; the @After method resets
        // it.
        server.store().set("version", "versionVersionAndroid", 2);
        keepLogin(teacherWithClass("13800000002"));
        startMain();
        waitFor(AppTestBase::updateOffered);
    }
}
