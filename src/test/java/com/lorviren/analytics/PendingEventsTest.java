package com.lorviren.analytics;

import static com.lorviren.analytics.LoopbackTrackServer.await;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import addon.util.BelugaTracker;
import addon.util.Tracker;

import android.app.Application;
import android.os.Looper;

import com.lorviren.LorviRenAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A plain Application, so that the tracker is set up by the test, in the app's own steps, and not
 * off the main thread at start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PendingEventsTest {

    @Test
    public void eventsTrackedBeforeTheTrackerIsSetUpAreSentAfterIt() throws Exception {
        // Created first, so the track URL property points here before anything is tracked.
        LoopbackTrackServer server = new LoopbackTrackServer();
        // The tracker is not set up yet, so this event can only be held pending.
        Tracker.trackEvent("dialog", "show", null);
        assertFalse(BelugaTracker.initialized());

        Application app = RuntimeEnvironment.getApplication();
        BelugaTracker.init(app);
        // Pending events go out only after init. onPause starts the post, and idle runs its
        // main-thread part.
        Tracker.DefaultTracker.trackPendingEvents();
        LorviRenAnalytics.getInstance().onPause(app);
        shadowOf(Looper.getMainLooper()).idle();

        await(() -> server.events.size() == 1);
        server.stop();
    }
}
