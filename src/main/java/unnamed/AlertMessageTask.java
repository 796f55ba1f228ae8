/*
 * Fields are read only when run executes, so they must be set first; a kind other than 0 matches
 * no case and run does nothing.
 */
package unnamed;

/**
 * kind selects the update; only kind 0 is used: it replaces the title, message and explanation of
 * an open alert dialog. The third string is shown as the explanation, as showAlertDialog shows it.
 */
public final class AlertMessageTask implements Runnable {
    public int dialogId;
    public String title;
    public String message;
    public String explanation;
    public final int kind;

    public AlertMessageTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // A dialog that is already closed is no longer registered, so the update is
                // dropped.
                final CommonDialog dialog = CommonDialog.getDialogByID(this.dialogId);
                if (dialog != null) {
                    // The three setters are applied in turn with no check, so a null title,
                    // message or explanation is passed on as it is.
                    dialog.setTitle(this.title);
                    dialog.setMessage(this.message);
                    dialog.setExplanation(this.explanation);
                }
                return;
        }
    }
}
