/*
 * Runs as a browser add-on service that puts a translate button on the add-on bar and rewrites the
 * current tab into a translated view. When the browser connects, the button is installed. A click
 * on it opens the translate activity if the tab has a URL, and otherwise posts a toast message. A
 * later start command with a "lang" extra builds a translate URL for the tab's page and loads it,
 * either directly or through the asset script formatted with that URL and a JSON of app and device
 * info. onBrowserConnected must run before any start command, because translation is skipped while
 * no browser is stored.
 */
package addon.extension;

import addon.client.GoogleTranslateActivity;
import addon.util.GoogleTranslateUtil;
import addon.util.Tracker;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dolphin.browser.addons.AddonService;
import com.dolphin.browser.addons.Browser;
import com.dolphin.browser.addons.ITab;
import com.dolphin.browser.addons.IWebView;
import com.dolphin.browser.addons.OnClickListener;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import mobi.rentanix.DolphinTranslate.R;

import org.json.JSONObject;

public class Extension extends AddonService{

    public static final String EXTRA_LANG = "lang";
    
    private static final String TAG = Exception.class.getSimpleName();
    /**
     * First %s is the target language and second is the URL-encoded page address; the source
     * language is left to auto-detection.
     */
    private static final String FORMAT_TRANSLATE = "http://translate.google.com/translate?&sl=auto&tl=%s&u=%s";
    
    /**
     * Stays null until onBrowserConnected runs; onStartCommand checks it before calling translate.
     */
    private Browser mBrowser;
    /**
     * Created in onCreate, so it posts to the looper of the thread that ran onCreate; the click
     * listener sends it a message instead of showing the toast itself.
     */
    private ToastHandler mHandler;
    /**
     * Text of the asset script, or null if reading failed; translate tries to load it again when
     * it is null.
     */
    private String mJsContent;
    /**
     * Targets for which the script path is used; any other code goes straight to the translate
     * URL.
     */
    private List<String> mLanguages = Arrays.asList("zh", "ru", "pt", "fr", "en");
    private String mSysInfo;
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        mHandler = new ToastHandler();
        mJsContent = GoogleTranslateUtil.getJsContent(this);
        // Fills the mSysInfo cache once so translate later reuses the same JSON string.
        mSysInfo = getSysInfo();
    }
    
    @Override
    protected void onBrowserConnected(Browser browser) {
        mBrowser = browser;
        Log.d(TAG, "Browser connected.");
        try {
            browser.addonBarAction.setIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_addonbar));
            browser.addonBarAction.setTitle(getString(R.string.app_name));
            browser.addonBarAction.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(Browser browser) {
                    Tracker.trackLaunchDolphin(Tracker.ACTION_LAUNCH_FROM, Tracker.LABEL_DOLPHIN_RIGHT_SIDEBAR);
                    try {
                        ITab tab = browser.tabs.getCurrent();
                        String url = tab.getWebView().getUrl();
                        // A null or empty URL leads to the toast path, and no activity is started.
                        if (!TextUtils.isEmpty(url)) {
                            Intent intent = new Intent(Extension.this, GoogleTranslateActivity.class);
                            // Starting an activity from a Service context needs a new task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            mHandler.sendEmptyMessage(ToastHandler.MESSAGE_NO_URL);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
            browser.addonBarAction.show();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mBrowser != null) {
            // Without the extra nothing is translated; the result of the superclass call is still
            // returned.
            if (intent.hasExtra(EXTRA_LANG)) {
                String lang = intent.getStringExtra(EXTRA_LANG);
                translate(lang);
            } else {
                Log.d(TAG, "Intent has no URL data.");
            }
        } else {
            Log.d(TAG, "mBrowser is null.");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void translate(String aLang) {
        try {
            ITab tab = mBrowser.tabs.getCurrent();
            if (tab != null) {
                IWebView webView = tab.getWebView();
                String url = tab.getWebView().getUrl();
                if (!TextUtils.isEmpty(url)) {
                    // map zh-CN to zh
                    if ("zh-CN".equals(aLang)) {
                        aLang = "zh";
                    }
                    // Retries the asset read that may have failed in onCreate.
                    if (mJsContent == null) {
                        mJsContent = GoogleTranslateUtil.getJsContent(this);
                    }
                    String formedUrl = String.format(FORMAT_TRANSLATE, aLang,
                            URLEncoder.encode(url));
                    // For example, "zh-CN" becomes "zh", which is listed, so the script is
                    // formatted and loaded, while "de" is not listed and the plain translate URL
                    // is loaded.
                    if (mLanguages.contains(aLang) && mJsContent != null) {
                        // The asset must hold three %s slots for language, translate URL and info
                        // JSON, in that order; String.format treats every other % in it as a
                        // specifier too.
                        String content = String.format(mJsContent, aLang, formedUrl, getSysInfo());
                        webView.loadUrl(content);
                    } else {
                        webView.loadUrl(formedUrl);
                    }
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onBrowserDisconnected(Browser browser) {
        Log.d(TAG, "Browser disconnected.");
    }
    
    private class ToastHandler extends Handler {
        public static final int MESSAGE_NO_URL = 1;

        @Override
        public void handleMessage(Message msg) {
            // Only MESSAGE_NO_URL shows a toast; other codes fall through to the superclass.
            switch (msg.what) {
                case MESSAGE_NO_URL:
                    Toast.makeText(Extension.this, R.string.toast_empty_url, Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
    
    String getSysInfo() {
        // Built once and cached. If getPackageInfo or a put throws, the error is logged and the
        // partly filled JSON is cached all the same, so the failure is not retried.
        if (mSysInfo == null) {
            JSONObject json = new JSONObject();
            try {
                String pName = getPackageName();
                PackageInfo pInfo = getPackageManager().getPackageInfo(pName, 0);
                json.put("app_id", getString(R.string.beluga_key));
                json.put("pn", pName);
                json.put("appvn", pInfo.versionName);
                json.put("appvc", pInfo.versionCode);
                // Same channel value that BelugaTracker passes as its "from" argument.
                json.put("chn", "ofw");
                // Country and language are read from the locale on the first call only; a later
                // locale change does not alter the cached string.
                json.put("cc", Locale.getDefault().getCountry());
                json.put("lang", Locale.getDefault().getLanguage());
                json.put("os", "Android");
                json.put("osv", Build.VERSION.SDK_INT);
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }    

            mSysInfo = json.toString();
        }
        return mSysInfo;
    }

}
