/*
 * Copies the field settings, which the caller fills in before posting this runnable, into a new
 * LiveTextInputDialog and shows it through the activity's fragment manager. The dialog and
 * activity are bundled in one PairHolder, which serves both as the dialog's listener and as the
 * activity's handle to the open dialog.
 */
package unnamed;

import java.lang.invoke.VarHandle;

/**
 * Opens the live text input dialog for showTextInputDialog and stores it, paired with the activity,
 * as the activity's textInputDialog. The language filter is left off for password entry. Runs on
 * the UI thread.
 */
public final class TextInputRunnable implements Runnable {
    public BaseGameActivity activity;
    public String text;
    public boolean multiline;
    public int inputType;
    public int selectionStart;
    public int selectionEnd;
    public boolean password;
    public String title;
    public int maxLength;

    @Override
    public final void run() {
        // The field is read once into a local, so every step below works on the same activity.
        final BaseGameActivity activity = this.activity;
        final LiveTextInputDialog dialog = new LiveTextInputDialog();
        dialog.activityRef = activity;
        dialog.multiline = this.multiline;
        dialog.setInputType(this.inputType);
        dialog.setMaxLength(this.maxLength);
        dialog.setCapitalize(!this.password);
        // The hint must not be null: onCreateView reads it.
        dialog.setAutofillHint(this.title != null ? this.title : "");
        dialog.setLocales(activity.textInputLocales);
        // The view does not exist yet, so this only stores the text for onStart.
        dialog.setText(this.text, activity);
        final PairHolder pair = new PairHolder(0);
        pair.first = dialog;
        pair.second = activity;
        // The fence orders the two field stores before the pair is published to the dialog and the
        // activity, so a thread that reads textInputDialog does not see the pair with its fields
        // unset.
        VarHandle.storeStoreFence();
        dialog.setListener(pair);
        // Overwrites any earlier pair, so the activity keeps only the most recently opened dialog.
        activity.textInputDialog = pair;
        // A null tag is passed, so the fragment cannot be found again by tag.
        dialog.show(activity.getSupportFragmentManager(), null);
    }
}
