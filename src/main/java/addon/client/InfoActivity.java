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
		// Shortcut entry: opens the browser if installed, else the download screen; the
		// first-launch flag is cleared on either branch so only one first_launch event is sent.
		if (GoogleTranslateUtil.checkApkExist(this, "mobi.rentanix.TunnyBrowser")) {
			if (GoogleTranslateManager.getInstance(this).getFirstLaunch()) {
				Tracker.trackLaunchDolphin("first_launch", "installed_dolphin_int");
				GoogleTranslateManager.getInstance(this).setFirstLaunch(false);
			} else {
				Tracker.trackLaunchDolphin("normal_launch", "installed_dolphin_int");
			}
			GoogleTranslateUtil.launchDolphinBrowser(this, "mobi.rentanix.TunnyBrowser");
		} else {
			if (GoogleTranslateManager.getInstance(this).getFirstLaunch()) {
				Tracker.trackLaunchDolphin("first_launch", "not_installed_dolphin_int");
				GoogleTranslateManager.getInstance(this).setFirstLaunch(false);
			} else {
				Tracker.trackLaunchDolphin("normal_launch", "not_installed_dolphin_int");
			}
			startActivity(new Intent(this, DownloadActivity.class));
		}
		// Sent on every launch, in addition to the first or normal launch event above.
		Tracker.trackLaunchDolphin("launch_from", "shortcut");
		finish();
	}

}
