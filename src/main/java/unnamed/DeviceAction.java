/*
 * Consumer over AudioDeviceInfo objects, for instance the devices a callback hands over. Each call
 * forwards the device's sink flag and id to the SDL audio manager.
 */
package unnamed;

import android.media.AudioDeviceInfo;

import com.belrebex.library.sdl.FeralSDLAudioManager;

import java.util.function.Consumer;

/**
 * Reports one audio device to native SDL code: action 2 adds it, action 1 removes it.
 */
public final class DeviceAction implements Consumer {
    public final int action;

    public DeviceAction(int action) {
        this.action = action;
    }

    /**
     * The first argument is the device's sink flag, which is what SDL's audio code sends for it.
     */
    @Override
    public final void accept(Object object) {
        AudioDeviceInfo info = (AudioDeviceInfo) object;
        // Any other action does nothing, but the cast above has already run, so an object that is
        // not an AudioDeviceInfo throws.
        switch (this.action) {
            case 1:
                FeralSDLAudioManager.removeAudioDevice(info.isSink(), info.getId());
                return;
            case 2:
                FeralSDLAudioManager.addAudioDevice(info.isSink(), info.getId());
                return;
        }
    }
}
