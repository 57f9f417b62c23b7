/*
 * Keeps elapsed milliseconds in time while stopped and derives them from the chronometer's base
 * while running. start rebases the chronometer so counting resumes from the kept time.
 */
package com.lanvenor.timer;

import android.os.SystemClock;
import android.widget.Chronometer;

/**
 * Keeps the time counted on a Chronometer across stops and starts.
 */
public class Timer {

	private Chronometer chronometer;
	private long time;
	private boolean isRunning;

	public Timer(Chronometer chronometer) {
		this.chronometer = chronometer;
	}

	private long getTime() {
		if (isRunning) {
			return SystemClock.elapsedRealtime() - chronometer.getBase();
		}
		return time;
	}

	public void start() {
		// Example: stopped at 5000 ms, a later start sets the base to now minus 5000, so the
		// display resumes at 00:05.
		chronometer.setBase(SystemClock.elapsedRealtime() - getTime());
		chronometer.start();
		isRunning = true;
	}

	public void stop() {
		time = getTime();
		chronometer.stop();
		isRunning = false;
	}

	public void reset() {
		setTime(0);
	}

	public void setTime(long milliseconds) {
		time = milliseconds;
		chronometer.setBase(SystemClock.elapsedRealtime() - milliseconds);
	}

	public String getSeconds() {
		return String.valueOf(getTime() / 1000);
	}
}
