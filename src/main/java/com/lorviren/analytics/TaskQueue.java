package com.lorviren.analytics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the monitor's tasks in order on one background worker; tasks posted while it is stopped are
 * dropped.
 */
final class TaskQueue {
    private ExecutorService worker;

    synchronized void start() {
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor();
        }
    }

    synchronized void stop() {
        if (worker != null) {
            // shutdown lets tasks already queued finish. A later start makes a new worker.
            worker.shutdown();
            worker = null;
        }
    }

    /**
     * Without a worker, the task is dropped with no sign.
     */
    synchronized void post(Runnable task) {
        if (worker != null) {
            worker.execute(task);
        }
    }
}
