/*
 * Receives license check results. allow moves startup to its next step, while applicationError and
 * dontAllow post a DeviceAddedTask to the activity's UI thread. The static syncLock and the
 * responded flag let repeated allow calls reach nextStartupStep only once. Each method does
 * nothing while the activity it checks is finishing.
 */
package unnamed;

import android.app.Activity;

import com.google.android.vending.licensing.LicenseCheckerCallback;

import java.lang.invoke.VarHandle;

public final class LicenseCallback implements LicenseCheckerCallback {
    public NativeServiceConnection activityHolder;
    public SaintsRowCloudActivity startup;
    public boolean responded;

    @Override
    public final void allow(int result) {
        synchronized (SaintsRowCloudActivity.syncLock) {
            if (!this.startup.isFinishing()) {
                if (!this.responded) {
                    this.responded = true;
                    this.startup.nextStartupStep();
                }
            }
        }
    }

    @Override
    public final void applicationError(int error) {
        if (!this.activityHolder.activity.isFinishing()) {
            // Error 3 goes to dontAllow with 8119, and every other error with 2584, so the two end
            // up with different task values there.
            if (error == 3) {
                this.dontAllow(8119);
            } else {
                this.dontAllow(2584);
            }
        }
    }

    @Override
    public final void dontAllow(int result) {
        NativeServiceConnection holder = this.activityHolder;
        if (holder.activity.isFinishing()) return;

        // 2584 posts the task with value 0, and any other result, 8119 included, posts it with
        // value 1.
        if (result == 2584) {
            Activity activity = holder.activity;
            DeviceAddedTask task = new DeviceAddedTask(3);
            task.target = this;
            task.value = 0;
            VarHandle.storeStoreFence();
            activity.runOnUiThread(task);
        } else {
            Activity activity = holder.activity;
            DeviceAddedTask task = new DeviceAddedTask(3);
            task.target = this;
            task.value = 1;
            VarHandle.storeStoreFence();
            activity.runOnUiThread(task);
        }

    }
}
