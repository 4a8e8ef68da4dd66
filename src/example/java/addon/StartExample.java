/*
 * Runs the add-on under Robolectric the way it is used and prints each result instead of asserting
 * it. The launcher is started twice, before and after a browser package is installed through the
 * shadow package manager, and each time the name of the screen it opens is printed. Then the
 * Extension service is created and bound, and a Browser object holding a page URL is connected
 * through the returned connection. The add-on bar action it receives is printed and clicked, and
 * the screen that click starts is built from its intent. Its translate button is pressed, and the
 * service intent this starts goes back to the same Extension before the tab's URL is printed.
 */
package addon;

import static org.robolectric.Shadows.shadowOf;

import addon.client.GoogleTranslateActivity;
import addon.client.LauncherActivity;
import addon.extension.Extension;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.dolphin.browser.addons.AddonService;
import com.dolphin.browser.addons.Browser;

import mobi.rentanix.DolphinTranslate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Starts the app under Robolectric as its users do, then plays the browser's part: run it with
 * mvn test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Launcher without the browser opens: " + launch());
        PackageInfo browserPackage = new PackageInfo();
        browserPackage.packageName = "mobi.rentanix.TunnyBrowser";
        shadowOf(app.getPackageManager()).installPackage(browserPackage);
        System.out.println("Launcher with the browser opens: " + launch());

        ServiceController<Extension> extension = Robolectric.buildService(Extension.class).create();
        Browser browser = new Browser("http://example.com/news?id=7");
        ((AddonService.Connection) extension.get().onBind(new Intent())).connect(browser);
        System.out.println("Add-on bar: title " + browser.addonBarAction.getTitle() + ", shown "
                + browser.addonBarAction.isShown());
        browser.addonBarAction.click();
        Intent dialogIntent = shadowOf(app).getNextStartedActivity();
        GoogleTranslateActivity dialog = Robolectric
                .buildActivity(GoogleTranslateActivity.class, dialogIntent).setup().get();
        dialog.findViewById(R.id.button_translate).performClick();
        extension.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        System.out.println("The tab was given: "
                + browser.tabs.getCurrent().getWebView().getUrl());
    }

    /**
     * Builds the launcher, takes the activity intent it started, loads that class by name and
     * builds it from the same intent, then returns the built screen's simple class name.
     */
    private String launch() throws Exception {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(
                next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get().getClass().getSimpleName();
    }
}
