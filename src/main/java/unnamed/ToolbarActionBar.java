/*
 * Action bar built on a Toolbar held by a ToolbarWrapper. Menu callbacks are installed lazily by
 * ensureMenu the first time the menu is needed, and invalidateOptionsMenu reposts overflowRunnable
 * on the toolbar, which onDestroy removes again. Title and display options are read from or
 * written through the wrapper.
 */
package unnamed;

import android.content.Context;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Menu;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import java.lang.invoke.VarHandle;
import java.util.ArrayList;

public final class ToolbarActionBar extends BaseActionBar {

    public ToolbarWrapper wrapper;
    public ActionBarCallback callback;
    public boolean menuPrepared;
    public boolean menuInitialized;
    public InvalidateMenuRunnable overflowRunnable;
    public ArrayList pendingItems;
    public boolean dispatchedOpen;

    /**
     * True only when the menu view and its presenter exist and the presenter actually hid the
     * overflow menu.
     */
    @Override
    public final boolean closeOptionsMenu()
    {
        ActionMenuView menuView = this.wrapper.toolbar.a;
        return (menuView != null && menuView.w != null && menuView.w.hideOverflowMenu());
    }

    /**
     * Collapses the presenter's expanded item when there is one and returns true; with no
     * presenter or no item it returns false.
     */
    @Override
    public final boolean collapseActionView() {
        ToolbarMenuPresenter toolbarMenuPresenter = this.wrapper.toolbar.P;
        boolean collapsed;
        if (toolbarMenuPresenter != null && toolbarMenuPresenter.menuItem != null) {
            ActionView actionView;
            if (toolbarMenuPresenter == null) {
                actionView = null;
            } else {
                actionView = toolbarMenuPresenter.menuItem;
            }

            if (actionView != null) {
                actionView.collapseActionView();
            }

            collapsed = true;
        } else {
            collapsed = false;
        }

        return collapsed;
    }

    /**
     * Acts only when the open state changes, storing the new value in dispatchedOpen.
     */
    @Override
    public final void dispatchMenuVisibilityChanged(boolean isOpen) {
        if (isOpen != this.dispatchedOpen) {
            this.dispatchedOpen = isOpen;
            if (this.pendingItems.size() > 0) {
                Logger.throwClassCast();
            }
        }
    }

    @Override
    public final int getDisplayOptions() {
        return this.wrapper.displayOptions;
    }

    @Override
    public final Context getThemedContext() {
        return this.wrapper.toolbar.getContext();
    }

    /**
     * Removing before posting means repeated calls within a frame leave one pending run of
     * overflowRunnable on the next animation frame.
     */
    @Override
    public final boolean invalidateOptionsMenu() {
        wrapper.toolbar.removeCallbacks(this.overflowRunnable);
        wrapper.toolbar.postOnAnimation(this.overflowRunnable);
        return true;
    }

    @Override
    public final void onConfigurationChanged() {
    }

    @Override
    public final void onDestroy() {
        wrapper.toolbar.removeCallbacks(overflowRunnable);
    }

    /**
     * Builds the menu callbacks if needed, then sets QWERTY mode unless the device keyboard type
     * is 1 (KeyCharacterMap.NUMERIC) before matching the shortcut; with no menu it returns false.
     */
    @Override
    public final boolean onKeyShortcut(int keyCode, KeyEvent event) {
        Menu menu = ensureMenu();
        if (menu != null) {
            boolean qwerty;
            if (KeyCharacterMap.load(event.getDeviceId()).getKeyboardType() != 1) {
                qwerty = true;
            } else {
                qwerty = false;
            }

            menu.setQwertyMode(qwerty);
            return menu.performShortcut(keyCode, event, 0);
        } else {
            return false;
        }
    }

    /**
     * Opens the menu on key release (action 1, ACTION_UP) and consumes every menu key event,
     * including the press.
     */
    @Override
    public final boolean onMenuKeyEvent(KeyEvent event) {
        if (event.getAction() == 1) {
            this.openOptionsMenu();
        }

        return true;
    }

    @Override
    public final boolean openOptionsMenu() {
        return wrapper.toolbar.u();
    }

    @Override
    public final void setDefaultDisplayHomeAsUpEnabled(boolean enabled) {
    }

    @Override
    public final void setShowHideAnimationEnabled(boolean enabled) {
    }

    /**
     * Ignored once wrapper.titleSet is true; otherwise the title is stored in the wrapper and
     * shown on the toolbar only when that display option is on.
     */
    @Override
    public final void setWindowTitle(CharSequence title) {
        ToolbarWrapper toolbarWrapper = this.wrapper;
        if (!toolbarWrapper.titleSet) {
            Toolbar toolbar = toolbarWrapper.toolbar;
            toolbarWrapper.title = title;
            // Bit 8 of the display options shows the title
            if ((toolbarWrapper.displayOptions & 8) != 0) {
                toolbar.setTitle(title);
                if (toolbarWrapper.titleSet) {
                    ViewHelper.ReportViewClass(toolbar.getRootView(), title);
                }
            }
        }

    }

    /**
     * Runs its setup once, guarded by menuInitialized: two callbacks pointing back at this action
     * bar are installed on the toolbar and, when it already exists, on its menu view; the fences
     * order their field writes before they are published.
     */
    public final Menu ensureMenu() {
        ToolbarWrapper toolbarWrapper = this.wrapper;
        if (!this.menuInitialized) {
            Object presenterCallback = new MenuPresenterCallback();
            ((MenuPresenterCallback) presenterCallback).actionBar = this;
            VarHandle.storeStoreFence();
            MenuBuilderCallback builderCallback = new MenuBuilderCallback();
            builderCallback.actionBar = this;
            VarHandle.storeStoreFence();
            Toolbar toolbar = toolbarWrapper.toolbar;
            toolbar.Q = (MenuPresenterCallback) presenterCallback;
            toolbar.R = builderCallback;
            ActionMenuView menuView = toolbar.a;
            if (menuView != null) {
                menuView.x = (MenuPresenterCallback) presenterCallback;
                menuView.y = builderCallback;
            }

            this.menuInitialized = true;
        }

        return toolbarWrapper.toolbar.getMenu();
    }
}
