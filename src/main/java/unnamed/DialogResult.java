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
		ComponentDialog dialog = this.dialog;
		Object[] values = null;
		if (dialog.components != null && dialog.components.length > 0) {
			values = new Object[dialog.components.length];
			for (int i = 0; i < values.length; ++i) {
				values[i] = dialog.components[i].getReturnValue();
			}
		}
		// Slot 0 marks a result that no button press produced.
		owner.handle(dialog, 0, resultCode, values);
	}
}
