/*
 * Central registry of per-gamepad vibration state, reached through the static INSTANCE.
 * getVibrator builds a GamepadState for each device id on first use and caches the last one looked
 * up, and cancelAll walks every registered state under the same lock. The static flags tune how
 * states are built and played.
 */
package unnamed;

import android.media.AudioAttributes;
import android.os.Vibrator;
import android.view.InputDevice;

import java.util.HashMap;

/**
 * Keeps the vibration state of each gamepad by device id, and the settings native code sets
 * through FeralVibrationInterface.
 */
public final class VibrationManager
{
	/**
	 * cancelAll does nothing while this is null.
	 */
	public static VibrationManager INSTANCE;
	/**
	 * Repeat interval of the vibration tasks, in milliseconds.
	 */
	public static int vibrationPeriod = 16;
	/**
	 * Steps of a pattern played per run, and the length of one emulated pulse in milliseconds;
	 * both match the default period.
	 */
	public static final int maxIntensity = 16;
	public static boolean constantAmplitudeHaptics;
	public static boolean fallbackToInternalDevice;
	public static boolean forceNoAmplitude;

	/**
	 * False while the activity is paused.
	 */
	public boolean enabled;
	public AudioAttributes audioAttributes;
	public Object lock;
	/**
	 * GamepadState by device id. Only access via synchronization with {@link #lock}.
	 */
	public HashMap devices;
	public VibratorAdapter vibrator;
	public int lastDeviceId;
	public GamepadState lastGamepad;

	/**
	 * Stops vibration on every gamepad.
	 */
	public static void cancelAll()
	{
		VibrationManager manager = INSTANCE;
		if (manager != null)
		{
			// Iterating under the lock keeps getVibrator from adding a device while the values are
			// being walked.
			synchronized (manager.lock)
			{
				for (Object gamepad : manager.devices.values())
				{
					((GamepadState) gamepad).cancel();
				}
			}
		}
	}

	/**
	 * Returns the state for a device id, made on first use, or null when no input device has the
	 * id. A device without a motor uses the internal vibrator when fallbackToInternalDevice is set.
	 */
	public final GamepadState getVibrator(final int id)
	{
		GamepadState last = this.lastGamepad;
		// Fast path without the lock for repeated calls with the same id; the cache pair is only
		// written inside the lock below.
		if (last != null && this.lastDeviceId == id)
		{
			return last;
		}
		synchronized (this.lock)
		{
			GamepadState gamepad = (GamepadState) this.devices.get(Integer.valueOf(id));
			if (gamepad == null)
			{
				InputDevice device = InputDevice.getDevice(id);
				if (device == null)
				{
					// Nothing is stored for an unknown id, so a later call looks the device up
					// again.
					return null;
				}
				Vibrator deviceVibrator = device.getVibrator();
				// The internal vibrator is used only when the gamepad has none, the fallback flag
				// is on and the adapter holds one; otherwise the gamepad's own motorless vibrator
				// is kept.
				if (!deviceVibrator.hasVibrator() && fallbackToInternalDevice && this.vibrator.vibrator != null)
				{
					deviceVibrator = this.vibrator.vibrator;
				}
				gamepad = new GamepadState(id, deviceVibrator);
				this.devices.put(Integer.valueOf(id), gamepad);
			}
			// Updated on both the found and the newly created path, so the next call with this id
			// takes the fast path.
			this.lastDeviceId = id;
			this.lastGamepad = gamepad;
			return gamepad;
		}
	}
}
