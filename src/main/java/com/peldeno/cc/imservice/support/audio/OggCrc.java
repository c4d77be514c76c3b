package com.peldeno.cc.imservice.support.audio;

/**
 * CRC-32 of Ogg pages: polynomial 0x04C11DB7, most significant bit first, start value 0, no final
 * xor. Computed over the whole page with its checksum field zeroed; can be continued chunk by chunk.
 */
public class OggCrc {
    private static final int[] TABLE = new int[256];

    static {
        for (int i = 0; i < 256; i++) {
            int r = i << 24;
            for (int k = 0; k < 8; k++) {
                r = (r & 0x80000000) != 0 ? (r << 1) ^ 0x04C11DB7 : r << 1;
            }
            TABLE[i] = r;
        }
    }

    public static int checksum(int crc, byte[] data, int offset, int length) {
        int end = offset + length;
        for (int i = offset; i < end; i++) {
            crc = (crc << 8) ^ TABLE[((crc >>> 24) ^ data[i]) & 0xFF];
        }
        return crc;
    }
}
