/*
 * Saves a SharedPreferences editor in the way that suits the SDK level, chosen once and kept as a
 * process-wide singleton. From Gingerbread on, apply updates memory at once and writes to disk in
 * the background. Older levels use commit, which writes synchronously.
 */
package addon.util;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Build;

public abstract class PreferenceHelper {
    
    private static PreferenceHelper sHelper;
    
    public static PreferenceHelper getInstance() {
        if (sHelper == null) {
            // Fixed at the first call; later calls reuse the same subclass.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                sHelper = new NewPreferenceHelper();
            } else {
                sHelper = new OlderPreferenceHelper();
            }
        }

        return sHelper;
    }
    
    public abstract void save(SharedPreferences.Editor editor);
    
    private static class NewPreferenceHelper extends PreferenceHelper {

        /**
         * apply does not exist before Gingerbread, and getInstance creates this subclass only on
         * that level or newer.
         */
        @SuppressLint("NewApi")
        @Override
        public void save(SharedPreferences.Editor editor) {
            editor.apply();
        }
        
    }
    
    private static class OlderPreferenceHelper extends PreferenceHelper {

        @Override
        public void save(SharedPreferences.Editor editor) {
            editor.commit();
        }
        
    }
}
