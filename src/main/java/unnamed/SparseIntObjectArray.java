package unnamed;

import java.util.Arrays;

/**
 * Maps int keys to objects, keeping keys sorted in the first size slots of keys; values matches it
 * index for index.
 */
public final class SparseIntObjectArray implements Cloneable
{
	public int[] keys;
	public Object[] values;
	public int size;

	public SparseIntObjectArray()
	{
		// Worked sizing: 40 first fits (1 << 6) - 12 = 52, so both arrays start with 52 / 4 = 13
		// slots.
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
		// A negative result is the bitwise complement of the insertion point.
		final int index = SortedArrays.binarySearch(keys, size, key);
		if (index >= 0)
		{
			values[index] = object;
		}
		else
		{
			final int insertAt = ~index;
			// An absent key whose insertion slot holds DELETED reuses that slot without shifting.
			if (insertAt < size && values[insertAt] == PermissionHelper.DELETED)
			{
				keys[insertAt] = key;
				values[insertAt] = object;
			}
			else
			{

				if (size >= keys.length)
				{
					// Growth follows the constructor's rule: at size 13, needed = 56 first fits 116,
					// giving 29 slots.
					int needed = (size + 1) * 4;
					int shift = 4;
					int capacity;
					loop:
					{
						for (; shift < 32; ++shift)
						{
							capacity = (1 << shift) - 12;
							if (needed <= capacity)
							{
								break loop;
							}
						}
						// Reached only when no (1 << shift) - 12 with shift below 32 fits needed.
						capacity = needed;
					}
					final int newLength = capacity / 4;
					keys = Arrays.copyOf(keys, newLength);
					values = Arrays.copyOf(values, newLength);
				}
				if (size - insertAt != 0)
				{
					// Opens slot insertAt by moving entries insertAt to size - 1 up one place.
					ArrayCopies.copyInts(insertAt + 1, insertAt, size, keys, keys);
					ArrayCopies.copyObjects(values, insertAt + 1, values, insertAt, size);
				}
				keys[insertAt] = key;
				values[insertAt] = object;
				++size;
			}
		}
	}

	public final Object valueAt(final int i)
	{
		// Bounds are checked against size, not the array length.
		if (i >= size || i < 0)
		{
			throw new ArrayIndexOutOfBoundsException();
		}
		return values[i];
	}

	@Override
	public final Object clone() throws CloneNotSupportedException
	{
		final SparseIntObjectArray copy = (SparseIntObjectArray) super.clone();
		// Arrays are copied so puts on the clone leave this map alone; the stored values
		// themselves are shared.
		copy.keys = keys.clone();
		copy.values = values.clone();
		return copy;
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
			// A map holding itself prints a marker instead of recursing.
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
