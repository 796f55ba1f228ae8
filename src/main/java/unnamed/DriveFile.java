/*
 * One save item in a Drive folder, linked to a local file. createLoadTask decides whether the
 * Drive copy must come down, and load fetches it through a temporary zip; startUpload sends a file
 * up. Both run on the holder's Drive executor through submit and record the outcome in the item's
 * state, with a failure mapped by toFailure. id is filled by the first successful upload, and
 * localFile must be set before a load.
 */
package unnamed;

import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.invoke.VarHandle;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.HashMap;
import java.util.zip.ZipInputStream;

/**
 * A file in a Drive folder, id null until it is first uploaded. Uploads are zips of one save file
 * (see FileChecksum.zipFiles) carrying its etag and modification time as app properties; a load
 * unpacks the zip into localFile and gives it that time again.
 */
public final class DriveFile extends CloudItem
{
    /**
     * Taken from the folder's executor field, which holds the DriveClientHolder.
     */
    public final DriveClientHolder client;
    public String id;
    public File localFile;

    public DriveFile(DriveFolder folder, String id, String name, String etag, String parentPath, String lastModifiedText)
    {
        super(folder, name, etag, parentPath, lastModifiedText);
        this.client = folder.executor;
        this.id = id;
    }

    /**
     * The modification time the Drive copy carries, 0 when it has none.
     */
    public final long getLastModified()
    {
        try
        {
            // Example: "12345" gives 12345, while a null or non-numeric text gives 0.
            return Long.parseLong(this.lastModifiedText);
        }
        catch (NumberFormatException e)
        {
            return 0L;
        }
    }

    /**
     * Brings the Drive copy down when it is newer than the local file. A local file as new or
     * newer, no local file to load into, or an item already removed from Drive leaves nothing to
     * load, and the task completes at once.
     */
    @Override
    public final CompletionTask createLoadTask()
    {
        // Example: a local file modified at 2000 against a Drive time of 1500 skips the load; a
        // Drive time of 2500, or a localFile that does not exist yet, goes ahead.
        if (this.localFile == null || this.id == null || getState() == SyncState.Missing
                || (this.localFile.exists() && this.localFile.lastModified() >= getLastModified()))
        {
            CompletionTask done = new CompletionTask(this.client.executor);
            // A skipped load still succeeds with this item, so chained work gets the same result
            // as after a real load.
            done.complete(this, null);
            return done;
        }
        return (CompletionTask) this.client.submit(this::load);
    }

    private Object load() throws IOException
    {
        // The download is written to a .tmp file next to the target, so a failed download never
        // touches the target file.
        File tmpFile = new File(this.localFile.getPath() + ".tmp");
        tmpFile.getParentFile().mkdirs();
        try
        {
            // The StreamCopyTask is given this item as source and the temp file's stream as
            // output, and it is called directly because this code already runs on the Drive
            // executor.
            StreamCopyTask copyTask = new StreamCopyTask(1);
            copyTask.source = this;
            copyTask.output = new FileOutputStream(tmpFile);
            VarHandle.storeStoreFence();
            copyTask.call();
            try (ZipInputStream zip = new ZipInputStream(new FileInputStream(tmpFile)))
            {
                // Only the first entry is unpacked; Files.copy stops at the end of that entry, so
                // any further entries are ignored.
                if (zip.getNextEntry() == null)
                {
                    throw new IOException("Empty save archive: " + this.name);
                }
                Files.copy(zip, this.localFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        catch (IOException e)
        {
            // The state records the failure kind before the exception is rethrown to fail the
            // task.
            this.state.set(DriveClientHolder.toFailure(e));
            throw e;
        }
        finally
        {
            // The temp file is removed on both success and failure.
            tmpFile.delete();
        }
        // This runs only after a successful unpack, so the local file carries the Drive time and
        // the next createLoadTask sees it as up to date.
        this.localFile.setLastModified(getLastModified());
        this.state.set(SyncState.Success);
        return this;
    }

    /**
     * Uploads file as this item's content, creating the Drive file in its folder the first time.
     * On success the item is kept in the folder's file cache.
     */
    @Override
    public final CompletionTask startUpload(File file)
    {
        // The lambda captures file, and the upload itself runs later on the Drive executor.
        return (CompletionTask) this.client.submit(() -> upload(file));
    }

    private Object upload(File file) throws IOException
    {
        DriveFolderCache driveFolder = (DriveFolderCache) this.folder;
        HashMap properties = new HashMap();
        properties.put("etag", this.etag == null ? "" : this.etag);
        // A null lastModifiedText is sent as "0", which getLastModified later reads as 0.
        properties.put("lastModified", this.lastModifiedText == null ? "0" : this.lastModifiedText);
        com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File().setAppProperties(properties);
        FileContent content = new FileContent("application/zip", file);
        try
        {
            // With no id, the file has never been uploaded, so it is created under the folder's
            // id; only the new id is requested, and it is kept.
            if (this.id == null)
            {
                metadata.setName(this.name).setParents(Collections.singletonList(driveFolder.folderId));
                Drive.Files.Create create = this.client.driveClient.files().create(metadata, content).setFields("id");
                // Direct upload sends the content in one request rather than in resumable chunks.
                create.getMediaHttpUploader().setDirectUploadEnabled(true);
                this.id = create.execute().getId();
            }
            else
            {
                // An update sends only the app properties and content; name and parents are left
                // unset.
                Drive.Files.Update update = this.client.driveClient.files().update(this.id, metadata, content);
                update.getMediaHttpUploader().setDirectUploadEnabled(true);
                update.execute();
            }
        }
        catch (IOException e)
        {
            this.state.set(DriveClientHolder.toFailure(e));
            throw e;
        }
        this.state.set(SyncState.Success);
        // The key is parentPath followed directly by name, with no separator added: "saves/" and
        // "slot1.sav" give "saves/slot1.sav".
        driveFolder.fileCache.put(this.parentPath + this.name, this);
        return this;
    }
}
