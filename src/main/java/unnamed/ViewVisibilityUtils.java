package unnamed;

import android.view.View;

import java.util.ArrayList;

public abstract class ViewVisibilityUtils {
    public static final EmptyProvider defaultProvider = new EmptyProvider();
    public static final Provider2 provider;

    static {
        // Created reflectively; stays null when that fails
        Provider2 created = null;
        // Any exception is swallowed, so class initialisation never fails here.
        try {
            created = (Provider2) MultiMap.class.getDeclaredConstructor(null).newInstance(new Object[0]);
        } catch (Exception e) {}
        provider = created;
    }

    /**
     * Applies one visibility value to every element, and each element must be a View. An empty
     * list changes nothing.
     */
    public static final void setAllVisibility(int visibility, ArrayList views) {
        int size = views.size();
        for (int index = 0; index < size; index++) {
            ((View) views.get(index)).setVisibility(visibility);
        }
    }
}
