/*
 * Stand-in for a browser tab as the add-on SDK shows it; the browser is not rebuilt here.
 */
package com.dolphin.browser.addons;

import android.os.RemoteException;

public interface ITab {
    IWebView getWebView() throws RemoteException;
}
