package unnamed;

import java.util.Iterator;

/**
 * Walks from start to end inclusive, following next for direction 0 and previous for any other
 * value. onRemoved keeps the walk valid when nodes are removed.
 */
public final class NodeIterator extends NodeListener implements Iterator {
    public final int direction;
    public TreeNode end;
    public TreeNode cursor;

    public NodeIterator(TreeNode start, TreeNode end, int direction) {
        this.direction = direction;
        this.end = end;
        this.cursor = start;
    }

    /**
     * The order matters: a node that is both cursor and end clears both. A removed end steps back
     * against the direction. A removed cursor then advances, or ends the walk if it was the end.
     */
    @Override
    public final void onRemoved(TreeNode removed) {
        if (this.end == removed && removed == this.cursor) {
            this.cursor = null;
            this.end = null;
        }
        TreeNode end = this.end;
        if (end == removed) {
            // Move the end one step against the iteration direction
            TreeNode back;
            switch (this.direction) {
                case 0:
                    back = end.previous;
                    break;
                default:
                    back = end.next;
                    break;
            }
            this.end = back;
        }
        TreeNode cursor = this.cursor;
        if (cursor == removed) {
            TreeNode newEnd = this.end;
            this.cursor = (cursor == newEnd || newEnd == null)
                    ? null
                    : advance(cursor);
        }
    }

    public final TreeNode advance(TreeNode node) {
        switch (this.direction) {
            case 0:
                return node.next;
            default:
                return node.previous;
        }
    }

    @Override
    public final boolean hasNext() {
        return this.cursor != null;
    }

    @Override
    public final Object next() {
        // Returns the current node. Returning the end node, or having no end, makes this the last
        // element.
        TreeNode result = this.cursor;
        TreeNode end = this.end;
        this.cursor = (result == end || end == null)
                ? null
                : advance(result);
        return result;
    }
}
