/*
 * Shows the screen that prompts the user to install the browser. The icon image, the install
 * layout and a clickable phrase in the icon caption each open the app market with their own URL.
 * Each falls back to a toast when no market can handle that URL, and each logs a click event
 * either way. A privacy label opens the policy page in a viewer, and the activity finishes itself
 * whenever its state is saved.
 */
package addon.client;

import addon.util.GoogleTranslateUtil;
import addon.util.Tracker;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import mobi.rentanix.DolphinTranslate.R;

public class DownloadActivity extends BaseActivity {

	private LinearLayout mInstallDolphinLinearLayout;

	private ImageView mDolphinIconImage;

	private TextView mDolphinIconText;
	
	private TextView mPrivacyTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
	}

	/**
	 * Finishing here closes the screen rather than keeping it once the system saves its state, for
	 * example after the user has left for the market.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		finish();
	}

	private void setupViews() {
		setContentView(R.layout.activity_download);
		mDolphinIconImage = findViewById(R.id.dolphin_icon_image);
		mDolphinIconText = findViewById(R.id.dolphin_icon_text);
		mInstallDolphinLinearLayout = findViewById(R.id.install_dolphin_linearlayout);
		String dolphinIconText = getResources().getString(R.string.dolphin_icon_text);
		String dolphinIconTextLink = getResources().getString(R.string.dolphin_browser);
		// The link phrase must occur inside the caption, or indexOf returns -1 and setSpan rejects
		// the negative start; for example, caption "Get X now" with phrase "X" gives start 4 and
		// end 5.
		int start = dolphinIconText.indexOf(dolphinIconTextLink);
		int end = start + dolphinIconTextLink.length();
		SpannableString span = new SpannableString(dolphinIconText);
		// EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at its edges, and the
		// LinkMovementMethod set below is what routes taps on the phrase to
		// TrackedClickableSpan.onClick.
		span.setSpan(new TrackedClickableSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mDolphinIconText.setText(span);
		mDolphinIconText.setMovementMethod(LinkMovementMethod.getInstance());
		mDolphinIconImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks that a market can handle this URL before launching, so a missing market
				// shows a toast instead of a failed launch; the click is tracked in both cases.
				if (GoogleTranslateUtil.isMarketAvailable(DownloadActivity.this, GoogleTranslateUtil.ICON_MARKET_URL)) {
					GoogleTranslateUtil.launchMarket(DownloadActivity.this, GoogleTranslateUtil.ICON_MARKET_URL);
				} else {
					Toast.makeText(DownloadActivity.this, getResources().getString(R.string.market_unavailable), Toast.LENGTH_SHORT).show();
				}
				Tracker.trackClick(Tracker.CATEGORY_HOME_PAGE, Tracker.LABEL_CLICK_DOLPHIN_ICON);
			}
		});
		mInstallDolphinLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (GoogleTranslateUtil.isMarketAvailable(DownloadActivity.this, GoogleTranslateUtil.INSTALL_BTN_MARKET_URL)) {
					GoogleTranslateUtil.launchMarket(DownloadActivity.this, GoogleTranslateUtil.INSTALL_BTN_MARKET_URL);
				} else {
					Toast.makeText(DownloadActivity.this, getResources().getString(R.string.market_unavailable), Toast.LENGTH_SHORT).show();
				}
				Tracker.trackClick(Tracker.CATEGORY_HOME_PAGE, Tracker.LABEL_CLICK_INSTALL_DOLPHIN_BTN);
			}
		});
		mPrivacyTextView = findViewById(R.id.privacy);
		mPrivacyTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();  
		        intent.setAction(Intent.ACTION_VIEW);    
		        Uri contentUrl = Uri.parse("http://browser-maker.example/privacy/privacy-policy");   
		        intent.setData(contentUrl);
		        startActivity(intent);
			}
		});
	}

	/**
	 * Click handler for the caption phrase, with the same market-or-toast flow as the image and
	 * layout but its own URL and tracking label, drawn in the link colour.
	 */
	private class TrackedClickableSpan extends ClickableSpan {

		@Override
		public void onClick(View widget) {
			if (GoogleTranslateUtil.isMarketAvailable(DownloadActivity.this, GoogleTranslateUtil.TEXT_MARKET_URL)) {
				GoogleTranslateUtil.launchMarket(DownloadActivity.this, GoogleTranslateUtil.TEXT_MARKET_URL);
			} else {
				Toast.makeText(DownloadActivity.this, getResources().getString(R.string.market_unavailable), Toast.LENGTH_SHORT).show();
			}
			Tracker.trackClick(Tracker.CATEGORY_HOME_PAGE, Tracker.LABEL_CLICK_DOLPHIN_BROWSER_TXT);

		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			// Calling super first keeps the default underline, so only the colour is replaced.
			ds.setColor(getResources().getColor(R.color.dolphin_browser_color));
		}
	}
}
