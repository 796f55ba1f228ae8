package unnamed;

public final class StaticHolder extends BaseStatic
{
	// Class initialization always fails
	static
	{
		new StaticHolder();
		if (true)
		{
			// throw null raises NullPointerException, which surfaces as
			// ExceptionInInitializerError.
			throw null;
		}
	}
}
