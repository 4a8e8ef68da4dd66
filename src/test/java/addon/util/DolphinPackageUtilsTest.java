/*
 * Checks DolphinPackageUtils against packages installed in Robolectric's package manager and
 * against its fixed per-package version numbers. install adds a PackageInfo whose versionName is
 * "v" plus the code, so both fields can be told apart in the results. The tests expect
 * getInstalledDolphinPackages to keep only known browser packages. They expect support to start at
 * a version bound set for each package, and getLatestVersionCode to give each package's own
 * number, with 0 for any other name.
 */
package addon.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DolphinPackageUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.versionName = "v" + versionCode;
        // The first test relies on a second install of the same package name replacing the first.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void installedBrowsersAreFoundByPackageAndSupportedFromTheirVersionBound() {
        install("com.example.other", 500);
        // 149 is one below the HD EN bound of 150, so the browser is found but not supported.
        // Installing 150 then turns support on.
        install(DolphinPackageUtils.PNAME_DOLPHIN_HD_EN, 149);
        Map<String, DolphinPackageUtils.DolphinPackageInfo> found =
                DolphinPackageUtils.getInstalledDolphinPackages(app);
        assertEquals(1, found.size());
        assertEquals(149, found.get(DolphinPackageUtils.PNAME_DOLPHIN_HD_EN).getVersionCode());
        assertEquals("v149", found.get(DolphinPackageUtils.PNAME_DOLPHIN_HD_EN).getVersionName());
        assertFalse(DolphinPackageUtils.isDolphinOpenPlatformSupported(app));

        install(DolphinPackageUtils.PNAME_DOLPHIN_HD_EN, 150);
        assertTrue(DolphinPackageUtils.isDolphinOpenPlatformSupported(app));
    }

    @Test
    public void supportStartsAtEachPackagesBoundAndNeverForAnUnknownPackage() {
        // The HD CN bound is 71: version 71 is supported and 70 is not.
        assertTrue(DolphinPackageUtils.isDolphinOpenPlatformSupported(DolphinPackageUtils.PNAME_DOLPHIN_HD_CN, 71));
        assertFalse(DolphinPackageUtils.isDolphinOpenPlatformSupported(DolphinPackageUtils.PNAME_DOLPHIN_HD_CN, 70));
        assertFalse(DolphinPackageUtils.isDolphinOpenPlatformSupported("com.example.other", 10000));
    }

    @Test
    public void theLatestVersionCodeIsEachPackagesOwnAndZeroForAnUnknownOne() {
        // These latest codes are separate from the support bounds; HD EN reports 124 even though
        // its support starts at 150.
        assertEquals(124, DolphinPackageUtils.getLatestVersionCode(DolphinPackageUtils.PNAME_DOLPHIN_HD_EN));
        assertEquals(108, DolphinPackageUtils.getLatestVersionCode(DolphinPackageUtils.PNAME_DOLPHIN_ENGINE_EN));
        assertEquals(108, DolphinPackageUtils.getLatestVersionCode(DolphinPackageUtils.PNAME_DOLPHIN_ENGINE_CN));
        assertEquals(0, DolphinPackageUtils.getLatestVersionCode("com.example.other"));
        // A null name gives 0 rather than an exception.
        assertEquals(0, DolphinPackageUtils.getLatestVersionCode(null));
    }
}
