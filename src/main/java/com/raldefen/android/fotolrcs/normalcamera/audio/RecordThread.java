/*
 * Opens the microphone at 8000 Hz, mono, 16-bit PCM, and starts recording in the constructor.
 * run() then reads buffers in a loop and keeps a rough loudness value in mPower, which callers
 * poll through getmPower. pause() and stopRecord() end the loop by clearing isRun. stopRecord()
 * also releases the recorder under the same lock that guards each read.
 */
package com.raldefen.android.fotolrcs.normalcamera.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class RecordThread extends Thread {
	private static int SAMPLE_RATE_IN_HZ = 8000;
	private int bs;
	private AudioRecord ar;
	/**
	 * Written by pause and stopRecord from other threads and read by the loop, hence volatile.
	 */
	private volatile boolean isRun = false;
	private int mPower = 0;
	
	/**
	 * 构造
	 */
	public RecordThread(){
		// This minimum size in bytes is used both for the recorder and for each read buffer.
		bs = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_CONFIGURATION_MONO,AudioFormat.ENCODING_PCM_16BIT);
		ar = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE_IN_HZ,	AudioFormat.CHANNEL_CONFIGURATION_MONO,AudioFormat.ENCODING_PCM_16BIT, bs);
		ar.startRecording();
	}
	
	@Override
	public void run() {
		super.run();
		
		byte[] buffer = new byte[bs];
		isRun = true;
		while(isRun){
			int r;
			// Shares the lock with stopRecord, so the recorder cannot be released mid-read; a null
			// recorder ends the loop.
			synchronized (this) {
				if (null == ar) {
					break;
				}
				r = ar.read(buffer, 0, bs);
			}
			int v = 0;
			// 将 buffer 内容取出，进行平方和运算
			for (int i = 0; i < buffer.length; i++) {
				// Squares each signed byte and sums them in an int.
				v += buffer[i] * buffer[i];
			}
			// 平方和除以读取长度，得到音量大小。
			mPower = Math.abs((int)(v / (float) r)%10000/100);
		}
	}
	
	public void pause(){
		// Ends only the read loop; the recorder keeps running until stopRecord.
		isRun = false;
	}
	
	@Override
	public void start() {
		if(!isRun){
			super.start();
		}
	}
	/**
	 * 停止录音
	 */
	public synchronized void stopRecord(){
		// After the first stop the recorder is null, so later calls do nothing.
		if(null!=ar){			
			isRun=false;
			if(null!=ar){
				ar.stop();
				ar.release();
				ar = null;
			}
		}
	}
	public int getmPower() {
		return mPower;
	}
	public void setmPower(int mPower) {
		this.mPower = mPower;
	}
}
