/*
 * Holds two shared providers and a helper that sets one visibility value on every view in a list.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;

public abstract class ViewVisibilityUtils {
    public static final EmptyProvider defaultProvider = new EmptyProvider();
    public static final Provider2 provider;

    static {
        // Created reflectively; stays null when that fails
        Provider2 provider2 = null;
        try {
            // A failure here leaves provider null, so users must check it before use.
            provider2 = (Provider2) MultiMap.class.getDeclaredConstructor(null).newInstance(new Object[0]);
        } catch (Exception e) {}
        provider = provider2;
    }

    /**
     * The list must hold only View objects, and an empty list does nothing.
     */
    public static final void setAllVisibility(int i, ArrayList arrayList) {
        int size = arrayList.size();
        for (int index = 0; index < size; index++) {
            ((View) arrayList.get(index)).setVisibility(i);
        }
    }
}
