/*
 * Builds the Drive query for a folder's child folders and runs it, feeding each match to
 * queryStep. queryStep adds to the same results list this callable returns, so both must be given
 * one shared list.
 */
package unnamed;

import com.google.common.base.Strings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Lists the child folders of owner, only those named folderName when one is given. queryStep
 * turns each into a folder session in results; a failure is kept in owner.status.
 */
public final class FolderQueryCallable implements Callable
{
    public DriveFolderCache owner;
    public Object key;
    public FolderQueryStep queryStep;
    public String folderName;
    public List results;

    @Override
    public final Object call() throws IOException
    {
        ArrayList conditions = new ArrayList();
        // An empty or null name leaves out the name condition, so all child folders match.
        if (!Strings.isNullOrEmpty(this.folderName))
        {
            // Backslashes and quotes must be escaped inside a Drive query string
            conditions.add("name = '" + this.folderName.replace("\\", "\\\\").replace("'", "\\'") + "'");
        }
        // Only folders match, so files with the same name are never returned.
        conditions.add("mimeType = 'application/vnd.google-apps.folder'");
        try
        {
            // owner.listFiles runs the query and hands each matching file to queryStep.
            this.owner.listFiles(conditions, this.queryStep);
        }
        catch (IOException e)
        {
            // The failure is recorded before it is rethrown, so owner.status shows it even to
            // callers that only check the status.
            this.owner.status.set(DriveClientHolder.toFailure(e));
            throw e;
        }
        // This is the list queryStep filled.
        return this.results;
    }
}
