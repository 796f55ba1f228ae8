/*
 * Keeps lock-guarded lists of connected audio outputs and inputs, fed by the device-added and
 * device-removed callbacks, and manages the game's audio focus. Both callbacks skip remote submix
 * devices, update a set of Bluetooth-family device addresses, and schedule a delayed task whenever
 * a tracked list actually changed. Focus state lives in hasAudioFocus, set by requestAudioFocus
 * and by focus-change callbacks, and each change is pushed to native code only while an activity
 * is attached. The constructor does not create the lists, the address set or the scheduler, so
 * they must be assigned before any callback or query runs.
 */
package unnamed;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

import com.belrebex.nativeframework.FeralAudioDeviceDetectorInterface;
import com.belrebex.nativeframework.FeralGameActivityInterface;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Tracks the connected audio devices and requests the audiofocus
 */
public final class AudioDeviceDetector extends FeralAudioDeviceDetectorInterface implements AudioManager.OnAudioFocusChangeListener {
	/**
	 * Used only to get the AudioManager in requestAudioFocus.
	 */
	public BaseGameActivity context;
	/**
	 * Non-null means attached: it gates both native focus notifications and the scheduling of
	 * delayed tasks.
	 */
	public BaseGameActivity activity;
	/**
	 * If true, indicates the detector now holds the audiofocus
	 */
	public boolean hasAudioFocus;
	/**
	 * lock for the sink and source device lists
	 */
	public static final Object LOCK = new Object();
	/**
	 * list of all available sink devices
	 * do not access directly, only access via synchronization with {@link #LOCK}
	 */
	public ArrayList sinkDevices;
	/**
	 * list of all available source devices
	 * do not access directly, only access via synchronization with {@link #LOCK}
	 */
	public ArrayList sourceDevices;
	/**
	 * addresses of the connected devices of the tracked types
	 * do not access directly, only access via synchronization with {@link #LOCK}
	 */
	public HashSet activeAddresses;
	/**
	 * executor for delayed tasks
	 */
	public DelayedExecutor scheduler;
	/**
	 * future of the task scheduled after the device lists changed
	 */
	public ScheduledFuture pendingFocusTask;
	/**
	 * One-shot override: when true, the next focus request goes ahead even if other music is
	 * playing; it is reset to false after that request is made.
	 */
	public boolean ignoreActiveMusic;

	public AudioDeviceDetector() {
		super(0);
	}

	/**
	 * Does nothing while no activity is attached; otherwise replaces any pending task with a new
	 * one targeting this detector, so a burst of device changes leaves only the latest task
	 * waiting.
	 */
	public final void scheduleFocusRetry() {
		if (this.activity != null) {
			Future task = this.pendingFocusTask;
			// Only a task that is still pending is cancelled; a finished or already cancelled one
			// is simply overwritten.
			if (task != null && !task.isDone() && !this.pendingFocusTask.isCancelled()) {
				this.pendingFocusTask.cancel(true);
			}

			DialogRefreshRunnable retry = new DialogRefreshRunnable(13);
			retry.target = this;
			// Orders the write of target before the task is handed to the executor, so the thread
			// that runs it sees the detector.
			VarHandle.storeStoreFence();
			// Scheduled with the value 2500 in milliseconds; the future is kept so the next device
			// change can cancel it.
			this.pendingFocusTask = this.scheduler.schedule(retry, 2500L, 0L, TimeUnit.MILLISECONDS);
		}
	}

