/*
 * getInstance builds a new logger on every call. logEvent reads the stored "languageset" value at
 * each call, defaulting to "en", so a language change shows in the next event.
 */
package analytics;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/** Logs a named event, tagged with the chosen language, to Firebase Analytics. */
public class AnalyticsLogger {

    private final Activity activity;

    private AnalyticsLogger(Activity activity) {
        this.activity = activity;
    }

    public static AnalyticsLogger getInstance(Activity activity) {
        return new AnalyticsLogger(activity);
    }

    public void logEvent(String name) {
        Bundle bundle = new Bundle();
        bundle.putString("language", activity.getSharedPreferences(activity.getPackageName(), Activity.MODE_PRIVATE).getString("languageset", "en"));
        FirebaseAnalytics.getInstance(activity).logEvent(name, bundle);
    }
}
