/*
 * Builds the dialog with the activity serving as both context and handler. Creating the dialog and
 * setting its custom view both happen under DIALOG_LOCK, so no other holder of that lock sees the
 * dialog without its view.
 */
package unnamed;

import android.view.LayoutInflater;

import com.belrebex.saintsrow3_android.R;

/**
 * Shows the layout layoutRes (named layoutName) in a dialog registered under dialogId. When
 * closeable, an OK button (command 1) closes it and reports to the activity. Runs on the UI thread.
 */
public final class CustomDialogTask implements Runnable {
    public BaseGameActivity activity;
    public int layoutRes;
    public int dialogId;
    public boolean modal;
    public boolean closeable;
    public String layoutName;

    @Override
    public final void run() {
        // When the dialog is not closeable there are no labels, so it has no button at all;
        // commands holds 1 for the OK label.
        final String[] labels = this.closeable ? new String[]{ activity.getResources().getString(R.string.GenericUI_OK) } : null;
        final int[] commands = { 1 };
        synchronized (BaseGameActivity.DIALOG_LOCK) {
            final ComponentDialog dialog = ComponentDialog.create(this.dialogId, activity, activity, null, null, null, labels, commands, null);
            // The view is created later, on the fragment's onCreateView, which shows the custom
            // view set here.
            dialog.setCustomView(LayoutInflater.from(activity).inflate(this.layoutRes, null));
        }
    }
}
