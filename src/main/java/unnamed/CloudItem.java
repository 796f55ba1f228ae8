/*
 * Represents a remote file under a parent path. It holds the etag and modification text that are
 * sent with uploads, plus an atomic sync state that starts at Success. Subclasses supply the load
 * and upload tasks.
 */
package unnamed;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

public abstract class CloudItem extends CloudNode {
    public final AtomicReference state = new AtomicReference<>(SyncState.Success);
    public String lastModifiedText;
    public String etag;
    public final String parentPath;

    public CloudItem(DriveFolder folder, String name, String etag, String parentPath, String lastModifiedText) {
        super(folder, name, true);
        this.etag = etag;
        this.parentPath = parentPath;
        this.lastModifiedText = lastModifiedText;
    }

    public abstract CompletionTask createLoadTask();

    @Override
    public final String getRelativePath() {
        // For example, parentPath "saves" with name "slot1" gives "saves/slot1", while an empty
        // parentPath gives just "slot1".
        return this.parentPath.isEmpty() ? name : (this.parentPath + "/" + name);
    }

    public final SyncState getState() {
        return (SyncState) this.state.get();
    }

    public abstract CompletionTask startUpload(File file);
}
