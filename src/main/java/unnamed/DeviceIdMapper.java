/*
 * Turns an AudioDeviceInfo into its integer id wherever a ToIntFunction is needed, such as
 * mapToInt; any other object throws ClassCastException.
 */
package unnamed;

import android.media.AudioDeviceInfo;

import java.util.function.ToIntFunction;

/**
 * Maps an AudioDeviceInfo to its id. Only variant 0 is used.
 */
public final class DeviceIdMapper implements ToIntFunction {
    public final int variant;

    public DeviceIdMapper(int variant) {
        this.variant = variant;
    }

    @Override
    public final int applyAsInt(Object object) {
        return ((AudioDeviceInfo) object).getId();
    }
}
