/*
 * Tests the install step's referrer gathering. A freshly built tracker sends no install request
 * until the referrer wait runs out, then sends one with status "timed_out". A helper whose client
 * cannot be built reports MissingDependency, and only once.
 */
package app.install;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.tracker.StartupState;
import app.tracker.TrackerTest;

import com.kochava.tracker.installreferrer.internal.InstallReferrer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import json.JsonObjectImpl;

import network.Sender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import provider.IdentityProvider;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {
    @Test
    public void theInstallStepGathersOneReferrerWithItsStatus() {
        Sender.sent.clear();
        TrackerTest.tracker(new StartupState(new IdentityProvider()));
        // Runs queued main-looper tasks without advancing the clock, so the wait has not yet
        // ended.
        shadowOf(getMainLooper()).idle();
        assertTrue(TrackerTest.sent("install").isEmpty());
        // Moving the clock ten seconds ends the wait.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        List<JsonObjectImpl> installs = TrackerTest.sent("install");
        assertEquals(1, installs.size());
        JsonObjectImpl data = (JsonObjectImpl) installs.get(0).getObject("data", false);
        assertEquals("timed_out", ((JsonObjectImpl) data.getObject("install_referrer", false)).getString("status", null));

        // A client that cannot be built ends the helper at once; later completions do nothing.
        List<InstallReferrer> results = new ArrayList<>();
        // results::add receives every completion the helper reports.
        InstallReferrerHelper helper = new InstallReferrerHelper(null, new IdentityProvider(), results::add, 1, System.currentTimeMillis(), 10000L);
        helper.doWork();
        // This second completion is ignored, so exactly one result remains.
        helper.complete();
        assertEquals(1, results.size());
        assertEquals(ReferrerStatus.MissingDependency, results.get(0).status);
    }
}
