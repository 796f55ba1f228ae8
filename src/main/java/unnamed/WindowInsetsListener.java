/*
 * Works with a WindowDelegate to route menu open and close events and to fit the action mode view
 * inside the system window insets. Mode 2 passes menus straight to the delegate or the window
 * callback. Every other mode first finds the panel that owns the menu. onApplyWindowInsets sets
 * the action mode margins from the insets, and it keeps a status guard view sized to the top
 * margin. It may zero the top inset before letting the view apply it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.core.view.WindowInsetsCompat;

import com.belrebex.saintsrow3_android.R;

import java.util.WeakHashMap;

public final class WindowInsetsListener implements InsetsCallback, WindowCallbackListener, InsetsListener {

	public WindowDelegate delegate;
	/**
	 * Mode affects only the menu callbacks; onApplyWindowInsets ignores it.
	 */
	public final int mode;

    @Override
    public void onMenuClosed(MenuBuilder menuBuilder, boolean closeAll) {
		switch (mode) {
			case 2: {
				delegate.closeActionMenu(menuBuilder);

			} break;
			default: {
				WindowDelegate appCompatDelegateImpl = delegate;
				// A submenu is resolved to its root, and panels are matched to that root by
				// identity.
				MenuBuilder rootMenu = menuBuilder.getRootMenu();
				boolean isSubMenu = rootMenu != menuBuilder;
				if (isSubMenu) {
					menuBuilder = rootMenu;
				}
				PanelState[] panels = appCompatDelegateImpl.panels;
				int panelCount = panels != null ? panels.length : 0;
				PanelState panel = null;
				for (int i = 0; i < panelCount; i++) {
					PanelState candidate = panels[i];
					if (candidate != null && candidate.menu == menuBuilder) {
						panel = candidate;
						break;
					}
				}
				if (panel != null) {
					// Closing from a submenu first reports the panel closed with the root menu,
					// then closes the panel fully whatever closeAll says.
					if (isSubMenu) {
						appCompatDelegateImpl.callOnPanelClosed(panel.featureId, panel, rootMenu);
						appCompatDelegateImpl.closePanel(panel, true);
					} else {
						appCompatDelegateImpl.closePanel(panel, closeAll);
					}
				}
			} break;
		}
	}

	@Override
	public boolean onMenuOpened(MenuBuilder menuBuilder) {
		switch (mode) {
			case 2: {
				Window.Callback callback = delegate.window.getCallback();
				if (callback != null) {
					callback.onMenuOpened(108, menuBuilder);
					break;
				}
			} break;
			default: {
				WindowDelegate appCompatDelegateImpl = delegate;
				Window.Callback callback2;
				// Only the root menu is reported, and only when the delegate has an action bar, a
				// window callback exists and the delegate is not destroyed. Every path returns
				// true.
				if (menuBuilder == menuBuilder.getRootMenu() && appCompatDelegateImpl.hasActionBar && (callback2 = appCompatDelegateImpl.window.getCallback()) != null && !appCompatDelegateImpl.destroyed) {
					callback2.onMenuOpened(108, menuBuilder);
				}
			} break;
		}
		return true;
	}

	@Override
	public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
		int originalTop = windowInsetsCompat.getSystemWindowInsetTop();
		WindowDelegate appCompatDelegateImpl = delegate;
		Context context = appCompatDelegateImpl.context;
		int newTop = windowInsetsCompat.getSystemWindowInsetTop();
		View actionModeView = appCompatDelegateImpl.actionModeView;
		boolean guardVisible;
		// Without an action mode view that has margin params, no margins change and any guard is
		// hidden below.
		if (actionModeView != null && actionModeView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams modeParams = (ViewGroup.MarginLayoutParams) appCompatDelegateImpl.actionModeView.getLayoutParams();
			boolean marginsChanged = true;
			if (appCompatDelegateImpl.actionModeView.isShown()) {
				// Both rects are created once and reused on later calls.
				if (appCompatDelegateImpl.insetsRect == null) {
					appCompatDelegateImpl.insetsRect = new Rect();
					appCompatDelegateImpl.localInsetsRect = new Rect();
				}
				Rect insets = appCompatDelegateImpl.insetsRect;
				Rect localInsets = appCompatDelegateImpl.localInsetsRect;
				insets.set(windowInsetsCompat.getSystemWindowInsetLeft(), windowInsetsCompat.getSystemWindowInsetTop(), windowInsetsCompat.getSystemWindowInsetRight(), windowInsetsCompat.getSystemWindowInsetBottom());
				FitSystemWindowsHelper.compute(appCompatDelegateImpl.subDecor, insets, localInsets);
				// Values are read after compute, so the adjustments it makes to insets against
				// subDecor become the action mode margins.
				int adjustedTop = insets.top;
				int adjustedLeft = insets.left;
				int adjustedRight = insets.right;
				ViewGroup subDecor = appCompatDelegateImpl.subDecor;
				WeakHashMap viewDelegates = AccessibilityHelper.viewDelegates;
				WindowInsetsCompat rootInsets = RootWindowInsets.of(subDecor);
				int windowInsetsLeft = rootInsets == null ? 0 : rootInsets.getSystemWindowInsetLeft();
				int windowInsetRight = rootInsets == null ? 0 : rootInsets.getSystemWindowInsetRight();
				// marginsChanged gates setLayoutParams, so no relayout is requested when the
				// margins already match.
				if (modeParams.topMargin == adjustedTop && modeParams.leftMargin == adjustedLeft && modeParams.rightMargin == adjustedRight) {
					marginsChanged = false;
				} else {
					modeParams.topMargin = adjustedTop;
					modeParams.leftMargin = adjustedLeft;
					modeParams.rightMargin = adjustedRight;
					marginsChanged = true;
				}
				// The guard is created GONE (8), at full width (-1) with the top margin as its
				// height, and gravity 51 (top | left). Its left and right margins come from
				// subDecor's root insets.
				if (adjustedTop > 0 && appCompatDelegateImpl.statusGuard == null) {
					appCompatDelegateImpl.statusGuard = new View(context);
					appCompatDelegateImpl.statusGuard.setVisibility(8);
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, modeParams.topMargin, 51);
					layoutParams.leftMargin = windowInsetsLeft;
					layoutParams.rightMargin = windowInsetRight;
					appCompatDelegateImpl.subDecor.addView(appCompatDelegateImpl.statusGuard, -1, layoutParams);
				} else {
					// This branch also runs when the top is 0 and a guard exists, resizing it to
					// the new margin. New params are set only if height or side margins differ.
					View guard = appCompatDelegateImpl.statusGuard;
					if (guard != null) {
						ViewGroup.MarginLayoutParams guardParams = (ViewGroup.MarginLayoutParams) guard.getLayoutParams();
						boolean unchanged = guardParams.height == modeParams.topMargin && guardParams.leftMargin == windowInsetsLeft && guardParams.rightMargin == windowInsetRight;
						if (!unchanged) {
							guardParams.height = modeParams.topMargin;
							guardParams.leftMargin = windowInsetsLeft;
							guardParams.rightMargin = windowInsetRight;
							appCompatDelegateImpl.statusGuard.setLayoutParams(guardParams);
						}
					}
				}
				guardVisible = appCompatDelegateImpl.statusGuard != null;
				if (guardVisible && appCompatDelegateImpl.statusGuard.getVisibility() != 0) {
					// The color is set only while the guard is not yet VISIBLE (0). The light
					// variant is used when the light-status-bar flag 8192 is set.
					int color = (appCompatDelegateImpl.statusGuard.getWindowSystemUiVisibility() & 8192) != 0 ? context.getColor(R.color.abc_decor_view_status_guard_light) : context.getColor(R.color.abc_decor_view_status_guard);
					appCompatDelegateImpl.statusGuard.setBackgroundColor(color);
				}
				if (!appCompatDelegateImpl.overlayActionMode && guardVisible) {
					// With a guard and no overlay action mode, the top inset passed on becomes 0,
					// so a top of 63 becomes 0 and the insets are rebuilt below.
					newTop = 0;
				}
			} else if (modeParams.topMargin != 0) {
				modeParams.topMargin = 0;
				guardVisible = false;
			} else {
				guardVisible = false;
				marginsChanged = false;
			}
			if (marginsChanged) {
				appCompatDelegateImpl.actionModeView.setLayoutParams(modeParams);
			}
		} else {
			guardVisible = false;
		}
		View guard = appCompatDelegateImpl.statusGuard;
		if (guard != null) {
			// The guard is shown only when this call found the action mode view shown and a guard
			// present; otherwise it is set GONE.
			guard.setVisibility(guardVisible ? 0 : 8);
		}
		WindowInsetsCompat windowInsetsCompat3 = windowInsetsCompat;
		// New insets are built only when the top changed; otherwise the incoming object is passed
		// through.
		if (originalTop != newTop) {
			windowInsetsCompat3 = windowInsetsCompat.replaceSystemWindowInsets(windowInsetsCompat.getSystemWindowInsetLeft(), newTop, windowInsetsCompat.getSystemWindowInsetRight(), windowInsetsCompat.getSystemWindowInsetBottom());
		}
		WeakHashMap viewDelegates = AccessibilityHelper.viewDelegates;
		WindowInsets platformInsets = windowInsetsCompat3.toWindowInsets();
		if (platformInsets != null) {
			WindowInsets appliedInsets = view.onApplyWindowInsets(platformInsets);
			// If the view's own handling changes the platform insets, its result is returned
			// instead of the insets built here.
			if (!appliedInsets.equals(platformInsets)) {
				return WindowInsetsCompat.toWindowInsetsCompat(appliedInsets, view);
			}
		}
		return windowInsetsCompat3;
	}

	public WindowInsetsListener(int mode) {
		this.mode = mode;
	}
}
