/*
 * Pooled holder of a count and two ListenerPair slots.
 */
package unnamed;

public final class RecycledBundle {
	
	public static final ObjectPool POOL;

	static 
	{
		ObjectPool p = new ObjectPool(20); 
		POOL = p;
	}

	public int count;
	public ListenerPair first;
	public ListenerPair second;


	public static RecycledBundle obtain() {
		RecycledBundle result = (RecycledBundle) POOL.acquire();
		// A new instance is allocated only when the pool's acquire returns null.
		return result == null ? new RecycledBundle() : result;
	}
}
