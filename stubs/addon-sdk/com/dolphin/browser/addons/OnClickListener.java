/*
 * Stand-in for the add-on SDK's listener of the add-on bar button; the browser is not rebuilt here.
 */
package com.dolphin.browser.addons;

public interface OnClickListener {
    void onClick(Browser browser);
}
