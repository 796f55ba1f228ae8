/*
 * Holds one shared ObjectPoolType, built with argument 20 when the class loads.
 */
package unnamed;

public final class ObjectPoolHolder extends ObjectPoolBase {

	public static final ObjectPoolType POOL;

	static 
	{
		ObjectPoolType t = new ObjectPoolType(20); 
		POOL = t;
	}
}
