/*
 * A visitor that appends each listed Drive file to a list its caller supplies.
 */
package unnamed;

import com.google.api.services.drive.model.File;

import java.util.List;

/**
 * Collects the files of a listing of owner's folder into files. Both kinds collect alike; kind 1
 * is the listing whose failure is kept in owner.status.
 */
public final class FileListCallback implements DriveFileVisitor
{
    public final int kind;
    public DriveFolderCache owner;
    public List files;

    public FileListCallback(int kind)
    {
        this.kind = kind;
    }

    @Override
    public final void visit(File file)
    {
        // files must be set before the listing starts; visit only appends to it.
        this.files.add(file);
    }
}
