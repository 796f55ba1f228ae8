/*
 * A contract for registering DialogEvent listeners and notifying them when a dialog is shown or
 * hidden.
 */
package unnamed;

public interface DialogListener
{
	public void addListener(DialogEvent listener);
	public void clearListeners();
	public void notifyHidden();
	public void notifyShown();
	public void removeListener(DialogEvent listener);
}
