/*
 * Holds one gamepad's vibrator together with the task and timer its vibrations run on, and stops
 * or retires them.
 */
package unnamed;

import android.os.Vibrator;

import java.util.Timer;

/**
 * Vibration state of one gamepad: its vibrator, what it supports, the running constant vibration
 * and the timer its tasks run on.
 */
public final class GamepadState
{
	public final int id;
	public final Vibrator vibrator;
	public boolean supported;
	public boolean amplitudeSupported;
	public VibrationEffectTask task;
	public Timer timer;

	public GamepadState(final int id, final Vibrator vibrator)
	{
		this.id = id;
		this.vibrator = vibrator;
		// Support is read once, when the object is built; only reset changes it afterwards.
		this.supported = vibrator.hasVibrator();
		this.amplitudeSupported = vibrator.hasAmplitudeControl();
	}

	/**
	 * Stops the running vibration and drops every task still queued on the timer. The next
	 * vibration starts a new timer.
	 */
	public final void cancel()
	{
		if (task != null)
		{
			task.cancel();
			task = null;
		}
		if (timer != null)
		{
			// A cancelled java.util.Timer cannot schedule again, so the field is cleared for the
			// next vibration to create a new one.
			timer.cancel();
			timer = null;
		}
		// Also stops a vibration the vibrator was already running, not only the queued ones.
		vibrator.cancel();
	}

	/**
	 * Used when the gamepad is removed: everything stops and it no longer counts as supported.
	 */
	public final void reset()
	{
		cancel();
		// After reset, supported and amplitudeSupported stay false until a new GamepadState is
		// made.
		supported = false;
		amplitudeSupported = false;
	}
}
