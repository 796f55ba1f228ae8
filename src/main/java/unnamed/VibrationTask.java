/*
 * Base for the periodic jobs that drive one gamepad's vibrator. The vibrator and its amplitude
 * support are copied from the GamepadState once, at construction, so subclasses read fixed values
 * even if the state changes later.
 */
package unnamed;

import android.media.AudioAttributes;
import android.os.Vibrator;

import java.util.TimerTask;

/**
 * A timer task that plays on one gamepad's vibrator.
 */
public abstract class VibrationTask extends TimerTask
{
	public final GamepadState gamepad;
	public final AudioAttributes attributes;
	public final Vibrator vibrator;
	/**
	 * True when the vibrator takes amplitudes; otherwise strength has to be emulated.
	 */
	public final boolean amplitudeSupported;
	/**
	 * Time of the last run, in milliseconds.
	 */
	public long lastTime;

	public VibrationTask(final GamepadState gamepadState, final AudioAttributes audioAttributes)
	{
		this.gamepad = gamepadState;
		this.attributes = audioAttributes;
		this.vibrator = gamepadState.vibrator;
		this.amplitudeSupported = gamepadState.amplitudeSupported;
	}
}
