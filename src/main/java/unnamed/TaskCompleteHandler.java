/*
 * Completion listener whose branch depends on type, and which takes its inputs from the target
 * rather than from the task. The first branch reads codes stored on an AgeVerificationState and
 * either posts an error dialog to the UI thread or advances startup. The other branch finishes a
 * sync on a CloudFileCache: it clears busy, reports success or failure to the native callback and
 * unpauses on success.
 */
package unnamed;

import com.belrebex.saintsrow3_android.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.lang.invoke.VarHandle;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * type picks the handler. Type 0 treats target as AgeVerificationState; any other value treats it
 * as CloudFileCache.
 */
public final class TaskCompleteHandler implements OnCompleteListener {
    public Object target;
    public final int type;

    public TaskCompleteHandler(int type) {
        this.type = type;
    }

    @Override
    public final void onComplete(Task task) {
        switch (type) {
            case 0: {
                AgeVerificationState state = (AgeVerificationState) target;
                SaintsRowCloudActivity activity = state.activity;
                int errorCode = state.errorCode;
                int resultCode = state.resultCode;
                Integer internalError = R.string.GenericUI_AgeVerification_InternalError;
                Integer storeError = R.string.GenericUI_AgeVerification_StoreError;
                // A negative resultCode lets startup continue; zero or above leads to an error
                // dialog.
                if (resultCode >= 0) {
                    // Error codes of the age verification check mapped to their messages.
                    Map messages = Map.ofEntries(Map.entry(-100, internalError),
                            Map.entry(-10, R.string.GenericUI_AgeVerification_VersionError),
                            Map.entry(-9, R.string.GenericUI_AgeVerification_InstallError), Map.entry(-8, internalError),
                            Map.entry(-7, storeError), Map.entry(-6, storeError), Map.entry(-5, storeError),
                            Map.entry(-4, storeError), Map.entry(-3, R.string.GenericUI_AgeVerification_NetworkError),
                            Map.entry(-2, storeError), Map.entry(-1, storeError),
                            Map.entry(1, R.string.GenericUI_AgeVerification_Unapproved),
                            Map.entry(3, R.string.GenericUI_AgeVerification_Unknown));
                    // A negative errorCode gets the failed title, and zero or above gets the
                    // required title.
                    int titleId = errorCode < 0 ? R.string.GenericUI_AgeVerification_Failed
                            : R.string.GenericUI_AgeVerification_Required;
                    // Codes missing from the table fall back to the generic cloud sync error text.
                    // Example: -3 gives the network message, while 2 gives the generic text.
                    int messageId = (Integer) messages.getOrDefault(errorCode, R.string.GenericUI_Cloudsync_Error);
                    ShowErrorDialogTask errorTask = new ShowErrorDialogTask();
                    errorTask.activity = activity;
                    errorTask.titleResId = titleId;
                    errorTask.messageResId = messageId;
                    // resultCode is passed on unchanged as the dialog task's retryFlag.
                    errorTask.retryFlag = resultCode;
                    // The fence publishes every field of the task before it is handed to the UI
                    // thread.
                    VarHandle.storeStoreFence();
                    activity.runOnUiThread(errorTask);
                } else {
                    activity.nextStartupStep();
                }
                return;
            }
            default: {
                CloudFileCache tracker = (CloudFileCache) target;
                tracker.busy.set(false);
                AtomicBoolean syncFailed = tracker.hasError;
                // The native side is told the sync succeeded exactly when hasError is false; busy
                // has already been cleared at this point.
                tracker.nativeSyncCompleteCallback(!syncFailed.get());
                // hasError is read again here, and paused is cleared only when no error is
                // recorded.
                if (!syncFailed.get()) {
                    tracker.paused = false;
                }
                return;
            }
        }
    }
}
