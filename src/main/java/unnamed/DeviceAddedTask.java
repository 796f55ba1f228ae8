/*
 * One Runnable shared by three unrelated jobs, each reading its own fields: activity and code for
 * kind 1, target and value for kinds 2 and 3. Kind 1 builds an AlertDialog directly. Kind 3 runs
 * ShowErrorDialogTask in place, so it must already be on the UI thread. Kind 2 moves a device from
 * pending to connected under InputDeviceManager.LOCK.
 */
package unnamed;

import android.app.AlertDialog;

import com.belrebex.saintsrow3_android.R;

/**
 * kind picks the alert shown on the UI thread. kind 1 is the game data alert: code 1 when the
 * data exists but cannot be read, 2 when it is missing; closing it ends the activity. kind 2 runs
 * on InputDeviceManager's executor and handles a newly added input device (target, value = id).
 * kind 3 is the licence refusal for LicenseCallback (target): value 0 when the licence was not
 * confirmed, 1 when it could not be checked; its only button quits, so startup goes no further.
 */
public final class DeviceAddedTask implements Runnable {
    public SaintsRowCloudActivity activity;
    public int code;
    public final int kind;
    public Object target;
    public int value;

    public DeviceAddedTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1:
                final SaintsRowCloudActivity activity = this.activity;
                // Because setCancelable(false) stops back presses and outside taps from dismissing
                // it, OK is the only way out, and OK finishes the activity.
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.game_data_title)
                        .setMessage(this.code == 1 ? R.string.game_data_unreadable : R.string.game_data_missing)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> activity.finish())
                        .show();
                return;
            case 3: {
                ShowErrorDialogTask refusal = new ShowErrorDialogTask();
                refusal.activity = ((LicenseCallback) this.target).startup;
                refusal.titleResId = R.string.GenericUI_LicenceCheck_Title;
                refusal.messageResId = this.value == 0 ? R.string.GenericUI_LicenceCheck_NotLicensed : R.string.GenericUI_LicenceCheck_Error;
                refusal.retryFlag = 0;
                // run is called directly rather than posted, so the dialog is built within this
                // same step.
                refusal.run();
                return;
            }
            case 2:
                // A device reported by InputDeviceManager 250 ms ago: unless it was removed
                // meanwhile, it is classified and reported.
                InputDeviceManager manager = (InputDeviceManager) this.target;
                int deviceId = this.value;
                // The check and the move happen as one step for any other code that holds LOCK.
                synchronized (InputDeviceManager.LOCK) {
                    // indexOf boxes deviceId and searches by value, while the remove(int) below
                    // removes by position.
                    int index = manager.pendingDevices.indexOf(deviceId);
                    if (index < 0) {
                        return;
                    }
                    manager.pendingDevices.remove(index);
                    manager.connectedDevices.add(Integer.valueOf(deviceId));
                    manager.log("Input device added: " + deviceId);
                    // A type other than 1, 2 or 3 is still recorded as connected but is not passed
                    // to any add method.
                    int deviceType = manager.detectDeviceType(deviceId);
                    if (deviceType == 1) {
                        manager.addGamepad(deviceId);
                    } else if (deviceType == 2) {
                        manager.addMouse(deviceId);
                    } else if (deviceType == 3) {
                        manager.addKeyboard(deviceId);
                    }
                }
                return;
        }
    }
}
