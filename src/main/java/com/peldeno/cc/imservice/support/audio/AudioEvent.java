/*
 * Carries an int playing position and one of the two type constants below in a mutable value
 * object.
 */
package com.peldeno.cc.imservice.support.audio;

public class AudioEvent {

    public static final int PAUSE_AUDIO = 0;

    public static final int REFRESH_AUDIO_WAVE = 1;

    private int type;

    private int playingPosition;

    /**
     * The argument order is position then type, the reverse of the field order.
     */
    public AudioEvent(int playingPosition, int type) {
        this.playingPosition = playingPosition;
        this.type = type;
    }

    public int getPlayingPosition() {
        return playingPosition;
    }

    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
