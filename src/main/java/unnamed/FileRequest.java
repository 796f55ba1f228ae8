/*
 * Carries one file between a save folder and Drive.
 */
package unnamed;

/**
 * One file to move between a save folder and Drive. item is its Drive file when known; otherwise
 * the file is looked up in the folder by fileName.
 */
public final class FileRequest
{
    public FolderEntry folder;
    public CloudItem item;
    public String name;
    public String fileName;
}
