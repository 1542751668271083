/*
 * Checks the notification switch and the language row both on SettingsActivity and on
 * MainActivity's settingsFragment2 destination, reading the switch state against the notification
 * preference and the started intents through Robolectric. The last test follows a language choice
 * through LanguageActivity to a MainActivity built again in Spanish, with one bottom tab fewer.
 */
package com.ixnonor.crafts.fragment.settings;

import static com.ixnonor.crafts.fragment.newTracking.HomeScreens.prefs;
import static com.ixnonor.crafts.fragment.newTracking.HomeScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.ListView;
import android.widget.Switch;

import com.google.android.material.bottomnavigation.BottomNavigationView;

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
        // With no stored notification value the switch starts checked.
        assertTrue(notifications.isChecked());

        notifications.performClick();
        // The click flips the switch and stores the new state at once; reading with true as
        // default means a missing value would fail.
        assertFalse(prefs().getBoolean("notification", true));

        activity.findViewById(R.id.languageSetting).performClick();
        // The language row starts LanguageActivity; getNextStartedActivity returns that intent.
        Intent language = shadowOf(activity).getNextStartedActivity();
        assertEquals(LanguageActivity.class.getName(), language.getComponent().getClassName());
    }

    @Test
    public void theNavDestinationShowsTheStoredChoice() {
        // commit() writes before MainActivity is built, so the destination reads false.
        prefs().edit().putBoolean("notification", false).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets MainActivity finish what it posted during start before navigating.
        shadowOf(Looper.getMainLooper()).idle();
        // navController is read from the activity to reach the settings destination without
        // tapping a tab.
        main.navController.navigate(R.id.settingsFragment2);
        shadowOf(Looper.getMainLooper()).idle();
        Switch notifications = main.findViewById(R.id.notificationSwitch);
        assertFalse(notifications.isChecked());
        notifications.performClick();
        // Read with false as default, so only a stored true passes.
        assertTrue(prefs().getBoolean("notification", false));
    }

    @Test
    public void aLanguageChosenFromSettingsStartsMainActivityAgainInIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.navController.navigate(R.id.settingsFragment2);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.languageSetting).performClick();
        // LanguageActivity is built from the very intent MainActivity started.
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = language.findViewById(R.id.languageList);
        waitFor(() -> list.getCount() > 1);   // MainActivity's own request stores appLanguages
        list.performItemClick(null, 1, 1);   // Español

        // Picking a language starts MainActivity again with FLAG_ACTIVITY_CLEAR_TOP set.
        Intent again = shadowOf(language).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, again).setup().get();
        // The new activity's configuration carries the chosen language, es.
        assertEquals("es", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
        Menu tabs = ((BottomNavigationView) restarted.findViewById(R.id.nav_view_keto)).getMenu();
        assertEquals(2, tabs.size());   // English shows 3: Spanish drops the article tab
        assertNull(tabs.findItem(R.id.articleRead));
    }
}
