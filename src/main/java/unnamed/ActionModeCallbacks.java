/*
 * Callbacks for the stages of an action mode: creation with a MenuBuilder, preparation with a
 * Menu, item clicks, and teardown.
 */
package unnamed;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.menu.MenuBuilder;

public interface ActionModeCallbacks {

    boolean onCreateActionMode(ActionMode mode, MenuBuilder menu);

    boolean onPrepareActionMode(ActionMode mode, Menu menu);

    boolean onActionItemClicked(ActionMode mode, MenuItem item);

    void onDestroyActionMode(ActionMode mode);

}
