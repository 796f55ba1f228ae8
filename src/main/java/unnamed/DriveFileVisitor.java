/*
 * Callback for each Drive file a folder listing returns.
 */
package unnamed;

import com.google.api.services.drive.model.File;

/**
 * Receives each file of a Drive listing, page by page.
 */
public interface DriveFileVisitor
{
    void visit(File file);
}
