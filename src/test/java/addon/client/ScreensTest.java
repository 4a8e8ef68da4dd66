/*
 * Robolectric tests of the add-on's entry screens: the launcher, the shortcut screen and the
 * download screen. Each test installs packages through the shadow package manager to change what a
 * screen opens. It then reads the started activities from the shadow's queue, which gives up one
 * intent per call. The shortcut test also starts a loopback track server and waits until tracked
 * launch events reach it. So it depends on the tracker finishing its set-up and on events being
 * sent from other threads.
 */
package addon.client;

import static com.lorviren.analytics.LoopbackTrackServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import addon.util.BelugaTracker;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorviren.analytics.LoopbackTrackServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import mobi.rentanix.DolphinTranslate.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private static final String BROWSER = "mobi.rentanix.TunnyBrowser";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Registers only a PackageInfo with the given name. That is enough for the screens'
     * installed-package checks, but it adds no activity, so no intent resolves to it.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Takes the next started activity off the shadow's queue, so two calls on one activity read
     * two different intents. If nothing was started, getComponent on the null result throws.
     */
    private static String opened(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theLauncherOpensTheDownloadScreenUntilABrowserIsInstalled() {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(DownloadActivity.class.getName(), opened(launcher));
        assertTrue(launcher.isFinishing());

        // Installing this package alone switches the launcher from the download screen to the
        // translate screen. A fresh launcher is built because the first one has already finished.
        install("com.dolphin.browser.lab.cn");
        launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(GoogleTranslateActivity.class.getName(), opened(launcher));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void theShortcutOpensTheBrowserOrTheDownloadScreenAndTracksFirstThenNormalLaunch()
            throws Exception {
        LoopbackTrackServer server = new LoopbackTrackServer();
        // Polls until the tracker reports itself initialized, so the screens below run only after
        // it is set up.
        await(BelugaTracker::initialized);
        Activity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        assertEquals(DownloadActivity.class.getName(), opened(info));

        install(BROWSER);
        ActivityController<InfoActivity> second = Robolectric.buildActivity(InfoActivity.class).setup();
        // With the browser installed, the shortcut screen opens that package's BrowserActivity
        // directly by component and then finishes itself.
        assertEquals(new ComponentName(BROWSER, BROWSER + ".BrowserActivity"),
                shadowOf(second.get()).getNextStartedActivity().getComponent());
        assertTrue(second.get().isFinishing());
        // Pausing the screen and idling the main looper runs whatever the pause posted there
        // before the server is polled.
        second.pause();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> launches = new ArrayList<String>();
        // The list is rebuilt on each poll because events arrive in batches over time. The wait
        // ends at four launch events: a first or normal launch, plus one launch_from for each of
        // the two screens opened.
        await(() -> {
            launches.clear();
            for (JSONObject event : server.events) {
                if ("launch".equals(event.optString("category"))) {
                    launches.add(event.optString("action") + " " + event.optString("label"));
                }
            }
            return launches.size() >= 4;
        });
        // Sorting makes the check independent of the order in which batches arrive. The screen
        // opened without the browser reports first_launch with not_installed, and the one opened
        // with it reports normal_launch with installed.
        Collections.sort(launches);
        assertEquals(Arrays.asList("first_launch not_installed_dolphin_int", "launch_from shortcut",
                "launch_from shortcut", "normal_launch installed_dolphin_int"), launches);
        server.stop();
    }

    @Test
    public void theDownloadScreenShowsItsEntriesAndThePrivacyLinkOpensThePolicy() {
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        assertNotNull(((ImageView) screen.findViewById(R.id.dolphin_icon_image)).getDrawable());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.install_dolphin_linearlayout).getVisibility());
        TextView caption = screen.findViewById(R.id.dolphin_icon_text);
        Spanned text = (Spanned) caption.getText();
        // The first clickable span in the caption must cover exactly the browser-name string.
        // updateDrawState on a fresh TextPaint shows the color the span draws in, which must be
        // the configured one.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals(app.getString(R.string.dolphin_browser),
                text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
        TextPaint paint = new TextPaint();
        link.updateDrawState(paint);
        assertEquals(app.getColor(R.color.dolphin_browser_color), paint.getColor());

        // The privacy entry must start an activity whose data is the policy URL.
        screen.findViewById(R.id.privacy).performClick();
        assertEquals("http://browser-maker.example/privacy/privacy-policy",
                shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void eachMarketEntryOpensTheMarketWithItsReferrerOrToastsWithoutIt() {
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        TextView caption = screen.findViewById(R.id.dolphin_icon_text);
        Spanned text = (Spanned) caption.getText();
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        View icon = screen.findViewById(R.id.dolphin_icon_image);
        View install = screen.findViewById(R.id.install_dolphin_linearlayout);

        // Before any market app exists, each of the three entries (icon, install row, caption
        // link) shows a toast instead of starting anything. That gives three toasts, the last with
        // the market-unavailable text, and an empty start queue.
        icon.performClick();
        install.performClick();
        link.onClick(caption);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.market_unavailable), ShadowToast.getTextOfLatestToast());

        // Registers a market app with an activity whose filter accepts VIEW intents on the market
        // scheme in the default and browsable categories. After this, the entries' intents resolve
        // and start.
        ComponentName market = new ComponentName("com.example.market", "com.example.market.Details");
        install(market.getPackageName());
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(market);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("market");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(market, filter);
        icon.performClick();
        install.performClick();
        link.onClick(caption);
        // All three intents share this prefix. The referrer parameter is itself percent-encoded,
        // so its inner = and & appear as %3d and %26, and only its utm_medium and utm_campaign
        // values differ to name the entry clicked.
        String market0 = "market://details?id=" + BROWSER + "&referrer=channel_id%3d";
        // The last one started comes first.
        assertEquals(market0 + "dolphin_translate%26utm_source%3ddolphin_translate%26utm_medium%3ddolphin_browser_txt%26utm_campaign%3ddolphin_browser_txt",
                shadowOf(screen).getNextStartedActivity().getDataString());
        assertEquals(market0 + "dolphin_translate%26utm_source%3ddolphin_translate%26utm_medium%3dinstall_btn%26utm_campaign%3dinstall_btn",
                shadowOf(screen).getNextStartedActivity().getDataString());
        assertEquals(market0 + "dolphin_translate%26utm_source%3ddolphin_translate%26utm_medium%3ddolphin_icon%26utm_campaign%3ddolphin_icon",
                shadowOf(screen).getNextStartedActivity().getDataString());
        // The toast count is still three, so no entry showed a toast once the market resolved.
        assertEquals(3, ShadowToast.shownToastCount());
    }
}
