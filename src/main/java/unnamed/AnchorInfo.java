/*
 * Holds the anchor state used with a StaggeredGridLayoutManager: a position, a pixel offset,
 * direction and validity flags, and one reference line per span, all of which reset returns to
 * unset values.
 */
package unnamed;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.Arrays;

public final class AnchorInfo {
    public boolean invalidateOffsets;
    public boolean layoutFromEnd;
    public boolean valid;
    public int offset;
    public StaggeredGridLayoutManager layoutManager;
    public int position;
    public int[] spanReferenceLines;

    /**
     * Unset means position -1 and offset Integer.MIN_VALUE. The span array is refilled with -1 in
     * place rather than reallocated, and it is skipped while still null.
     */
    public final void reset() {
        this.position = -1;
        this.offset = Integer.MIN_VALUE;
        this.layoutFromEnd = false;
        this.invalidateOffsets = false;
        this.valid = false;

        int[] spanRefs = this.spanReferenceLines;
        if (spanRefs != null) {
            Arrays.fill(spanRefs, -1);
        }
    }
}
