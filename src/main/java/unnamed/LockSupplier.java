/*
 * Supplies a lock object chosen by kind: kind 0 delegates to Striped, and any other kind gets a
 * new ReentrantReadWriteLock on every call.
 */
package unnamed;

import com.google.common.base.Supplier;
import com.google.common.util.concurrent.Striped;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class LockSupplier implements Supplier
{
	public final int kind;

	public LockSupplier(int kind)
	{
		this.kind = kind;
	}

	@Override
	public final Object get()
	{
		switch (this.kind)
		{
			case 0:
				return Striped.c();
			default:
				return new ReentrantReadWriteLock();
		}
	}
}
