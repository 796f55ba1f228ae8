/*
 * A broadcast receiver whose target and eventType are fixed at construction and route every
 * intent. Type 0 stores the battery status intent on the activity. Type 1 stores the power-save
 * intent and refreshes the activity's power-save flag. Any other type calls handleBroadcast on a
 * Worker. The target must match the type, or the cast throws ClassCastException.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public final class SystemEventReceiver extends BroadcastReceiver {
    public final int eventType;
    public final Object target;

    public SystemEventReceiver(final Object target, final int eventType) {
        super();
        this.eventType = eventType;
        this.target = target;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        switch (eventType) {
            case 0: {
                final BaseGameActivity activity = (BaseGameActivity) target;
                activity.batteryStatusIntent = intent;
                break;
            }
            case 1: {
                final BaseGameActivity activity = (BaseGameActivity) target;
                activity.powerSaveIntent = intent;
                final PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
                // A missing PowerManager counts as not being in power-save mode.
                activity.powerSaveMode = (powerManager != null && powerManager.isPowerSaveMode());
                break;
            }
            default: {
                ((Worker) target).handleBroadcast();
                break;
            }
        }
    }
}
