/*
 * Routes several callback types to one adapter whose delegate is cast to whatever the called
 * method needs. As an ActionHandler, it finishes the clear-user-data dialog on a BaseGameActivity.
 * As an HttpRequestInitializer, it applies a Credential, then sets retry and timeout limits. As a
 * Task Continuation, kind selects the work: removing a deleted Drive folder from the caches,
 * resuming startup after sync, storing a found save folder, or deleting a local file.
 */
package unnamed;

import android.util.Pair;

import com.belrebex.nativeframework.FeralGameActivityInterface;
import com.belrebex.saintsrow3_android.R;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public final class DispatchAdapter implements Continuation, ActionHandler,
    HttpRequestInitializer {

    public final int kind;

    /**
     * Set after construction, and its type must suit the method that will be called.
     */
    public Object delegate;

    public DispatchAdapter(int kind) {
        this.kind = kind;
    }

    /**
     * Dialog result for clearing user data. Button 1 deletes the stored data first. Every choice
     * then reports command to native code and resumes startup if it has not finished.
     */
    @Override
    public boolean handle(ComponentDialog dialog, int button, int command,
        Object[] values) {
        BaseGameActivity baseGameActivity = (BaseGameActivity) delegate;
        if (1 == button) {
            // Remove stored user data, keeping the excluded paths
            {
                // Both internal directories are removed whole; only the external support directory
                // honours the exclusion list.
                File backupDir = new File(baseGameActivity.getFilesDir(), "feral_backup");
                if (backupDir.exists()) {
                    PermissionHelper.deleteRecursively(backupDir);
                }
                File driveDir = new File(baseGameActivity.getFilesDir(), "feral_drive");
                if (driveDir.exists()) {
                    PermissionHelper.deleteRecursively(driveDir);
                }
                File supportDir = baseGameActivity.getExternalFilesDir("feral_app_support");
                // getExternalFilesDir can return null when external storage is unavailable, and
                // that case skips this cleanup.
                if (supportDir != null && supportDir.exists()) {
                    // Exclusion matches exact top-level entry names only; anything inside a
                    // non-excluded directory is deleted regardless.
                    List excludedNames = Arrays
                        .asList(baseGameActivity.getResources().getStringArray(
                            R.array.clear_user_data_exclude_paths));
                    // list() returns null on an I/O error, so an unreadable directory is left
                    // alone.
                    String[] names = supportDir.list();
                    if (names != null) {
                        for (String name : names) {
                            if (!excludedNames.contains(name)) {
                                File entry = new File(supportDir, name);
                                if (entry.isDirectory()) {
                                    PermissionHelper.deleteRecursively(
                                        entry);
                                } else if (!entry.delete()) {
                                    entry.getAbsolutePath();
                                }
                            }
                        }
                    }
                }
            }
        }
        // The id is read and reset to 0 before the native call, so a later completion would report
        // id 0.
        int folderId = baseGameActivity.clearUserDataFolderId;
        baseGameActivity.clearUserDataFolderId = 0;
        FeralGameActivityInterface.nativeDialogCompleteCustom(folderId, String.valueOf(command));
        // The startup sequence advances only once; after it has finished, the dialog just reports
        // back.
        if (!baseGameActivity.startupFinished) {
            baseGameActivity.nextStartupStep();
        }
        return false;
    }

    @Override
    public void initialize(HttpRequest httpRequest) throws IOException {
        ((Credential) delegate).initialize(httpRequest);
        // Three retries, 8-second connect and read timeouts and a 30-second write timeout are set
        // after the credential, so these values override any it set.
        httpRequest.setNumberOfRetries(3);
        httpRequest.setConnectTimeout(8000);
        httpRequest.setReadTimeout(8000);
        httpRequest.setWriteTimeout(30000);
    }

    @Override
    public Object then(Task task) throws IOException {
        switch (kind) {
            case 2:
                DriveFolderCache driveFolderCache = (DriveFolderCache) delegate;
                // Caches are cleaned only when the task succeeded and the folder status is
                // Success; otherwise the IOException fails the task returned by continueWith.
                if (task.isSuccessful() && driveFolderCache.status.get() == SyncState.Success) {
                    driveFolderCache.folderCache.clear();
                    DriveFolder parent = driveFolderCache.parent;
                    String folderName = driveFolderCache.name;
                    ((DriveFolderCache) parent).folderCache
                        .remove(folderName);
                    synchronized (DriveClientHolder.folderIds) {
                        // The key is a Pair of this folder's name and its parent's folderId, so it
                        // must match how entries were put.
                        DriveClientHolder.folderIds.remove(new Pair(driveFolderCache.name, ((DriveFolderCache) driveFolderCache.parent).folderId));
                    }
                } else {
                    throw new IOException("deleteCloudDrive() failed");
                }
                return null;
            case 3:
                SyncManager syncManager = (SyncManager) delegate;
                // A destroyed manager is left untouched; otherwise handleResult always receives
                // true, whatever the task's outcome.
                if (!syncManager.isDestroyed) {
                    syncManager.handleResult(true);
                    syncManager.secondary.resumeStartupAfterDialog();
                }
                return null;
            case 4:
                FolderEntry folderEntry = (FolderEntry) delegate;
                if (task.isSuccessful()) {
                    // The task result must be a DriveFolder, or a ClassCastException fails the
                    // continuation.
                    folderEntry.saveFolder = (DriveFolder) task.getResult();
                } else {
                    throw new IOException("findOrCreateSaveFolder() failed");
                }
                return null;
            default:
                File file = (File) delegate;
                // The file is deleted whenever it exists, whether or not the task succeeded; the
                // isSuccessful result is discarded.
                if (file.exists()) {
                    task.isSuccessful();
                    file.delete();
                }
                return null;
        }
    }
}
