package unnamed;

import java.util.Iterator;

/**
 * Returns the same iterator on every call, so it can be walked only once.
 */
public final class IterableWrapper
        implements bn0 {
    public Iterator iterator;

    @Override
    public final Iterator iterator() {
        return this.iterator;
    }
}
