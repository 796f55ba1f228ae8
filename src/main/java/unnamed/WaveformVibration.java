package unnamed;

import android.media.AudioAttributes;
import android.os.VibrationEffect;

import java.util.Arrays;

public final class WaveformVibration extends VibrationTask {
    public final Object lock = new Object();

    public int[] amplitudes;
    public long[] timings;

    public WaveformVibration(GamepadState gamepad, AudioAttributes attributes, int[] amplitudes, long[] timings) {
        super(gamepad, attributes);
        this.amplitudes = amplitudes;
        this.timings = timings;
    }

    /**
     * Plays at most maxIntensity steps per run. The pattern is boosted when amplitudes are in use,
     * or collapsed to one step for constant-amplitude haptics.
     */
    @Override
    public final void run() {
        long[] time;
        int[] amp;
        synchronized (this.lock) {
            this.lastTime = System.currentTimeMillis();
        }
        time = this.timings;
        // Long patterns are played in segments; the rest stays queued for the next run
        if (time.length > VibrationManager.maxIntensity) {
            time = Arrays.copyOfRange(time, 0, VibrationManager.maxIntensity);
            amp = Arrays.copyOfRange(this.amplitudes, 0, VibrationManager.maxIntensity);
            long[] timings = this.timings;
            this.timings = Arrays.copyOfRange(timings, VibrationManager.maxIntensity, timings.length);
            int[] amplitudes = this.amplitudes;
            this.amplitudes = Arrays.copyOfRange(amplitudes, VibrationManager.maxIntensity, amplitudes.length);
        } else {
            amp = this.amplitudes;
            // This is the last segment, so the task cancels itself after this play.
            this.cancel();
        }
        if (this.amplitudeSupported && !VibrationManager.forceNoAmplitude) {
            VibrationEffectTask task = this.gamepad.task;
            int strength;
            if (task != null) {
                strength = task.lastStrength;
            } else {
                strength = 0;
            }
            if (strength != 0) {
                // Each amplitude gets the strength added, capped at 255; for example, 200 with
                // strength 80 becomes 255. When amp is this.amplitudes, the stored array changes
                // too.
                for (int i = 0; i < amp.length; ++i) {
                    amp[i] = Math.min(amp[i] + strength, 255);
                }
            }
        }
        if (!VibrationManager.constantAmplitudeHaptics) {
            this.vibrator.vibrate(VibrationEffect.createWaveform(time, amp, -1));
            return;
        }
        // With constant-amplitude haptics, one step replaces the pattern. Its duration is the step
        // count and its amplitude the rounded mean, so amplitudes 100, 200, 255 give 3 ms at 185.
        long[] stepTime = {time.length};
        int[] stepAmp = {(int) Math.round(Arrays.stream(amp).average().orElse(0.0))};
        this.vibrator.vibrate(VibrationEffect.createWaveform(stepTime, stepAmp, -1));
    }
}
