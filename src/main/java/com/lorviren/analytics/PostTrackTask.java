package com.lorviren.analytics;

/**
 * Runs for a MonitorLoop and reaches the monitor through that loop.
 */
final class PostTrackTask implements Runnable {
    private MonitorLoop task;

    PostTrackTask(MonitorLoop loop) {
        task = loop;
    }

    @Override
    public final void run() {
        if (task.monitor.eventStore
                .hasEvents(task.monitor.headerInfo.getAppId())) {
            task.monitor.postTrack();
        }
    }
}
