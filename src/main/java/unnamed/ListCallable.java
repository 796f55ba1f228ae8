/*
 * Wraps the stored item in a one-element list on each call. classId 0 yields an immutable
 * singleton list. Any other id yields a new mutable ArrayList.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

public final class ListCallable implements Callable {
    public Object item;
    public final int classId;

    public ListCallable(int classId) {
        this.classId = classId;
    }

    @Override
    public final Object call() {
        switch (classId) {
            case 0:
                return Collections.singletonList(this.item);
            default:
                ArrayList list = new ArrayList();
                list.add(this.item);
                return list;
        }
    }
}
