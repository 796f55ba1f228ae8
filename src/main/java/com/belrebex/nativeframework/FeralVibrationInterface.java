/*
 * Static entry points that drive per-gamepad vibration through the shared VibrationManager
 * instance and its static settings. Each call looks up a GamepadState by id and does nothing when
 * the manager or gamepad is missing. Constant-strength requests reuse one repeating
 * VibrationEffectTask per gamepad and keep only the strongest pending amplitude. Patterns are
 * split into an immediate part and a delayed repeating part, timed against the VibrationTask
 * already running. All tasks run on a per-gamepad Timer that is created on first use and then
 * reused.
 */
package com.belrebex.nativeframework;

import android.media.AudioAttributes;

import java.lang.invoke.VarHandle;
import java.util.Arrays;
import java.util.Timer;

import unnamed.GamepadState;
import unnamed.VibrationEffectTask;
import unnamed.VibrationManager;
import unnamed.VibrationTask;
import unnamed.WaveformVibration;

public abstract class FeralVibrationInterface
{
    public FeralVibrationInterface() {}

    public FeralVibrationInterface(int i) {}

	/**
	 * Zero or negative periods are ignored and the old period stays; a new period affects only
	 * tasks scheduled later, because each schedule call reads it once.
	 */
	static public void staticSetVibrationPeriod(int period)
    {
        if (period > 0)
        {
            VibrationManager.vibrationPeriod = period;
        }
    }

    /**
     * False when the manager is absent, no gamepad matches the id, or its supported flag is false.
     */
    static public boolean staticIsSupported(int id)
    {
        GamepadState gamepad = VibrationManager.INSTANCE  != null ? VibrationManager.INSTANCE.getVibrator( id) : null;
        return gamepad != null && gamepad.supported;
    }
    static public boolean staticIsAmplitudeSupported(int id)
    {
        GamepadState gamepad = VibrationManager.INSTANCE  != null ? VibrationManager.INSTANCE.getVibrator( id) : null;
        return gamepad != null && gamepad.amplitudeSupported;
    }
    static public void staticSetSetConstantAmplitudeHaptics(boolean enable)
    {
        VibrationManager.constantAmplitudeHaptics = enable;
    }
    static public void staticSetShouldFallbackToInternalDevice(boolean enable)
    {
        VibrationManager.fallbackToInternalDevice = enable;
    }

	static public void staticSetForceNoAmplitude(boolean enable)
    {
        VibrationManager.forceNoAmplitude = enable;
    }

	/**
	 * Does nothing unless the manager exists, is enabled and has a gamepad for this id.
	 */
	static public void staticVibrate(int amplitude, int id)
    {
        GamepadState gamepad = VibrationManager.INSTANCE != null ? VibrationManager.INSTANCE.getVibrator( id) : null;
        if (gamepad != null && VibrationManager.INSTANCE.enabled)
        {
            // Any other task type in gamepad.task, such as a pattern VibrationTask, counts as no
            // task, so a fresh VibrationEffectTask replaces it in gamepad.task.
            VibrationEffectTask task = gamepad.task instanceof VibrationEffectTask ? (VibrationEffectTask) gamepad.task : null;
            if (task == null)
            {
                task = new VibrationEffectTask( gamepad, VibrationManager.INSTANCE.audioAttributes);
                // The lock is created and pendingStrength set to -1 before the task is shared, so
                // the first amplitude, even 0, always wins (0 > -1); the store-store fence keeps
                // these writes ahead of the later stores that hand the task to the timer thread.
                Object lock = task.lock = new Object();
                task.pendingStrength = -1;
                VarHandle.storeStoreFence();
                synchronized (lock)
                {
                    if (amplitude > task.pendingStrength)
                    {
                        task.pendingStrength = amplitude;
                    }
                }
                long period = VibrationManager.vibrationPeriod;
                if (gamepad.timer == null)
                {
                    gamepad.timer = new Timer("FeralVibration");
                }
                // Runs at once and then every period milliseconds; storing the task afterwards
                // lets later calls find it and merge amplitudes instead of starting another timer
                // task.
                gamepad.timer.schedule(task, 0L, period);
                gamepad.task = task;
            }
            else
            {
                // Keep the strongest strength requested until the running task picks it up
                synchronized (task.lock)
                {
                    if (amplitude > task.pendingStrength)
                    {
                        task.pendingStrength = amplitude;
                    }
                }
            }
        }
    }
	
