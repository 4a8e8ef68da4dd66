/*
 * Helps launch the browser and the market page, and reads the add-on's script asset. checkApkExist
 * asks the package manager whether a name is known. launchDolphinBrowser and launchMarket build
 * intents and start them through ActivityUtils, which turns a missing activity into a false result
 * that these methods ignore. isMarketAvailable lets a caller test a market URL before launching
 * it. getJsContent reads the "index.js" asset into a string with the BOM removed and returns null
 * on any failure.
 */
package addon.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;

import org.apache.http.util.CharArrayBuffer;

public class GoogleTranslateUtil {

    public static final boolean DEBUG = false;
    
    private static final String TAG = "GoogleTranslateUtil";
    
    /**
     * Joined with a caller-supplied package in launchDolphinBrowser, so this class name is
     * expected to exist in whichever package is passed.
     */
    public static final String DOLPHIN_BROWSER_CLASS_NAME = "mobi.rentanix.TunnyBrowser.BrowserActivity";
    
    public static final String DOLPHIN_INT_PACKAGE_NAME = "mobi.rentanix.TunnyBrowser";

    public static final String DOLPHIN_JP_PACKAGE_NAME = "com.dolphin.browser.android.jp";

    /**
     * The three market URLs differ only in their referrer query; each targets the same package.
     */
    public static final String  TEXT_MARKET_URL = "market://details?id=" +
            DOLPHIN_INT_PACKAGE_NAME + "&referrer=channel_id%3ddolphin_translate%26utm_source%3ddolphin_translate%26utm_medium%3ddolphin_browser_txt%26utm_campaign%3ddolphin_browser_txt"; 
    public static final String  ICON_MARKET_URL = "market://details?id=" +
            DOLPHIN_INT_PACKAGE_NAME + "&referrer=channel_id%3ddolphin_translate%26utm_source%3ddolphin_translate%26utm_medium%3ddolphin_icon%26utm_campaign%3ddolphin_icon"; 
    public static final String  INSTALL_BTN_MARKET_URL = "market://details?id=" +
            DOLPHIN_INT_PACKAGE_NAME + "&referrer=channel_id%3ddolphin_translate%26utm_source%3ddolphin_translate%26utm_medium%3dinstall_btn%26utm_campaign%3dinstall_btn"; 
    
    public static boolean checkApkExist(Context context, String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            try {
                // GET_UNINSTALLED_PACKAGES also finds packages removed with their data kept; an
                // unknown name throws NameNotFoundException and yields false.
                context.getPackageManager().getApplicationInfo(packageName,
                        PackageManager.GET_UNINSTALLED_PACKAGES);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        } else {
            return false;
        }

    } 
    
    public static void launchDolphinBrowser(Context context, String packageName) {
        // No FLAG_ACTIVITY_NEW_TASK is added, so the context is expected to be an Activity.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName(packageName, DOLPHIN_BROWSER_CLASS_NAME));
        ActivityUtils.startActivity(context, intent);
    }
    
    public static boolean isMarketAvailable(final Context context,
            String marketURL) {
        final Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(marketURL));
        marketIntent.addCategory(Intent.CATEGORY_BROWSABLE);

        List<ResolveInfo> list = context.getPackageManager()
        .queryIntentActivities(marketIntent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list != null && list.size() > 0;
    }
    
   
    public static void launchMarket(Context context, String marketURL) { 
        Intent intent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(marketURL));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Lets the market be opened from a non-Activity context such as the add-on service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtils.startActivity(context, intent);
    }
    
    public static String getJsContent(Context aContext) {
        InputStream inputStream = null;
        try {
            // The finally block closes the stream even after the return value is computed; any
            // failure ends in a null result.
            inputStream = aContext.getAssets().open("index.js");
            return loadContent(inputStream, "UTF-8");
        } catch (FileNotFoundException e) {
            Log.w(TAG, "File not found");
        } catch (Exception e) {
            Log.w(TAG, "Failed to read file");
            e.printStackTrace();
        } finally {
            closeStream(inputStream);
        }

        return null;
    }
    
    private static String loadContent(InputStream inputStream, String charset) throws IOException {
        Reader reader = new InputStreamReader(inputStream, charset);
        // available() only sizes the first buffer, which grows as chunks of up to 4096 chars are
        // appended.
        CharArrayBuffer buffer = new CharArrayBuffer(inputStream.available());
        try {
            char[] tmp = new char[4096];
            int l;
            while ((l = reader.read(tmp)) != -1) {
                buffer.append(tmp, 0, l);
            }
        } finally {
            closeStream(reader);
        }
        // Strip the BOM if present
        int pos = 0;
        // For example, text starting with U+FEFF gets pos 1, so the result begins at the next
        // character; other charset names keep the first character.
        if ("utf-8".equalsIgnoreCase(charset) && buffer.length() > 0 && buffer.charAt(0) == '\ufeff') {
                pos = 1;
        }
        return buffer.substring(pos, buffer.length());
    }
    
    /**
     * Accepts null and logs a close failure instead of throwing, so it can run in finally blocks.
     */
    private static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                Log.e(TAG, "Could not close stream", e);
            }
        }

    }
    
}
