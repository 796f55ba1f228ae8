/*
 * Presents a stored iterator as a Kotlin Sequence, and every iterator() call returns that same
 * iterator object.
 */
package unnamed;

import java.util.Iterator;

import kotlin.sequences.Sequence;

public final class IterableWrapper
        implements Sequence {
    public Iterator iterator;

    @Override
    public final Iterator iterator() {
        return this.iterator;
    }
}
