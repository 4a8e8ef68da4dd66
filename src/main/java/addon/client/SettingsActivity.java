/*
 * Settings screen with one toggle for whether the language option is shown. The toggle is stored
 * as a boolean in the private "settings" preferences and counts as true when absent. The label and
 * its colour follow the stored value on creation and after each tap. Every toggle broadcasts a
 * config-changed action tagged with this package's URI.
 */
package addon.client;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import mobi.rentanix.DolphinTranslate.R;

public class SettingsActivity extends BaseActivity implements
View.OnClickListener {

	private static final String ACTION_EXTENSION_CONFIG_CHANGE = "mobi.rentanix.action.extension_config_changed";

	public static final String PREF_FILE_NAME = "settings";

	public static final String PREF_LANG = "lang";

	public static final String PREF_SHOW_LANGUAGE_OPTION = "show_option_option";

	public static final String LANG_DEFAULT = "en";

	private TextView mChoiceTextView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
	}

	private void setupViews() {
		setContentView(R.layout.activity_settings);
		mChoiceTextView = findViewById(R.id.text_choice);
		// A missing key counts as enabled, matching the default read in onClick.
		boolean enabled = getSharedPreferences(SettingsActivity.PREF_FILE_NAME, Context.MODE_PRIVATE).getBoolean(SettingsActivity.PREF_SHOW_LANGUAGE_OPTION, true);
		if (enabled) {
			mChoiceTextView.setText(R.string.radio_on);
			mChoiceTextView.setTextColor(getResources().getColor(R.color.radio_on));
		} else {
			mChoiceTextView.setText(R.string.radio_off);
			mChoiceTextView.setTextColor(getResources().getColor(R.color.radio_off));
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_pin_to_bar:
			SharedPreferences preference = getSharedPreferences(SettingsActivity.PREF_FILE_NAME, Context.MODE_PRIVATE);
			boolean enabled = preference.getBoolean(SettingsActivity.PREF_SHOW_LANGUAGE_OPTION, true);
			SharedPreferences.Editor editor = preference.edit();
			// Writes the negation and commits synchronously, so the new value is stored before the
			// broadcast below is sent.
			editor.putBoolean(SettingsActivity.PREF_SHOW_LANGUAGE_OPTION, !enabled);
			editor.commit();
			// enabled still holds the old value, so true here means the option is now off.
			if (enabled) {
				mChoiceTextView.setText(R.string.radio_off);
				mChoiceTextView.setTextColor(getResources().getColor(R.color.radio_off));
			} else {
				mChoiceTextView.setText(R.string.radio_on);
				mChoiceTextView.setTextColor(getResources().getColor(R.color.radio_on));
			}
			notifyConfigurationChanged();
			break;
		}
		
	}
	
	private void notifyConfigurationChanged() {
		// The data URI is "package:" followed by this app's package name.
		Intent intent = new Intent(ACTION_EXTENSION_CONFIG_CHANGE).setData(Uri.parse("package:" + getPackageName()));
		sendBroadcast(intent);
	}

}
