package unnamed;

import android.media.AudioDeviceInfo;

import java.util.function.Predicate;

/**
 * Matches an AudioDeviceInfo whose id equals deviceId, which callers set after construction; every
 * variant value performs the same id comparison.
 */
public final class AudioDeviceIdPredicate implements Predicate {

    public int deviceId;
    public final int variant;

    public AudioDeviceIdPredicate(int variant) {
        this.variant = variant;
    }

    @Override
    public final boolean test(Object object) {
        AudioDeviceInfo info = (AudioDeviceInfo) object;
        switch (this.variant) {
            case 0:
                return this.deviceId == info.getId();
            default:
                return this.deviceId == info.getId();
        }
    }
}
