package com.peldeno.cc.common.http.okgo.translate.upload;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's upload tasks by tag. A task is made from a request or restored from a saved Progress,
 * and runs on a pool of three threads.
 */
public class OkUpload {

    private static final OkUpload INSTANCE = new OkUpload();

    final ExecutorService executor = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "OkUpload");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<String, UploadTask<?>> taskMap = Collections.synchronizedMap(new LinkedHashMap<>());

    public static OkUpload getInstance() {
        return INSTANCE;
    }

    /**
     * The task of the tag; a new one for the request when the tag has none.
     */
    @SuppressWarnings("unchecked")
    public static <T> UploadTask<T> request(String tag, Request<T, ? extends Request> request) {
        synchronized (INSTANCE.taskMap) {
            UploadTask<T> task = (UploadTask<T>) INSTANCE.taskMap.get(tag);
            if (task == null) {
                task = new UploadTask<>(tag, request);
                INSTANCE.taskMap.put(tag, task);
            }
            return task;
        }
    }

    /**
     * The task of the progress's tag; a new one on that progress when the tag has none.
     */
    @SuppressWarnings("unchecked")
    public static <T> UploadTask<T> restore(Progress progress) {
        synchronized (INSTANCE.taskMap) {
            UploadTask<T> task = (UploadTask<T>) INSTANCE.taskMap.get(progress.tag);
            if (task == null) {
                task = new UploadTask<>(progress);
                INSTANCE.taskMap.put(progress.tag, task);
            }
            return task;
        }
    }

    @SuppressWarnings("unchecked")
    public <T> UploadTask<T> getTask(String tag) {
        return (UploadTask<T>) taskMap.get(tag);
    }

    public Map<String, UploadTask<?>> getTaskMap() {
        return taskMap;
    }

    public void stopAll() {
        ArrayList<UploadTask<?>> tasks;
        synchronized (taskMap) {
            tasks = new ArrayList<>(taskMap.values());
        }
        for (UploadTask<?> task : tasks) {
            task.pause();
        }
    }
}
