/*
 * Exercises the analytics path against a LoopbackTrackServer. TrackMonitor stores each event in
 * the EventStore under the name it was built with, and postTrack sends what is stored. The server
 * records every event it gets and answers with the status the test sets. The tests check that a
 * batch that was sent leaves the store, and that a non-zero status or a refused connection keeps
 * it. They also check that an empty post does not block later ones, that the store trims its
 * oldest rows, and that incomplete events are dropped.
 */
package com.lorviren.analytics;

import static com.lorviren.analytics.LoopbackTrackServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import addon.client.DownloadActivity;
import addon.util.BelugaTracker;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import mobi.rentanix.DolphinTranslate.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private LoopbackTrackServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // The constructor also sets the track URL property to this server's port, so it has to run
        // before anything posts.
        server = new LoopbackTrackServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void eventsOfALeftScreenReachTheServerOnceAndLeaveTheStore() throws Exception {
        // Waits up to about 10 seconds (200 tries, 50 ms apart) for the tracker that the app sets
        // up.
        await(BelugaTracker::initialized);
        ActivityController<DownloadActivity> screen =
                Robolectric.buildActivity(DownloadActivity.class).setup();
        screen.get().findViewById(R.id.install_dolphin_linearlayout).performClick();
        // The test expects pausing the screen to post the stored events; idling the main looper
        // runs the work this queues.
        screen.pause();
        shadowOf(Looper.getMainLooper()).idle();

        // Waits both for the post and for the sent event to leave the store. The size check that
        // follows then shows it was sent exactly once.
        await(() -> server.events.size() > 0
                && !EventStore.getInstance(context).hasEvents("translate_addon"));
        assertEquals(1, server.events.size());
        assertEquals("click_install_dolphin_btn", server.events.get(0).optString("label"));
    }

    @Test
    public void aFailedPostOrANonZeroStatusKeepsTheEvents() throws Exception {
        TrackMonitor monitor = new TrackMonitor(context, 60000, "kept");
        monitor.trackEventSync("dialog", "show", null, "1", "event");

        // With status 1 the server still records the event but answers {"status":1}, and the event
        // must stay stored.
        server.status = 1;
        monitor.postTrack();
        assertEquals(1, server.events.size());
        assertTrue(EventStore.getInstance(context).hasEvents("kept"));

        // After stop the port refuses connections, so this post fails and the event is kept.
        server.stop();
        monitor.postTrack();
        assertTrue(EventStore.getInstance(context).hasEvents("kept"));
    }

    @Test
    public void aPostWithNothingStoredDoesNotStopLaterPosts() throws Exception {
        TrackMonitor monitor = new TrackMonitor(context, 60000, "empty");
        monitor.postTrack();
        monitor.trackEventSync("dialog", "show", null, "1", "event");

        monitor.postTrack();
        assertEquals(1, server.events.size());
        assertTrue(!EventStore.getInstance(context).hasEvents("empty"));
    }

    @Test
    public void theStoreTrimsItsOldestPastItsLimit() {
        EventStore store = EventStore.getInstance(context);
        TrackMonitor monitor = new TrackMonitor(context, 60000, "trim");
        // Fills the store to 2000 rows, with each row's recordtime equal to its loop index 0, 1, 2
        // and so on.
        for (int time = 0; store.count() < 2000; time++) {
            monitor.trackEventAt("dialog", "show", null, "1", "event", time);
        }
        // This one event goes past the limit. 2000 + 1 − 200 = 1801 rows remain, so times 0 to 199
        // were removed and the oldest left has recordtime 200.
        monitor.trackEvent("dialog", "show", null, "1", "event");

        assertEquals(1801, store.count());
        Cursor oldest = store.query("trim", 1);
        oldest.moveToFirst();
        assertEquals("200", oldest.getString(oldest.getColumnIndex("recordtime")));
        oldest.close();
    }

    @Test
    public void anEventWithoutACategoryOrAnActionIsNotStored() {
        TrackMonitor monitor = new TrackMonitor(context, 60000, "incomplete");
        // One event has a null category and the other an empty action; the test expects neither to
        // be stored.
        monitor.trackEventSync(null, "show", "label", "1", "event");
        monitor.trackEventSync("dialog", "", "label", "1", "event");

        assertTrue(!EventStore.getInstance(context).hasEvents("incomplete"));
    }
}
