/*
 * Case 0 looks the dialog up, dismisses it and reports the result under DIALOG_LOCK. The dialog is
 * cast to ComponentDialog, and a DialogResult carrying owner, dialog, enabled and resultCode goes
 * to a new DelayedExecutor. The default case looks the dialog up without the lock and hands a
 * DialogUpdateRunnable to owner's UI thread. Each storeStoreFence orders the new task's field
 * writes before the task is handed on.
 */
package unnamed;

import java.lang.invoke.VarHandle;

/**
 * Fields must be set before run. switchID 0 dismisses the dialog with dialogId; any other value
 * posts an update for it to the UI thread. An unknown id is ignored.
 */
public final class AlertButtonRunnable implements Runnable {
	public BaseGameActivity owner;
	public int dialogId;
	public int resultCode;
	public boolean enabled;
	public final int switchID;

	public AlertButtonRunnable(int switchID){
		this.switchID = switchID;
	}

	public final void run() {
		switch (switchID) {
			case 0: {
				// DIALOG_LOCK is held from lookup through dismiss, so other holders of the lock
				// cannot interleave.
				synchronized(BaseGameActivity.DIALOG_LOCK) {
					ComponentDialog dialog = (ComponentDialog)CommonDialog.getDialogByID(dialogId);
					if (dialog != null) {
						dialog.dismiss();
						DelayedExecutor task = new DelayedExecutor(null);
						DialogResult result = new DialogResult();
						result.owner = owner;
						result.dialog = dialog;
						result.enabled = enabled;
						result.resultCode = resultCode;
						VarHandle.storeStoreFence();
						task.execute(result);
					}
				}
				return;
			}
			default: {
				CommonDialog dialog = CommonDialog.getDialogByID(dialogId);
				if (dialog != null) {
					DialogUpdateRunnable update = new DialogUpdateRunnable();
					update.dialog = dialog;
					update.resultCode = resultCode;
					update.enabled = enabled;
					VarHandle.storeStoreFence();
					owner.runOnUiThread(update);
				}
				return;
			}
		}
	}
}
