package com.peldeno.cc.common.utils.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Appends log lines to files on one background thread, so logging never waits for the disk.
 */
class LogFileWriter {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "cc-log-writer");
        thread.setDaemon(true);
        return thread;
    });

    static void append(File file, String line) {
        EXECUTOR.execute(() -> appendNow(file, line));
    }

    static void run(Runnable task) {
        EXECUTOR.execute(task);
    }

    private static void appendNow(File file, String line) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            writer.write(line);
            writer.write('\n');
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the plain files in the folder that were last written before the given time.
     */
    static void deleteFilesOlderThan(File folder, long time) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && file.lastModified() < time) {
                file.delete();
            }
        }
    }
}
