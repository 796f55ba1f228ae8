/*
 * Read-only view of a range of a parent list that maps each index through an offset without
 * copying.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public final class ImmutableSubList extends AbstractImmutableList implements RandomAccess {
    public final AbstractImmutableList parent;
    public final int length;
    public final int offset;

    public ImmutableSubList(AbstractImmutableList parent, int i, int i2) {
        super(0);
        this.parent = parent;
        this.offset = i;
        BaseAnimator.checkRange(i, i2, parent.getSize());
        // For example, parent size 10, i 2 and i2 5 give offset 2 and length 3, which covers
        // parent indices 2 to 4.
        this.length = i2 - i;
    }

    @Override
    public final int getSize() {
        return this.length;
    }

    @Override
    public final Object get(int i) {
        int i2 = this.length;
        if (i >= 0 && i < i2) {
            return this.parent.get(this.offset + i);
        }
        IndexErrors.raise(vo0.concat(i, "index: ", ", size: ", i2));
        return null;
    }

    @Override
    public final List subList(int i, int i2) {
        BaseAnimator.checkRange(i, i2, this.length);
        int i3 = this.offset;
        // Nested sublists point at the original parent with summed offsets, so sublist(1, 3) of
        // the example above spans parent indices 3 to 4.
        return new ImmutableSubList(this.parent, i + i3, i3 + i2);
    }
}
