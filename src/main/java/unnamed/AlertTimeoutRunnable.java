/*
 * Kind 1 builds a close task and runs it directly on the current thread rather than posting it, so
 * that thread takes DIALOG_LOCK; any other kind does nothing.
 */
package unnamed;

import java.lang.invoke.VarHandle;

/**
 * kind selects the delayed action; only kind 1 is used.
 */
public final class AlertTimeoutRunnable implements Runnable {
    public BaseGameActivity activity;
    public int dialogId;
    public final int kind;

    public AlertTimeoutRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 1:
                // The alert's timeout ran out: it is closed as hideAlertDialog closes it, with
                // command 0. A dialog already closed by a button is no longer registered, so
                // nothing happens then.
                AlertButtonRunnable hideTask = new AlertButtonRunnable(0);
                hideTask.owner = this.activity;
                hideTask.dialogId = this.dialogId;
                // resultCode 0 and enabled false are the values carried in the DialogResult for a
                // close caused by the timeout.
                hideTask.resultCode = 0;
                hideTask.enabled = false;
                VarHandle.storeStoreFence();
                hideTask.run();
                return;
        }
    }
}
