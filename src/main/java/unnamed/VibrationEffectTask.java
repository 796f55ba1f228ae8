/*
 * Turns the latest requested strength into a vibration effect. Writers set pendingStrength under
 * lock. run takes it and marks it -1 so each request is applied once, records lastTime, and
 * touches the vibrator only when the strength differs from the last one applied. cancel queues
 * strength 0 before cancelling the task.
 */
package unnamed;

import android.media.AudioAttributes;
import android.os.VibrationEffect;

public final class VibrationEffectTask extends VibrationTask
{
	public int lastStrength;
	/**
	 * -1 means nothing is pending; 0 and up is a strength to apply, with 255 treated as full.
	 */
	public int pendingStrength;
	/**
	 * Guards pendingStrength and lastTime, and must be set before cancel or run, since both
	 * synchronize on it.
	 */
	public Object lock;

	public VibrationEffectTask(final GamepadState gamepadState, final AudioAttributes audioAttributes)
	{
		super(gamepadState, audioAttributes);
	}

	@Override
	public final boolean cancel()
	{
		synchronized (lock)
		{
			pendingStrength = 0;
		}
		return super.cancel();
	}

	@Override
	public final void run()
	{
		int strength;
		synchronized (lock)
		{
			if (pendingStrength >= 0)
			{
				strength = pendingStrength;
				pendingStrength = -1;
			}
			else
			{
				strength = -1;
			}
			lastTime = System.currentTimeMillis();
		}
		if (strength >= 0)
		{
			final int lastStrength = this.lastStrength;
			if (strength != lastStrength)
			{
				// A change from 0 to 0 is skipped; any other change either vibrates or cancels.
				if (strength > 0 || lastStrength > 0)
				{
					VibrationEffect vibrationEffect = null;
					// Strengths of 32 or less build no effect, so the vibrator is cancelled. From
					// 33 to 63 the value is scaled down, so 48 becomes 48 × 16/32 = 24.
					if (strength > 32)
					{
						if (strength < 64)
						{
							strength = (int) (strength * ((strength - 32) / 32.0f));
						}
						if (!amplitudeSupported && strength != 255)
						{
							// When amplitudeSupported is false and strength is below 255, strength sets the
							// on share of a repeating pulse of length maxIntensity. The pulse
							// starts after a random delay of up to 75% of the off time.
							final int onTime = (int) (VibrationManager.maxIntensity * (strength / 255.0f));
							final int offTime = VibrationManager.maxIntensity - onTime;
							final int delay = (int) Math.floor(Math.random() * offTime * 0.75);

							vibrationEffect = VibrationEffect.createWaveform(
									new long[] { 0L, delay, onTime, offTime - delay },
									new int[] { 0, 0, 255, 0 }, 0);
						}
						else
						{
							// With amplitude control, or at full 255, a constant waveform at the
							// given strength repeats from index 0 every maxIntensity milliseconds.
							vibrationEffect = VibrationEffect.createWaveform(
									new long[] { 0L, VibrationManager.maxIntensity },
									new int[] { strength, strength }, 0);
						}
					}

					if (vibrationEffect != null)
					{
						vibrator.vibrate(vibrationEffect, attributes);
					}
					else
					{
						vibrator.cancel();
					}
				}
				// The possibly scaled value is stored, so the next request is compared against it.
				this.lastStrength = strength;
			}
		}
	}
}
