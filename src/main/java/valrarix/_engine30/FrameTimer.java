/*
 * Measures the seconds between successive tick calls with the uptime clock.
 */
package valrarix._engine30;

import android.os.SystemClock;

public class FrameTimer {

	/**
	 * Seconds between the last two ticks.
	 */
	public float delta = 0;
	private long lastTick;
	
	/**
	 * Call this before the first tick; otherwise lastTick is 0 and the first delta counts from
	 * boot.
	 */
	public void reset(){
		lastTick = SystemClock.uptimeMillis();
		delta = 0;
	}
	
	public void tick(){
		long now = SystemClock.uptimeMillis();
		delta = (now - lastTick) / 1000f;
		lastTick = now;
	}
}
