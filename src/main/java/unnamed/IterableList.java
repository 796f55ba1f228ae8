/*
 * Wraps an ArrayList so that it can be used in for-each loops, passing iteration straight to the
 * list's own iterator.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

public final class IterableList implements Iterable {
    public ArrayList items;
    public ItemObserver observer;

    @Override // java.lang.Iterable
    public final Iterator iterator() {
        // items must be assigned before iterating, or this call throws NullPointerException.
        return this.items.iterator();
    }
}
