/*
 * Each override forwards one platform call. Five go straight to delegate.originalDelegate
 * untouched, while event init, node-info init and action handling go to the compat delegate so
 * that its handling applies. Node info takes the longest path: compat-held view properties are
 * copied onto the node, the compat delegate works on a wrapper around that same node, and
 * tag-stored actions are appended last. Every method reads delegate without a null check, so it
 * must be set before the view uses this adapter.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import com.belrebex.saintsrow3_android.R;

import java.lang.invoke.VarHandle;
import java.util.Collections;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Platform accessibility delegate backed by DelegateCompat. Most calls go to its originalDelegate,
 * while event init, node info and actions go through the compat delegate itself.
 */
public final class AccessibilityDelegateAdapter extends View.AccessibilityDelegate {
    /**
     * Read on every call, so replacing it switches all forwarding at once.
     */
    public DelegateCompat delegate;

    @Override
    public final boolean dispatchPopulateAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        // The original delegate's boolean is returned unchanged.
        return delegate.originalDelegate.dispatchPopulateAccessibilityEvent(view, accessibilityEvent);
    }

    @Override
    public final AccessibilityNodeProvider getAccessibilityNodeProvider(View view) {
        // A null provider yields null. Otherwise the provider is placed in a holder and returned
        // unchanged.
        AccessibilityNodeProvider accessibilityNodeProvider = delegate.originalDelegate.getAccessibilityNodeProvider(view);
        CredentialHelper holder = null;
        if (accessibilityNodeProvider != null) {
            holder = new CredentialHelper();
            holder.delegate = accessibilityNodeProvider;
            // Orders the write of holder.delegate before any later store, so the field is set
            // whenever the holder is seen.
            VarHandle.storeStoreFence();
        }
        if (holder != null) {
            return (AccessibilityNodeProvider) holder.delegate;
        }
        return null;
    }

    @Override
    public final void onInitializeAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        // Goes to the compat delegate rather than originalDelegate, so the compat delegate's own
        // handling of this event applies.
        delegate.onInitializeAccessibilityEvent(view, accessibilityEvent);
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
        // The compat delegate receives this wrapper rather than the raw node, and the fence
        // publishes info before the wrapper is shared.
        NodeInfoWrapper wrapper = new NodeInfoWrapper();
        wrapper.info = accessibilityNodeInfo;
        VarHandle.storeStoreFence();
        WeakHashMap viewDelegates = AccessibilityHelper.viewDelegates;
        // Compat-held properties are copied onto the node before the delegate runs, so the
        // delegate can still override them.
        accessibilityNodeInfo.setScreenReaderFocusable(ViewAccessibilityCompat.isScreenReaderFocusable(view));
        accessibilityNodeInfo.setHeading(ViewAccessibilityCompat.isAccessibilityHeading(view));
        accessibilityNodeInfo.setPaneTitle((CharSequence) ViewAccessibilityCompat.getAccessibilityPaneTitle(view));
        accessibilityNodeInfo.setStateDescription((CharSequence) ViewStateCompat.getStateDescription(view));
        // wrapper.info is this same node, so whatever the delegate sets or clears lands on the
        // node the platform reads.
        delegate.onInitializeAccessibilityNodeInfo(view, wrapper);
        accessibilityNodeInfo.getText();
        // Extra actions come from a view tag, and with no tag none are added. Each entry is cast
        // to AccessibilityActionCompat and its platformAction is added.
        List list = (List) view.getTag(R.id.tag_accessibility_actions);
        if (list == null) {
            list = Collections.EMPTY_LIST;
        }
        // These are added after the delegate, so they extend whatever actions it set.
        for (int i = 0; i < list.size(); i++) {
            // An entry that isn't an AccessibilityActionCompat throws ClassCastException here and
            // stops the remaining additions.
            AccessibilityActionCompat action = (AccessibilityActionCompat) list.get(i);
            wrapper.info.addAction((AccessibilityNodeInfo.AccessibilityAction) action.platformAction);
        }
    }

    @Override
    public final void onPopulateAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        delegate.originalDelegate.onPopulateAccessibilityEvent(view, accessibilityEvent);
    }

    @Override
    public final boolean onRequestSendAccessibilityEvent(ViewGroup viewGroup, View view, AccessibilityEvent accessibilityEvent) {
        return delegate.originalDelegate.onRequestSendAccessibilityEvent(viewGroup, view, accessibilityEvent);
    }

    @Override
    public final boolean performAccessibilityAction(View view, int i, Bundle bundle) {
        // The boolean from the compat delegate is returned as it is; bundle may be null when the
        // action carries no arguments.
        return delegate.performAccessibilityAction(view, i, bundle);
    }

    @Override
    public final void sendAccessibilityEvent(View view, int i) {
        delegate.originalDelegate.sendAccessibilityEvent(view, i);
    }

    @Override
    public final void sendAccessibilityEventUnchecked(View view, AccessibilityEvent accessibilityEvent) {
        delegate.originalDelegate.sendAccessibilityEventUnchecked(view, accessibilityEvent);
    }

}
