/*
 * Covers launching from SplashScreen to Start, both online and with no active network, and the two
 * buttons on Start. Each check takes the next intent from Robolectric's queue of started
 * activities, one entry at a time.
 */
package com.syneno.manhairstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.syneno.manhairstyle.gallery.PhotoBaseCustomeGalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void onlineSplashOpensStartOnceTheAdFails() throws Exception {
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        // A single drain with no clock advance is enough for the online splash to open Start and
        // finish.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Start.class.getName(), next.getComponent().getClassName());
        assertTrue(controller.get().isFinishing());

        // The README's start command: the screen the launch reaches, as target/screens/start.png.
        Start start = Robolectric.buildActivity(Start.class, next).setup().get();
        // The saved screenshot must not be empty.
        assertTrue(Screens.save(start, "start").length() > 0);
    }

    @Test
    public void offlineSplashOpensStartAfterThreeSeconds() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network takes the offline path.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Nothing has started at 2900 ms and Start has by 3100 ms, so the offline delay lies
        // between the two.
        ShadowLooper.idleMainLooper(2900, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Start.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startOpensTheGalleryAndMyCreations() {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        // getNextStartedActivity removes the intent it returns, so the second check sees only the
        // My Creations start.
        start.findViewById(R.id.start_button).performClick();
        assertEquals(PhotoBaseCustomeGalleryActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        start.findViewById(R.id.my_creation_button).performClick();
        assertEquals(MyCreationActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
