/*
 * Base for items held in a Drive folder: it keeps the containing folder and the item's name, and
 * each subclass supplies its own relative path.
 */
package unnamed;

/**
 * Something held in a Drive folder: a file (isFile) or a folder, known by name.
 */
public abstract class CloudNode
{
    public final DriveFolder folder;
    public final String name;

    public CloudNode(DriveFolder folder, String name, boolean isFile)
    {
        this.folder = folder;
        this.name = name;
    }

    public abstract String getRelativePath();
}
