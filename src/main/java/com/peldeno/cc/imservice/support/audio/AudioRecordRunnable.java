/*
 * Captures microphone audio on the thread that runs it and feeds it to a SpeexEncoder, which
 * writes a new .spx file on a second thread. run blocks on mutex until setRecording(true), then
 * reads 16-bit mono frames at 8000 Hz and passes each one to the encoder. It reports elapsed whole
 * seconds to the Handler and, at most every 100 ms, the peak sample. setRecording(false) ends the
 * loop, and the finally block then stops the encoder and releases the recorder.
 */
package com.peldeno.cc.imservice.support.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import com.peldeno.cc.common.utils.log.Logger;
import com.peldeno.cc.config.Configs;

/**
 * usage
 * AudioRecordRunnable record = new AudioRecordRunnable(handler);
 * Thread recordThread = new Thread(record);
 * record.setRecording(true);
 * recordThread.start(); // start capturing 
 * ... // let it run for a while
 * record.setRecording(false); // stop capturing 
 * 录音的封装类
 * 
 */
public class AudioRecordRunnable implements Runnable{
	private static final String TAG = "AudioRecordRunnable";
	private final Object mutex = new Object();
	/**
	 * Samples per read: 160 samples at 8000 Hz is 20 ms of audio per frame.
	 */
	public int packageSize = 160;
	private  Handler handler;

	private int recordTime = 0;//record second
	private long startTime = 0;
	private long endTime = 0;
	private long maxVolumeStart = 0;
	private long maxVolumeEnd = 0;
	private volatile boolean isRecording;
	
	/**
	 * Static, so one AudioRecord is shared by every instance; run creates it lazily and release
	 * sets it back to null.
	 */
	private static AudioRecord recordInstance = null;
	private static final int frequency = 8000;
	private static final int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
	private String recordPath;
	public AudioRecordRunnable(Handler handler){
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			Logger.d("chat#audio#encoder thread starts");
			// The path is set only once run starts, so getRecordPath returns null before that.
			recordPath = Configs.PATH_CHAT_VOICE+System.currentTimeMillis()+".spx";
			SpeexEncoder encoder = new SpeexEncoder(recordPath);// 音频写入的业务封装
			Thread encodeThread = new Thread(encoder);
			encoder.setRecording(true);
			encodeThread.start();
			
			// 阻塞直到 setRecording(true) 被调用
			synchronized (mutex) {
				// If setRecording(true) came before the thread started, the flag is already set
				// and no wait happens.
				while (!isRecording) {
					try {
						mutex.wait();
					} catch (InterruptedException e) {
						throw new IllegalStateException("Wait() interrupted!", e);
					}
				}
			}
			
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

			int bufferRead = 0;
			int bufferSize = AudioRecord.getMinBufferSize(frequency, AudioFormat.CHANNEL_IN_MONO,
					audioEncoding);

			short[] tempBuffer = new short[packageSize];
			try {
				if(recordInstance == null){
					recordInstance = new AudioRecord(MediaRecorder.AudioSource.MIC, frequency,
							AudioFormat.CHANNEL_IN_MONO,
							audioEncoding, bufferSize);
				}
				recordInstance.startRecording();
				// -1 differs from the first computed second, 0, so the UI gets a time message as
				// soon as capture starts; after that one is sent per new second, for example at
				// 1000 ms elapsed.
				recordTime = -1;
				startTime = System.currentTimeMillis();
				maxVolumeStart = System.currentTimeMillis();
				while (isRecording) { 
					if(Thread.interrupted()){
						// Releasing here and again in finally does no harm, because release does
						// nothing once recordInstance is null.
						releaseRecordInstance();
						break;
					}
					bufferRead = recordInstance.read(tempBuffer, 0, packageSize);
					if (bufferRead == AudioRecord.ERROR_INVALID_OPERATION) {
						throw new IllegalStateException(
								"read() returned AudioRecord.ERROR_INVALID_OPERATION");
					} else if (bufferRead == AudioRecord.ERROR_BAD_VALUE) {
						throw new IllegalStateException(
								"read() returned AudioRecord.ERROR_BAD_VALUE");
					}
					// 将 buffer 内容交给编码器
					encoder.putData(tempBuffer,bufferRead);
					Logger.d(recordPath+"正在录音中");
					// 录音秒数变化时通知界面
					if(handler!=null){
						endTime = System.currentTimeMillis();
						int newRecordTime = (int)((endTime-startTime)/1000);
						if( recordTime != newRecordTime){
							Message msg = new Message();
							msg.obj=newRecordTime;
							msg.what = SpeexAudioConstant.RECORD_SHOW_TIME;
							handler.sendMessage(msg);
						}
						recordTime = newRecordTime;
						//上报最大音量
						maxVolumeEnd = System.currentTimeMillis();
						setMaxVolume(tempBuffer,bufferRead);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// 录音失败
			} finally {
				encoder.setRecording(false);
				releaseRecordInstance();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 释放资源
	 */
	private void releaseRecordInstance(){
		if(recordInstance!=null){
			recordInstance.stop();
			recordInstance.release();
			recordInstance=null;
		}
	}

	private void setMaxVolume(short[] buffer,int size){
		try {
			// Limits volume reports to one per 100 ms; run refreshes maxVolumeEnd before each
			// call.
			if(maxVolumeEnd-maxVolumeStart<100)return;
			maxVolumeStart = maxVolumeEnd;
			int max=0;
			// Peak absolute sample of this frame; the values are widened to int, so the result
			// lies in 0..32768.
			for (int i = 0; i < size; i++) {
				if(Math.abs(buffer[i])>max){
					max=Math.abs(buffer[i]);
				}
			}
			Message message = new Message();
			message.what = SpeexAudioConstant.RECEIVE_MAX_VOLUME;
			message.obj = max;
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public float getRecordTime() {
		return recordTime;
	}

	public boolean isRecording() {
		synchronized (mutex) {
			return isRecording;
		}
	}

	/**
	 * 录音开关，设置为false时即停止了录音
	 * @param isRecording
	 */
	public void setRecording(boolean isRecording) {
		synchronized (mutex) {
			this.isRecording = isRecording;
			// true wakes run from its wait; false also sends RECORD_STOP, and the loop exits at
			// its next check of the volatile flag.
			if (this.isRecording) {
				mutex.notify();
			}else{
				Message msg = new Message();
				msg.what = SpeexAudioConstant.RECORD_STOP;
				handler.sendMessage(msg);
			}
		}
	}

	public String getRecordPath() {
		return recordPath;
	}


}
