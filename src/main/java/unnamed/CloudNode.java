package unnamed;

/**
 * Something held in a Drive folder: a file (isFile) or a folder, known by name.
 */
public abstract class CloudNode
{
    public final SessionState folder;
    public final String name;

    public CloudNode(SessionState folder, String name, boolean isFile)
    {
        this.folder = folder;
        this.name = name;
    }

    public abstract String getRelativePath();
}
