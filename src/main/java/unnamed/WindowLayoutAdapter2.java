/*
 * Concrete WindowLayoutAdapter that only passes its component and factory to the superclass.
 */
package unnamed;

import androidx.window.extensions.layout.WindowLayoutComponent;

public final class WindowLayoutAdapter2 extends WindowLayoutAdapter {
    public WindowLayoutAdapter2(WindowLayoutComponent component, kf classFactory) {
        super(component, classFactory);
    }
}
