/*
 * An abstract fragment base that declares a dispatcher, a handler and two fragment manager
 * references; nothing here sets them.
 */
package unnamed;

import android.os.Handler;

public abstract class FragmentHost extends FragmentBase {
    public Dispatcher dispatcher;
    public Handler handler;
    public androidx.fragment.app.s primaryFragmentManager;
    public androidx.fragment.app.s secondaryFragmentManager;

    public FragmentHost() {
        super();
    }
}
