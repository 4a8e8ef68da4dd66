/*
 * Application entry that runs tracker setup on a background AsyncTask when the process is created,
 * so onCreate returns without waiting for it.
 */
package addon;

import addon.util.BelugaTracker;
import addon.util.Tracker;

import android.app.Application;
import android.os.AsyncTask;

public class GoogleTranslateApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		initBelugaTrackerAsync();
	}

	private void initBelugaTrackerAsync() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Runs first, so flushing pending events and recording the create event both
				// happen after initialisation, on the same background thread.
				BelugaTracker.init(getApplicationContext());
				Tracker.DefaultTracker.trackPendingEvents();
				Tracker.DefaultTracker.trackOnCreate(getApplicationContext());
				return null;
			}
		}.execute();
	}

}