	/**
	 * True when any tracked input is a BLE, USB, Bluetooth SCO or wired headset; other input
	 * types, such as the built-in microphone, never count.
	 */
	public final boolean hasSourceDevice() {
		synchronized (LOCK) {
			for (Object o : this.sourceDevices) {
				AudioDeviceInfo info = (AudioDeviceInfo) o;
				int type = info.getType();
				if (info.isSource() && (type == AudioDeviceInfo.TYPE_BLE_HEADSET || type == AudioDeviceInfo.TYPE_USB_HEADSET
						|| type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO || type == AudioDeviceInfo.TYPE_WIRED_HEADSET)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Returns {found, active} for the first tracked output in list order that is a headset,
	 * headphones, Bluetooth, dock or USB device; active is whether that device's address is in
	 * activeAddresses, which only ever gains BLE, A2DP and SCO addresses.
	 */
	public final boolean[] getOutputDeviceState() {
		synchronized (LOCK) {
			for (Object o : this.sinkDevices) {
				AudioDeviceInfo info = (AudioDeviceInfo) o;
				int type = info.getType();
				if (info.isSink() && (type == AudioDeviceInfo.TYPE_BLE_HEADSET || type == AudioDeviceInfo.TYPE_BLE_SPEAKER
						|| type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
						|| type == AudioDeviceInfo.TYPE_DOCK || type == AudioDeviceInfo.TYPE_USB_DEVICE
						|| type == AudioDeviceInfo.TYPE_USB_HEADSET || type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
						|| type == AudioDeviceInfo.TYPE_WIRED_HEADSET)) {
					return new boolean[]{true, activeAddresses.contains(info.getAddress())};
				}
			}
		}
		// No matching output device gives {false, false}.
		return new boolean[]{false, false};
	}

	/**
	 * Collects only devices not yet tracked, records their Bluetooth-family addresses, appends
	 * them, and then schedules a task if anything was new. A device that is both sink and source
	 * goes into both lists.
	 */
	@Override
	public final void onAudioDevicesAdded(AudioDeviceInfo[] devices) {
		AudioDeviceInfo audioDeviceInfo;
		super.onAudioDevicesAdded(devices);
		ArrayList<AudioDeviceInfo> sinks = new ArrayList<>();
		ArrayList<AudioDeviceInfo> sources = new ArrayList<>();
		synchronized (LOCK) {
			int length = devices.length;
			for (int i = 0; i < length; i++) {
				audioDeviceInfo = devices[i];
				// Remote submix devices are skipped and never tracked.
				if (audioDeviceInfo.getType() != AudioDeviceInfo.TYPE_REMOTE_SUBMIX) {
					Objects.toString(audioDeviceInfo.getProductName());
					int id = audioDeviceInfo.getId();
					int type = audioDeviceInfo.getType();
					boolean sink = audioDeviceInfo.isSink();

					// The contains checks keep a device reported twice from being tracked twice,
					// and they make sinks and sources hold only the genuinely new devices.
					if (audioDeviceInfo.isSink() && ! this.sinkDevices.contains(audioDeviceInfo)) {
						sinks.add(audioDeviceInfo);
					}

					if (audioDeviceInfo.isSource() && !sourceDevices.contains(audioDeviceInfo)) {
						sources.add(audioDeviceInfo);
					}

				}
			}

			// Joins the new sinks and sources into one list; a device that is in both appears
			// twice, which is harmless because activeAddresses is a set.
			List<AudioDeviceInfo> connected = (List<AudioDeviceInfo>) Stream.of(sinks, sources).flatMap(new ListStreamFunction(16)).collect(Collectors.toList());
			for (AudioDeviceInfo device : connected) {
				int type = device.getType();
				// Only BLE headset, BLE speaker, A2DP and SCO devices have their address recorded.
				boolean valid = (type == AudioDeviceInfo.TYPE_BLE_HEADSET || type == AudioDeviceInfo.TYPE_BLE_SPEAKER
						|| type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO);
				if (valid) {
					activeAddresses.add(device.getAddress());
				}
			}

			// Appended under the same lock as the address update, so readers never see the lists
			// and the address set out of step.
			sinkDevices.addAll(sinks);
			sourceDevices.addAll(sources);
		}

		// Runs outside the lock, and only when a list changed, so a callback that repeats already
		// known devices schedules nothing.
		if (!sinks.isEmpty() ||  !sources.isEmpty()) {
			scheduleFocusRetry();
		}
	}

	/**
	 * Mirror of onAudioDevicesAdded: only devices that are currently tracked are removed, along
	 * with their Bluetooth-family addresses, and a task is scheduled only if something was
	 * removed.
	 */
	@Override
	public final void onAudioDevicesRemoved(AudioDeviceInfo[] devices) {
		AudioDeviceInfo audioDeviceInfo;
		super.onAudioDevicesRemoved(devices);
		ArrayList<AudioDeviceInfo> sinks = new ArrayList<>();
		ArrayList<AudioDeviceInfo> sources = new ArrayList<>();
		synchronized (LOCK) {
			int length = devices.length;
			for (int i = 0; i < length; i++) {
				audioDeviceInfo = devices[i];
				if (audioDeviceInfo.getType() != AudioDeviceInfo.TYPE_REMOTE_SUBMIX) {
					Objects.toString(audioDeviceInfo.getProductName());
					int id = audioDeviceInfo.getId();
					int type = audioDeviceInfo.getType();
					boolean sink = audioDeviceInfo.isSink();

					// Membership is required here, so sinks and sources end up holding exactly the
					// devices that will be removed below.
					if (audioDeviceInfo.isSink() && sinkDevices.contains(audioDeviceInfo)) {
						sinks.add(audioDeviceInfo);
					}

					if (audioDeviceInfo.isSource() && sourceDevices.contains(audioDeviceInfo)) {
						sources.add(audioDeviceInfo);
					}

				}
			}

			List<AudioDeviceInfo> disconnected = (List<AudioDeviceInfo>) Stream.of(sinks, sources).flatMap(new ListStreamFunction(16)).collect(Collectors.toList());
			for (AudioDeviceInfo device : disconnected) {
				int type = device.getType();
				boolean valid = (type == AudioDeviceInfo.TYPE_BLE_HEADSET || type == AudioDeviceInfo.TYPE_BLE_SPEAKER
						|| type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP || type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO);
				if (valid) {
					activeAddresses.remove(device.getAddress());
				}
			}

			// Removed after the address set is updated, still under the lock.
			sinkDevices.removeAll(sinks);
			sourceDevices.removeAll(sources);
		}

		if (!sinks.isEmpty() ||  !sources.isEmpty()) {
			scheduleFocusRetry();
		}
	}

	@Override
	public final void onAudioFocusChange(int focusChange) {
		// AUDIOFOCUS_NONE is ignored. Only AUDIOFOCUS_GAIN means focus is held; every other value
		// means it is lost.
		if (focusChange != AudioManager.AUDIOFOCUS_NONE) {
			this.hasAudioFocus = focusChange == AudioManager.AUDIOFOCUS_GAIN;
			// The flag is updated even when detached; native code is only told while an activity
			// is attached.
			if (this.activity != null) {
				FeralGameActivityInterface.nativeAudiofocusChanges(this.hasAudioFocus);
			}

		}
	}

	/**
	 * Requests game audio focus unless it is already held, the AudioManager is missing, or other
	 * music is playing without the one-shot override. The local hasAudioFocus becomes true once a
	 * request is made, so the final block only reports false when no request happened. Example:
	 * focus not held and music playing, so native code gets false. Focus not held and no music, so
	 * native code gets the request's result.
	 */
	@Override
	public final void requestAudioFocus() {
		boolean hasAudioFocus = this.hasAudioFocus;
		if (!this.hasAudioFocus) {
			AudioManager am = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
			if (am != null && (this.ignoreActiveMusic || !am.isMusicActive())) {

				hasAudioFocus = true;
				AudioAttributes.Builder attributesBuilder = new AudioAttributes.Builder();
				attributesBuilder.setUsage(AudioAttributes.USAGE_GAME);
				attributesBuilder.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
				// Allows any app to capture the game's output.
				attributesBuilder.setAllowedCapturePolicy(AudioAttributes.ALLOW_CAPTURE_BY_ALL);

				AudioAttributes attributes = attributesBuilder.build();
				AudioFocusRequest.Builder requestBuilder = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN);
				requestBuilder.setAudioAttributes(attributes);
				// With delayed gain accepted, the request can return AUDIOFOCUS_REQUEST_DELAYED;
				// hasAudioFocus is then false until onAudioFocusChange later delivers
				// AUDIOFOCUS_GAIN.
				requestBuilder.setAcceptsDelayedFocusGain(true);
				requestBuilder.setOnAudioFocusChangeListener(this);
				AudioFocusRequest request = requestBuilder.build();
				int result = am.requestAudioFocus(request);
				boolean active = am.isMusicActive();

				boolean hasFocus = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
				this.hasAudioFocus = hasFocus;
				if (this.activity != null) {
					FeralGameActivityInterface.nativeAudiofocusChanges(this.hasAudioFocus);
				}

				// Clears the override after one use, so later requests respect active music again.
				this.ignoreActiveMusic = false;
			}
		}

		// Reached only when focus was not held and no request was made.
		if (!hasAudioFocus && this.activity != null) {
			FeralGameActivityInterface.nativeAudiofocusChanges(false);
		}

	}
}
