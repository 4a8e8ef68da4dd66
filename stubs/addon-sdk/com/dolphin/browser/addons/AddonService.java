/*
 * Stand-in for the service base class of the browser's add-on SDK, which ships with the browser
 * and is not rebuilt here. The browser binds the service and connects to it through the binder.
 */
package com.dolphin.browser.addons;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public abstract class AddonService extends Service {

    private Browser mBrowser;

    protected abstract void onBrowserConnected(Browser browser);

    protected abstract void onBrowserDisconnected(Browser browser);

    @Override
    public IBinder onBind(Intent intent) {
        return new Connection();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (mBrowser != null) {
            onBrowserDisconnected(mBrowser);
            mBrowser = null;
        }
        return super.onUnbind(intent);
    }

    /**
     * The binder that the browser gets when it binds the service.
     */
    public class Connection extends Binder {
        public void connect(Browser browser) {
            mBrowser = browser;
            onBrowserConnected(browser);
        }
    }
}
