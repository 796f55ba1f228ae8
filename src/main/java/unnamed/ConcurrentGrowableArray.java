/*
 * Reference array that grows on demand. Reads past the end return null, and a write past the end
 * copies into a larger array, which is then published through a volatile field.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class ConcurrentGrowableArray {
	/**
	 * Volatile, so readers on other threads see a grown array once it replaces the old one.
	 */
	private volatile AtomicReferenceArray<Object> array;

	public ConcurrentGrowableArray(int initialSize) {
		this.array = new AtomicReferenceArray<>(initialSize);
	}

	public final int size() {
		return this.array.length();
	}

	public final Object get(int idx) {
		AtomicReferenceArray<Object> current = this.array;
		// Indices at or beyond the current length return null instead of throwing.
		return idx < current.length() ? current.get(idx) : null;
	}

	public final void set(int idx, SchedulerWorker data) {
		AtomicReferenceArray<Object> current = this.array;
		int size = current.length();
		if (idx < size) {
			current.set(idx, data);
		} else {
			int required = idx + 1;
			int doubled = size * 2;
			// The new length is the larger of double the size and idx + 1. Example: size 4 and idx
			// 5 gives 8, while size 4 and idx 10 gives 11; size 0 gives idx + 1.
			AtomicReferenceArray<Object> modified = new AtomicReferenceArray<>(required < doubled ? doubled : required);
			for (int i = 0; i < size; i++) {
				modified.set(i, current.get(i));
			}
			modified.set(idx, data);
			// Published only after the copy and the new element are in place.
			this.array = modified;
		}
	}
}
