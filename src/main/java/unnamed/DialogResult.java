/*
 * Wraps one call to the activity's dialog handler so it can be queued off the UI thread; owner,
 * dialog and resultCode must be set before it runs.
 */
package unnamed;

/**
 * Reports a dialog that native code closed: resultCode goes back as the command, with the values
 * of the dialog's components (null when it has none), as no button press. Runs off the UI thread.
 */
public final class DialogResult implements Runnable {
	public BaseGameActivity owner;
	public ComponentDialog dialog;
	public boolean enabled;
	public int resultCode;

	@Override
	public final void run() {
		// Slot 0 marks a result that no button press produced.
		owner.handle(dialog, 0, resultCode, dialog.getReturnValues());
	}
}
