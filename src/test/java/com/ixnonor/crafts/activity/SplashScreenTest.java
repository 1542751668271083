/*
 * Checks what the splash screen does at start-up and how it hands off to MainActivity. setUp
 * starts StubServers, gets the package-named SharedPreferences that the splash reads and clears,
 * and assigns the static MainActivity.splashShown and AppConfig.premium flags so each test starts
 * from the same values. forwarded() polls the started-activity queue with real sleeps rather than
 * idling the looper.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.ixnonor.crafts.StubServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.catalog.AppConfig;
import vegan.meal.planner.plants.R;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        StubServers.start();
        Application app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
        // These static fields are assigned before any activity is built, so no test depends on
        // what an earlier one left in them.
        MainActivity.splashShown = true;
        AppConfig.premium = false;
    }

    /** The splash forwards after a second, from its own thread. */
    private static Intent forwarded(SplashScreen splash) throws Exception {
        // 60 polls of 50 ms each wait about three seconds, then null is returned if nothing was
        // started.
        for (int i = 0; i < 60; i++) {
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void returningUserGoesOnToMainHomeTab() throws Exception {
        // A chosen course and its cached list are seeded. The asserts just after setup() show that
        // the splash removes both keys during create and resume, before it forwards.
        prefs.edit().putString("currentCourseId", "c7").putString("dietListJson_c7", "[]").commit();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertFalse(prefs.contains("currentCourseId"));
        assertFalse(prefs.contains("dietListJson_c7"));

        Intent main = forwarded(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // No link extra is added when the splash itself was started without one.
        assertFalse(main.hasExtra("link"));
        // Idling the main looper three seconds of virtual time lets the splash's delayed finish
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());

        // The forwarded intent is fed into a real MainActivity to check that it lands on the home
        // tab.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals(R.id.newTrackHomeFragment,
                ((BottomNavigationView) home.findViewById(R.id.nav_view_keto)).getSelectedItemId());
    }

    @Test
    public void notificationLinkIsPassedOn() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class,
                new Intent().putExtra("link", "https://applinks.example/article/green-smoothies")).setup().get();
        // The link extra is passed on unchanged to the forwarded intent.
        assertEquals("https://applinks.example/article/green-smoothies", forwarded(splash).getStringExtra("link"));
    }

    @Test
    public void premiumUsersSeeTheGoldSplash() throws Exception {
        SplashScreen free = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals("", ((TextView) free.findViewById(R.id.textView3)).getText().toString());
        // The free splash is allowed to forward before the premium one is built, so the premium
        // poll does not pick up the earlier intent.
        forwarded(free);

        // The premium look is driven by the "premiumapp" preference. AppConfig.premium stays false
        // from setUp.
        prefs.edit().putBoolean("premiumapp", true).commit();
        SplashScreen premium = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals("PREMIUM", ((TextView) premium.findViewById(R.id.textView3)).getText().toString());
        // The premium background is expected to be a ColorDrawable with exactly this opaque ARGB
        // value.
        assertEquals(0xFFD6B47D, ((ColorDrawable) premium.findViewById(R.id.main_layout).getBackground()).getColor());
        forwarded(premium);
    }
}
