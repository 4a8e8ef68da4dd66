/*
 * Builds a settings screen in code with two check boxes, both checked by default, whose values are
 * kept in the default shared preferences under the keys "check for add to bar" and "showoption".
 * Each check box's listener writes and commits the new value, then sends a broadcast announcing
 * that the configuration changed.
 */
package mobi.rentanix.DolphinTranslate;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

public class SettingsActivity extends PreferenceActivity {
	private SharedPreferences mPreferences;
	
	 private static final String ACTION_EXTENSION_CONFIG_CHANGE = "mobi.rentanix.action.extension_config_changed";

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setTitle(getString(R.string.settings));

		// Must be set before createPreferenceHierarchy runs, since that method reads the stored
		// values to set each check box's starting state.
		mPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		setPreferenceScreen(createPreferenceHierarchy());
	}

	@SuppressWarnings("deprecation")
	private PreferenceScreen createPreferenceHierarchy() {
		PreferenceScreen preferenceScreen = getPreferenceManager()
				.createPreferenceScreen(this);
		
		CheckBoxPreference addToBarCheckBox = new CheckBoxPreference(this);
		addToBarCheckBox.setKey("check for add to bar");
		addToBarCheckBox.setTitle(getString(R.string.Display_in_addon_bar));
		addToBarCheckBox.setSummary(R.string.Show_a_icon_in_addon_bar);
		// This key must match the one the listener below writes; true is used when nothing is
		// stored yet.
		addToBarCheckBox.setChecked(mPreferences.getBoolean("check for add to bar", true));
		preferenceScreen.addPreference(addToBarCheckBox);
		
		CheckBoxPreference showOptionCheckBox = new CheckBoxPreference(this);
		showOptionCheckBox.setKey("showoption");
		showOptionCheckBox.setTitle(getString(R.string.Select_language_every_time));
		showOptionCheckBox.setSummary(getString(R.string.Show_language_option_every_time));
		showOptionCheckBox.setChecked(mPreferences.getBoolean("showoption", true));
		preferenceScreen.addPreference(showOptionCheckBox);
		
		addToBarCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// The commit finishes before the broadcast, so a receiver that reads the
				// preferences sees the new value; returning true lets the check box take the new
				// state.
				SharedPreferences.Editor editor = mPreferences.edit();
				editor.putBoolean("check for add to bar", (Boolean)newValue);
				editor.commit();
				notifyConfigChanged();
				return true;
			}
		});
		
		showOptionCheckBox.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				SharedPreferences.Editor editor = mPreferences.edit();
				editor.putBoolean("showoption", (Boolean)newValue);
				editor.commit();
				notifyConfigChanged();
				return true;
			}
		});
		return preferenceScreen;
	}
	
	/**
     * Notify the listeners of change.
     */
    private void notifyConfigChanged() {
        // The intent carries a package: data URI, so a receiver's filter must accept both this
        // action and that scheme to be delivered the broadcast.
        Intent intent = new Intent(ACTION_EXTENSION_CONFIG_CHANGE,
                Uri.parse("package:mobi.rentanix.DolphinTranslate"));
        sendBroadcast(intent);
    }

}
