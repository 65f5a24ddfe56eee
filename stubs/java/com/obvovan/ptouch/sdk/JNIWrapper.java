// Stand-in (not the printer maker's native library): the progress registry the SDK's native side keeps for
// ProgressTask.kt. Tasks are numbered from 1; a negative answer is ProgressTask.ErrorCode (-1 task not found,
// -2 invalid argument). Each update reports the percentage done to the task's callbacks.
package com.obvovan.ptouch.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JNIWrapper {
    private static final int TASK_NOT_FOUND = -1;
    private static final int INVALID_ARGUMENT = -2;

    private static final class Task {
        final String name;
        final List<ProgressTask.Callback> callbacks = new ArrayList<>();
        int total;
        int done;

        Task(String name) {
            this.name = name;
        }
    }

    private static final Map<Integer, Task> tasks = new HashMap<>();
    private static int lastId;

    public static synchronized int ProgressRegisterTaskJNI(String name) {
        tasks.put(++lastId, new Task(name));
        return lastId;
    }

    public static synchronized int ProgressAddCallBackJNI(int taskId, ProgressTask.Callback callback) {
        Task task = tasks.get(taskId);
        if (task == null) {
            return TASK_NOT_FOUND;
        }
        task.callbacks.add(callback);
        return 0;
    }

    public static synchronized int ProgressSetTotalJNI(int taskId, int total) {
        Task task = tasks.get(taskId);
        if (task == null) {
            return TASK_NOT_FOUND;
        }
        task.total = total;
        return 0;
    }

    public static synchronized int ProgressGetTotalJNI(int taskId) {
        Task task = tasks.get(taskId);
        return task == null ? TASK_NOT_FOUND : task.total;
    }

    public static synchronized int ProgressUpdateProgressJNI(int taskId, int increment) {
        Task task = tasks.get(taskId);
        if (task == null) {
            return TASK_NOT_FOUND;
        }
        if (increment < 0) {
            return INVALID_ARGUMENT;
        }
        task.done = Math.min(task.total, task.done + increment);
        int percentage = task.total == 0 ? 100 : task.done * 100 / task.total;
        for (ProgressTask.Callback callback : task.callbacks) {
            callback.onProgress(task.name, percentage);
        }
        return 0;
    }

    public static synchronized int ProgressRemoveTaskJNI(int taskId) {
        return tasks.remove(taskId) == null ? TASK_NOT_FOUND : 0;
    }
}
