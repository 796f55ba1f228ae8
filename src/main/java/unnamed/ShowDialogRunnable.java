package unnamed;

import android.os.Handler;

import com.belrebex.nativeframework.fragments.FeralCommonDialogInterface;

import java.lang.invoke.VarHandle;
import java.util.concurrent.ExecutorService;

public final class ShowDialogRunnable implements Runnable {
    public BaseGameActivity activity;
    public String title;
    public String message;
    public String positiveLabel;
    public String[] items;
    public int[] checkedItems;
    public FeralCommonDialogInterface.Component[] components;
    public int dialogId;
    public float delaySeconds;

    @Override // java.lang.Runnable
    public final void run() {
        BaseGameActivity baseGameActivity = this.activity;
        float f = this.delaySeconds;
        int i = this.dialogId;
        String str = this.title;
        String str2 = this.message;
        String str3 = this.positiveLabel;
        String[] strArr = this.items;
        int[] iArr = this.checkedItems;
        FeralCommonDialogInterface.Component[] componentArr = this.components;
        TabOverlayFragment tabOverlayFragment = baseGameActivity.overlay;
        // An open tab overlay is animated closed before any dialog work.
        if (tabOverlayFragment != null && tabOverlayFragment.overlayOpen) {
            tabOverlayFragment.animateOpen(false);
        }
        // A zero delay shows no dialog; completion for dialogId is submitted at once.
        if (f == 0.0f) {
            DelayedExecutor delayedExecutor = new DelayedExecutor((ExecutorService) null);
            DialogCompleteTask dialogCompleteTask = new DialogCompleteTask();
            dialogCompleteTask.dialogId = i;
            VarHandle.storeStoreFence();
            delayedExecutor.execute(dialogCompleteTask);
            return;
        }
        synchronized (BaseGameActivity.DIALOG_LOCK) {
            ComponentDialog.create(i, baseGameActivity, baseGameActivity, str, str2, str3, strArr, iArr, componentArr);
            // A positive delay schedules a follow-up after that many seconds, so 1.5 becomes 1500
            // ms. A negative delay shows the dialog with nothing scheduled.
            if (f > 0.0f) {
                // A Handler created this way binds to the calling thread's looper, so run must
                // execute on a looper thread.
                Handler handler = new Handler();
                DelayedRunnable2 delayedRunnable2 = new DelayedRunnable2(1);
                delayedRunnable2.activity = baseGameActivity;
                delayedRunnable2.dialogId = i;
                VarHandle.storeStoreFence();
                handler.postDelayed(delayedRunnable2, Math.round(f * 1000.0f));
            }
        }
    }
}
