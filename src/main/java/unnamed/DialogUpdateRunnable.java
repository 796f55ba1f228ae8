/*
 * Carries a button change to the UI thread: dialog, button id and flag are set first, and run
 * applies them in a single call.
 */
package unnamed;

/**
 * Enables or disables the button with ID resultCode of dialog; must run on the UI thread.
 */
public final class DialogUpdateRunnable implements Runnable {
	public CommonDialog dialog;
	public int resultCode;
	public boolean enabled;

	@Override
	public final void run() {
		dialog.setButtonEnable(resultCode, enabled);
	}
}
