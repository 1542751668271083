/*
 * Application subclass that creates one analytics Tracker from an XML configuration on first
 * request, then returns that same instance to every later caller.
 */
package com.ixnonor.crafts;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import vegan.meal.planner.plants.R;

public class AnalyticsApplication extends Application {
    private Tracker tracker;

    /**
     * Synchronized so that two threads calling at the same moment cannot both see null and each
     * build a tracker.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker(R.xml.global_tracker1);
        }
        return tracker;
    }
}
