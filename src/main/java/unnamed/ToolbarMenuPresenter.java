/*
 * Lets a Toolbar show one menu item's action view in place of its other children. expandActionView
 * puts the item's action view into toolbar.j, attaches it and the view in toolbar.i, and moves
 * every other child except toolbar.a into toolbar.H. collapseActionView removes both views and
 * puts the stored children back. menuItem records the expanded item, and updateMenuView and
 * initForMenu collapse it once it no longer belongs to the tracked menu.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

public final class ToolbarMenuPresenter implements MenuPresenter {
    public final Toolbar toolbar;
    public MenuBuilder menu;
    public ActionView menuItem;

    public ToolbarMenuPresenter(final Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public final boolean collapseActionView(final ActionView menuItem) {
        final Toolbar toolbar = this.toolbar;
        final View expandedView = toolbar.j;
        if (expandedView instanceof ExpandableActionView) {
            ((ActionViewWrapper)expandedView).wrappedView.onActionViewCollapsed();
        }
        toolbar.removeView(toolbar.j);
        toolbar.removeView(toolbar.i);
        toolbar.j = null;
        final ArrayList hiddenViews = toolbar.H;
        // H was filled from the last child to the first, so walking it backwards restores the
        // original order: children A, B, C are stored as C, B, A and re-added as A, B, C.
        for (int i = hiddenViews.size() - 1; i >= 0; --i) {
            toolbar.addView((View)hiddenViews.get(i));
        }
        hiddenViews.clear();
        this.menuItem = null;
        toolbar.requestLayout();
        // The item's expanded flag is cleared and its menu is told only after the views have been
        // swapped back.
        menuItem.actionViewExpanded = false;
        menuItem.menu.onItemsChanged(false);
        toolbar.v();
        return true;
    }

    @Override
    public final boolean flagsUpdated() {
        return false;
    }

    @Override
    public final void initForMenu(final Context context, final MenuBuilder menu) {
        final MenuBuilder menu2 = this.menu;
        if (menu2 != null) {
            final ActionView menuItem = this.menuItem;
            if (menuItem != null) {
                menu2.collapseItemActionView(menuItem);
            }
        }
        this.menu = menu;
    }

    @Override
    public final void onCloseMenu(final unnamed.MenuBuilder menu, final boolean b) {
    }

    @Override
    public final boolean onSubMenuSelected(final unnamed.SubMenuBuilder subMenuBuilder) {
        return false;
    }

    @Override
    public final boolean expandActionView(final ActionView menuItem) {
        final Toolbar toolbar = this.toolbar;
        toolbar.c();
        // toolbar.i is detached from any other parent before being added, since a view can have
        // only one parent.
        if (toolbar.i.getParent() != toolbar) {
            final ViewParent parent = toolbar.i.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup)parent).removeView(toolbar.i);
            }
            toolbar.addView(toolbar.i);
        }
        toolbar.j = menuItem.getActionView();
        this.menuItem = menuItem;
        if (toolbar.j.getParent() != toolbar) {
            final ViewParent parent2 = toolbar.j.getParent();
            if (parent2 instanceof ViewGroup) {
                ((ViewGroup)parent2).removeView(toolbar.j);
            }
            // Keeps the vertical gravity bits (mask 0x70) of toolbar.q and adds 0x800003,
            // Android's START gravity; extraFlags 2 marks the view so the loop below keeps it.
            final ExtraMarginLayoutParams ps = Toolbar.h();
            ps.gravityFlags = (toolbar.q & 0x70);
            ps.gravityFlags |= 0x800003;
            ps.extraFlags = 2;
            toolbar.j.setLayoutParams(ps);
            toolbar.addView(toolbar.j);
        }
        // Runs from the last child to the first so that removeViewAt does not shift indexes still
        // to be visited; each child without extraFlags 2, except toolbar.a, moves into toolbar.H.
        for (int i = toolbar.getChildCount() - 1; i >= 0; --i) {
            final View child = toolbar.getChildAt(i);
            if (((ExtraMarginLayoutParams)child.getLayoutParams()).extraFlags != 2 && child != toolbar.a) {
                toolbar.removeViewAt(i);
                toolbar.H.add(child);
            }
        }
        toolbar.requestLayout();
        menuItem.actionViewExpanded = true;
        menuItem.menu.onItemsChanged(false);
        final View expandedView = toolbar.j;
        if (expandedView instanceof ExpandableActionView) {
            ((ActionViewWrapper)expandedView).wrappedView.onActionViewExpanded();
        }
        toolbar.v();
        return true;
    }

    @Override
    public final void updateMenuView() {
        final boolean b = false;
        // Collapses the expanded item when it is no longer among the menu's items, compared by
        // identity; with no menu it collapses as well.
        if (this.menuItem != null) {
            final MenuBuilder menu = this.menu;
            boolean menuItem;
            if (menu != null) {
                final int size = menu.items.size();
                int n = 0;
                while (true) {
                    menuItem = b;
                    if (n >= size) {
                        break;
                    }
                    if (this.menu.getItem(n) == this.menuItem) {
                        menuItem = true;
                        break;
                    }
                    ++n;
                }
            }
            else {
                menuItem = false;
            }
            if (!menuItem) {
                this.collapseActionView(this.menuItem);
            }
        }
    }
}
