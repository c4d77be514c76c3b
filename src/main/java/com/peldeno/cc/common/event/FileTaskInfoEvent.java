/*
 * Describes a change to a file transfer task, built from a Progress. Both factories copy the
 * Progress tag and set the action code. Only the upload factory clears the download flag, which
 * defaults to true.
 */
package com.peldeno.cc.common.event;

import androidx.annotation.IntDef;

import com.lzy.okgo.model.Progress;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FileTaskInfoEvent {
    /**
     * Source-retained, so lint checks the allowed actions but nothing checks them at runtime.
     */
    @IntDef({ACTION_START, ACTION_PROGRESS,
            ACTION_ERROR, ACTION_REMOVE, ACTION_FINISH,ACTION_QUERY,ACTION_MSG_SEND_FAILED
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface TaskAction {

    }

    public static final int ACTION_START = 1;

    /**
     * Must be non-null when passed to either factory, because its tag is read at once and a null
     * Progress throws NullPointerException.
     */
    public Progress progress;
    public boolean isDownload = true;//代表是上传还是下载,true是下载
    public String tag;
    @TaskAction
    public int taskAction;
    public static final int ACTION_ERROR = 3;
    public static final int ACTION_REMOVE = 4;
    public static final int ACTION_FINISH = 5;
    public static final int ACTION_QUERY = 6;
    public static final int ACTION_PROGRESS = 2;
    public static final int ACTION_MSG_SEND_FAILED = 7;


    /**
     * 取消任务
     * @param action  {@link FileTaskInfoEvent.TaskAction}
     */
    public static FileTaskInfoEvent pause(@TaskAction int action, Progress progress){
        FileTaskInfoEvent fileTaskInfoEvent = new FileTaskInfoEvent();
        fileTaskInfoEvent.progress = progress;
        fileTaskInfoEvent.tag = fileTaskInfoEvent.progress.tag;
        fileTaskInfoEvent.taskAction = action;
        return fileTaskInfoEvent;
    }

    public static FileTaskInfoEvent pauseUploadEvent( @TaskAction int action, Progress progress) {
        FileTaskInfoEvent fileTaskInfoEvent = new FileTaskInfoEvent();
        fileTaskInfoEvent.progress = progress;
        fileTaskInfoEvent.tag = fileTaskInfoEvent.progress.tag;
        fileTaskInfoEvent.taskAction = action;
        // This is the only difference from pause: the event is marked as an upload.
        fileTaskInfoEvent.isDownload = false;
        return fileTaskInfoEvent;
    }
}
