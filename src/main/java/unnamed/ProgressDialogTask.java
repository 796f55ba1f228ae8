/*
 * The caller fills the fields before posting. If activity.progressDialog is already set, run
 * changes only the title, message and progress of that dialog, and the button labels and dialogId
 * stay as they were. Otherwise it builds a ProgressDialogContent and creates a ComponentDialog
 * with it, then stores the dialog on the activity so the next run updates it.
 */
package unnamed;

import com.belrebex.nativeframework.fragments.FeralCommonDialogInterface;

/**
 * Shows the progress dialog, or updates it when one is already open. The title and message belong
 * to the progress component; a negative progress shows an indeterminate bar. dismiss and hide are
 * the labels of buttons 1 and 2 (commands 1 and 2); a null label leaves its button out. Runs on the
 * UI thread.
 */
public final class ProgressDialogTask implements Runnable {
    public BaseGameActivity activity;
    public int dialogId;
    public float progress;
    public String title;
    public String message;
    public String dismiss;
    public String hide;
    public int progressMode;

    @Override
    public final void run() {
        final BaseGameActivity activity = this.activity;
        final CommonDialog progressDialog = activity.progressDialog;
        if (progressDialog != null) {
            ((ComponentDialog) progressDialog).updateProgress(this.title, this.message, this.progress, 0);
            return;
        }
        final ProgressDialogContent content = new ProgressDialogContent();
        content.mPercent = this.progress;
        content.mTitle = this.title;
        content.mExplanation = this.message;
        // labels and commands run in parallel: button i sends commands[i].
        final String[] labels = { this.dismiss, this.hide };
        final int[] commands = { 1, 2 };
        final FeralCommonDialogInterface.Component[] components = { content };
        synchronized (BaseGameActivity.DIALOG_LOCK) {
            // The activity is passed twice, once as context and once as the receiver of the
            // buttons' commands, to match create's parameters.
            activity.progressDialog = ComponentDialog.create(this.dialogId, activity, activity, null, null, null, labels, commands, components);
        }
    }
}
