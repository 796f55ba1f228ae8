/*
 * Runnable that hands its title, message, progress and progressIndex to the ComponentDialog
 * registered under dialogId, and does nothing when no dialog is found.
 */
package unnamed;

public final class DialogUpdateTask implements Runnable {
    public int dialogId;
    public String title;
    public String message;
    public float progress;
    public int progressIndex;

    @Override
    public final void run() {
        final ComponentDialog componentDialog = (ComponentDialog) CommonDialog.getDialogByID(this.dialogId);
        if (componentDialog != null) {
            componentDialog.updateProgress(this.title, this.message, this.progress, this.progressIndex);
        }
    }
}
