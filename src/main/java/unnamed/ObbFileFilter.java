/*
 * Keeps only names ending in .obb when passed to File.list or File.listFiles. The match is
 * case-sensitive, so a name ending in .OBB is rejected.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the expansion files (names ending in .obb) of a directory listing.
 */
public final class ObbFileFilter implements FilenameFilter {
    @Override
    public final boolean accept(File dir, String name) {
        return name.endsWith(".obb");
    }
}
