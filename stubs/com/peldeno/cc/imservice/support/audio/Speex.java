// Stand-in for the native Speex voice codec (libspeex behind JNI), which no registry here serves as
// Java. Each 160-sample frame (20 ms at 8000 Hz, 16-bit PCM) is coded as 160 bytes of G.711 mu-law,
// so a frame stays one Ogg segment (< 255 bytes) in the .spx files SpeexEncoder writes and
// SpeexDecoder plays. mu-law keeps no state, so init() has nothing to set up.
package com.peldeno.cc.imservice.support.audio;

public class Speex {
    public static final int FRAME_SIZE = 160;
    private static final int BIAS = 0x84;
    private static final int CLIP = 32635;

    public void init() {
    }

    /** Codes size samples from lin[offset..] into encoded; returns the number of bytes written. */
    public int encode(short[] lin, int offset, byte[] encoded, int size) {
        for (int i = 0; i < size; i++) {
            int s = lin[offset + i];
            int sign = (s >> 8) & 0x80;
            if (sign != 0) {
                s = -s;
            }
            s = Math.min(s, CLIP) + BIAS;
            int exponent = 7;
            for (int mask = 0x4000; (s & mask) == 0 && exponent > 0; mask >>= 1) {
                exponent--;
            }
            int mantissa = (s >> (exponent + 3)) & 0x0F;
            encoded[i] = (byte) ~(sign | (exponent << 4) | mantissa);
        }
        return size;
    }

    /** Decodes size bytes of encoded into lin; returns the number of samples. */
    public int decode(byte[] encoded, short[] lin, int size) {
        for (int i = 0; i < size; i++) {
            int u = ~encoded[i] & 0xFF;
            int exponent = (u >> 4) & 0x07;
            int s = ((((u & 0x0F) << 3) + BIAS) << exponent) - BIAS;
            lin[i] = (short) ((u & 0x80) != 0 ? -s : s);
        }
        return size;
    }
}
