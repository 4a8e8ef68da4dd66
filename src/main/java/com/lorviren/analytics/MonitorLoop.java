package com.lorviren.analytics;

/**
 * Hands a PostTrackTask to the monitor's task queue, then runs again after the interval while the
 * monitor is started.
 */
final class MonitorLoop implements Runnable {
    final TrackMonitor monitor;

    MonitorLoop(TrackMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void run() {
        monitor.taskQueue.post(new PostTrackTask(this));
        // Checked after posting, so a stopped monitor still sends once more but is not scheduled
        // again.
        if (monitor.started) {
            monitor.handler.postDelayed(this, monitor.interval);
        }
    }
}
