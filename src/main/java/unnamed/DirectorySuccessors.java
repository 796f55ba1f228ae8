/*
 * Supplies graph successors for a node by handing it to one of two helpers, chosen by a kind fixed
 * at construction: 0 treats the node as a File.
 */
package unnamed;

import com.google.common.graph.SuccessorsFunction;
import com.google.common.io.Files;
import com.google.common.io.MoreFiles;

import java.io.File;
import java.nio.file.Path;

public final
class DirectorySuccessors implements SuccessorsFunction<Object> {
    public final int kind;

    public DirectorySuccessors(final int kind) {
        this.kind = kind;
    }

    @Override
    public final Iterable successors(final Object o) {
        return switch (this.kind) {
            case 0 -> Files.a((File) o);
            // Any other kind, including negatives, casts the node to a Path.
            default -> MoreFiles.a((Path) o);
        };
    }
}
