/*
 * Builds the JSON header sent with each batch. It combines the app id given at construction, the
 * running app's package name and version, the channel from the global UserConfig, the default
 * locale's country and language, and the SDK level.
 */
package com.lorviren.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.lorviren.LorviRenAnalytics;
import com.lorviren.UserConfig;
import com.lorviren.util.Logger;

import java.util.Locale;

import org.json.JSONObject;

/**
 * The header that goes with each batch: who sends it, from which app, version and device.
 */
final class HeaderInfo {
    private final Context context;
    private final String appId;

    HeaderInfo(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    String getAppId() {
        return appId;
    }

    JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            String packageName = context.getPackageName();
            // getPackageInfo throws when the package is not found. No key has been put by then, so
            // the catch returns an empty header.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            UserConfig config = LorviRenAnalytics.getUserConfig();
            json.put("app_id", appId);
            json.put("pn", packageName);
            json.put("appvn", packageInfo.versionName);
            json.put("appvc", packageInfo.versionCode);
            // Without a UserConfig the channel is put as null, which leaves the key out of the
            // JSON rather than failing.
            json.put("chn", config == null ? null : config.getFrom());
            json.put("cc", Locale.getDefault().getCountry());
            json.put("lang", Locale.getDefault().getLanguage());
            json.put("os", "Android");
            json.put("osv", Build.VERSION.SDK_INT);
        } catch (Exception e) {
            Logger.warn("HeaderInfo", e.getMessage());
        }
        return json;
    }
}
