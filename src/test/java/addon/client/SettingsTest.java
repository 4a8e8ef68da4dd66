/*
 * Robolectric tests of the two settings screens. One is the addon.client SettingsActivity with a
 * single on/off toggle row; the other is the preference-based SettingsActivity in the app's own
 * package. For each change, the tests check what is saved to shared preferences and that it is
 * broadcast with the config-changed action and this app's package URI. They also check that saved
 * values show when a screen opens. The toggle keeps its value in its own preferences file, while
 * the preference screen uses the default shared preferences under the keys looked up here.
 */
package addon.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.util.List;

import mobi.rentanix.DolphinTranslate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Expected action and data of the broadcast that each saved change sends.
     */
    private static final String CONFIG_CHANGED = "mobi.rentanix.action.extension_config_changed";
    private static final String THIS_PACKAGE = "package:mobi.rentanix.DolphinTranslate";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Checks both the label text and its color, since the on and off states differ in both.
     */
    private void assertChoice(SettingsActivity screen, int text, int color) {
        TextView choice = screen.findViewById(R.id.text_choice);
        assertEquals(app.getString(text), choice.getText().toString());
        assertEquals(app.getColor(color), choice.getCurrentTextColor());
    }

    /**
     * Returns the most recent broadcast sent in this test's application, and throws when nothing
     * has been broadcast.
     */
    private Intent lastBroadcast() {
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        return broadcasts.get(broadcasts.size() - 1);
    }

    /**
     * Reads the toggle's saved value with true as the default, so an unset key counts as on,
     * matching the on state the screen shows first.
     */
    private boolean showLanguageOption() {
        return app.getSharedPreferences(SettingsActivity.PREF_FILE_NAME, Context.MODE_PRIVATE)
                .getBoolean(SettingsActivity.PREF_SHOW_LANGUAGE_OPTION, true);
    }

    @Test
    public void aClickOnTheToggleSavesOffShowsItAndBroadcastsForThisApp() {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertChoice(screen, R.string.radio_on, R.color.radio_on);

        // A click on the row itself saves off, relabels the choice in the off color and sends one
        // broadcast.
        screen.findViewById(R.id.layout_pin_to_bar).performClick();
        assertFalse(showLanguageOption());
        assertChoice(screen, R.string.radio_off, R.color.radio_off);
        assertEquals(CONFIG_CHANGED, lastBroadcast().getAction());
        assertEquals(THIS_PACKAGE, lastBroadcast().getDataString());
    }

    @Test
    public void aSecondClickOnTheToggleFlipsItBack() {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        screen.findViewById(R.id.layout_pin_to_bar).performClick();
        screen.findViewById(R.id.layout_pin_to_bar).performClick();

        assertTrue(showLanguageOption());
        assertChoice(screen, R.string.radio_on, R.color.radio_on);
        // Each click broadcasts, so two clicks leave exactly two broadcasts, with the saved value
        // back on.
        assertEquals(2, shadowOf(app).getBroadcastIntents().size());
    }

    @Test
    public void aPreferenceChangeIsSavedAndBroadcastForThisApp() {
        // The fully qualified name picks the preference-based screen in the app's package over
        // addon.client.SettingsActivity, which has the same simple name.
        mobi.rentanix.DolphinTranslate.SettingsActivity screen = Robolectric
                .buildActivity(mobi.rentanix.DolphinTranslate.SettingsActivity.class).setup().get();
        assertEquals(app.getString(R.string.settings), screen.getTitle().toString());
        CheckBoxPreference addToBar = (CheckBoxPreference) screen.findPreference("check for add to bar");
        CheckBoxPreference showOption = (CheckBoxPreference) screen.findPreference("showoption");
        // With nothing saved, both checkboxes start checked.
        assertTrue(addToBar.isChecked() && showOption.isChecked());

        // Clicking unchecks the box, persists false under showoption in the default shared
        // preferences and sends the change broadcast.
        showOption.performClick(screen.getPreferenceScreen());
        assertFalse(showOption.isChecked());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("showoption", true));
        assertEquals(CONFIG_CHANGED, lastBroadcast().getAction());
        assertEquals(THIS_PACKAGE, lastBroadcast().getDataString());
    }

    @Test
    public void savedOffValuesShowOnOpening() {
        // Saves off values before either screen opens: the toggle's key in its own file, and the
        // add-to-bar key in the default preferences.
        app.getSharedPreferences(SettingsActivity.PREF_FILE_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(SettingsActivity.PREF_SHOW_LANGUAGE_OPTION, false).commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("check for add to bar", false).commit();

        assertChoice(Robolectric.buildActivity(SettingsActivity.class).setup().get(),
                R.string.radio_off, R.color.radio_off);
        mobi.rentanix.DolphinTranslate.SettingsActivity screen = Robolectric
                .buildActivity(mobi.rentanix.DolphinTranslate.SettingsActivity.class).setup().get();
        assertFalse(((CheckBoxPreference) screen.findPreference("check for add to bar")).isChecked());
        // showoption stays checked because only the add-to-bar key was saved as off. The toggle's
        // own file does not feed the preference screen's keys.
        assertTrue(((CheckBoxPreference) screen.findPreference("showoption")).isChecked());
    }
}