	/**
	 * Plays a waveform whose amplitudes and timings are paired by index, but only when the manager
	 * is enabled.
	 */
	static public void staticVibratePattern(int[] patternOr, long[] timings, int id)
    {
        if (VibrationManager.INSTANCE != null)
        {
            GamepadState gamepad = VibrationManager.INSTANCE.getVibrator( id);
            if (gamepad != null)
            {
                AudioAttributes attributes = VibrationManager.INSTANCE.audioAttributes;
                if (VibrationManager.INSTANCE.enabled)
                {
                    // Only a running VibrationTask sets the delay; an effect task or no task gives
                    // 0, so the whole pattern goes to the repeating task below and starts at once.
                    VibrationTask task = gamepad.task instanceof VibrationTask ? (VibrationTask) gamepad.task : null;
                    long debounceDelay;
                    if (task != null)
                    {
                        long currentTime = System.currentTimeMillis();
                        long elapsedTime = currentTime - task.lastTime;
                        // Milliseconds left in the running task's period. For example, with a
                        // period of 16 and the last run 6 ms ago, the delay is 10. A period that
                        // has already ended leaves no delay.
                        debounceDelay = Math.max(0, VibrationManager.vibrationPeriod - elapsedTime);
                    }
                    else
                    {
                        debounceDelay = 0;
                    }

                    // Leading entries that fit in the remaining period play at once: with 5
                    // timings and a 3 ms delay, entries 0 to 2 play now and entries 3 to 4 wait;
                    // with a 10 ms delay, all 5 play now.
                    int pending = Math.min(timings.length, (int) debounceDelay);
                    if (pending > 0)
                    {
                        int[] minPattern = Arrays.copyOfRange(patternOr, 0, pending);
                        long[] minTiming = Arrays.copyOfRange(timings, 0, pending);
                        WaveformVibration instantTask = new WaveformVibration(gamepad, attributes, minPattern, minTiming);
                        if (gamepad.timer == null)
                        {
                            gamepad.timer = new Timer("FeralVibration");
                        }
                        // Scheduled once, with no repeat, so this leading part is not repeated.
                        gamepad.timer.schedule(instantTask, 0L);
                    }

                    if (timings.length - pending > 0)
                    {
                        // There was more than 1 frame queued, don't loose it just pick up where you left off
                        int[] maxPattern = Arrays.copyOfRange(patternOr, pending, patternOr.length);
                        long[] maxTiming = Arrays.copyOfRange(timings, pending, timings.length);
                        WaveformVibration debounceTask = new WaveformVibration(gamepad, attributes, maxPattern, maxTiming);
                        long period = VibrationManager.vibrationPeriod;
                        if (gamepad.timer == null)
                        {
                            gamepad.timer = new Timer("FeralVibration");
                        }
                        // Starts once the running task's period has ended and then repeats every
                        // period; neither WaveformVibration is stored in gamepad.task, so a later
                        // staticVibrate call does not see them.
                        gamepad.timer.schedule(debounceTask, debounceDelay, period);
                    }
                }
            }
        }
    }

	/**
	 * Delegates to the manager's static cancelAll and does not check whether an instance exists.
	 */
	static public void staticStopAllVibration()
    {
        VibrationManager.cancelAll();
    }

	/**
	 * Stops only the gamepad with this id; a missing manager or gamepad is ignored.
	 */
	static public void staticStopVibrate(int id)
    {
        if (VibrationManager.INSTANCE != null)
        {
            GamepadState gamepad = VibrationManager.INSTANCE.getVibrator( id);
            if (gamepad != null)
            {
                gamepad.cancel();
            }
        }
    }
}
