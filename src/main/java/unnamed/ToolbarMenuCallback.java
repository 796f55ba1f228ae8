/*
 * Reacts to menu mode changes for a Toolbar; item selection is never handled and returns false.
 */
package unnamed;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ToolbarMenuCallback implements MenuItemSelectedCallback, MenuModeCallback
{
    public Toolbar toolbar;

    @Override
    public boolean onItemSelected(ia0 menu, MenuItem menuItem) {
        return false;
    }

    @Override
    public void onModeChanged(ia0 menu) {
        Toolbar toolbar = this.toolbar;
        OverflowPresenter presenter = toolbar.a.w;
        // Menu contributors are only asked to prepare the menu while the overflow is not showing
        if (presenter == null || !presenter.isOverflowShowing()) {
            // Each contributor is cast to HostMenuContributor, and any other type throws
            // ClassCastException.
            for (MenuContributor contributor : (CopyOnWriteArrayList<MenuContributor>) toolbar.J.b) {
                ((HostMenuContributor) contributor).host.prepareMenu(menu);
            }
        }
        // Read from toolbar.R, this is notified whether or not the overflow is showing, and
        // skipped when null.
        MenuChangeListener listener = toolbar.R;
        if (listener != null) {
            listener.onMenuChanged(menu);
        }
    }
}
