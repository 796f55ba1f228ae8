/*
 * Continuation that, once the preceding task has succeeded, writes key to a local file and then
 * looks up the lock file in the tracker's root folder to upload that file over it. Every failure
 * comes back as a task instead of a throw: the failed input task itself, a failed task from the
 * driver, or the failed lookup.
 */
package unnamed;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.List;

/**
 * Kind 3 writes key into file and uploads it to the root folder as "feral.lock", replacing the
 * lock that is there.
 */
public final class UploadContinuation implements Continuation
{
    public final int kind;
    public CloudFileCache tracker;
    public File file;
    public String key;

    public UploadContinuation(int kind)
    {
        this.kind = kind;
    }

    @Override
    public final Object then(Task task)
    {
        CloudFileCache tracker = this.tracker;
        File file = this.file;
        if (!task.isSuccessful())
        {
            // Returning the failed task passes its failure down the chain unchanged.
            return task;
        }
        // Missing parent folders are created first so that FileWriter can open the file.
        file.getParentFile().mkdirs();
        try (Writer writer = new FileWriter(file))
        {
            writer.write(this.key);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // The write error is turned into a failed task, so the lookup and upload never start.
            return tracker.driver.failed(e);
        }
        DriveFolder rootFolder = tracker.rootFolder;
        return rootFolder.findFiles("feral.lock", "feral.lock", false, true).continueWithTask(found -> {
            List items = (List) found.getResult();
            if (!found.isSuccessful() || items == null)
            {
                return found;
            }
            // With no lock present, a new DriveFile is made under the root folder; otherwise the
            // first match is overwritten.
            DriveFile lockFile = items.isEmpty() ? new DriveFile(rootFolder, null, "feral.lock", "", "feral.lock", null) : (DriveFile) items.get(0);
            // The upload is stamped with the local file's modification time, written as decimal
            // milliseconds.
            lockFile.lastModifiedText = Long.toString(file.lastModified());
            return lockFile.startUpload(file);
        });
    }
}
