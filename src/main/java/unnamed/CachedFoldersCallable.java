/*
 * call returns a fresh ArrayList of owner.folderCache's values, so the list is the caller's to
 * change; owner must be set before call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Answers a folder listing from owner's folder cache instead of Drive.
 */
public final class CachedFoldersCallable implements Callable
{
    public final int kind;
    public DriveFolderCache owner;

    public CachedFoldersCallable(int kind)
    {
        this.kind = kind;
    }

    @Override
    public final Object call()
    {
        return new ArrayList(this.owner.folderCache.values());
    }
}
