package unnamed;

import java.util.List;
import java.util.RandomAccess;

/**
 * Read-only view of the parent range from offset to offset + length. No elements are copied.
 */
public final class ImmutableSubList extends AbstractImmutableList implements RandomAccess {
    public final AbstractImmutableList parent;
    public final int length;
    public final int offset;

    public ImmutableSubList(AbstractImmutableList parent, int fromIndex, int toIndex) {
        super(0);
        this.parent = parent;
        this.offset = fromIndex;
        // The range is checked against the parent size before length is derived. For example, (2,
        // 5) gives length 3.
        BaseAnimator.checkRange(fromIndex, toIndex, parent.getSize());
        this.length = toIndex - fromIndex;
    }

    @Override
    public final int getSize() {
        return this.length;
    }

    @Override
    public final Object get(int index) {
        int size = this.length;
        if (index >= 0 && index < size) {
            // Translates the index into the parent, so with offset 2, index 1 reads parent index
            // 3.
            return this.parent.get(this.offset + index);
        }
        IndexErrors.raise(vo0.concat(index, "index: ", ", size: ", size));
        return null;
    }

    @Override
    public final List subList(int fromIndex, int toIndex) {
        BaseAnimator.checkRange(fromIndex, toIndex, this.length);
        int offset = this.offset;
        // Nested sublists point straight at the original parent. With offset 2, subList(1, 3)
        // covers parent range 3 to 5.
        return new ImmutableSubList(this.parent, fromIndex + offset, offset + toIndex);
    }
}
