package unnamed;

import java.util.function.Predicate;

/**
 * True for a device already held in the detector's sink or source list.
 */
public final class DeviceKnownPredicate implements Predicate {
    public AudioDeviceDetector detector;

    @Override
    public final boolean test(Object object) {
        return this.detector.sinkDevices.contains(object) || this.detector.sourceDevices.contains(object);
    }
}
