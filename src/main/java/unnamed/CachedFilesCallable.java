/*
 * call copies the values of owner.fileCache into a new ArrayList each time, so callers may change
 * the list without touching the cache; an empty cache gives an empty list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Answers a file listing from owner's file cache instead of Drive.
 */
public final class CachedFilesCallable implements Callable
{
    public final int kind;
    public DriveFolderCache owner;
    public boolean refresh;

    public CachedFilesCallable(int kind)
    {
        this.kind = kind;
    }

    @Override
    public final Object call()
    {
        return new ArrayList(this.owner.fileCache.values());
    }
}
