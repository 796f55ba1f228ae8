/*
 * Forwards a click to the host's window callback as an options-panel selection of menuItem, and
 * does nothing when there is no callback or menus are disabled.
 */
package unnamed;

import android.view.View;
import android.view.Window;

public final class MenuClickListener implements View.OnClickListener {
    public MenuItemHandle menuItem;
    public AnimatedView host;

    @Override
    public final void onClick(View view) {
        Window.Callback callback = this.host.windowCallback;
        if (callback != null && this.host.menuEnabled) {
            callback.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menuItem);
        }
    }
}
