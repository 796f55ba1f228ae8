/*
 * Iterates a linked chain of TreeNodes from a start node through an end node inclusive. It follows
 * next when direction is 0 and previous otherwise. As a NodeListener it is told of removals and
 * moves end or cursor, so iteration goes on without visiting the removed node.
 */
package unnamed;

import java.util.Iterator;

public final class NodeIterator extends NodeListener implements Iterator {
    public final int direction;
    public TreeNode end;
    public TreeNode cursor;

    public NodeIterator(TreeNode start, TreeNode end, int direction) {
        this.direction = direction;
        this.end = end;
        this.cursor = start;
    }

    @Override
    public final void onRemoved(TreeNode treeNode) {
        // Removing the node that is both cursor and end finishes the iteration, because both
        // become null.
        if (this.end == treeNode && treeNode == this.cursor) {
            this.cursor = null;
            this.end = null;
        }
        TreeNode treeNode2 = this.end;
        // A removed end steps back one node. For example, with direction 0 over A, B and C,
        // removing C makes B the end.
        if (treeNode2 == treeNode) {
            // Move the end one step against the iteration direction
            TreeNode back;
            switch (this.direction) {
                case 0:
                    back = treeNode2.previous;
                    break;
                default:
                    back = treeNode2.next;
                    break;
            }
            this.end = back;
        }
        TreeNode treeNode3 = this.cursor;
        // A removed cursor advances to its successor. If end is null, the iteration stops instead.
        if (treeNode3 == treeNode) {
            TreeNode treeNode4 = this.end;
            this.cursor = (treeNode3 == treeNode4 || treeNode4 == null)
                    ? null
                    : advance(treeNode3);
        }
    }

    public final TreeNode advance(TreeNode treeNode) {
        switch (this.direction) {
            case 0:
                return treeNode.next;
            default:
                return treeNode.previous;
        }
    }

    @Override
    public final boolean hasNext() {
        return this.cursor != null;
    }

    @Override
    public final Object next() {
        // The end node is returned before the cursor is cleared, so the end is included.
        TreeNode result = this.cursor;
        TreeNode end = this.end;
        this.cursor = (result == end || end == null)
                ? null
                : advance(result);
        return result;
    }
}
