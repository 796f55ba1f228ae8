/*
 * Forwards adapter change notifications to the owning RecyclerView. A full change marks the
 * structure as changed and requests layout unless updates are still pending. A range change with
 * at least one item queues an update op carrying the payload, and only the first op queued in a
 * batch triggers processing, either posted on the next animation frame or through a layout
 * request.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.WeakHashMap;

public final class RecyclerViewDataObserver extends AdapterChangeObserver {
	public RecyclerView recyclerView;

	@Override
	public final void onChanged() {
		RecyclerView rv = this.recyclerView;
		rv.g(null);
		// A full data change is recorded as a structural change before layout runs.
		rv.g0.structureChanged = true;
		rv.R(true);
		AdapterUpdateHelper helper = rv.d;

		// If updates are still queued, layout is left to the pending-update path instead of being
		// requested here.
		if (!helper.hasPendingUpdates()) {
			rv.requestLayout();
		}
	}

	@Override
	public final void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
		RecyclerView rv = this.recyclerView;
		rv.g(null);
		AdapterUpdateHelper helper = rv.d;
		ArrayList updates = (ArrayList) helper.pendingUpdates;
		// A zero or negative itemCount queues nothing.
		if (itemCount >= 1) {
			int operation = 4;
			updates.add(helper.obtainUpdateOp(operation, payload, positionStart, itemCount));
			// updateTypes collects the kinds of queued ops as bit flags, and the change op (4) is
			// OR-ed in.
			helper.updateTypes |= operation;
			// Later ops in the same batch are queued without scheduling again, since the first one
			// already did.
			if (updates.size() == 1) {
				int[] staticAttrs = RecyclerView.x0;
				RecyclerView rv2 = this.recyclerView;
				if (rv2.u) {
					if (rv2.t) {
						rv = this.recyclerView;
						UpdateChildViewsRunnable it = rv.i;
						WeakHashMap m = AccessibilityHelper.viewDelegates;
						rv.postOnAnimation(it);
					} else {
						rv2.B = true;
						rv2.requestLayout();
					}
				} else {
					rv2.B = true;
					rv2.requestLayout();
				}
			}
		}
	}
}
