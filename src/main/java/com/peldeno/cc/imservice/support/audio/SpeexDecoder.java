/*
 * Plays a Speex-in-Ogg file through an AudioTrack, reading it page by page on the calling thread.
 * decode checks each page's CRC and uses the first valid 80-byte header packet to create the track
 * at the file's sample rate. It skips the next packet and decodes each later packet into at most
 * 160 samples, which are written and played at once. Other threads set the paused flag through
 * synchronized accessors; while it is true the loop stops the track and sleeps in 100 ms steps.
 * The finally block releases the track, marks the decoder paused and reports stopPlay.
 */
package com.peldeno.cc.imservice.support.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.RecoverySystem;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.peldeno.cc.common.utils.log.Logger;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class SpeexDecoder
{
	private static final String TAG = "SpeexDecoder";

	private File srcPath;
		
	/**
	 * Little-endian 32-bit read: bytes 01 02 00 00 give 0x0201 = 513. The top byte needs no mask
	 * because the shift by 24 discards its sign extension.
	 */
	protected static int readInt(byte data[], int offset) {
		return  (((int)data[offset+0]) & 0x000000ff) |
				((((int)data[offset+1])<<8) & 0x0000ff00) |
				((((int)data[offset+2])<<16) & 0x00ff0000) | 
				(((int)data[offset+3])<<24);							
	}
	protected static long readLong(byte data[], int offset) {
		return (((long)data[offset+0]) & 0x00000000000000ffL) |
				((((long)data[offset+1])<<8) & 0x000000000000ff00L) |				
				((((long)data[offset+2])<<16)& 0x0000000000ff0000L) |
				((((long)data[offset+3])<<24)& 0x00000000ff000000L) |
				((((long)data[offset+4])<<32)& 0x000000ff00000000L) |
				((((long)data[offset+5])<<40)& 0x0000ff0000000000L) |
				((((long)data[offset+6])<<48)& 0x00ff000000000000L) |
				(((long)data[offset+7])<<56);
	}
	
	protected static int readShort(byte data[], int offset) {
		return(((int)data[offset+0]) & 0x000000ff) |
				((((int)data[offset+1])<<8) & 0x0000ff00);			
	}

	protected Speex speexDecoder;
	protected boolean enhanced = false;
	
	// android layer
	private AudioTrack track;
	
	/**
	 * 解码指定文件
	 * 
	 * @param srcPath
	 * 
	 */
	public SpeexDecoder(File srcPath) throws Exception {
		this.srcPath = srcPath;
	} // end constructor
	
	protected String srcFile;

	private boolean paused = false;
	
	private List<RecoverySystem.ProgressListener> listenerList = new ArrayList<RecoverySystem.ProgressListener>();

	
	/**
	 * 初始化Android AudioTrack播放类
	 * 
	 * @param sampleRate
	 * 
	 * @throws Exception
	 */
	private void initializeAndroidAudio(int sampleRate) throws Exception {
		int minBufferSize = AudioTrack.getMinBufferSize(
				sampleRate, 
				AudioFormat.CHANNEL_OUT_MONO, 
				AudioFormat.ENCODING_PCM_16BIT);

		// A negative value is an AudioTrack error code, for example for an unsupported sample
		// rate.
		if (minBufferSize < 0) {
			throw new Exception("Failed to get minimum buffer size: " + minBufferSize);
		}

		track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
				AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, minBufferSize,
				AudioTrack.MODE_STREAM);
	}
	
	/**
	 * 添加监听
	 * 
	 * @param listener
	 */
	public void addOnMetadataListener(RecoverySystem.ProgressListener listener) {
		listenerList.add(listener);
	}

	/**
	 * 当前播放是否为停止状态
	 * 
	 * @return
	 */
	public synchronized boolean isPaused() {
		return paused;
	}

	/**
	 * 设置当前播放状态
	 * 
	 * @param paused
	 */
	public synchronized void setPaused(boolean paused) {
		Log.i("111111", "setPaused:" + paused);
		this.paused = paused;
	}
	
	/**
	 * 解码并播放音频文件
	 * 
	 * @throws Exception
	 */
	public void decode(AudioPlayListener audioPlayListener) throws Exception {
		byte[] header = new byte[2048];
		// header holds the 27 fixed page bytes plus at most 255 lacing bytes; segments only ever
		// receives one lacing value's worth, at most 254 bytes.
		byte[] segments = new byte[65536];
		int packetNo = 0;
		speexDecoder = new Speex();
		speexDecoder.init();
		
		RandomAccessFile randomAccessFile=new RandomAccessFile(srcPath,"r");

		try {
			loop: 
			while (true) {
				try {
					while (isPaused()){
						track.stop();
						audioPlayListener.stopPlay();
						Thread.sleep(100);
					}

					audioPlayListener.onDecode();
					try {
						// An end of file exactly at a page boundary is the normal way playback
						// finishes.
						randomAccessFile.readFully(header, 0, 27);	// read header
					} catch (EOFException e) {
						LogUtils.e(e);
						break loop;
					}
					
					// 页头中的校验和
					int originalChecksum = readInt(header, 22);				
					long granulepos = readLong(header, 6);	// never used ???
					header[22] = 0;
					header[23] = 0;
					header[24] = 0;
					header[25] = 0;
					int checksum = OggCrc.checksum(0, header, 0, 27);

					// check if OggS
					if (!"OggS".equals(new String(header, 0, 4))) {
						System.err.println("missing ogg id!");
						// Returning inside try still runs the finally block, so the track and file
						// are released.
						return;
					}
					int numsegs = header[26] & 0xFF;
					randomAccessFile.readFully(header, 27, numsegs);	// read segs
					checksum = OggCrc.checksum(checksum, header, 27, numsegs);
				
					// read packets

					for (int curseg = 0; curseg < numsegs; curseg++) {
						if(Thread.interrupted()){
							Logger.d(srcPath+"be interrupted !!!  for");
							randomAccessFile.close();
							track.stop();
							return;
						}
						while (isPaused()){
							track.stop();
							Thread.sleep(100);
						}

						// get packet or part of packet
						int packetlen = header[27 + curseg] & 0xFF;
						
						// A lacing value of 255 means the packet continues in the next segment;
						// such files end decoding here.
						if (packetlen == 255) {
							System.err.println("sorry, don't handle 255 sizes!");
							return;
						}
						
						// read it
						randomAccessFile.readFully(segments, 0, packetlen);
						checksum = OggCrc.checksum(checksum, segments, 0, packetlen);

						int decsize;
						short[] decoded = null;
						
						switch(packetNo) {
							case 0:
								// packetNo stays 0 until an 80-byte packet starting with the Speex
								// id is found, so any packets before it are skipped.
								if (readSpeexHeader(segments, 0, packetlen, true)) {
									// got speex header
									packetNo++;
								}
								else
									packetNo = 0;
								break;
							case 1:
								// ignore comment packet
								packetNo++;
								break;
							default:
								decoded = new short[160];
								// decoded is limited to 160 samples. track.play is called after
								// each write, so playback resumes after a pause has stopped the
								// track.
								decsize = speexDecoder.decode(segments, decoded, 160);

								if (decsize > 0) {
									track.write(decoded, 0, decsize);
									track.setStereoVolume(0.7f, 0.7f);// 设置播放的声音
									track.play();
								}
								packetNo++;
								break;
						}
					}
					
					// check checksums
					if (checksum != originalChecksum) 
						throw new IOException("Ogg CheckSums do not match");
				} catch (EOFException e) {
					LogUtils.e(e);
					break loop;
				}
			}
		} finally {
			if(track!=null){
				track.stop();
				track.release();
				// Setting paused makes isPaused return true once decoding ends, including after an
				// error.
				paused=true;
				audioPlayListener.stopPlay();
			}
			randomAccessFile.close();
		}

	}

	private boolean readSpeexHeader(byte[] abPacket, int iBase, int iSize, boolean verbose) throws Exception  {
		if (iSize != 80)
			return false;
		
		String id = new String(abPacket, iBase, 8);
		
		if (!"Speex   ".equals(id))
			return false;

		// get sample rate
		int sampleRate = readInt(abPacket, iBase + 36);
		int nChannels = abPacket[iBase + 40] & 0xff;
		
		initializeAndroidAudio(sampleRate);
		
		return true;
	}

	/**
	 * stopPlay runs on every 100 ms poll of the first pause check and once at the end; onDecode
	 * runs before each page is read.
	 */
	interface AudioPlayListener{
		void stopPlay();
		void onDecode();
	}
	
} // end class SpeexDecoder
