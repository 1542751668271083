/*
 * Drives the sign-up form through three outcomes: a valid post that closes the screen, a network
 * failure that re-enables the button and shows a toast, and field validation that stops the post.
 * Each test builds a fresh activity, types into the user name and email fields and clicks the
 * sign-up button. The two network tests then poll, idling the main looper and sleeping the real
 * thread in turns, because the reply comes from a background thread and is handed back through the
 * main looper.
 */
package com.ixnonor.crafts.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.ixnonor.crafts.StubServers;
import com.koushikdutta.ion.Ion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import vegan.meal.planner.plants.R;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {

    @Before
    public void setUp() {
        StubServers.start();
    }

    @Test
    public void validFormPostsAndCloses() throws Exception {
        // setup() runs create, start and resume, so the layout is inflated and findViewById works
        // straight away.
        SignupActivity activity = Robolectric.buildActivity(SignupActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.user_name)).setText("greenfan");
        ((EditText) activity.findViewById(R.id.input_email)).setText("green@example.com");
        activity.findViewById(R.id.btn_signup).performClick();
        // The button is disabled as soon as the click is accepted, which shows the request is in
        // flight.
        assertFalse(activity.findViewById(R.id.btn_signup).isEnabled());
        // the form closes once the sign-up endpoint has answered
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            // idleFor advances Robolectric's paused main-looper clock so posted callbacks run. The
            // sleep gives the network thread real time. 200 rounds of 50 ms cap the wait at about
            // ten seconds before the assertion fails.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedPostSaysSoAndStays() throws Exception {
        SignupActivity activity = Robolectric.buildActivity(SignupActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.user_name)).setText("greenfan");
        ((EditText) activity.findViewById(R.id.input_email)).setText("green@example.com");
        // the network fails: the connection goes to a port where nothing listens
        Ion.getDefault(activity).configure().proxySecure("127.0.0.1", 9);
        // The proxy is set on Ion's default instance, which outlives this test, so the finally
        // block turns it off even when the wait or click throws.
        try {
            activity.findViewById(R.id.btn_signup).performClick();
            // The button becomes enabled again only once the failure path has run, so that is the
            // condition this loop waits for.
            for (int i = 0; i < 200 && !activity.findViewById(R.id.btn_signup).isEnabled(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(50);
            }
        } finally {
            Ion.getDefault(activity).configure().disableSecureProxy();
        }
        assertTrue(activity.findViewById(R.id.btn_signup).isEnabled());
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyOrBadFieldsShowTheirErrorsAndStay() {
        SignupActivity activity = Robolectric.buildActivity(SignupActivity.class).setup().get();
        EditText user = activity.findViewById(R.id.user_name);
        EditText email = activity.findViewById(R.id.input_email);

        // The user name is left empty and the email is malformed. Both errors, the toast and the
        // enabled button are asserted right after the click with no idling, so validation runs
        // synchronously.
        email.setText("not-an-address");
        activity.findViewById(R.id.btn_signup).performClick();
        assertNotNull(email.getError());
        assertNotNull(user.getError());
        assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.btn_signup).isEnabled());

        // a valid address clears its error; the empty user name still stops the form
        email.setText("green@example.com");
        activity.findViewById(R.id.btn_signup).performClick();
        // The error is cleared once the address is valid, so errors are recomputed on each click
        // instead of kept from the last one.
        assertNull(email.getError());
        assertNotNull(user.getError());
        assertFalse(activity.isFinishing());
    }
}
