/*
 * Binds arguments onto a single acquired Statement and executes it, either once or once per
 * element, and sums the counts that execute returns. Subclasses supply bind, and every path
 * releases the statement in a finally block, even when bind or execute throws.
 */
package unnamed;

import java.util.Iterator;

public abstract class BatchStatementHandler extends BindingBase {

    public abstract void bind(Statement stmt, Object arg);

    /**
     * Returns the count from the single execute call.
     */
    public final int handle(Object arg) {
        Statement stmt = this.acquire();
        try {
            bind(stmt, arg);
            return stmt.execute();
        } finally {
            this.release(stmt);
        }
    }

    /**
     * Reuses one statement for every element and rebinds it before each execute. An empty iterable
     * returns 0 without executing. If any element throws, the partial count is lost, because the
     * exception propagates after release.
     */
    public final int handleMultiple(Iterable<Object> args) {
        Statement stmt;
        stmt = acquire();
        int count = 0;
        try {
            Iterator<Object> it = args.iterator();
            while (it.hasNext()) {
                bind(stmt, it.next());
                count += stmt.execute();
            }
        } finally {
            release(stmt);
        }
        return count;
    }

    public final int handleMultiple(Object[] args) {
        Statement stmt;
        stmt = acquire();
        int count = 0;

        try {
            for (Object arg : args) {
                bind(stmt, arg);
                count += stmt.execute();
            }
        } finally {
            release(stmt);
        }

        return count;
    }

    public BatchStatementHandler(Database program) {
        super(program);
    }
}
