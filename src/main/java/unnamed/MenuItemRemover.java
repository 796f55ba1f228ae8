/*
 * Removes a DialogEvent from the list itemMap holds under key.root, then detaches itself as that
 * event's listener.
 */
package unnamed;

import java.util.ArrayList;

public final class MenuItemRemover extends BaseVisitor {
    public ItemMap itemMap;
    public SceneTransitionListener key;

    @Override
    public final void removeItem(final DialogEvent dialogEvent) {
        ((ArrayList)this.itemMap.get(this.key.root)).remove(dialogEvent);
        dialogEvent.removeListener(this);
    }
}
