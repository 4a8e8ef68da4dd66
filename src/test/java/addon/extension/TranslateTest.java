/*
 * Drives the Extension service through the add-on SDK's Browser to check the whole translation
 * flow. connect binds the service and hands it a Browser whose single tab shows a page URL.
 * translate starts the service with a language extra and reads back the URL the tab then holds.
 * The tests follow the add-on bar click into GoogleTranslateActivity, its language spinner and the
 * service start it makes. They also cover the toast for an empty URL, the javascript: URL some
 * languages get, and starts that must leave the tab as it was.
 */
package addon.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import addon.client.GoogleTranslateActivity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import com.dolphin.browser.addons.AddonService;
import com.dolphin.browser.addons.Browser;

import mobi.rentanix.DolphinTranslate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TranslateTest {
    private static final String PAGE = "http://example.com/news?id=7";
    /**
     * PAGE percent-encoded: ":" becomes %3A, "/" %2F, "?" %3F and "=" %3D. The tests expect this
     * form after "&u=" in every translate URL.
     */
    private static final String ENCODED_PAGE = "http%3A%2F%2Fexample.com%2Fnews%3Fid%3D7";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new TranslateTest for each test method, so each test gets its own created
     * service, and every connect and start in a test reaches that same object.
     */
    private final ServiceController<Extension> extension =
            Robolectric.buildService(Extension.class).create();

    private Browser connect(String pageUrl) {
        Browser browser = new Browser(pageUrl);
        ((AddonService.Connection) extension.get().onBind(new Intent())).connect(browser);
        return browser;
    }

    private String translate(Browser browser, String lang) throws Exception {
        // Flags 0 and start id 1 go to onStartCommand. The result is read from the tab's web view,
        // which keeps the last URL passed to loadUrl.
        extension.withIntent(new Intent(app, Extension.class).putExtra(Extension.EXTRA_LANG, lang))
                .startCommand(0, 1);
        return browser.tabs.getCurrent().getWebView().getUrl();
    }

    @Test
    public void aPickInTheDialogOpenedFromTheAddonBarTranslatesTheTab() throws Exception {
        Browser browser = connect(PAGE);
        assertEquals(app.getString(R.string.app_name), browser.addonBarAction.getTitle());
        assertNotNull(browser.addonBarAction.getIcon());
        assertTrue(browser.addonBarAction.isShown());

        // click calls the listener the extension registered. With a non-empty page the test
        // expects it to start GoogleTranslateActivity, which Robolectric records but does not
        // launch.
        browser.addonBarAction.click();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(GoogleTranslateActivity.class.getName(), opened.getComponent().getClassName());
        GoogleTranslateActivity dialog =
                Robolectric.buildActivity(GoogleTranslateActivity.class, opened).setup().get();
        Spinner spinner = dialog.findViewById(R.id.spinner_languages);
        assertEquals("English", spinner.getSelectedItem());
        // The test relies on position 17 being German, as the check on the next dialog shows.
        spinner.setSelection(17);

        // A second dialog, built without the recorded intent, already shows German, so the pick
        // made in the first dialog outlives it.
        dialog = Robolectric.buildActivity(GoogleTranslateActivity.class).setup().get();
        assertEquals("German", ((Spinner) dialog.findViewById(R.id.spinner_languages)).getSelectedItem());
        dialog.findViewById(R.id.button_translate).performClick();
        assertTrue(dialog.isFinishing());
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("de", start.getStringExtra(Extension.EXTRA_LANG));

        // Robolectric only records started services, so the recorded intent is replayed here by
        // hand.
        extension.withIntent(start).startCommand(0, 1);
        assertEquals("http://translate.google.com/translate?&sl=auto&tl=de&u=" + ENCODED_PAGE,
                browser.tabs.getCurrent().getWebView().getUrl());
    }

    @Test
    public void aClickWithAnEmptyUrlToastsAndOpensNoDialog() {
        connect("").addonBarAction.click();
        // Runs the work queued on the main looper, so that the toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.toast_empty_url), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theFiveScriptLanguagesLoadIndexJsWithZhCnSentAsZh() throws Exception {
        Browser browser = connect(PAGE);
        String script = translate(browser, "fr");
        // For French the tab gets a javascript: URL that carries the quoted language, the quoted
        // translate URL and a JSON "pn" entry holding the app's package.
        assertTrue(script, script.startsWith("javascript:"));
        assertTrue(script, script.contains("'fr'"));
        assertTrue(script, script.contains("'http://translate.google.com/translate?&sl=auto&tl=fr&u="
                + ENCODED_PAGE + "'"));
        assertTrue(script, script.contains("\"pn\":\"mobi.rentanix.DolphinTranslate\""));

        // zh-CN goes out as "zh", both as the quoted script argument and in tl=.
        script = translate(connect(PAGE), "zh-CN");
        assertTrue(script, script.contains("'zh'") && script.contains("&tl=zh&u="));
    }

    @Test
    public void aStartBeforeTheBrowserConnectsOrWithoutALanguageChangesNothing() throws Exception {
        // This start comes before any browser is connected. The page still shows afterwards, so
        // the language is not held and applied on connect.
        extension.withIntent(new Intent(app, Extension.class).putExtra(Extension.EXTRA_LANG, "de"))
                .startCommand(0, 1);
        Browser browser = connect(PAGE);
        assertEquals(PAGE, browser.tabs.getCurrent().getWebView().getUrl());

        // Start id 2 carries no language extra and must leave the tab alone.
        extension.withIntent(new Intent(app, Extension.class)).startCommand(0, 2);
        assertEquals(PAGE, browser.tabs.getCurrent().getWebView().getUrl());
    }
}
