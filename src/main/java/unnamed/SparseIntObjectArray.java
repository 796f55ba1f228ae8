/*
 * Maps int keys to objects through two parallel arrays kept sorted by key, with size counting the
 * used slots. put finds a key by binary search; it then overwrites the entry, reuses a slot marked
 * with PermissionHelper.DELETED, or inserts at the sorted position, growing both arrays when they
 * are full. Entries are read by position, and clone copies both arrays.
 */
package unnamed;

import java.util.Arrays;

public final class SparseIntObjectArray implements Cloneable
{
	public int[] keys;
	public Object[] values;
	public int size;

	public SparseIntObjectArray()
	{
		// The first 2^k − 12 (k from 4) that reaches 40 is divided by 4: 2^6 − 12 = 52, so both
		// arrays start with 13 slots.
		int initialCapacity = 10 * 4;
		int arrayCapacity = 4;
		int desiredCapacity = 0;
		while (arrayCapacity < 32)
		{
			desiredCapacity = (1 << arrayCapacity) - 12;
			if (initialCapacity <= desiredCapacity)
			{
				break;
			}
			++arrayCapacity;
		}
		final int arrayCount = desiredCapacity / 4;
		keys = new int[arrayCount];
		values = new Object[arrayCount];
	}

	public final void put(final int key, final Object object)
	{
		final int i = SortedArrays.binarySearch(keys, size, key);
		if (i >= 0)
		{
			values[i] = object;
		}
		else
		{
			final int j = ~i;
			// A deleted slot exactly at the insertion point is reused in place, and keys stay
			// sorted because j is where the key belongs.
			if (j < size && values[j] == PermissionHelper.DELETED)
			{
				keys[j] = key;
				values[j] = object;
			}
			else
			{

				if (size >= keys.length)
				{
					// Growth uses the same rule on (size + 1) * 4. With size 13 that is 56, the
					// first fit is 2^7 − 12 = 116, and the arrays get 29 slots; if no k below 32
					// fits, n itself is used.
					int n = (size + 1) * 4;
					int i1 = 4;
					int i2;
					loop:
					{
						for (; i1 < 32; ++i1)
						{
							i2 = (1 << i1) - 12;
							if (n <= i2)
							{
								break loop;
							}
						}
						i2 = n;
					}
					final int i3 = i2 / 4;
					keys = Arrays.copyOf(keys, i3);
					values = Arrays.copyOf(values, i3);
				}
				if (size - j != 0)
				{
					ArrayCopies.copyInts(j + 1, j, size, keys, keys);
					ArrayCopies.copyObjects(values, j + 1, values, j, size);
				}
				keys[j] = key;
				values[j] = object;
				++size;
			}
		}
	}

	public final Object valueAt(final int i)
	{
		// Only positions below size are valid, even though the arrays may be longer.
		if (i >= size || i < 0)
		{
			throw new ArrayIndexOutOfBoundsException();
		}
		return values[i];
	}

	@Override
	public final Object clone() throws CloneNotSupportedException
	{
		final SparseIntObjectArray sparseIntObjectArray = (SparseIntObjectArray) super.clone();
		// The arrays are copied, so puts on the clone leave the original's arrays alone; the
		// stored values themselves are shared.
		sparseIntObjectArray.keys = keys.clone();
		sparseIntObjectArray.values = values.clone();
		return sparseIntObjectArray;
	}

	@Override
	public final String toString()
	{
		if (size <= 0)
		{
			return "{}";
		}
		final StringBuilder sb = new StringBuilder(size * 28);
		sb.append('{');
		for (int i = 0; i < size; ++i)
		{
			if (i > 0)
			{
				sb.append(", ");
			}
			sb.append(keys[i]);
			sb.append('=');
			final Object value = valueAt(i);
			// A value that is this array itself is written as "(this Map)", which stops toString
			// from recursing without end.
			if (value != this)
			{
				sb.append(value);
			}
			else
			{
				sb.append("(this Map)");
			}
		}
		sb.append('}');
		return sb.toString();
	}
}
