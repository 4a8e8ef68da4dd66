/*
 * Shows the language picker and, on the translate button, starts the extension service with a
 * language code and then closes. The spinner is filled from the lang_names array and preset from
 * the position stored in the manager. That stored position is mapped to a code through the
 * parallel lang_codes array, so both arrays must keep the same order and length.
 */
package addon.client;

import addon.client.view.CustomSpinner;
import addon.extension.Extension;
import addon.util.GoogleTranslateManager;
import addon.util.Tracker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import mobi.rentanix.DolphinTranslate.R;

public class GoogleTranslateActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
		Tracker.trackEvent(Tracker.CATEGORY_DIALOG, Tracker.ACTION_SHOW, null);
	}

	private void setupViews() {
		setContentView(R.layout.activity_google_translate);
		CustomSpinner spinner = findViewById(R.id.spinner_languages);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.my_spinner_text, getResources()
				.getStringArray(R.array.lang_names));
		spinner.setAdapter(adapter);
		spinner.setSelection(GoogleTranslateManager.getInstance(this).getLangPosition());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_translate:
			Tracker.trackClick(Tracker.CATEGORY_DIALOG, Tracker.LABEL_TRANSLATE_BTN);
			Intent intent = new Intent(this, Extension.class);
			intent.putExtra(Extension.EXTRA_LANG, getLangCode(GoogleTranslateManager.getInstance(this).getLangPosition()));
			// finish runs after startService, so the dialog closes once the service has been asked
			// to translate.
			startService(intent);
			finish();
			break;
		}
	}

	/**
	 * Get corresponded language code by the language position
	 * 
	 * @param position
	 *            Index of spinner
	 * @return Code for translation
	 */
	private String getLangCode(int position) {
		// Indexes lang_codes directly, so a position outside the array throws; for example,
		// position 5 with four codes.
		String[] langCodes = getResources().getStringArray(R.array.lang_codes);
		return langCodes[position];
	}
}
