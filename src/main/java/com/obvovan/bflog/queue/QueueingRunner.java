/*
 * Task that enqueues one log map and flushes with its thread id as lock owner; if another thread
 * holds the lock, the map stays queued until a later flush drains it. Exceptions are ignored.
 */
package com.obvovan.bflog.queue;

import java.util.Map;

public class QueueingRunner implements Runnable {
    private final BfLogQueue _queue;
    private final Map<String, String> currentLog;

    public QueueingRunner(BfLogQueue queue, Map<String, String> currentLog) {
        _queue = queue;
        this.currentLog = currentLog;
    }

    @Override
    public void run() {
        try {
            long id = Thread.currentThread().getId();
            _queue.lock(id);
            _queue.add(currentLog);
            _queue.flush(id);
        } catch (Exception e) {

        }

    }
}
