/*
 * Checks under Robolectric that the manifest's application is an AnalyticsApplication, since the
 * cast would throw otherwise, and that getTracker returns a non-null tracker.
 */
package com.ixnonor.crafts;

import static org.junit.Assert.assertNotNull;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildSmokeTest {
    @Test
    public void applicationGivesItsTracker() {
        AnalyticsApplication app = (AnalyticsApplication) RuntimeEnvironment.getApplication();
        assertNotNull(app.getTracker());
    }
}
