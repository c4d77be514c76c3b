/*
 * Plays one recorded voice file on the thread that runs it, while an Rx ticker on the io scheduler
 * reports playback progress. run starts the ticker and then blocks in SpeexDecoder.decode. The
 * decoder's stopPlay callback and setStopAudioWaveProcess both tell the Handler and EventBus that
 * item playingPosition stopped, and each tick reports progress with AudioEvent state 1.
 * setPlaying(false), called from another thread, pauses the decoder. isPlaying reads the decoder
 * under mutex and returns false until run has created it.
 */
package com.peldeno.cc.imservice.support.audio;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class AudioPlayerRunnable implements Runnable
{
	private static final String TAG = "AudioPlayerRunnable";
	private String playPath;
	private int duration,playingPosition;
	private final Object mutex = new Object();
	private SpeexDecoder decoder = null;

	private long startTime = 0;
	private long endTime = 0;
	
	private  Handler handler = null;
	private Disposable disposable;
	private float progress;

	public AudioPlayerRunnable(String playPath,int duration,int playingPosition,Handler handler){
		this.playPath = playPath;
		this.duration = duration;
		this.playingPosition = playingPosition;
		this.handler = handler;
	}
	
	/**
	 * 设置播放模式
	 * @param mode
	 */
	public void setAudioMode(int mode,Context ctx){
		// Only the normal and in-call modes are applied; any other value is ignored without error.
		if(mode!=AudioManager.MODE_NORMAL && mode!=AudioManager.MODE_IN_CALL){
			return;
		}
		AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE); 
		audioManager.setMode(mode); 
	}
	
	public int getAudioMode(Context ctx){
		AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE); 
		return audioManager.getMode();
	}
	
	@Override
	public void run()
	{
		try
		{
			// The ticker starts before the file is opened, so a decoder failure still reaches the
			// catch below, which disposes it.
			setAudioWaveProcess(duration,playingPosition);
			decoder = new SpeexDecoder(new File(playPath));
			decoder.decode(new SpeexDecoder.AudioPlayListener(){
				@Override
				public void stopPlay() {
					if(handler!=null){
						Message msg = new Message();
						msg.what = SpeexAudioConstant.PLAY_STOP;
						msg.arg1=playingPosition;
						handler.sendMessage(msg);

						Message message=new Message();
						message.what=SpeexAudioConstant.COLLECTION_RECORD_STOP;
						handler.sendMessage(message);
					}
					EventBus.getDefault().post(new AudioEvent(playingPosition, 0));
				}

				@Override
				public void onDecode() {
					
				}
				
			});
		}
		catch (Exception e)
		{
			setStopAudioWaveProcess();
			e.printStackTrace();
		}
	}

	public boolean isPlaying(){
		synchronized(mutex) {
			if(decoder!=null)
				 return !decoder.isPaused();
			return false;
		}
	}

	public void setPlaying(boolean flag){
		synchronized(mutex) {
			if(decoder!=null){
				// Pausing stops the ticker and zeroes progress first; the decoder loop then sees
				// the paused flag and stops its track.
				if(!flag)
					setStopAudioWaveProcess();
				decoder.setPaused(!flag);
			}
			mutex.notify();
		}
	}

	public String getPlayPath(){
		return playPath==null?"":playPath;
	}

	public float getProgress() {
		return progress;
	}

	private void setAudioWaveProcess(int durationTime, int position){
		// Example with durationTime 3: ticks 0..3 map to 3,2,1,0, so currProgress runs 0,1,2,3 and
		// progress runs 0, 33.3, 66.7, 100, and take(durationTime + 1) ends the stream after the
		// last tick. A durationTime of 0 gives 0/0f, which is NaN, and arg2 becomes 0.
		disposable = Observable.interval(0, 900, TimeUnit.MILLISECONDS)
				.take(durationTime + 1)
				.map(aLong -> durationTime - aLong)
				.subscribeOn(Schedulers.io())
				.observeOn(Schedulers.io())
				.subscribe(aLong -> {
					progress = (durationTime - aLong) / (float)durationTime * 100;
					if(handler!=null){
						int currProgress = (int)(durationTime - aLong);
						Message msg = new Message();
						msg.obj=currProgress ;
						msg.arg1 = position;
						msg.arg2 = (int) progress;
						msg.what = SpeexAudioConstant.PLAY_SHOW_TIME;
						handler.sendMessage(msg);
					}
					EventBus.getDefault().post(new AudioEvent(position, 1));
				});
	}

	private void setStopAudioWaveProcess(){
		progress = 0;
		if(handler!=null){
			Message message=new Message();
			message.what=SpeexAudioConstant.COLLECTION_RECORD_STOP;
			handler.sendMessage(message);
		}
		EventBus.getDefault().post(new AudioEvent(playingPosition, 0));
		if(disposable!=null){
			disposable.dispose();
			disposable=null;
		}
	}

}
