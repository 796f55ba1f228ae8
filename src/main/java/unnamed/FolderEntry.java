/*
 * Describes one synced save folder, with its local directory fixed at construction.
 */
package unnamed;

import java.io.File;

/**
 * One save folder kept in sync: path is where it sits under the external files directory, key the
 * name of its Drive folder. folder is that Drive folder once resolved.
 */
public final class FolderEntry
{
    public final String path;
    public final String key;
    public final boolean offline;
    public final File directory;
    public DriveFolder folder;
    public DriveFolder saveFolder;

    public FolderEntry(String path, String key, File externalDir, boolean offline)
    {
        this.path = path;
        this.key = key;
        this.offline = offline;
        // The directory is worked out once from externalDir and path. folder and saveFolder stay
        // null until they are set later.
        this.directory = new File(externalDir, path);
    }
}
