package unnamed;

/**
 * Every access, including clone, locks on this map.
 */
public final class SynchronizedStringMap extends BasicParameterMap
{
	@Override
	public synchronized final HttpParams put(final Object value, final String name)
	{
		super.put(value, name);
		// Returns this so calls can be chained.
		return this;
	}

	@Override
	public synchronized final Object get(final String name)
	{
		return parameters.get(name);
	}

	@Override
	public synchronized final Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
