/*
 * Keeps the translator's settings in the private "google_translate" preferences file: a
 * first-launch flag, a language code and a list position. Reads return defaults of true, "en" and
 * 15 when nothing is stored. Each setter puts a single value and saves through PreferenceHelper,
 * which uses apply or commit depending on the SDK level.
 */
package addon.util;

import android.content.Context;
import android.content.SharedPreferences;

public class GoogleTranslateManager {

    private static final String PREF_FILE = "google_translate";
    private static final String KEY_FIRST_LAUNCH = "first_launch";
    private static final String KEY_LANG_CODE = "lang_code";
    private static final String KEY_LANG_POSITION = "lang_position";
    
    private SharedPreferences mSharedPreferences;
    
    /**
     * volatile so the double-checked locking in getInstance never hands out a half-built instance
     * to another thread.
     */
    private static volatile GoogleTranslateManager sInstance;
    
    private GoogleTranslateManager(Context context) {
        mSharedPreferences = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }
    
    /**
     * Only the context of the first call is used; later contexts are ignored once the instance
     * exists.
     */
    public static GoogleTranslateManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (GoogleTranslateManager.class) {
                if (sInstance == null)
                    sInstance = new GoogleTranslateManager(context);
            }
        }

        return sInstance;
    }
    
    public void setFirstLaunch(boolean isFirstLaunch) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(KEY_FIRST_LAUNCH, isFirstLaunch);

        // Each setter opens and saves its own editor, so the language code and position are
        // written separately and nothing here keeps them in step.
        PreferenceHelper.getInstance().save(editor);
    }
    
    public boolean getFirstLaunch() {
        return mSharedPreferences.getBoolean(KEY_FIRST_LAUNCH, true);
    }
    
    public void setLangCode(String langCode) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(KEY_LANG_CODE, langCode);

        PreferenceHelper.getInstance().save(editor);
    }
    
    public String getLangCode() {
        return mSharedPreferences.getString(KEY_LANG_CODE, "en");
    }
    
    public void setLangPosition(int position) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(KEY_LANG_POSITION, position);

        PreferenceHelper.getInstance().save(editor);
    }

    public int getLangPosition() {
        return mSharedPreferences.getInt(KEY_LANG_POSITION, 15);
    }
}
