/*
 * Handles a fragment reuse report. reportReuse requires a non-null previous id, wraps the fragment
 * in an IllegalFragmentReuseException record and touches it when fragment logging at level 3 is
 * on. It then calls findFragmentManager, which walks up the parent chain and returns DEFAULT
 * whatever it finds.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public abstract class FragmentUtils {
    public static final NullFragmentManager DEFAULT;

    public static NullFragmentManager findFragmentManager(Fragment frag) {
        Fragment fragment = frag;
        while (fragment != null) {
            if (fragment.isAdded())
                fragment.getParentFragmentManager();
            fragment = fragment.getParentFragment();
        }

        return DEFAULT;
    }

    public static void logReuseIfDebug(FragmentReuseRecord record) {
        if (FragmentManager.isLoggingEnabled(3)) {
            record.fragment.getClass();
        }
    }

    public static final void reportReuse(Fragment frag, String previousFragmentId) {
        // Throws NullPointerException for a null id before anything else runs.
        previousFragmentId.getClass();
        FragmentReuseRecord record = new IllegalFragmentReuseException("Attempting to reuse fragment " + frag + " with previous ID " + previousFragmentId);
        record.fragment = frag;
        logReuseIfDebug(record);
        findFragmentManager(frag).getClass();
    }

    static {
        DEFAULT = NullFragmentManager.INSTANCE;
    }
}
