/*
 * Task that takes the queue lock with its thread id, requests a clear and flushes, discarding any
 * exception.
 */
package com.obvovan.bflog.queue;

public class ClearLogsRunner implements Runnable {
    private final BfLogQueue _queue;

    public ClearLogsRunner(BfLogQueue queue) {
        _queue = queue;
    }

    @Override
    public void run() {
        try {
            long id = Thread.currentThread().getId();
            _queue.lock(id);
            _queue.clear();
            _queue.flush(id);
        } catch (Exception e) {

        }

    }
}
