/*
 * Knows the package names of several browser builds and two version-code tables for them, and
 * answers questions about which builds are installed. A private table sets the lowest version code
 * at which each package counts as supporting the open platform. The public constants hold add-on
 * qualification codes and latest codes, and getLatestVersionCode hands out the latter. The methods
 * either check one name and version pair, scan the installed packages for any qualifying build,
 * collect the installed known builds into a map, or look up a latest code.
 */
package addon.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DolphinPackageUtils {

    public static final String PNAME_DOLPHIN_HD_EN = "mobi.rentanix.TunnyBrowser";
    public static final String PNAME_DOLPHIN_HD_CN = "com.dolphin.browser.cn";
    public static final String PNAME_DOLPHIN_HD_JP = "com.dolphin.browser.android.jp";
    public static final String PNAME_DOLPHIN_HD_KR = "com.dolphin.browser.android.kr";
    public static final String PNAME_DOLPHIN_HD_BR = "com.dolphin.browser.android.elex";
    public static final String PNAME_DOLPHIN_ENGINE_EN = "com.dolphin.browser.lab.en";
    public static final String PNAME_DOLPHIN_ENGINE_CN = "com.dolphin.browser.lab.cn";
    
    /**
     * Holds all seven names, including the two engine builds; getInstalledDolphinPackages matches
     * against this list.
     */
    public static final String[] PNAMES_DOLPHIN_HD = new String[] {
            PNAME_DOLPHIN_HD_EN, 
            PNAME_DOLPHIN_HD_CN, 
            PNAME_DOLPHIN_HD_JP,
            PNAME_DOLPHIN_HD_KR, 
            PNAME_DOLPHIN_HD_BR,
            PNAME_DOLPHIN_ENGINE_EN,
            PNAME_DOLPHIN_ENGINE_CN
    };
    
    /**
     * Lowest qualifying version codes; a value of 1 lets any build of that package with version
     * code 1 or more qualify.
     */
    private static final int VERSION_CODE_DOP_QUALIFIED_HD_EN = 150;
    private static final int VERSION_CODE_DOP_QUALIFIED_HD_CN = 71;
    private static final int VERSION_CODE_DOP_QUALIFIED_HD_JP = 1;
    private static final int VERSION_CODE_DOP_QUALIFIED_HD_KR = 1;
    private static final int VERSION_CODE_DOP_QUALIFIED_HD_BR = 1;
    private static final int VERSION_CODE_DOP_QUALIFIED_ENGINE_EN = 1;
    private static final int VERSION_CODE_DOP_QUALIFIED_ENGINE_CN = 1;
    
    /**
     * Only the LATEST values are returned by a method here, through getLatestVersionCode.
     */
    public static final int VERSION_CODE_ADDON_QUALIFIED_HD_EN = 126;
    public static final int VERSION_CODE_LATEST_HD_EN = 124;
    public static final int VERSION_CODE_ADDON_QUALIFIED_HD_CN = 59;
    public static final int VERSION_CODE_LATEST_HD_CN = 58;
    public static final int VERSION_CODE_ADDON_QUALIFIED_HD_JP = 114;
    public static final int VERSION_CODE_LATEST_HD_JP = 114;
    public static final int VERSION_CODE_ADDON_QUALIFIED_HD_KR = 114;
    public static final int VERSION_CODE_LATEST_HD_KR = 114;
    public static final int VERSION_CODE_ADDON_QUALIFIED_HD_BR = 108;
    public static final int VERSION_CODE_LATEST_HD_BR = 108;
    public static final int VERSION_CODE_ADDON_QUALIFIED_ENGINE_EN = 1;
    public static final int VERSION_CODE_LATEST_ENGINE_EN = 108;
    public static final int VERSION_CODE_ADDON_QUALIFIED_ENGINE_CN = 1;
    public static final int VERSION_CODE_LATEST_ENGINE_CN = 108;
    
    private static final String TAG = DolphinPackageUtils.class.getSimpleName();

    private DolphinPackageUtils() {
    }
    
    public static boolean isDolphinOpenPlatformSupported(String aPackageName, int aVersionCode) {
        // aPackageName must be non-null, because equals is called on it. For example, the CN build
        // with version 70 gives false and with 71 gives true, and a name outside the list always
        // gives false.
        return (aPackageName.equals(PNAME_DOLPHIN_HD_EN) && aVersionCode >= VERSION_CODE_DOP_QUALIFIED_HD_EN)
                || (aPackageName.equals(PNAME_DOLPHIN_HD_CN) && aVersionCode >= VERSION_CODE_DOP_QUALIFIED_HD_CN)
                || (aPackageName.equals(PNAME_DOLPHIN_HD_JP) && aVersionCode >= VERSION_CODE_DOP_QUALIFIED_HD_JP)
                || (aPackageName.equals(PNAME_DOLPHIN_HD_KR) && aVersionCode >= VERSION_CODE_DOP_QUALIFIED_HD_KR)
                || (aPackageName.equals(PNAME_DOLPHIN_HD_BR) && aVersionCode >= VERSION_CODE_DOP_QUALIFIED_HD_BR)
                || (aPackageName.equals(PNAME_DOLPHIN_ENGINE_EN) && aVersionCode >= VERSION_CODE_DOP_QUALIFIED_ENGINE_EN)
                || (aPackageName.equals(PNAME_DOLPHIN_ENGINE_CN) && aVersionCode >= VERSION_CODE_DOP_QUALIFIED_ENGINE_CN);
    }
    
    public static boolean isDolphinOpenPlatformSupported(Context aContext) {
        PackageManager pacman = aContext.getPackageManager();
        // Lists every installed package with flags 0, so only name and version fields are relied
        // on.
        List<PackageInfo> packageInfos = pacman.getInstalledPackages(0);
        boolean isDolphinOPSupported = false;
        for (PackageInfo packageInfo : packageInfos) {
            String packageName = packageInfo.packageName;
            int versionCode = packageInfo.versionCode;
            boolean isThisDolphinOPSupported = isDolphinOpenPlatformSupported(packageName, versionCode);
            // Stops at the first qualifying package; an empty package list gives false.
            if (isThisDolphinOPSupported) {
                isDolphinOPSupported = true;
                break;
            }
        }
        
        return isDolphinOPSupported;
    }
    
    public static Map<String, DolphinPackageInfo> getInstalledDolphinPackages(Context aContext) {
        // Keyed by package name, so each known name appears at most once; the map is empty when
        // none is installed.
        Map<String, DolphinPackageInfo> packageMap = new HashMap<String, DolphinPackageInfo>();
        PackageManager pacman = aContext.getPackageManager();
        List<PackageInfo> packageInfos = pacman.getInstalledPackages(0);
        for (PackageInfo packageInfo : packageInfos)
            for (String pname : PNAMES_DOLPHIN_HD) {
                String packageName = packageInfo.packageName;
                if (packageName.equals(pname)) {
                    DolphinPackageInfo dolphinPackageInfo = new DolphinPackageInfo();
                    // The private setters are reachable here because an outer class may use
                    // private members of its nested class.
                    dolphinPackageInfo.setPackageName(packageName);
                    dolphinPackageInfo.setVersionCode(packageInfo.versionCode);
                    dolphinPackageInfo.setVersionName(packageInfo.versionName);
                    packageMap.put(packageName, dolphinPackageInfo);
                }
            }
        return packageMap;
    }
    
    /**
     * Returns 0 for a null or unknown name.
     */
    public static int getLatestVersionCode(String aPackageName) {
        int latestVersionCode = 0;
        if (aPackageName != null) {
            // For example, the CN HD name returns 58, and the two engine names both return 108.
            if (aPackageName.equals(PNAME_DOLPHIN_HD_EN)) {
                latestVersionCode = VERSION_CODE_LATEST_HD_EN;
            } else if (aPackageName.equals(PNAME_DOLPHIN_HD_CN)) {
                latestVersionCode = VERSION_CODE_LATEST_HD_CN;
            } else if (aPackageName.equals(PNAME_DOLPHIN_HD_KR)) {
                latestVersionCode = VERSION_CODE_LATEST_HD_KR;
            } else if (aPackageName.equals(PNAME_DOLPHIN_HD_JP)) {
                latestVersionCode = VERSION_CODE_LATEST_HD_JP;
            } else if (aPackageName.equals(PNAME_DOLPHIN_HD_BR)) {
                latestVersionCode = VERSION_CODE_LATEST_HD_BR;
            } else if (aPackageName.equals(PNAME_DOLPHIN_ENGINE_EN)) {
                latestVersionCode = VERSION_CODE_LATEST_ENGINE_EN;
            } else if (aPackageName.equals(PNAME_DOLPHIN_ENGINE_CN)) {
                latestVersionCode = VERSION_CODE_LATEST_ENGINE_CN;
            } else {
                Log.e(TAG, "Can not retrieve the latest version code with the package name" + aPackageName);
            }
        } else {
            Log.e(TAG, "Package name should not be null.");
        }
        
        return latestVersionCode;
    }
    
    /**
     * Holds name and version data for one installed build. Its setters are private, so only
     * DolphinPackageUtils fills it; an instance made elsewhere keeps null names and version code
     * 0.
     */
    public static class DolphinPackageInfo {
        
        private String packageName;
        private int    versionCode;
        private String versionName;
        
        public DolphinPackageInfo() {
        }
        
        private void setPackageName(String aPackageName) {
            packageName = aPackageName;
        }
        
        public String getPackageName() {
            return packageName;
        }
        
        private void setVersionCode(int aVersionCode) {
            versionCode = aVersionCode;
        }
        
        public int getVersionCode() {
            return versionCode;
        }
        
        private void setVersionName(String aVersionName) {
            versionName = aVersionName;
        }
        
        public String getVersionName() {
            return versionName;
        }
    }
}
