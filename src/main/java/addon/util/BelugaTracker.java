/*
 * Wraps the LorviRenAnalytics library in a process-wide singleton. init reads the key from
 * resources and builds the single instance, whose constructor sets the library's static user
 * config, HTTPS use, host type, send interval and debug flag before any tracking call. getInstance
 * throws until init has run. Event calls pass through track, which drops any event not marked
 * Critical, and the lifecycle calls go to the library's default instance.
 */
package addon.util;

import android.content.Context;
import android.text.TextUtils;

import com.lorviren.LorviRenAnalytics;
import com.lorviren.UserConfig;

import mobi.rentanix.DolphinTranslate.R;

public class BelugaTracker {

    private static BelugaTracker sInstance;
    /**
     * Passed unchanged to LorviRenAnalytics.init as its send interval.
     */
    private static final int BELUGA_ANALYTICS_SEND_INTERVAL = 180000;
    
    public enum Priority {
        Critical,              // Critical tracking, the only priority that is sent
        Normal                 // Normal tracking
    }
    
    private BelugaTracker(Context context, String aBelugaKey, int aMode, String aFrom,
                    int aBelugaSendInterval) {
        // Must be called before LorviRenAnalytics.init, which runs last in this sequence.
        UserConfig config = new UserConfig(aBelugaKey, aFrom);
        LorviRenAnalytics.setUserConfig(config);
        LorviRenAnalytics.setUseHttpsProtocol(true);
        LorviRenAnalytics.setHostType(aMode);
        LorviRenAnalytics.init(context, aBelugaSendInterval);
        LorviRenAnalytics.setDebug(false);
    }
    
    public static synchronized BelugaTracker getInstance() {
        if (sInstance == null) {
            // should not happen
            throw new IllegalStateException("Instance should be initialzed first.");
        }

        return sInstance;
    }

    /**
     * Later calls do nothing, so the key, host type and interval fixed by the first call stay in
     * force.
     */
    public static void init(Context context) {
        if (sInstance == null) {
            String belugaKey = context.getResources().getString(R.string.beluga_key);
            String from = "ofw";
            sInstance = new BelugaTracker(context, belugaKey, getBelugaServerHostType(), from,
                            BELUGA_ANALYTICS_SEND_INTERVAL);
        }
    }
    
    private static int getBelugaServerHostType() {
        // Always 1; it is handed to setHostType as is.
        return 1;
    }
    
    public static boolean initialized() {
        return sInstance != null;
    }

    /**
     * The else belongs to the inner if, so only Critical events reach either branch. A null or
     * empty appId uses the default library instance, and any other appId uses the instance for
     * that id.
     */
    private void track(String appId, String category, String action, String label, int value, Priority priority) {
        // tracks event only if it is critical.
        if (priority == Priority.Critical)
            if (TextUtils.isEmpty(appId)) {
                LorviRenAnalytics.getInstance().trackEvent(category, action, label, value);
            } else {
                LorviRenAnalytics.getInstance(appId).trackEvent(category,
                        action, label, value);
            }
    }
    
    public void trackOnCreate(Context context) {
        // The lifecycle forwards always use the default instance, whatever appId the events use.
        LorviRenAnalytics.getInstance().onCreate(context);
    }
    
    public void trackOnResume(Context context) {
        LorviRenAnalytics.getInstance().onResume(context);
    }
    
    public void trackOnPause(Context context) {
        LorviRenAnalytics.getInstance().onPause(context);
    }
    public void trackEvent(String appId, String category, String action, String label, int value, Priority priority) {
        track(appId, category, action, label, value, priority);
    }
}
