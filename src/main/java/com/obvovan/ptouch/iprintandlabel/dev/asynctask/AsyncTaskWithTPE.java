package com.obvovan.ptouch.iprintandlabel.dev.asynctask;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A task that runs {@link #doInBackground} on a thread of a thread pool executor (TPE) and
 * hands its progress and result to the main thread, in the manner of android.os.AsyncTask.
 *
 * @param <Params>   the type of the parameters given to the task
 * @param <Progress> the type of the progress units published while the task runs
 * @param <Result>   the type of the result of the task
 */
public abstract class AsyncTaskWithTPE<Params, Progress, Result> {

    /** The state of a task. A task is executed at most once. */
    public enum Status {
        /** not executed yet */
        PENDING,
        /** running */
        RUNNING,
        /** onPostExecute or onCancelled has been called */
        FINISHED
    }

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int POOL_SIZE = Math.max(4, CPU_COUNT + 1);
    private static final int KEEP_ALIVE_SECONDS = 30;

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "AsyncTaskWithTPE #" + count.getAndIncrement());
            thread.setDaemon(true);
            return thread;
        }
    };

    /** The executor the tasks run on by default. */
    public static final Executor THREAD_POOL_EXECUTOR;

    static {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE,
                KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), THREAD_FACTORY);
        executor.allowCoreThreadTimeOut(true);
        THREAD_POOL_EXECUTOR = executor;
    }

    private static Handler sMainHandler;

    private volatile Status status = Status.PENDING;
    private final AtomicBoolean cancelled = new AtomicBoolean();
    private volatile Thread worker;

    private static synchronized Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    public AsyncTaskWithTPE() {
    }

    /** Runs on the main thread before {@link #doInBackground}. */
    protected void onPreExecute() {
    }

    /** Runs on a thread of the executor. */
    @SuppressWarnings("unchecked")
    protected abstract Result doInBackground(Params... params);

    /** Runs on the main thread with the result of {@link #doInBackground}, unless the task was cancelled. */
    protected void onPostExecute(Result result) {
    }

    /** Runs on the main thread with the values given to {@link #publishProgress}. */
    @SuppressWarnings("unchecked")
    protected void onProgressUpdate(Progress... values) {
    }

    /** Runs on the main thread instead of {@link #onPostExecute} when the task was cancelled. */
    protected void onCancelled(Result result) {
        onCancelled();
    }

    /** Runs on the main thread instead of {@link #onPostExecute} when the task was cancelled. */
    protected void onCancelled() {
    }

    public final Status getStatus() {
        return status;
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * Cancels the task: {@link #onCancelled(Object)} is called instead of {@link #onPostExecute}.
     *
     * @param mayInterruptIfRunning true to interrupt the thread running {@link #doInBackground}
     * @return false if the task had already finished or been cancelled
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (status == Status.FINISHED || !cancelled.compareAndSet(false, true)) {
            return false;
        }
        Thread thread = worker;
        if (mayInterruptIfRunning && thread != null) {
            thread.interrupt();
        }
        return true;
    }

    /** Executes the task on {@link #THREAD_POOL_EXECUTOR}. */
    @SafeVarargs
    public final AsyncTaskWithTPE<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }

    /**
     * Executes the task on the given executor. Must be called on the main thread.
     *
     * @throws IllegalStateException if the task is running or has finished
     */
    @SafeVarargs
    public final AsyncTaskWithTPE<Params, Progress, Result> executeOnExecutor(Executor executor, final Params... params) {
        if (status != Status.PENDING) {
            throw new IllegalStateException(status == Status.RUNNING
                    ? "Cannot execute task: the task is already running."
                    : "Cannot execute task: the task has already been executed (a task can be executed only once)");
        }
        status = Status.RUNNING;
        onPreExecute();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                worker = Thread.currentThread();
                Result result;
                try {
                    result = doInBackground(params);
                } finally {
                    worker = null;
                    Thread.interrupted();
                }
                postResult(result);
            }
        });
        return this;
    }

    /** Hands progress values from {@link #doInBackground} to {@link #onProgressUpdate} on the main thread. */
    @SafeVarargs
    protected final void publishProgress(final Progress... values) {
        if (isCancelled()) {
            return;
        }
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                onProgressUpdate(values);
            }
        });
    }

    private void postResult(final Result result) {
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isCancelled()) {
                    onCancelled(result);
                } else {
                    onPostExecute(result);
                }
                status = Status.FINISHED;
            }
        });
    }
}
