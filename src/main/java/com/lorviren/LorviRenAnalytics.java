package com.lorviren;

import android.content.Context;

import com.lorviren.analytics.TrackMonitor;
import com.lorviren.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry point of the analytics client: one instance, with its own TrackMonitor, per app id.
 */
public final class LorviRenAnalytics {

    /**
     * When this system property is set, its value replaces the track URL, so that a run can point
     * the client at a server on this machine.
     */
    public static final String PROPERTY_TRACK_URL = "lorviren.track.url";

    /**
     * sHostType is never set by default, and an unset int is 0, so the test host is used until
     * setHostType is called with another value.
     */
    private static final int HOST_TYPE_TEST = 0;
    private static final String HOST_TEST = "track-test.lorviren.com";
    private static final String HOST_RELEASE = "track.lorviren.com";
    private static final String TRACK_PATH = "/api/track";
    private static final String EVENT_TYPE = "event";

    private static UserConfig sUserConfig;
    private static boolean sUseHttpsProtocol;
    private static int sHostType;
    private static Context sContext;
    private static int sInterval;
    private static LorviRenAnalytics sDefaultInstance;
    /**
     * One instance per app id, made on first request and kept for the life of the process. The
     * synchronized static methods guard it under the class lock.
     */
    private static final Map<String, LorviRenAnalytics> sInstances =
            new HashMap<String, LorviRenAnalytics>();

    private final TrackMonitor mMonitor;

    private LorviRenAnalytics(TrackMonitor monitor) {
        mMonitor = monitor;
    }

    public static void setUserConfig(UserConfig config) {
        sUserConfig = config;
    }

    public static UserConfig getUserConfig() {
        return sUserConfig;
    }

    public static void setUseHttpsProtocol(boolean useHttps) {
        sUseHttpsProtocol = useHttps;
    }

    public static void setHostType(int hostType) {
        sHostType = hostType;
    }

    public static void setDebug(boolean debug) {
        Logger.setDebug(debug);
    }

    /**
     * setUserConfig must come first: the monitor made and started here sends under its key.
     */
    public static synchronized void init(Context context, int interval) {
        // Keeps the application context, so a static field never holds on to an activity.
        sContext = context.getApplicationContext();
        sInterval = interval;
        // This throws NullPointerException when setUserConfig has not been called. sContext and
        // sInterval are set first because the monitor is built from them.
        sDefaultInstance = getInstance(sUserConfig.getKey());
    }

    public static synchronized LorviRenAnalytics getInstance() {
        return sDefaultInstance;
    }

    /**
     * An instance made before init gets a null context and an interval of 0.
     */
    public static synchronized LorviRenAnalytics getInstance(String appId) {
        LorviRenAnalytics instance = sInstances.get(appId);
        if (instance == null) {
            TrackMonitor monitor = new TrackMonitor(sContext, sInterval, appId);
            monitor.start();
            instance = new LorviRenAnalytics(monitor);
            sInstances.put(appId, instance);
        }
        return instance;
    }

    public static String getTrackUrl() {
        String url = System.getProperty(PROPERTY_TRACK_URL);
        // An empty property value falls back to the URL built below.
        if (url != null && url.length() > 0) {
            return url;
        }
        // Scheme, host and path. For example, https on with a host type of 1 gives the release
        // host over https, followed by /api/track.
        return (sUseHttpsProtocol ? "https://" : "http://")
                + (sHostType == HOST_TYPE_TEST ? HOST_TEST : HOST_RELEASE) + TRACK_PATH;
    }

    public void trackEvent(String category, String action, String label, int value) {
        // The value is sent as its decimal text, for example 5 as "5", with the type "event".
        mMonitor.trackEvent(category, action, label, String.valueOf(value), EVENT_TYPE);
    }

    public void onCreate(Context context) {
        mMonitor.start();
    }

    public void onResume(Context context) {
        mMonitor.start();
    }

    /**
     * Sends what is stored now, rather than after the interval, when a screen is left.
     */
    public void onPause(Context context) {
        mMonitor.flush();
    }
}
