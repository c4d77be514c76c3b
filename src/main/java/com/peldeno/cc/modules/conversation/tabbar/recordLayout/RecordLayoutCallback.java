/*
 * Groups the callback interfaces for the record panel. The only one the shown code invokes is
 * OnSelectedListener.onSendRecord, which RecordLayout calls to hand over a finished clip's file
 * path and its whole-second length.
 */
package com.peldeno.cc.modules.conversation.tabbar.recordLayout;

import android.animation.ValueAnimator;

public class RecordLayoutCallback {
    public interface OnSelectedListener {
        void onSendRecord(String path, int recordTime);
    }

    public interface MediaPlayCallback {
        void updateTimer(int playTime);

        void stopPlaying();
    }

    interface ResumeRecordCallback {
        void updateTimer(int recordTime);

        void resumeRecord();

        void stopRecord();
    }

    interface CheckRecordPermission {
        void callback();
    }

    public interface AnimCallback {
        void callback(ValueAnimator animation);
    }
}
