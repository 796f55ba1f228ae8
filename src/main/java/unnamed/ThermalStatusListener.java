/*
 * Caches the newest thermal status pushed by the platform, so a read needs no call into
 * PowerManager.
 */
package unnamed;

import android.os.PowerManager;

/**
 * Keeps the last thermal status the platform reported (PowerManager.THERMAL_STATUS_*), for
 * getThermalStatus. Until the first report it holds THERMAL_STATUS_NONE.
 */
public final class ThermalStatusListener implements PowerManager.OnThermalStatusChangedListener {
    /**
     * volatile so that a read on another thread sees the latest report.
     */
    public volatile int status = PowerManager.THERMAL_STATUS_NONE;

    @Override
    public final void onThermalStatusChanged(int status) {
        this.status = status;
    }
}
