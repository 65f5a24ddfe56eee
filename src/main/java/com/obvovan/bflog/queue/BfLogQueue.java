/*
 * Buffers log maps in a process-wide queue and drains them into a JSONLogFileController; the
 * runners call lock, then one action, then flush. The queue, lock and flags are static and shared
 * by every instance, while each instance keeps its own file controller. A thread id serves as lock
 * owner: lock is ignored while held, and flush returns early for non-owners, then releases the
 * lock. Clear and forced-upload requests are flags consumed by the next flush that runs.
 */
package com.obvovan.bflog.queue;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class BfLogQueue {
    private static BlockingQueue<Map<String, String>> queue = new LinkedBlockingQueue<>();
    private static Long lockId = null;
    private static Long forceLockId = null;
    private static boolean forceUpload = false;
    private static boolean clearBuffer = false;

    private JSONLogFileController logController;

    public BfLogQueue(JSONLogFileController logController) {
        this.logController = logController;
    }

    boolean add(Map<String, String> values) {
        return queue.offer(values);
    }

    void lock(long id) {
        if (lockId != null || forceLockId != null) return;
        lockId = id;
    }

    void unlock(long id) {
        if (lockId != null && lockId.equals(id)) {
            lockId = null;
        }
    }

    void forceUploadIfRequired() throws IOException {
        if (forceUpload) {
            forceUpload = false;
            logController.flush();
        }
    }

    void flush(long id) throws Exception {
        // Only the thread holding the lock (or any thread when unlocked) drains the queue
        if (lockId != null && !lockId.equals(id)) return;
        if (logController == null) return;
        try {
            // While clearing, entries queued before or during draining are dropped, and the files
            // are then deleted too.
            if (clearBuffer) queue.clear();
            while (true) {
                Map<String, String> p = queue.poll();
                if (p == null) break;
                if (clearBuffer) {
                    queue.clear();
                }
                logController.append(p);
            }
            if (clearBuffer) {
                logController.clear();
                clearBuffer = false;
            }
            forceUploadIfRequired();
        } finally {
            // Unlocking in finally keeps a failed append from leaving the lock held.
            unlock(id);
        }
    }

    void setForceUpload() {
        forceUpload = true;
    }

    void clear() {
        clearBuffer = true;
    }
}
