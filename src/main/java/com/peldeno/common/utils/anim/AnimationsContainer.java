/*
 * Holds one shared frame resource and frame rate. createProgressDialogAnim reads the frame ids and
 * builds a FramesSequenceAnimation, which shows the first frame at once. Once started, it reposts
 * itself on the main looper to show the next frame each interval, until it is stopped or the view
 * is gone.
 */
package com.peldeno.common.utils.anim;

import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.peldeno.common.utils.CCUtils;

import java.lang.ref.SoftReference;

/**
 * Plays an array resource of frame images on an ImageView, frame by frame at the given rate,
 * round and round until stopped.
 */
public class AnimationsContainer {
    private static AnimationsContainer animationsContainer;

    private int resId;
    private int fps;

    private AnimationsContainer() {
    }

    /**
     * One container, set to the given frames (an array resource of drawables) and frames per
     * second.
     */
    public static AnimationsContainer getInstance(int resId, int fps) {
        if (animationsContainer == null) {
            animationsContainer = new AnimationsContainer();
        }
        // Each call overwrites the shared settings, so an animation created afterwards uses the
        // latest ones.
        animationsContainer.resId = resId;
        animationsContainer.fps = fps;
        return animationsContainer;
    }

    public FramesSequenceAnimation createProgressDialogAnim(ImageView imageView) {
        return new FramesSequenceAnimation(imageView, getFrames(resId), fps);
    }

    private static int[] getFrames(int resId) {
        TypedArray array = CCUtils.getContext().getResources().obtainTypedArray(resId);
        int[] frames = new int[array.length()];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        return frames;
    }

    public static class FramesSequenceAnimation {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final SoftReference<ImageView> imageViewRef;
        private final int[] frames;
        private final int delayMillis;
        private int index = -1;
        private boolean running;

        FramesSequenceAnimation(ImageView imageView, int[] frames, int fps) {
            this.imageViewRef = new SoftReference<>(imageView);
            this.frames = frames;
            // Whole milliseconds per frame, with fps below 1 counted as 1: 12 fps gives 83 ms.
            this.delayMillis = 1000 / Math.max(fps, 1);
            if (frames.length > 0) {
                imageView.setImageResource(frames[0]);
            }
        }

        public synchronized void start() {
            if (running || frames.length == 0) {
                return;
            }
            running = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ImageView imageView = imageViewRef.get();
                    // If the soft reference has freed the view, the loop ends and clears running,
                    // so start can run again.
                    if (!running || imageView == null) {
                        running = false;
                        return;
                    }
                    // index starts at -1, so the first run shows frame 0 and then wraps: with 4
                    // frames it goes 0, 1, 2, 3, 0.
                    index = (index + 1) % frames.length;
                    imageView.setImageResource(frames[index]);
                    handler.postDelayed(this, delayMillis);
                }
            });
        }

        public synchronized void stop() {
            running = false;
            // Clears every pending post of this handler. index is kept, so a later start continues
            // after the last frame shown.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
