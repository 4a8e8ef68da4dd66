/*
 * Routes the add-on's analytics events to the backend tracker, buffering them while it isn't
 * ready. The static helpers in Tracker fix a category or action and forward to
 * DefaultTracker.trackEvent. When BelugaTracker.initialized() is true, that method converts the
 * priority and hands the event over. Otherwise it queues the event in a concurrent queue, which
 * trackPendingEvents drains in arrival order once initialization has happened. Lifecycle calls
 * (create, resume, pause) are not queued but retried on the main looper every 8000 ms until the
 * backend is initialized.
 */
package addon.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ConcurrentLinkedQueue;

public class Tracker {

    /**
     * Records under the launch category, with the given event as the action and the source as the
     * label.
     */
    public static void trackLaunchDolphin(String event, String from) {
        DefaultTracker.trackEvent(CATEGORY_LAUNCH, event, from);
    }

    public static void trackClick(String category, String label) {
        // Keeps the caller's category and uses the fixed click action.
        DefaultTracker.trackEvent(category, ACTION_CLICK, label);
    }

    public static void trackEvent(String category, String action, String label) {

        DefaultTracker.trackEvent(category, action, label);
    }

    public static class DefaultTracker {
        /**
         * Milliseconds between retries of a lifecycle call while the backend is uninitialized;
         * there is no retry limit, so a call keeps rescheduling itself until initialization.
         */
        public final static long BELUGA_ANALYTICS_START_DELAY = 8000;
        /**
         * Bound to the main looper, so retried lifecycle calls run on the main thread whichever
         * thread made the first call.
         */
        private static Handler sHandler = new Handler(Looper.getMainLooper());

        // Events recorded before the analytics backend is ready.
        private static ConcurrentLinkedQueue<Event> sPendingEvents =
                new ConcurrentLinkedQueue<Event>();

        /**
         * Snapshot of one trackEvent call's arguments, kept so it can be replayed unchanged; appId
         * is null when queued through the public overloads.
         */
        private static class Event {
            public Event(String appId, String category,
                         String action, String label, int value, Priority priority) {
                this.appId = appId;
                this.category = category;
                this.action = action;
                this.label = label;
                this.value = value;
                this.priority = priority;
            }

            /**
             * Replays through the same dispatch method, so the priority is converted at this point
             * rather than when the event was queued.
             */
            public void track() {
                DefaultTracker.trackEvent(appId, category, action, label, value, priority);
            }

            String appId;
            String category;
            String action;
            String label;
            int value;
            Priority priority;
        }

        /**
         * Does nothing while the backend is uninitialized, leaving events queued for a later call;
         * once initialized, it replays oldest first until the queue is empty.
         */
        public static void trackPendingEvents() {
            if (BelugaTracker.initialized()) {
                while (!sPendingEvents.isEmpty()) {
                    Event e = sPendingEvents.poll();
                    e.track();
                }
            }
        }

        public static void trackEvent(String category, String action, String label,
                               int value, Priority priority) {
            // Public entry without an app id; the backend receives null for it.
            trackEvent(null, category, action, label, value, priority);
        }

        static void trackEvent(String appId, String category, String action, String label,
                               int value, Priority priority) {
            if (BelugaTracker.initialized()) {
                // Only Critical maps to the backend's Critical; Normal and a null priority both
                // become Normal.
                BelugaTracker.Priority trackerPriority = Priority.Critical == priority ?
                        BelugaTracker.Priority.Critical : BelugaTracker.Priority.Normal;
                BelugaTracker.getInstance().trackEvent(appId, category, action, label, value,
                        trackerPriority);
            } else {
                // Stored with the caller's own Priority.
                sPendingEvents.add(new Event(appId, category, action, label, value,
                        priority));
            }
        }

        public static void trackEvent(String category, String action, String label) {
            // Defaults to value 1 and Critical priority, e.g. trackEvent("dialog", "show", "x")
            // reaches the backend with value 1 at its Critical level.
            trackEvent(category, action, label, 1, Priority.Critical);
        }

        public static void trackOnCreate(final Context context) {
            if (BelugaTracker.initialized()) {
                BelugaTracker.getInstance().trackOnCreate(context);
            } else {
                // The pending Runnable keeps the Context referenced until a retry finds the
                // backend initialized; each attempt re-checks before posting again.
                sHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        trackOnCreate(context);
                    }
                }, BELUGA_ANALYTICS_START_DELAY);
            }
        }

        public static void trackOnResume(final Context context) {
            if (BelugaTracker.initialized()) {
                BelugaTracker.getInstance().trackOnResume(context);
            } else {
                // Same retry pattern as trackOnCreate, independent of it.
                sHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        trackOnResume(context);
                    }
                }, BELUGA_ANALYTICS_START_DELAY);
            }
        }

        public static void trackOnPause(final Context context) {
            if (BelugaTracker.initialized()) {
                BelugaTracker.getInstance().trackOnPause(context);
            } else {
                // Same retry pattern as trackOnCreate, independent of it.
                sHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        trackOnPause(context);
                    }
                }, BELUGA_ANALYTICS_START_DELAY);
            }
        }
    }


    /**
     * Tracker's own levels, mapped to the backend's enum inside trackEvent.
     */
    public enum Priority {
        Critical,
        Normal,
    }

    /**
     * The strings below are passed as category, action and label arguments; their text is what the
     * backend receives.
     */
    public static final String CATEGORY_DIALOG = "dialog";
    public static final String CATEGORY_HOME_PAGE = "homepage";
    public static final String CATEGORY_LAUNCH = "launch";
    public static final String CATEGORY_LANGUAGE_DIALOG = "language_dialog";

    public static final String CATEGORY_BUTTON = "button";

    public static final String ACTION_SHOW = "show";
    public static final String ACTION_CLICK = "click";

    public static final String ACTION_FIRST_LAUNCH = "first_launch";

    public static final String ACTION_NORMAL_LAUNCH = "normal_launch";


    public static final String ACTION_LAUNCH_FROM = "launch_from";

    public static final String LABEL_SHORTCUT = "shortcut";
    public static final String LABEL_DOLPHIN_RIGHT_SIDEBAR = "dolphin_rightsidebar";
    public static final String LABEL_INSTALLED_DOLPHIN_INT = "installed_dolphin_int";
    public static final String LABEL_NOT_INSTALLED_DOLPHIN_INT =
            "not_installed_dolphin_int";


    public static final String LABEL_CLICK_TO_DOWNLOAD_BTN = "click_to_download_btn";
    public static final String LABEL_TRANSLATE_BTN = "click_translate_btn";

    public static final String LABEL_CLICK_CANCEL_BTN = "click_cancel_btn";

    public static final String LABEL_CLICK_INSTALL_DOLPHIN_BTN =
            "click_install_dolphin_btn";


    public static final String LABEL_CLICK_LANGUAGE_BTN = "click_language_btn";
    public static final String LABEL_CLICK_DOLPHIN_ICON = "click_dolphin_icon";
    public static final String LABEL_CLICK_DOLPHIN_BROWSER_TXT =
            "click_dolphin_browser_txt";

}
