/*
 * Forwards each added audio device to a new DeviceAction built with 2, and each removed device to
 * a new DeviceAction built with 1, one action per callback.
 */
package unnamed;

import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;

import java.util.Arrays;

public final class AudioDeviceWatcher extends AudioDeviceCallback {
    @Override
    public final void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
        Arrays.stream(addedDevices).forEach(new DeviceAction(2));
    }

    @Override
    public final void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
        Arrays.stream(removedDevices).forEach(new DeviceAction(1));
    }
}
