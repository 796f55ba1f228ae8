/*
 * Shows a component dialog with the stored content on the activity, first closing the tab overlay
 * if it is open. A delay of exactly zero shows nothing and instead runs a DialogCompleteTask for
 * dialogId. A positive delay shows the dialog and schedules an AlertTimeoutRunnable after that
 * many seconds. A negative delay shows the dialog with no timeout.
 */
package unnamed;

import android.os.Handler;

import com.belrebex.nativeframework.fragments.FeralCommonDialogInterface;

import java.lang.invoke.VarHandle;

public final class ShowDialogRunnable implements Runnable {
    public BaseGameActivity activity;
    public String title;
    public String message;
    public String positiveLabel;
    public String[] items;
    public int[] checkedItems;
    public FeralCommonDialogInterface.Component[] components;
    public int dialogId;
    public float delaySeconds;

    @Override
    public final void run() {
        BaseGameActivity activity = this.activity;
        float delaySeconds = this.delaySeconds;
        int dialogId = this.dialogId;
        String title = this.title;
        String message = this.message;
        String positiveLabel = this.positiveLabel;
        String[] items = this.items;
        int[] checkedItems = this.checkedItems;
        FeralCommonDialogInterface.Component[] components = this.components;
        TabOverlayFragment overlay = activity.overlay;
        // Only an overlay that is currently open is animated closed.
        if (overlay != null && overlay.overlayOpen) {
            overlay.animateOpen(false);
        }
        if (delaySeconds == 0.0f) {
            DelayedExecutor executor = new DelayedExecutor(null);
            DialogCompleteTask completeTask = new DialogCompleteTask();
            completeTask.dialogId = dialogId;
            // The fence publishes dialogId on the task before it is handed to the executor.
            VarHandle.storeStoreFence();
            executor.execute(completeTask);
            return;
        }
        // The dialog is created and its timeout scheduled while holding DIALOG_LOCK, which is
        // shared with other code that holds that lock.
        synchronized (BaseGameActivity.DIALOG_LOCK) {
            ComponentDialog.create(dialogId, activity, activity, title, message, positiveLabel, items, checkedItems, components);
            if (delaySeconds > 0.0f) {
                Handler handler = new Handler();
                AlertTimeoutRunnable followUp = new AlertTimeoutRunnable(1);
                followUp.activity = activity;
                followUp.dialogId = dialogId;
                VarHandle.storeStoreFence();
                // Seconds become rounded milliseconds: 1.5 gives 1500 ms. The no-argument Handler
                // posts to the calling thread's Looper, which that thread must have.
                handler.postDelayed(followUp, Math.round(delaySeconds * 1000.0f));
            }
        }
    }
}
