/*
 * Runs TrackMonitor.postTrack only if the event store holds events for the monitor's app id,
 * skipping empty uploads.
 */
package com.lorviren.analytics;

final class PostTrackTask implements Runnable {
    private MonitorLoop loop;

    PostTrackTask(MonitorLoop loop) {
        this.loop = loop;
    }

    @Override
    public final void run() {
        if (loop.monitor.eventStore
                .hasEvents(loop.monitor.headerInfo.getAppId())) {
            loop.monitor.postTrack();
        }
    }
}
