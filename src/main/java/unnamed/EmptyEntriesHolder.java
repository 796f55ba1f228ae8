/*
 * Builds, once during class initialisation, a shared EntryList whose entries are an unmodifiable
 * view of the empty list.
 */
package unnamed;

import java.lang.invoke.VarHandle;
import java.util.Collections;
import java.util.List;

public final class EmptyEntriesHolder {
    public static final EntryList EMPTY_ENTRIES;

    static {
        // An entry list holding an empty, unmodifiable list
        List list = Collections.EMPTY_LIST;
        EntryList emptyEntries = null;
        // The empty list has size 0, which is within the 32-entry bound, so the entry list is
        // built.
        if (list.size() <= 32) {
            List entries = Collections.unmodifiableList(list);
            EntryList entryList = new EntryList();
            if (entries != null) {
                entryList.entries = entries;
                // The fence comes before publishing, so readers of EMPTY_ENTRIES see entries
                // already set.
                VarHandle.storeStoreFence();
                emptyEntries = entryList;
            } else {
                NullChecks.fail("Null entries");
            }
        } else {
            ArgumentChecks.fail("Invalid size");
        }
        EMPTY_ENTRIES = emptyEntries;
    }
}
