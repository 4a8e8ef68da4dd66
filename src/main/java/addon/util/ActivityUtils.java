/*
 * Wraps Context.startActivity so that a missing target activity returns false instead of throwing
 * ActivityNotFoundException. The second overload also shows a short toast with the given text and
 * ignores any error from the toast.
 */
package addon.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class ActivityUtils {

    public static boolean startActivity(Context context, Intent intent) {
        try {
            // Only ActivityNotFoundException is caught; other exceptions still propagate.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return false;
        }

        return true;
    }

    public static boolean startActivity(Context context, Intent intent, String aAlertData) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                Toast.makeText(context, aAlertData, Toast.LENGTH_SHORT).show();
            } catch (Exception e1) {
            }
            return false;
        }

        return true;
    }
}
