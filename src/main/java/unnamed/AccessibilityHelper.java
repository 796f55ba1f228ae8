/*
 * Keeps accessibility state for Android views. A lazily built static weak map hands out one cached
 * delegate per view. A setter installs or clears the platform accessibility delegate. A pane-title
 * setter stores the title on the view and registers or unregisters one shared listener. Both
 * static maps are weak-keyed, so an entry does not keep its view alive.
 */
package unnamed;

import android.view.View;

import com.belrebex.saintsrow3_android.R;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public abstract class AccessibilityHelper
{
    /**
     * Stays null until the first getDelegate call creates it.
     */
    public static WeakHashMap viewDelegates;
    public static final PaneListener paneListener;

    static {
        (paneListener = new PaneListener()).visibilityMap = new WeakHashMap();
    }

    // Returns the per-view delegate, creating and caching it on first use.
    public static ViewDelegate getDelegate(final View view) {
        if (viewDelegates == null) {
            viewDelegates = new WeakHashMap();
        }
        ViewDelegate delegate = (ViewDelegate) viewDelegates.get(view);
        if (delegate == null) {
            delegate = new ViewDelegate();
            // The delegate holds its view only weakly, like the map key, so neither keeps the view
            // alive.
            delegate.viewRef = new WeakReference(view);
            viewDelegates.put(view, delegate);
        }
        return delegate;
    }

    public static void setDelegate(final View view, final DelegateCompat delegateCompat) {
        DelegateCompat delegateCompat2 = delegateCompat;
        // A null argument becomes a fresh empty DelegateCompat only when the view's current
        // delegate is an AccessibilityDelegateAdapter; otherwise null stays null and the delegate
        // is cleared.
        if (delegateCompat == null) {
            delegateCompat2 = delegateCompat;
            if (ViewAccessibility.getAccessibilityDelegate(view) instanceof AccessibilityDelegateAdapter) {
                delegateCompat2 = new DelegateCompat();
            }
        }
        // Importance 0 is the automatic setting; it is raised to 1 only then, so an explicit
        // choice made earlier is kept.
        if (view.getImportantForAccessibility() == 0) {
            view.setImportantForAccessibility(1);
        }
        View.AccessibilityDelegate accessibilityDelegate;
        if (delegateCompat2 == null) {
            accessibilityDelegate = null;
        }
        else {
            accessibilityDelegate = delegateCompat2.accessibilityDelegate;
        }
        view.setAccessibilityDelegate(accessibilityDelegate);
    }

    public static void setPaneTitle(final View view, final CharSequence charSequence) {
        new ViewPropertyHelper(R.id.tag_accessibility_pane_title, CharSequence.class, 8, 28, 0).set(view, charSequence);
        final PaneListener paneListener = AccessibilityHelper.paneListener;
        if (charSequence != null) {
            // Records visibility now: shown and window visibility 0 (VISIBLE). For example, a
            // shown view in a hidden window records false.
            paneListener.visibilityMap.put(view, view.isShown() && view.getWindowVisibility() == 0);
            view.addOnAttachStateChangeListener(paneListener);
            // The layout listener is added now only for an attached view; otherwise only the
            // attach-state listener is registered.
            if (view.isAttachedToWindow()) {
                view.getViewTreeObserver().addOnGlobalLayoutListener(paneListener);
            }
            return;
        }
        // A null title undoes all three registrations.
        paneListener.visibilityMap.remove(view);
        view.removeOnAttachStateChangeListener(paneListener);
        view.getViewTreeObserver().removeOnGlobalLayoutListener(paneListener);
    }
}
