/*
 * Turns 16-bit PCM chunks into an Ogg Speex file. putData, called from any thread, copies each
 * chunk into a queue under mutex. run, on one worker thread, writes the two header pages, then
 * drains the queue, cuts the samples into fixed frames, encodes each frame and writes a page every
 * FRAMES_PER_PAGE packets. setRecording(true) must come before run starts, or the worker may find
 * the queue empty with recording off and end the stream at once. pageNo and serial belong to one
 * stream, so an instance writes one file.
 */
package com.peldeno.cc.imservice.support.audio;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Encodes the PCM that AudioRecordRunnable hands over (8000 Hz, mono, 16-bit) into an Ogg Speex
 * file that SpeexDecoder reads: page 1 holds the 80-byte Speex header, page 2 the comment, then
 * pages of encoded frames, one frame per packet and segment. Runs on its own thread until
 * setRecording(false) and the queued data are written; a last partial frame is padded with silence.
 */
public class SpeexEncoder implements Runnable {
    private static final String TAG = "SpeexEncoder";
    private static final int SAMPLE_RATE = 8000;
    /**
     * One encoded frame per packet, so 50 packets fill a page; if FRAME_SIZE is 160, a page holds
     * 8000 samples, one second at SAMPLE_RATE.
     */
    private static final int FRAMES_PER_PAGE = 50;

    /**
     * Guards queue and changes of isRecording; it is the monitor the worker waits on and that
     * putData and setRecording notify.
     */
    private final Object mutex = new Object();
    private final LinkedList<short[]> queue = new LinkedList<>();
    private final Speex speex = new Speex();
    private final String path;
    private final int serial = new Random().nextInt();
    private int pageNo = 0;
    private volatile boolean isRecording;

    public SpeexEncoder(String path) {
        this.path = path;
        speex.init();
    }

    @Override
    public void run() {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            List<byte[]> packets = new ArrayList<>();
            packets.add(speexHeader());
            writePage(out, 0x02, 0, packets);
            packets.clear();
            packets.add(comment());
            writePage(out, 0, 0, packets);
            packets.clear();

            short[] frame = new short[Speex.FRAME_SIZE];
            int filled = 0;
            long granule = 0;
            while (true) {
                short[] chunk;
                synchronized (mutex) {
                    // The loop ends only when the queue is empty and recording is off, so chunks
                    // queued before setRecording(false) are still encoded; a spurious wakeup just
                    // loops again.
                    while (queue.isEmpty() && isRecording) {
                        mutex.wait();
                    }
                    if (queue.isEmpty()) {
                        break;
                    }
                    // The chunk is taken under the lock but encoded outside it, so putData is not
                    // blocked while a frame is encoded.
                    chunk = queue.removeFirst();
                }
                // filled carries over between chunks, so chunk sizes need not match the frame
                // length; a frame is encoded the moment it fills.
                for (short sample : chunk) {
                    frame[filled++] = sample;
                    if (filled == frame.length) {
                        packets.add(encode(frame));
                        granule += frame.length;
                        filled = 0;
                        if (packets.size() == FRAMES_PER_PAGE) {
                            writePage(out, 0, granule, packets);
                            packets.clear();
                        }
                    }
                }
            }
            // Example: 100 leftover samples in a 160-sample frame get 60 zeros, and granule counts
            // all 160, so the padded silence is part of the stream length.
            if (filled > 0) {
                Arrays.fill(frame, filled, frame.length, (short) 0);
                packets.add(encode(frame));
                granule += frame.length;
            }
            // Written even when packets is empty, as when the frame count is an exact multiple of
            // FRAMES_PER_PAGE, so a normal run ends on a page flagged 0x04.
            writePage(out, 0x04, granule, packets);
        } catch (IOException | InterruptedException e) {
            Log.e(TAG, "encoding " + path, e);
        }
    }

    /**
     * Copies the first size samples, so the caller may reuse its buffer once this returns; a size
     * above data.length makes arraycopy throw.
     */
    public void putData(short[] data, int size) {
        if (size <= 0) {
            return;
        }
        short[] copy = new short[size];
        System.arraycopy(data, 0, copy, 0, size);
        synchronized (mutex) {
            queue.add(copy);
            mutex.notify();
        }
    }

    public boolean isRecording() {
        return isRecording;
    }

    public void setRecording(boolean isRecording) {
        synchronized (mutex) {
            this.isRecording = isRecording;
            mutex.notify();
        }
    }

    private byte[] encode(short[] frame) {
        byte[] encoded = new byte[frame.length];
        speex.encode(frame, 0, encoded, frame.length);
        return encoded;
    }

    /** Speex header: id, version text, header size 80, rate at 36, one channel, 160-sample frames. */
    private static byte[] speexHeader() {
        byte[] h = new byte[80];
        System.arraycopy("Speex   ".getBytes(), 0, h, 0, 8);
        byte[] version = "mu-law".getBytes();
        System.arraycopy(version, 0, h, 8, version.length);
        writeInt(h, 28, 1);
        writeInt(h, 32, 80);
        writeInt(h, 36, SAMPLE_RATE);
        writeInt(h, 40, 0);
        writeInt(h, 44, 4);
        writeInt(h, 48, 1);
        writeInt(h, 52, SAMPLE_RATE * 8);
        writeInt(h, 56, Speex.FRAME_SIZE);
        writeInt(h, 60, 0);
        writeInt(h, 64, 1);
        return h;
    }

    /** Comment packet: vendor string and no user comments. */
    private static byte[] comment() {
        byte[] vendor = "Encoded with mu-law".getBytes();
        byte[] c = new byte[8 + vendor.length];
        writeInt(c, 0, vendor.length);
        System.arraycopy(vendor, 0, c, 4, vendor.length);
        return c;
    }

    /** One Ogg page with each packet as one segment; headerType 0x02 = first page, 0x04 = last. */
    private void writePage(OutputStream out, int headerType, long granule, List<byte[]> packets) throws IOException {
        int bodySize = 0;
        for (byte[] p : packets) {
            bodySize += p.length;
        }
        // 27 fixed header bytes, one lacing byte per packet, then the bodies; for example 50
        // packets of 160 bytes take 27 + 50 + 8000 bytes.
        byte[] page = new byte[27 + packets.size() + bodySize];
        System.arraycopy("OggS".getBytes(), 0, page, 0, 4);
        page[5] = (byte) headerType;
        // The 64-bit granule is stored as two little-endian 32-bit halves, low half first.
        writeInt(page, 6, (int) granule);
        writeInt(page, 10, (int) (granule >>> 32));
        writeInt(page, 14, serial);
        writeInt(page, 18, pageNo++);
        page[26] = (byte) packets.size();
        int pos = 27 + packets.size();
        for (int i = 0; i < packets.size(); i++) {
            byte[] p = packets.get(i);
            // The lacing value is the packet length, which holds only for packets under 255 bytes;
            // each packet is then exactly one segment.
            page[27 + i] = (byte) p.length;
            System.arraycopy(p, 0, page, pos, p.length);
            pos += p.length;
        }
        // The CRC field at 22 is still zero from the new array when the checksum runs over the
        // whole page, and is filled in only afterwards.
        writeInt(page, 22, OggCrc.checksum(0, page, 0, page.length));
        out.write(page);
    }

    private static void writeInt(byte[] buf, int offset, int v) {
        buf[offset] = (byte) v;
        buf[offset + 1] = (byte) (v >> 8);
        buf[offset + 2] = (byte) (v >> 16);
        buf[offset + 3] = (byte) (v >> 24);
    }
}
