/*
 * Runnable that stores one prepared event row later, passing its ContentValues to the owning
 * TrackMonitor's saveValues on the thread that runs it.
 */
package com.lorviren.analytics;

import android.content.ContentValues;

final class InsertEventTask implements Runnable {
    private TrackMonitor monitor;
    private ContentValues values;

    InsertEventTask(TrackMonitor monitor, ContentValues values) {
        this.monitor = monitor;
        this.values = values;
    }

    @Override
    public final void run() {
        monitor.saveValues(values);
    }
}
