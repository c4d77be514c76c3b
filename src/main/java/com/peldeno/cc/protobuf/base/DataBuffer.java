package com.peldeno.cc.protobuf.base;

import java.nio.ByteBuffer;

/**
 * Bytes of one IM frame (header + protobuf body), big-endian. Reads and writes move the position:
 * after {@link Header#decode(DataBuffer)} the buffer stands at the body.
 */
public class DataBuffer {

    private final ByteBuffer buffer;

    public DataBuffer(int length) {
        buffer = ByteBuffer.allocate(length);
    }

    /** A received frame. */
    public DataBuffer(byte[] frame) {
        buffer = ByteBuffer.wrap(frame);
    }

    public void writeBytes(byte[] bytes) {
        buffer.put(bytes);
    }

    public void writeInt(int value) {
        buffer.putInt(value);
    }

    public void writeShort(short value) {
        buffer.putShort(value);
    }

    public int readInt() {
        return buffer.getInt();
    }

    public short readShort() {
        return buffer.getShort();
    }

    /** The whole backing array, whatever the position. */
    public byte[] array() {
        return buffer.array();
    }

    /** The buffer itself: what is left from its position on (the body, once the header is read). */
    public ByteBuffer getOrignalBuffer() {
        return buffer;
    }
}
