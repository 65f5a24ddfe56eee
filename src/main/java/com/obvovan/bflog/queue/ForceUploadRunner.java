/*
 * Task that locks the queue, flags a forced upload and flushes, so the current file is rotated and
 * uploaded; exceptions are discarded.
 */
package com.obvovan.bflog.queue;

public class ForceUploadRunner implements Runnable {
    private final BfLogQueue _queue;

    public ForceUploadRunner(BfLogQueue queue) {
        _queue = queue;
    }

    @Override
    public void run() {
        try {
            long id = Thread.currentThread().getId();
            _queue.lock(id);
            _queue.setForceUpload();
            _queue.flush(id);
        } catch (Exception e) {

        }
    }
}
