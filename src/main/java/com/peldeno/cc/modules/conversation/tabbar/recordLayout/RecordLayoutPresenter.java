package com.peldeno.cc.modules.conversation.tabbar.recordLayout;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.PermissionUtils;
import com.peldeno.cc.R;
import com.peldeno.common.utils.CCUtils;
import com.peldeno.common.utils.toast.ToastUtils;

import java.util.List;
import java.util.Locale;

/**
 * Touch, animation, permission and time-text helpers of the record panel.
 */
public class RecordLayoutPresenter {

    /**
     * Whether the event's screen position lies inside the view.
     */
    public boolean isTouchedOnView(View view, MotionEvent ev) {
        return CCUtils.isTouchedOnView(view, ev);
    }

    /**
     * Animates the mic scale from one value to another.
     */
    public void recordAnim(float from, float to, RecordLayoutCallback.AnimCallback callback) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(100);
        animator.addUpdateListener(callback::callback);
        animator.start();
    }

    /**
     * Slides the playback and delete buttons in: the offset runs from 50 down to 0.
     */
    public void playbackAnim(RecordLayoutCallback.AnimCallback callback) {
        ValueAnimator animator = ValueAnimator.ofFloat(50f, 0f);
        animator.setDuration(200);
        animator.addUpdateListener(callback::callback);
        animator.start();
    }

    /**
     * Runs the callback once the microphone permission is granted.
     */
    public void checkRecordPermission(RecordLayoutCallback.CheckRecordPermission callback) {
        PermissionUtils.permission("MICROPHONE")
                .rationale((activity, shouldRequest) -> shouldRequest.again(true))
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        callback.callback();
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        ToastUtils.show(R.string.permission_rationale_record_audio);
                    }
                }).request();
    }

    /**
     * Seconds as minutes and seconds, e.g. 65 gives "01:05".
     */
    public String formatSeconds(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
