package unnamed;

import com.belrebex.nativeframework.FeralGameActivityInterface;

/**
 * Reports completion of dialogId to native code while holding BaseGameActivity.DIALOG_LOCK, so the
 * call cannot interleave with other work under that lock.
 */
public final class DialogCompleteTask implements Runnable {
    public int dialogId;

    @Override
    public final void run() {
        synchronized (BaseGameActivity.DIALOG_LOCK) {
            FeralGameActivityInterface.nativeDialogComplete(this.dialogId, 0, null, true);
        }
    }
}
