/*
 * Shortcut entry point that opens the browser if its package is installed and otherwise shows the
 * download screen, then finishes. Before routing it logs a first or normal launch, labelled by
 * install state, and clears the first-launch flag the first time. After routing it always logs a
 * launch-from-shortcut event.
 */
package addon.client;

import addon.util.GoogleTranslateManager;
import addon.util.GoogleTranslateUtil;
import addon.util.Tracker;

import android.content.Intent;
import android.os.Bundle;

public class InfoActivity extends BaseActivity {

	private static final String TAG = InfoActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (GoogleTranslateUtil.checkApkExist(this, GoogleTranslateUtil.DOLPHIN_INT_PACKAGE_NAME)) {
			// The flag is read and cleared in both branches, so the first-launch event goes out
			// once, from whichever branch runs first.
			if (GoogleTranslateManager.getInstance(this).getFirstLaunch()) {
				Tracker.trackLaunchDolphin(Tracker.ACTION_FIRST_LAUNCH, Tracker.LABEL_INSTALLED_DOLPHIN_INT);
				GoogleTranslateManager.getInstance(this).setFirstLaunch(false);
			} else {
				Tracker.trackLaunchDolphin(Tracker.ACTION_NORMAL_LAUNCH, Tracker.LABEL_INSTALLED_DOLPHIN_INT);
			}
			GoogleTranslateUtil.launchDolphinBrowser(this, GoogleTranslateUtil.DOLPHIN_INT_PACKAGE_NAME);
		} else {
			if (GoogleTranslateManager.getInstance(this).getFirstLaunch()) {
				Tracker.trackLaunchDolphin(Tracker.ACTION_FIRST_LAUNCH, Tracker.LABEL_NOT_INSTALLED_DOLPHIN_INT);
				GoogleTranslateManager.getInstance(this).setFirstLaunch(false);
			} else {
				Tracker.trackLaunchDolphin(Tracker.ACTION_NORMAL_LAUNCH, Tracker.LABEL_NOT_INSTALLED_DOLPHIN_INT);
			}
			startActivity(new Intent(this, DownloadActivity.class));
		}
		Tracker.trackLaunchDolphin(Tracker.ACTION_LAUNCH_FROM, Tracker.LABEL_SHORTCUT);
		finish();
	}

}
