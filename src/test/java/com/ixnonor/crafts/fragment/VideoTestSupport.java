/*
 * Steps shared by the fragment tests. waitFor drives the paused main looper while background
 * answers arrive. start and intent build SecondMainActivity from an intent, and current finds the
 * fragment that activity now shows.
 */
package com.ixnonor.crafts.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.ixnonor.crafts.activity.SecondMainActivity;

import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import vegan.meal.planner.plants.R;

/** Shared steps of the video, tile and player tests. */
final class VideoTestSupport {
    private VideoTestSupport() {
    }

    /** Runs the main looper until the condition holds (loopj answers from another thread). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The ten-second deadline is wall-clock time, because the answers come from real threads.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 10 s");
            // The real sleep gives other threads time to deliver. idleFor then moves the looper's
            // clock 60 ms ahead so delayed posts come due and run.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(60));
        }
    }

    static SecondMainActivity start(Intent intent) {
        return Robolectric.buildActivity(SecondMainActivity.class, intent).setup().get();
    }

    static Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), SecondMainActivity.class);
    }

    /** The fragment nav2 shows now in SecondMainActivity, or null. */
    static Fragment current(SecondMainActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment2);
        if (host == null) return null;
        List<Fragment> fragments = host.getChildFragmentManager().getFragments();
        // The child manager lists fragments in the order they were added, so the last is the one
        // on top; an empty host gives null.
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }
}
