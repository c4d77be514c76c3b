/*
 * Coordinates one recording and one playback at a time through a lazily created shared instance,
 * running each runnable on a fresh thread. Start calls are debounced to 500 ms and refused while
 * recording, and starting either one first stops the current playback. Stopping clears the
 * runnable's flag and interrupts its thread, but keeps the runnable so its path, length and state
 * can still be read. The UI handler must be set before a start call, since each new runnable
 * receives the handler that is current when it is created.
 */
package com.peldeno.cc.imservice.support.audio;

import android.os.Handler;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;

/**
 * 功能描述：处理录音、播音
 */

public class AudioManager {

    private AudioRecordRunnable audioRecordRunnable;
    private AudioPlayerRunnable audioPlayerRunnable;
    private Thread audioRecorderThread;
    private Thread audioPlayerThread;
    private long lastRecordTime;//上次开始录音的时间
    private long lastPlayTime;//上次开始播放的时间
    private static AudioManager audioManager;
    private int playingPosition;
    private Handler uiHandler;

    public static AudioManager instance() {
        if (audioManager == null) {
            audioManager = new AudioManager();
        }
        return audioManager;
    }

    public void setUiHandler(Handler uiHandler) {
        this.uiHandler = uiHandler;
    }

    public void startRecord() {
        //防抖动
        if ((TimeUtils.getNowMills() - lastRecordTime) < 500) {
            return;
        }

        if (isRecording() == true) {
            return;
        }

        this.stopPlay();
        audioRecordRunnable = new AudioRecordRunnable(uiHandler);
        audioRecorderThread = new Thread(audioRecordRunnable);
        // The flag is set before the thread starts, so isRecording already reports true when this
        // method returns and a repeat call is refused.
        audioRecordRunnable.setRecording(true);
        audioRecorderThread.start();
        // The debounce time is taken only on a successful start, so refused calls do not extend
        // the 500 ms window.
        lastRecordTime = TimeUtils.getNowMills();
    }

    public void stopRecord() {
        if (audioRecordRunnable != null && audioRecordRunnable.isRecording() == true) {
            audioRecordRunnable.setRecording(false);
        }
        try {
            if (audioRecorderThread != null) {
                // interrupt only signals the thread. Clearing the reference lets a later start
                // create a fresh thread.
                audioRecorderThread.interrupt();
                audioRecorderThread = null;
            }
        } catch (Exception e) {
        }
    }

    public void startPlay(String audioPath, int recordTime, int adapterPosition) {
        //防抖动
        if ((TimeUtils.getNowMills() - lastPlayTime) < 500) {
            return;
        }
        if (isRecording() == true) {
            return;
        }
        this.stopPlay();
        audioPlayerRunnable = new AudioPlayerRunnable(audioPath, recordTime, adapterPosition, uiHandler);
        audioPlayerThread = new Thread(audioPlayerRunnable);
        audioPlayerRunnable.setPlaying(true);
        LogUtils.d("audio play thread starts");
        audioPlayerThread.start();
        lastPlayTime = TimeUtils.getNowMills();
    }
    /**
     * Replays the latest recording with adapter position -1. It requires that startRecord has run
     * at least once, because audioRecordRunnable must be non-null.
     */
    public void startPlay() {
        this.startPlay(this.audioRecordRunnable.getRecordPath(), (int) audioRecordRunnable.getRecordTime(),-1);
    }

    public void stopPlay() {
        if (audioPlayerRunnable != null && audioPlayerRunnable.isPlaying() == true) {
            audioPlayerRunnable.setPlaying(false);
        }
        try {
            if (audioPlayerThread != null) {
                audioPlayerThread.interrupt(); //这个只能通知线程结束，但无法确切的知道线程是否已经结束
                audioPlayerThread = null;
            }
        } catch (Exception e) {
        }
    }

    public String getRecordPath() {
        if (this.audioRecordRunnable != null) {
            return audioRecordRunnable.getRecordPath();
        }
        return "";
    }

    public String getPlayPath() {
        if (audioPlayerRunnable != null) {
            return audioPlayerRunnable.getPlayPath();
        }
        return "";
    }

    public float getProgress() {
        // This tests the thread rather than the runnable, so once stopPlay has cleared the thread
        // it returns 0 even though the runnable remains.
        if (audioPlayerThread != null) {
            return audioPlayerRunnable.getProgress();
        }
        return 0;
    }

    /**
     * 返回录音长度，用于计算语音长度
     */
    public float getRecordTime() {
        if (this.audioRecordRunnable != null) {
            return this.audioRecordRunnable.getRecordTime();
        }
        return 0;
    }

    public boolean isRecording() {
        if (audioRecordRunnable != null) {
            return audioRecordRunnable.isRecording();
        }
        return false;
    }

    public boolean isPlaying() {
        if (audioPlayerRunnable != null) {
            return audioPlayerRunnable.isPlaying();
        }
        return false;
    }

    public void release() {
        this.stopRecord();
        this.stopPlay();
    }

}
