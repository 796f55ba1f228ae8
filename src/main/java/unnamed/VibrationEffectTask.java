package unnamed;

import android.media.AudioAttributes;
import android.os.VibrationEffect;
import android.os.Vibrator;

public final class VibrationEffectTask extends VibrationTask
{
	public int lastStrength;
	public int pendingStrength;
	public Object lock;

	public VibrationEffectTask(final GamepadState gamepadState, final AudioAttributes audioAttributes)
	{
		super(gamepadState, audioAttributes);
	}

	@Override
	public final boolean cancel()
	{
		final int id = settings.id;
		synchronized (lock)
		{
			pendingStrength = 0;
		}
		return super.cancel();
	}

	@Override
	public final void run()
	{
		int pendingStrength2;
		synchronized (lock)
		{
			// -1 means nothing is pending. Taking the value resets it, so each request is applied
			// once.
			if (pendingStrength >= 0)
			{
				pendingStrength2 = pendingStrength;
				pendingStrength = -1;
			}
			else
			{
				pendingStrength2 = -1;
			}
			lastTime = System.currentTimeMillis();
		}
		if (pendingStrength2 >= 0)
		{
			final int lastStrength = this.lastStrength;
			if (pendingStrength2 != lastStrength)
			{
				// A change from 0 to 0 is skipped.
				if (pendingStrength2 > 0 || lastStrength > 0)
				{
					VibrationEffect vibrationEffect = null;
					// Strengths up to 32 count as off and cancel the vibrator.
					if (pendingStrength2 > 32)
					{
						if (pendingStrength2 < 64)
						{
							// Values 33 to 63 are scaled down: 48 becomes 48 * 16 / 32 = 24.
							pendingStrength2 = (int) (pendingStrength2 * ((pendingStrength2 - 32) / 32.0f));
						}
						if (!enabled && pendingStrength2 != 255)
						{
							// When enabled is false and strength is below 255, strength sets the
							// on share of a repeating pulse of length maxIntensity. The pulse
							// starts after a random delay of up to 75% of the off time.
							final int n2 = (int) (VibrationManager.maxIntensity * (pendingStrength2 / 255.0f));
							final int n3 = VibrationManager.maxIntensity - n2;
							final int n4 = (int) Math.floor(Math.random() * n3 * 0.75);

							vibrationEffect = VibrationEffect.createWaveform(
									new long[] { 0L, n4, n2, n3 - n4 },
									new int[] { 0, 0, 255, 0 }, 0);
						}
						else
						{
							vibrationEffect = VibrationEffect.createWaveform(
									new long[] { 0L, VibrationManager.maxIntensity },
									new int[] { pendingStrength2, pendingStrength2 }, 0);
						}
					}

					final Vibrator vibrator = this.vibrator;
					if (vibrationEffect != null)
					{
						vibrator.vibrate(vibrationEffect, attributes);
					}
					else
					{
						vibrator.cancel();
					}
				}
				// The scaled value is stored, so later requests are compared against it.
				this.lastStrength = pendingStrength2;
			}
		}
	}
}
