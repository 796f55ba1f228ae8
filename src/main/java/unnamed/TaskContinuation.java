/*
 * Continuation steps that chain drive-folder lookups, chosen by type. Types 0 and 1 store a
 * non-null result as the session's resolved folder and go on through continueWithResolved or
 * completeWithResolved, while a null result submits a TaskFailure. Type 2 acts only when the
 * resolved folder's status is Success: it either adopts the first folder found or starts a new
 * DriveFolderTask. Any other type returns the session itself.
 */
package unnamed;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;
import java.util.List;

public final class TaskContinuation implements Continuation {
    public DriveFolder session;
    public final int type;

    public TaskContinuation(int type) {
        this.type = type;
    }

    @Override
    public final Object then(Task task) {
        DriveFolder sessionState = this.session;
        switch (this.type) {
            case 0:
                if (task.getResult() != null) {
                    sessionState.resolved = (DriveFolder) task.getResult();
                    return sessionState.continueWithResolved();
                }
                // The failure codes differ by step: 4 for type 0 and 5 for types 1 and 2.
                return sessionState.executor.submit(new TaskFailure(4));
            case 1:
                if (task.getResult() != null) {
                    sessionState.resolved = (DriveFolder) task.getResult();
                    return sessionState.completeWithResolved();
                }
                return sessionState.executor.submit(new TaskFailure(5));
            case 2:
                DriveClientHolder executorHolder = sessionState.executor;
                BaseTask nextTask;
                // With any status other than Success, nextTask stays null and failure 5 is
                // submitted below.
                if (((SyncState) sessionState.resolved.status.get()) == SyncState.Success) {
                    // A successful, non-empty result list makes the session copy its first folder
                    // and builds the next task from the whole list. Otherwise the session is cast
                    // to DriveFolderCache and a DriveFolderTask(2) is submitted on its
                    // driveClient.
                    if (task.isSuccessful() && task.getResult() != null && !((ArrayList) task.getResult()).isEmpty()) {
                        sessionState.copyFrom((DriveFolder) ((ArrayList) task.getResult()).get(0));
                        nextTask = DriveClientHolder.fromResults(executorHolder, (List) task.getResult(), false);
                    } else {
                        DriveFolderCache driveFolderCache = (DriveFolderCache) sessionState;
                        DriveClientHolder driveClient = driveFolderCache.driveClient;
                        DriveFolderTask driveFolderTask = new DriveFolderTask(2);
                        driveFolderTask.cache = driveFolderCache;
                        VarHandle.storeStoreFence();
                        nextTask = driveClient.submit(driveFolderTask);
                    }
                } else {
                    nextTask = null;
                }
                // A null next task, such as the one from a non-Success status, is turned into a
                // submitted TaskFailure(5).
                return nextTask == null ? executorHolder.submit(new TaskFailure(5)) : nextTask;
            default:
                return sessionState;
        }
    }
}
