/*
 * Immutable pair of a variant tag and the platform Vibrator, both fixed at construction.
 */
package unnamed;

import android.os.Vibrator;

/**
 * Holds the device's own vibrator, which gamepads without a motor may fall back to. Only variant 0
 * is used.
 */
public final class VibratorAdapter
{
	public final int variant;
	/**
	 * getVibrator checks this for null before falling back to it.
	 */
	public final Vibrator vibrator;

	public VibratorAdapter(final int variant, final Vibrator vibrator)
	{
		this.variant = variant;
		this.vibrator = vibrator;
	}
}
