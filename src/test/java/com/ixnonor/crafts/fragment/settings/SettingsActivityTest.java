package com.ixnonor.crafts.fragment.settings;

import static com.ixnonor.crafts.fragment.newTracking.HomeScreens.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;

import com.ixnonor.crafts.StubServers;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.crafts.fragment.lanugage.LanguageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vegan.meal.planner.plants.R;

/** SettingsActivity and MainActivity's settingsFragment2 destination: the notification switch and the language row. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void setUp() {
        StubServers.start();
    }

    @Test
    public void theSwitchStoresNotificationsAndTheLanguageRowOpensLanguages() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Switch notifications = activity.findViewById(R.id.notificationSwitch);
        assertTrue(notifications.isChecked());

        notifications.performClick();
        assertFalse(prefs().getBoolean("notification", true));

        activity.findViewById(R.id.languageSetting).performClick();
        Intent language = shadowOf(activity).getNextStartedActivity();
        assertEquals(LanguageActivity.class.getName(), language.getComponent().getClassName());
    }

    @Test
    public void theNavDestinationShowsTheStoredChoice() {
        prefs().edit().putBoolean("notification", false).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.navController.navigate(R.id.settingsFragment2);
        shadowOf(Looper.getMainLooper()).idle();
        Switch notifications = main.findViewById(R.id.notificationSwitch);
        assertFalse(notifications.isChecked());
        notifications.performClick();
        assertTrue(prefs().getBoolean("notification", false));
    }
}
