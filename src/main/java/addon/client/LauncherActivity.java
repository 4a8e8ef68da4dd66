/*
 * Routes the launcher tap: with no matching package installed it opens the download screen,
 * otherwise the language dialog, and it finishes so it does not stay in the back stack.
 */
package addon.client;

import addon.util.DolphinPackageUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Interaction between user and add-on
 *
 */
public class LauncherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (DolphinPackageUtils.getInstalledDolphinPackages(this).size() == 0) {
			startActivity(new Intent(this, DownloadActivity.class));
		} else {
			startActivity(new Intent(this, GoogleTranslateActivity.class));
		}
		finish();
	}

}
