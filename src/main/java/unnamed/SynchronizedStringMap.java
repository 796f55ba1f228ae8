/*
 * A BasicParameterMap whose put, get and clone each lock on the map itself, so these calls from
 * different threads run one at a time; put returns this.
 */
package unnamed;

public final class SynchronizedStringMap extends BasicParameterMap
{
	@Override
	public synchronized final HttpParams put(final Object value, final String s)
	{
		super.put(value, s);
		return this;
	}

	@Override
	public synchronized final Object get(final String s)
	{
		return parameters.get(s);
	}

	@Override
	public synchronized final Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
