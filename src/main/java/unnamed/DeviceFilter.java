/*
 * A predicate over AudioDeviceInfo objects that accepts a device present in either of two lists.
 * Both lists must be assigned before test is called.
 */
package unnamed;

import android.media.AudioDeviceInfo;

import java.util.ArrayList;
import java.util.function.Predicate;

public final class DeviceFilter implements Predicate
{
    public ArrayList primaryDevices;
    public ArrayList secondaryDevices;

    @Override
    public final boolean test(final Object o) {
        final AudioDeviceInfo info = (AudioDeviceInfo) o;
        return this.primaryDevices.contains(info) || this.secondaryDevices.contains(info);
    }
}
