/*
 * Base activity that reports create, pause and resume to the default tracker after the framework's
 * own handling; subclasses get this by calling super.
 */
package addon.client;

import addon.util.Tracker;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tracker.DefaultTracker.trackOnCreate(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Tracker.DefaultTracker.trackOnPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Tracker.DefaultTracker.trackOnResume(this);
	}

}
