/*
 * An IndexHolder subtype whose shared NONE instance carries the index -1.
 */
package unnamed;

public final class SentinelIndex extends IndexHolder
{
	public static final SentinelIndex NONE = new SentinelIndex(-1);

	public SentinelIndex(final int n)
	{
		super(n);
	}
}
