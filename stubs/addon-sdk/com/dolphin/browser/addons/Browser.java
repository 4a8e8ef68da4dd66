/*
 * Stand-in for the browser as the add-on SDK shows it to an add-on: its button on the add-on bar
 * and its tabs. The browser itself is a host program that is not rebuilt; this one has a single
 * tab whose web view keeps the URL it was last given.
 */
package com.dolphin.browser.addons;

import android.graphics.Bitmap;
import android.os.RemoteException;

public class Browser {

    public final AddonBarAction addonBarAction = new AddonBarAction();

    public final Tabs tabs;

    /**
     * A browser whose current tab shows pageUrl.
     */
    public Browser(String pageUrl) {
        tabs = new Tabs(new Tab(pageUrl));
    }

    /**
     * The add-on's button on the add-on bar.
     */
    public class AddonBarAction {
        private Bitmap icon;
        private String title;
        private boolean shown;
        private OnClickListener listener;

        public void setIcon(Bitmap icon) throws RemoteException {
            this.icon = icon;
        }

        public void setTitle(String title) throws RemoteException {
            this.title = title;
        }

        public void setOnClickListener(OnClickListener listener) throws RemoteException {
            this.listener = listener;
        }

        public void show() throws RemoteException {
            shown = true;
        }

        public Bitmap getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public boolean isShown() {
            return shown;
        }

        /**
         * What the browser does when the user taps the button.
         */
        public void click() {
            if (listener != null) {
                listener.onClick(Browser.this);
            }
        }
    }

    public static class Tabs {
        private final ITab current;

        Tabs(ITab current) {
            this.current = current;
        }

        public ITab getCurrent() throws RemoteException {
            return current;
        }
    }

    private static class Tab implements ITab, IWebView {
        private String url;

        Tab(String url) {
            this.url = url;
        }

        @Override
        public IWebView getWebView() {
            return this;
        }

        @Override
        public String getUrl() {
            return url;
        }

        @Override
        public void loadUrl(String url) {
            this.url = url;
        }
    }
}
