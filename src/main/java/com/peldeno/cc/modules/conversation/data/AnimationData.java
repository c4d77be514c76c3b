/*
 * Mutable holder for one chat animation: a resource id, whether that resource is a GIF, the frame
 * rate and the duration in seconds. Defaults are id 0, GIF, 20 fps and 0 seconds.
 */
package com.peldeno.cc.modules.conversation.data;

public class AnimationData {

    private int gifResId = 0;
    private boolean isGif = true;
    private int fps = 20;
    private int seconds = 0;

    public int getGifResId() {
        return gifResId;
    }

    public void setGifResId(int gifResId) {
        this.gifResId = gifResId;
    }


    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public boolean isGif() {
        return isGif;
    }

    public void setGif(boolean gif) {
        isGif = gif;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

}
