package com.pelbelor.xxxx.aphone.util.picturebook;

import android.util.Log;

import java.util.Date;

public class QuizTimer {

	private static final String LOG_TAG = "ABCTimeQuizTimer";

	private long startMillis;

	private long elapsedMillis;// the elapsed milliseconds between start and
								// stop

	public QuizTimer() {
	}

	/**
	 * start stop watch
	 */
	public void start() {
		startMillis = new Date().getTime();
	}

	/**
	 * stop stop watch
	 */
	public void stop() {
		if (startMillis == 0) {
			Log.e(LOG_TAG, "call start() before stop()");
			elapsedMillis = 0;
			return;
		}
		long now = new Date().getTime();
		elapsedMillis = now - startMillis;
		startMillis = 0;
	}

	/**
	 * get total elapsed time
	 * 
	 * @return milliseconds of total elapsed time
	 */
	public long getElapsedMillis() {
		if (startMillis != 0) stop();
		return elapsedMillis;
	}
}
