/*
 * Extends a drop-down menu list to report pointer hover changes to a listener and to handle two
 * configurable keys. onHoverEvent maps the pointer position to an adapter item, skipping header
 * rows, and calls exit then enter only when the hovered item changes. hoveredItem remembers the
 * last item. onKeyDown opens a selected item's submenu on upKeyCode and closes the whole menu on
 * closeKeyCode. The adapter must be a WrappedListAdapter, either directly or wrapped in a
 * HeaderViewListAdapter.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import androidx.appcompat.view.menu.ListMenuItemView;

public final class MenuListView extends DropDownListBase {

    /**
     * Key that closes the menu; it acts only while an item is selected.
     */
    public int closeKeyCode;
    public HoverListener hoverListener;
    /**
     * Item under the pointer at the last hover event, or null; compared by identity to detect
     * changes.
     */
    public ActionView hoveredItem;
    /**
     * Key that opens the selected item's submenu; it is consumed even when the item is disabled or
     * has no submenu.
     */
    public int upKeyCode;

    @Override
    public final boolean onHoverEvent(MotionEvent motionEvent) {
        HoverListener hoverListener = this.hoverListener;
        if (hoverListener != null) {
            ListAdapter adapter = getAdapter();
            WrappedListAdapter wrappedListAdapter;
            int headersCount;
            if (adapter instanceof HeaderViewListAdapter) {
                HeaderViewListAdapter headerViewListAdapter =
                    (HeaderViewListAdapter) adapter;
                headersCount = headerViewListAdapter.getHeadersCount();
                wrappedListAdapter =
                    (WrappedListAdapter) headerViewListAdapter.getWrappedAdapter();
            } else {
                wrappedListAdapter = (WrappedListAdapter) adapter;
                headersCount = 0;
            }
            ActionView actionView = null;
            // For action 10 the lookup is skipped, so actionView stays null and any previously
            // hovered item gets an exit call.
            if (motionEvent.getAction() != 10) {
                int x = (int) motionEvent.getX();
                int y = (int) motionEvent.getY();
                int pointToPosition = pointToPosition(x, y);
                if (pointToPosition != -1) {
                    // pointToPosition counts header rows; with one header, list position 3 becomes
                    // adapter item 2, and the header at position 0 gives -1 and is ignored.
                    int i = pointToPosition - headersCount;
                    if (i >= 0 && i < wrappedListAdapter.getCount()) {
                        actionView = wrappedListAdapter.getItem(i);
                    }
                }
            }
            ActionView actionView2 = this.hoveredItem;
            if (actionView2 != actionView) {
                MenuBuilder menuBuilder = wrappedListAdapter.adapterMenu;
                if (actionView2 != null) {
                    hoverListener.onItemHoverExit(menuBuilder, actionView2);
                }
                // The new item is stored between the exit and enter calls, so the listener always
                // sees the old item leave first.
                this.hoveredItem = actionView;
                if (actionView != null) {
                    hoverListener.onItemHoverEnter(menuBuilder, actionView);
                }
            }
        }
        return super.onHoverEvent(motionEvent);
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        WrappedListAdapter wrappedListAdapter;
        ListMenuItemView listMenuItemView = (ListMenuItemView) getSelectedView();
        if (listMenuItemView != null && i == upKeyCode) {
            if (listMenuItemView.isEnabled() &&
                listMenuItemView.getItemData().hasSubMenu()) {
                performItemClick(listMenuItemView, getSelectedItemPosition(),
                    getSelectedItemId());
            }
            return true;
        }
        if (listMenuItemView == null || i != closeKeyCode) {
            return super.onKeyDown(i, keyEvent);
        }
        // Selection is cleared first, then the underlying menu is closed with false.
        setSelection(-1);
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            wrappedListAdapter =
                (WrappedListAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        } else {
            wrappedListAdapter = (WrappedListAdapter) adapter;
        }
        wrappedListAdapter.adapterMenu.close(false);
        return true;
    }

    public void setHoverListener(HoverListener hoverListener) {
        this.hoverListener = hoverListener;
    }

    public MenuListView(Context context, boolean z) {
        super(context, z);
    }
}
