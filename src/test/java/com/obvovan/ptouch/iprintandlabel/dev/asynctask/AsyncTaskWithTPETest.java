package com.obvovan.ptouch.iprintandlabel.dev.asynctask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The rules the app's background tasks (first-run setup, downloads, printer search) rest on:
 * the result comes back on the main thread, and a cancelled task reports onCancelled instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the tasks need no application of their own
public class AsyncTaskWithTPETest {

    /** Records the calls the task gets; doInBackground waits until the test lets it go. */
    private static class RecordingTask extends AsyncTaskWithTPE<Integer, Integer, Integer> {
        final List<String> calls = new ArrayList<>();
        final CountDownLatch go = new CountDownLatch(1);
        final CountDownLatch done = new CountDownLatch(1);

        @Override
        protected void onPreExecute() {
            calls.add("pre");
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            try {
                go.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            publishProgress(50);
            done.countDown();
            return params[0] * 2;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            calls.add("progress " + values[0]);
        }

        @Override
        protected void onPostExecute(Integer result) {
            calls.add("post " + result);
        }

        @Override
        protected void onCancelled() {
            calls.add("cancelled");
        }
    }

    private static void finish(RecordingTask task) throws InterruptedException {
        task.go.countDown();
        assertTrue(task.done.await(5, TimeUnit.SECONDS));
        for (int i = 0; i < 50 && task.getStatus() != AsyncTaskWithTPE.Status.FINISHED; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void resultAndProgressComeBackOnTheMainThreadInOrder() throws Exception {
        RecordingTask task = new RecordingTask();
        task.executeOnExecutor(AsyncTaskWithTPE.THREAD_POOL_EXECUTOR, 21);
        assertEquals(AsyncTaskWithTPE.Status.RUNNING, task.getStatus());
        finish(task);
        assertEquals(AsyncTaskWithTPE.Status.FINISHED, task.getStatus());
        assertEquals(List.of("pre", "progress 50", "post 42"), task.calls);
        try {
            task.execute(1);
            fail("a task runs once");
        } catch (IllegalStateException expected) {
            // a task runs once
        }
    }

    @Test
    public void cancelledTaskReportsOnCancelledInsteadOfTheResult() throws Exception {
        RecordingTask task = new RecordingTask();
        task.execute(21);
        assertTrue(task.cancel(false));
        assertTrue(task.isCancelled());
        finish(task);
        assertEquals(List.of("pre", "cancelled"), task.calls);
        assertEquals(AsyncTaskWithTPE.Status.FINISHED, task.getStatus());
    }
}
