/*
 * Stand-in for a tab's web view as the add-on SDK shows it; the browser is not rebuilt here.
 */
package com.dolphin.browser.addons;

import android.os.RemoteException;

public interface IWebView {
    String getUrl() throws RemoteException;

    void loadUrl(String url) throws RemoteException;
}
